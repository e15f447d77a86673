package unnamed;

/**
 * Marks an iterator or collection that refuses changes.
 */
public interface ReadOnlyMarker {
}
