/*
 * Yields a lazily generated sequence: the first element comes from a seed factory, each later one
 * is computed from the previous element, and a null result ends the sequence. hasNext and next
 * compute an element only while state is negative, so repeated hasNext calls never skip a value.
 * Removal is unsupported.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

final public class LazyIterator implements Iterator, ReadOnlyMarker {
    public final IteratorSource source;
    public Object current;
    // -2: not started, -1: next value pending, 0: exhausted, 1: value ready
    public int state;

    public LazyIterator(IteratorSource iteratorSource) {
        this.source = iteratorSource;
        this.state = -2;
    }

    /**
     * Seeds on the first call and otherwise feeds the previous element to the generator. For
     * example, seed A with A→B and B→null yields A, then B, then exhaustion, which is final
     * because state 0 is never advanced again.
     */
    public final void advance() {
        int i = this.state;
        IteratorSource iteratorSource = this.source;
        if (i == -2) {
            current = ((ObjectFactory) iteratorSource.seedFactory).create();
        } else {
            Object obj = this.current;
            // getClass acts as a null check on the previous element.
            obj.getClass();
            current = ((SequenceGenerator) iteratorSource.generator).next(obj);
        }
        state = current == null ? 0 : 1;
    }

    @Override
    public final boolean hasNext() {
        if (state < 0) {
            advance();
        }
        return state == 1;
    }

    @Override
    public final Object next() {
        if (state < 0) {
            advance();
        }
        if (state == 0) throw new NoSuchElementException();
        Object obj = current;
        obj.getClass();
        // Marks the value as consumed so the next call computes the element that follows it.
        state = -1;
        return obj;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
