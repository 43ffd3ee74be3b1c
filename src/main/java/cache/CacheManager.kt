package cache

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import net.brisavik.android.calendar.application.worker.RefreshMasterWorker

/**
 * Refreshes the calendar's holiday cache in the background: refresh() enqueues RefreshMasterWorker,
 * which runs CacheUpdater.updateCache(false). Requests made while one is still pending are dropped.
 */
class CacheManager(private val context: Context) {

    fun refresh() {
        val request = OneTimeWorkRequest.Builder(RefreshMasterWorker::class.java).build()
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request)
    }

    companion object {
        private const val WORK_NAME = "calendar_refresh_master"
    }
}
