/*
 * Stand-in for Flutter's MethodCallHandler (Flutter's Android embedding is not served here).
 */
package unnamed;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, ResultReplier result);
}
