/*
 * Parses decimal text into boxed numbers and turns any parse failure into null, so callers check
 * for null instead of catching exceptions.
 */
package unnamed;

abstract public class Utils {
    /**
     * The decimal value, or null when the text does not parse or overflows a long.
     */
    public static Long toLongOrNull(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Works like toLongOrNull but for int: "12" gives 12, and "x" or a value beyond the int range
     * gives null.
     */
    public static Integer toIntOrNull(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
