/*
 * A source of objects through a single create method.
 */
package unnamed;

public interface Factory {
    Object create();
}
