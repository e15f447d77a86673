/*
 * Joins a CompletableResult with a ResultReplier, so the biometric callback and the cancel button
 * can share one reply and only the first outcome is sent.
 */
package unnamed;

/**
 * Replies to the channel call the first time only; later outcomes are dropped.
 */
final public class ResultReply {
    public final CompletableResult completion;
    public final ResultReplier result;

    public ResultReply(CompletableResult completion, ResultReplier result) {
        this.completion = completion;
        this.result = result;
    }

    public final void deliver(Object value) {
        if (completion.complete()) result.success(value);
    }
}
