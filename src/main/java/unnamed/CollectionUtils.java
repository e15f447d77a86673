/*
 * Wraps an array as a fixed-size List backed by that same array.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

abstract public class CollectionUtils {
    public static <T> List<T> listOf(T[] items) {
        return Arrays.asList(items);
    }
}
