/*
 * A one-shot flag: because the check and the set are synchronized together, only one of two
 * concurrent callers gets true.
 */
package unnamed;

/**
 * Completed at most once: only the first complete() returns true.
 */
final public class CompletableResult {
    public boolean completed;

    public final synchronized boolean complete() {
        if (completed) return false;
        completed = true;
        return true;
    }
}
