/*
 * Delivers false through the shared ResultReply when the prompt's negative button is pressed, and
 * the button index is ignored.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * The biometric prompt's negative button: the user chose not to authenticate.
 */
final public class CancelListener implements DialogInterface.OnClickListener {
    public final ResultReply reply;

    public CancelListener(ResultReply reply) {
        this.reply = reply;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        reply.deliver(Boolean.FALSE);
    }
}
