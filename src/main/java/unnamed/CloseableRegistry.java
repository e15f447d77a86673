/*
 * Closes every resource held by the registered cache entries, then empties the registry.
 */
package unnamed;

import java.io.Closeable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

final public class CloseableRegistry {
    public final LinkedHashMap entries = new LinkedHashMap();

    /**
     * For each entry, it sets isClosed, closes each value in keyMap and each item in closeables
     * while holding that collection's lock, empties closeables and calls onCleared. The key map is
     * closed but not emptied. After every entry is handled, the whole map is cleared.
     */
    public final void closeAll() {
        for (CacheEntry entry : (Collection<CacheEntry>) entries.values()) {
            entry.isClosed = true;
            HashMap hashMap = entry.keyMap;
            if (hashMap != null) {
                synchronized (hashMap) {
                    Iterator it = entry.keyMap.values().iterator();
                    while (it.hasNext()) {
                        CacheEntry.closeQuietly(it.next());
                    }
                }
            }
            LinkedHashSet set = entry.closeables;
            if (set != null) {
                synchronized (set) {
                    Iterator it2 = entry.closeables.iterator();
                    while (it2.hasNext()) {
                        CacheEntry.closeQuietly((Closeable) it2.next());
                    }
                }
                entry.closeables.clear();
            }
            entry.onCleared();
        }
        entries.clear();
    }
}
