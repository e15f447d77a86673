/*
 * Sets the running thread's priority before running the task; nothing restores the priority
 * afterwards, so it stays on that thread.
 */
package unnamed;

import android.os.Process;

/**
 * Runs the task at the given thread priority.
 */
final public class PriorityRunnable implements Runnable {
    public final Runnable task;
    public final int priority;

    public PriorityRunnable(Runnable task, int priority) {
        this.task = task;
        this.priority = priority;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(priority);
        task.run();
    }
}
