/*
 * A mutable holder for one int, starting at the given value.
 */
package unnamed;

final public class EventCounter {
    public int value;

    public EventCounter(int value) {
        this.value = value;
    }
}
