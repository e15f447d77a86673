/*
 * Stand-in for a Flutter method channel (Flutter's Android embedding is not served here).
 * Calls from the Flutter side go to the handler; calls the app sends are kept in sent, in order,
 * for the Flutter side to read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class EventChannel {
    public final String name;
    public MethodCallHandler handler;
    public final List<MethodCall> sent = new ArrayList<MethodCall>();

    /**
     * Registers itself on the activity; Flutter's MethodChannel takes a BinaryMessenger and keeps
     * no registry.
     */
    public EventChannel(BaseActivity activity, String name) {
        this.name = name;
        activity.channels.put(name, this);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    /**
     * Hands a call to the Flutter side. The stand-in has no Dart code to answer it, so callback
     * is never called.
     */
    public void send(String method, Object arguments, ResultReplier callback) {
        sent.add(new MethodCall(method, arguments));
    }
}
