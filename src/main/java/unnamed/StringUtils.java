/*
 * Small string helpers: split on a set of single-char delimiters, take a prefix of at most n
 * chars, and test for a substring. All three throw NullPointerException on a null text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

abstract public class StringUtils {
    /**
     * Splits on any of the delimiters and keeps every part, empty ones too, so "" gives [""].
     */
    public static List<String> split(String text, char[] delimiters) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            for (char delimiter : delimiters) {
                // Example: "a,,b" split on ',' gives [a, "", b], and a trailing delimiter adds a
                // final empty part.
                if (text.charAt(i) == delimiter) {
                    parts.add(text.substring(start, i));
                    start = i + 1;
                    break;
                }
            }
        }
        parts.add(text.substring(start));
        return parts;
    }

    /**
     * The first n chars, or the whole text when it is shorter.
     */
    public static String take(int n, String text) {
        return text.length() <= n ? text : text.substring(0, n);
    }

    public static boolean contains(String text, String part) {
        return text.contains(part);
    }
}
