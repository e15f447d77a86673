/*
 * Static helpers that each forward one call to an Android platform API: accessibility collection
 * info for grids and lists, biometric checks and prompt settings, keystore authentication
 * parameters, and window-insets setup. The methods share no state and can be called in any order.
 * Several of these calls exist only from API 30, so callers must check the SDK level first.
 */
package unnamed;

import android.graphics.Insets;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;

abstract public class BiometricStatus {
    /**
     * Describes a non-hierarchical grid of exactly one row with columnCount columns.
     */
    public static AccessibilityNodeInfo.CollectionInfo newCollectionInfo(int columnCount) {
        return new AccessibilityNodeInfo.CollectionInfo(1, columnCount, false);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo newCollectionItemInfo(int rowIndex, boolean heading) {
        return new AccessibilityNodeInfo.CollectionItemInfo(rowIndex, 1, 0, 1, heading);
    }

    /**
     * Reports the SDK extension level the device has for the API 30 (R) platform.
     */
    public static int getSdkExtensionVersion() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
    }

    /**
     * Returns a BiometricManager status code for weak-class biometrics, such as BIOMETRIC_SUCCESS
     * when one is enrolled and usable.
     */
    public static int getAuthenticatorStatus(BiometricManager manager) {
        return manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
    }

    /**
     * Describes a non-hierarchical, single-column list of itemCount rows.
     */
    public static AccessibilityNodeInfo.CollectionInfo newListCollectionInfo(int itemCount) {
        return new AccessibilityNodeInfo.CollectionInfo(itemCount, 1, false);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo newListCollectionItemInfo(int rowIndex, boolean heading) {
        // Places the item in row rowIndex of the single column, spanning one cell.
        return new AccessibilityNodeInfo.CollectionItemInfo(rowIndex, 1, 0, 1, heading);
    }

    public static void setPromptAuthenticators(BiometricPrompt.Builder builder, int authenticatorTypes) {
        builder.setAllowedAuthenticators(authenticatorTypes);
    }

    public static void setKeyAuthenticationTimeout(KeyGenParameterSpec.Builder builder, int authenticationType) {
        // A timeout of 0 means the user must authenticate for every use of the key.
        builder.setUserAuthenticationParameters(0, authenticationType);
    }

    public static void clearWindowInsetsAnimationCallback(View view) {
        // Passing null removes any callback already set on the view.
        view.setWindowInsetsAnimationCallback(null);
    }

    public static void setBuilderInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }
}
