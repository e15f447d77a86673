/*
 * A Runnable that calls NotificationHelper.stopSound, which clears the pending stop task and stops
 * the current ringtone.
 */
package unnamed;

/**
 * Posted 45 s after a looping call ring starts; when it runs, the ring stops.
 */
final public class DelayedRunnable implements Runnable {
    public final int kind;

    public DelayedRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        NotificationHelper.stopSound();
    }
}
