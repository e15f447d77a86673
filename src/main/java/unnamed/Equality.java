/*
 * Null-aware equality: two nulls are equal, and a null is never equal to a value.
 */
package unnamed;

import java.util.Objects;

abstract public class Equality {
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
