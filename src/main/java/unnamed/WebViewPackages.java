/*
 * Finds the loaded WebView provider's package through reflection, so a missing class, a missing
 * method or a failed call all end in null.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

abstract public class WebViewPackages {
    /**
     * Below API 26 there is no public call for the WebView provider, so it is asked of the hidden
     * WebViewFactory. Null when that is not there.
     */
    public static PackageInfo currentPackage(Context context) {
        try {
            return (PackageInfo) Class.forName("android.webkit.WebViewFactory")
                    .getMethod("getLoadedPackageInfo").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
