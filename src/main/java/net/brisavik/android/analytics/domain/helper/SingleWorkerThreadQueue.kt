/*
 * Runs submitted jobs one at a time, in submission order, on a single background thread created
 * when the queue is constructed.
 */
package net.brisavik.android.analytics.domain.helper

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SingleWorkerThreadQueue {
    private val executor: ExecutorService

    private fun runJob(job: () -> Unit) {
        job.invoke()
    }

    fun enqueue(job: () -> Unit) {
        executor.execute { runJob(job) }
    }

    init {
        executor = Executors.newSingleThreadExecutor()
    }
}
