/*
 * Reads a view's root window insets and wraps them, passing a missing value on as null rather than
 * as an empty wrapper.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

abstract public class ViewCompat {
    /**
     * The insets of the window the view is attached to, or null when it is not attached.
     */
    public static WindowInsetsCompat getRootWindowInsets(View view) {
        WindowInsets rootInsets = view.getRootWindowInsets();
        return rootInsets == null ? null : new WindowInsetsCompat(rootInsets);
    }
}
