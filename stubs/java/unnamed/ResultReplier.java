/*
 * Stand-in for Flutter's MethodChannel.Result (Flutter's Android embedding is not served here):
 * the reply to one channel call.
 */
package unnamed;

/**
 * Has no error reply, unlike Flutter's Result.
 */
public interface ResultReplier {
    void success(Object result);

    void notImplemented();
}
