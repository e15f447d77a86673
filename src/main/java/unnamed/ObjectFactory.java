/*
 * Creates a fresh object chosen by a fixed kind code.
 */
package unnamed;

final public class ObjectFactory implements Factory {
    public final int kind;

    public ObjectFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create() {
        switch (kind) {
            case 0:
                // nextInt(2147418112) gives 0 to 2147418111, so after adding 65536 the result lies
                // between 65536 and Integer.MAX_VALUE inclusive.
                return RandomHolder.INSTANCE.get().nextInt(2147418112) + 65536;
            case 1:
                return new EventCounter(0);
            case 2:
                return new EventCounter(1);
            case 3:
                return new EventCounter(1);
            case 4:
                return new EventCounter(5);
            case 5:
                return new EventCounter(3);
            case 6:
                return new EventCounter(2);
            default:
                // Every kind outside 0 to 6, negative ones included, lands here. Kinds 2 and 3
                // build identical counters.
                return new EventCounter(4);
        }
    }
}
