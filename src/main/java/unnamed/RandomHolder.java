/*
 * Each thread gets its own Random on its first get, so threads do not contend for one generator.
 */
package unnamed;

import java.util.Random;

/**
 * One Random for each thread.
 */
final public class RandomHolder extends ThreadLocal<Random> {
    public static final RandomHolder INSTANCE = new RandomHolder();

    @Override
    protected final Random initialValue() {
        return new Random();
    }
}
