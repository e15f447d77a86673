/*
 * Static wrappers around two platform setters: loopRingtone makes a ringtone repeat until it is
 * stopped, and setSubtitle sets the subtitle on a biometric prompt builder.
 */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;
import android.media.Ringtone;

abstract public class ApiHelper {
    /**
     * Ringtone.setLooping needs API 28 or later.
     */
    public static void loopRingtone(Ringtone ringtone) {
        ringtone.setLooping(true);
    }

    public static void setSubtitle(BiometricPrompt.Builder builder, String subtitle) {
        builder.setSubtitle(subtitle);
    }
}
