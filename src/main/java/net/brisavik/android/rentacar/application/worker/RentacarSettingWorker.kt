/*
 * WorkManager task that runs LoadStatusRepository.refresh to completion on the worker thread.
 */
package net.brisavik.android.rentacar.application.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.coroutines.runBlocking
import app.container.ApiKoinComponent
import org.koin.core.component.inject
import app.repository.LoadStatusRepository

class RentacarSettingWorker(context: Context, params: WorkerParameters) : Worker(context, params), ApiKoinComponent {

    // 遅延生成
    private val repository: LoadStatusRepository by inject()

    override fun doWork(): Result {
        // Blocks until refresh returns, then success is reported; an exception from refresh is not
        // caught here.
        runBlocking {
            repository.refresh()
        }
        return Result.success()
    }

}
