/*
 * Creates a platform BiometricPrompt.Builder for a context, and callers run the empty prepare
 * before each create.
 */
package unnamed;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;

abstract public class BiometricBuilderFactory {
    /**
     * Called before each create. The prompt is only built from API 28, where nothing needs
     * preparing.
     */
    public static void prepare() {
    }

    public static BiometricPrompt.Builder create(Context context) {
        return new BiometricPrompt.Builder(context);
    }
}
