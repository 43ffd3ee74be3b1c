/*
 * A WorkManager job that refreshes a cache through a CacheUpdater resolved from Koin. A refresh
 * can be forced through the job's input data.
 */
package net.brisavik.android.calendar.application.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.di3.AppKoinComponent
import kotlinx.coroutines.runBlocking
import app.util.AppLogger as Logger
import app.calendar.CacheUpdater

class RefreshMasterWorker(context: Context, params: WorkerParameters) : Worker(context, params), AppKoinComponent, Logger {

    /**
     * runBlocking holds the worker thread until updateCache returns. Success is reported whenever
     * it returns, while an exception propagates out of doWork.
     */
    override fun doWork(): Result = runBlocking {
        // Defaults to false when the enqueuing code supplies no such input.
        val forceRefresh = inputData.getBoolean("FORCE_REFRESH", false)
        masterRepository.updateCache(forceRefresh)

        Result.success()
    }

    // スコープは生成時に取得し、インスタンスは初回参照時に解決する
    private val masterRepository: CacheUpdater by getKoin().let { scope ->
        lazy { scope.get<CacheUpdater>(CacheUpdater::class, null, null) }
    }
}
