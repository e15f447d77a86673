package unnamed;

import java.util.WeakHashMap;

/**
 * Per-view data that must not keep a view alive.
 */
abstract public class ViewCompatStore {
    public static final WeakHashMap store = new WeakHashMap();
}
