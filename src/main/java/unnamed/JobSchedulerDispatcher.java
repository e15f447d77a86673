/*
 * Sends work intents to the system JobScheduler under one job that is built once per dispatcher.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

final public class JobSchedulerDispatcher extends JobDispatcher {

    public final JobInfo jobInfo;
    public final JobScheduler jobScheduler;

    public JobSchedulerDispatcher(Context context, ComponentName componentName, int jobId) {
        super(componentName);
        setJobId(jobId);
        // An override deadline of 0 makes the job due as soon as it is scheduled.
        this.jobInfo = new JobInfo.Builder(jobId, componentName)
                .setOverrideDeadline(0L)
                .build();
        this.jobScheduler = (JobScheduler) context.getApplicationContext().getSystemService("jobscheduler");
    }

    @Override
    public final void enqueueWork(Intent intent) {
        // Each intent becomes its own work item queued against the same jobInfo, so all the work
        // shares one job id.
        JobIntents.enqueue(jobScheduler, jobInfo, JobIntents.createWorkItem(intent));
    }
}
