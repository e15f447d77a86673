/*
 * Builds insertion-ordered maps from KeyValue pairs, presized with capacity; a repeated key keeps
 * its first position but takes the last value.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

abstract public class MapUtils {
    /**
     * Keeps the entries in the order given.
     */
    public static Map<Object, Object> mapOf(KeyValue... entries) {
        Map<Object, Object> map = new LinkedHashMap<Object, Object>(capacity(entries.length));
        for (KeyValue entry : entries) map.put(entry.key, entry.value);
        return map;
    }

    /**
     * A hash map capacity that holds n entries at the default load factor 0.75 without growing.
     */
    public static int capacity(int n) {
        // For example, n = 2 gives 3, and n = 6 gives 6 / 0.75 + 1 = 9.
        return n < 3 ? n + 1 : (int) (n / 0.75f + 1f);
    }
}
