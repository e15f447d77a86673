/*
 * Stand-in for Flutter's MethodCall (Flutter's Android embedding is not served here).
 */
package unnamed;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The argument under key, or null when the arguments are not a map or lack it.
     */
    public <T> T argument(String key) {
        // Flutter's version throws ClassCastException there rather than returning null.
        return arguments instanceof Map ? (T) ((Map) arguments).get(key) : null;
    }
}
