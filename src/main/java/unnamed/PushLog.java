/*
 * A single shared instance used as a lock object.
 */
package unnamed;

/**
 * The lock that XbPushReceiver holds while it rewrites the push log.
 */
final public class PushLog {
    public static final PushLog INSTANCE = new PushLog();
}
