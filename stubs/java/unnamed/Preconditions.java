/*
 * Stand-in for the Firebase SDK's argument checks (the Firebase SDK is not served here).
 */
package unnamed;

public final class Preconditions {
    public static String checkNotEmpty(String value, String message) {
        if (value == null || value.isEmpty()) throw new IllegalArgumentException(message);
        return value;
    }
}
