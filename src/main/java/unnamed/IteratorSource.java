/*
 * Pairs the two inputs of a lazily generated sequence, both typed Object, so any factory or
 * generator can be passed.
 */
package unnamed;

/**
 * What a LazyIterator reads: the factory of its first value and the generator of each next one.
 */
final public class IteratorSource {
    public final Object seedFactory;
    public final Object generator;

    public IteratorSource(Object seedFactory, Object generator) {
        this.seedFactory = seedFactory;
        this.generator = generator;
    }
}
