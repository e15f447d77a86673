/*
 * Thin wrappers that turn an intent into a JobWorkItem and add it to a JobScheduler queue for the
 * given job, returning the scheduler's result code.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;

abstract public class JobIntents {
    public static JobWorkItem createWorkItem(Intent intent) {
        return new JobWorkItem(intent);
    }

    public static int enqueue(JobScheduler scheduler, JobInfo jobInfo, JobWorkItem item) {
        return scheduler.enqueue(jobInfo, item);
    }
}
