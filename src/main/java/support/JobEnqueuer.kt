package support

/** `enqueueWork(context, serviceClass, jobId, work)` of androidx.core's JobIntentService. */
typealias JobEnqueuer = androidx.core.app.JobIntentService
