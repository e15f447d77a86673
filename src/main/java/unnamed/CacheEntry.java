/*
 * Holds an entry's values by key in keyMap and its closeables in insertion order, and closeQuietly
 * closes a value without letting an IOException out; onCleared is an empty hook for subclasses.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * One entry of a CloseableRegistry: values under keys and closeables, closed with the registry.
 */
public class CacheEntry {
    /**
     * It is volatile, so a closed flag set on one thread is seen by reads on other threads.
     */
    public volatile boolean isClosed;
    public final HashMap keyMap = new HashMap();
    public final LinkedHashSet closeables = new LinkedHashSet();

    /**
     * Called once the entry's values and closeables are closed.
     */
    public void onCleared() {
    }

    /**
     * Closes a Closeable and ignores its IOException; any other value is left alone.
     */
    public static void closeQuietly(Object value) {
        if (value instanceof Closeable) {
            try {
                ((Closeable) value).close();
            } catch (IOException ignored) {
            }
        }
    }
}
