/*
 * Base class for enqueueing work intents to a job component: subclasses implement enqueueWork, and
 * setJobId stores a job ID next to the target component.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;

abstract public class JobDispatcher {
    public final ComponentName componentName;
    public int jobId;

    public JobDispatcher(ComponentName componentName) {
        this.componentName = componentName;
    }

    public final void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public abstract void enqueueWork(Intent intent);
}
