/*
 * Singleton that loads holiday dates between two dates on a single background thread and delivers
 * the list on the main thread. Before each load it compares the data source's last update time
 * with a start-of-day timestamp held in memory, and refreshes the cache manager when they differ.
 */
package holiday.cache

import android.os.Handler
import android.os.Looper
import app.calendar.CalendarDataSource
import app.di3.AppKoinComponent
import app.result.DateConstants
import org.threeten.bp.ZonedDateTime
import cache.CacheManager
import kotlinx.coroutines.runBlocking
import app.util.AppLogger as Logger
import net.brisavik.android.calendar.vo.Date

object HolidayRepository : AppKoinComponent, Logger {

    /**
     * The three dependencies are resolved from Koin only on first use.
     */
    private val cacheManager: CacheManager by lazy { getKoin().get<CacheManager>() }
    private val holidayDao: CalendarDataSource by lazy { getKoin().get<CalendarDataSource>() }
    private val executor: SingleThreadRunner by lazy { getKoin().get<SingleThreadRunner>() }
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Starts at 0 in each process, so the first load refreshes unless the stored time is exactly
     * 0.
     */
    private var lastRefreshTimestamp: Long = 0L

    /**
     * バックグラウンドで祝日を取得し、結果をメインスレッドでコールバックに渡します。
     */
    fun getHolidays(from: Date, to: Date, callback: (List<Date>) -> Unit) {
        // Jobs run one at a time in the order they were submitted; the callback is posted to the
        // main looper.
        executor.submit {
            val list = loadHolidays(from, to)
            mainHandler.post { callback(list) }
        }
    }

    /**
     * キャッシュの状態に応じて、データを取得
     */
    private fun loadHolidays(from: Date, to: Date): List<Date> = runBlocking {
        val lastUpdate: Long? = holidayDao.getLastUpdateTime()

        if (lastUpdate == null || lastUpdate != lastRefreshTimestamp) {
            refreshCache()
        }

        // lastUpdate was read before the refresh, so this branch follows the value seen at the
        // start of the load.
        return@runBlocking if (lastUpdate == null) {
            logWarn(this@HolidayRepository, "loadHolidays", "load initial data")
            holidayDao.listDatesBetween(from, to)
        } else {
            holidayDao.fetchDatesBetween(from, to)
        }
    }

    /**
     * 現在日時から算出したタイムスタンプを記録し、キャッシュを更新します。
     */
    fun refreshCache() {
        // Midnight today in DateConstants.TIME_ZONE as epoch seconds, so every call on the same
        // day stores the same value.
        val ts = ZonedDateTime.now(DateConstants.TIME_ZONE).withHour(0).withMinute(0).withSecond(0).withNano(0).toEpochSecond()
        logWarn(this, "refresh", "lastRefreshTimestamp=$ts <- $lastRefreshTimestamp")
        lastRefreshTimestamp = ts
        cacheManager.refresh()
    }
}
