/*
 * Runs submitted jobs one at a time, in submission order, on a single background thread that this
 * instance owns.
 */
package holiday.cache

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SingleThreadRunner {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun submit(job: () -> Unit) {
        executor.execute(job)
    }
}
