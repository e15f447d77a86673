/*
 * A Handler tied to a given looper with an extra int kind, which the one-argument constructor sets
 * to 0.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the given looper.
 */
final public class MainHandler extends Handler {
    public final int kind;

    public MainHandler(Looper looper) {
        this(looper, 0);
    }

    public MainHandler(Looper looper, int kind) {
        super(looper);
        this.kind = kind;
    }
}
