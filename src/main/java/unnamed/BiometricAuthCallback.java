/*
 * Turns a biometric prompt's outcome into one Boolean reply through a shared ResultReply, so only
 * the first outcome reaches the caller, whether it is a success, an error or a CancelListener
 * click.
 */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;

/**
 * Success delivers true and an error delivers false. A failed try (a finger not recognised) is
 * not an outcome: the prompt stays open.
 */
final public class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final int kind;
    public final ResultReply reply;

    public BiometricAuthCallback(int kind, ResultReply reply) {
        this.kind = kind;
        this.reply = reply;
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        reply.deliver(Boolean.TRUE);
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        // The error code is not checked, so every error gives false, user cancellation included.
        reply.deliver(Boolean.FALSE);
    }
}
