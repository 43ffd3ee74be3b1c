/*
 * Decides when the holiday master must be refreshed and lets only one refresh run at a time.
 * Unless forced, updateCache reads the repository's last update time and checks it against the
 * current time. It then imports from the web API, and falls back to the bundled assets only when
 * nothing was stored before.
 */
package app.holiday

import app.calendar.CacheUpdater
import app.calendar.CalendarDataSource
import app.result.DateConstants
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import app.util.AppLogger as Logger
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 日々のマスタ更新判定
 */
class HolidayRefresher(
    private val holidayRepository: CalendarDataSource): CacheUpdater, Logger {

    private val refreshing = AtomicBoolean(false)

    /**
     * 2重更新しないためにcompareandset
     */
    override suspend fun updateCache(force: Boolean): Boolean {
        // A second concurrent caller returns false at once instead of waiting.
        if (!refreshing.compareAndSet(false, true)) return false
        try {
            val today = LocalDateTime.now(DateConstants.TIME_ZONE)
            val timestamp = holidayRepository.getLastUpdateTime()
            if (!force && !checkRefreshNeeded(today, timestamp)) return false

            val initialized = timestamp != null
            logWarn(this, "refresh", "start", "force=$force", "initialized=$initialized", "timestamp=$timestamp")
            try {
                holidayRepository.importFromAssets(false)
            } catch (e: Exception) {
                logError(this, "refresh", e, "holidayRepository.refresh")
                // With stored data the old rows are kept; without any, the assets are loaded, and
                // an error there reaches the caller after finally releases the flag.
                if (!initialized) {
                    holidayRepository.importFromAssets(true)
                }
            }

            return true
        } finally {
            refreshing.set(false)
        }
    }

    companion object {
        /**
         * 最終更新日時をもとに更新が必要か判定する
         */
        private fun checkRefreshNeeded(today: LocalDateTime, timestamp: Long?): Boolean {
            if (timestamp != null) {
                val lastUpdateDate = LocalDateTime.ofInstant(Instant.ofEpochSecond(timestamp), DateConstants.TIME_ZONE)
                val nextLastUpdateDate = lastUpdateDate.plusDays(1L)

                // 時刻判定
                if (today.isAfter(lastUpdateDate) && today.isBefore(nextLastUpdateDate) ||
                    today.isEqual(lastUpdateDate))
                    return false
            }
            return true
        }
    }
}
