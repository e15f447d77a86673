/*
 * Gives an Iterable's exact count when it is a Collection, and a fixed estimate otherwise.
 */
package unnamed;

import java.util.Collection;

abstract public class CollectionSizes {
    /**
     * A collection's size; any other Iterable gets the guess 10.
     */
    public static int sizeOf(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
