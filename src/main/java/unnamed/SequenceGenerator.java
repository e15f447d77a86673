/*
 * Produces each value of a sequence from the one before it.
 */
package unnamed;

/**
 * Gives the value after previous, or null to end the sequence.
 */
public interface SequenceGenerator {
    Object next(Object previous);
}
