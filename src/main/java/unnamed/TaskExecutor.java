/*
 * Runs tasks either by posting them to a Looper-bound handler or by submitting them to an executor
 * service, depending on which constructor built the object.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

final public class TaskExecutor implements Executor {
    // Modes 0 and 2 post to a handler, mode 1 forwards to an executor
    public final Object delegate;
    public final int mode;

    public TaskExecutor() {
        this.mode = 2;
        this.delegate = new MainHandler(Looper.getMainLooper());
    }

    @Override
    public final void execute(Runnable runnable) {
        // Modes 0 and 2 behave the same here. The mode only records which constructor ran, but it
        // also decides the cast, so delegate must match it.
        switch (mode) {
            case 0:
                ((MainHandler) delegate).post(runnable);
                break;
            case 1:
                ((Executor) delegate).execute(new PriorityRunnable(runnable, 0));
                break;
            default:
                ((MainHandler) delegate).post(runnable);
                break;
        }
    }

    public TaskExecutor(Looper looper) {
        this.mode = 0;
        this.delegate = new MainHandler(looper, 2);
    }

    public TaskExecutor(ExecutorService executorService) {
        this.mode = 1;
        this.delegate = executorService;
    }
}
