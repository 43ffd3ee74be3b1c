package service

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import net.brisavik.android.rentacar.application.worker.RentacarSettingWorker

/**
 * The rent-a-car settings refresh as the reservation screens' view model calls it (written from its
 * callers): refresh() hands the download to RentacarSettingWorker in the background.
 */
class ClockRepository(private val context: Context) {

    fun refresh() {
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.Builder(RentacarSettingWorker::class.java).build())
    }
}
