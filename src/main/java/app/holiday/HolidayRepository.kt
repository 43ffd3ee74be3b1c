/*
 * Keeps holiday dates in the local database and returns them for date ranges. importFromAssets
 * loads the master from either the bundled JSON asset or the web API. It stamps every row with one
 * epoch second and replaces the table through holidayDao. getLastUpdateTime supplies that stamp to
 * the refresher, while listDatesBetween reads the asset directly instead of the database.
 */
package app.holiday

import android.content.Context
import api.ApiService
import app.calendar.CalendarDataSource
import app.call.await
import app.result.DateConstants
import app.result.HolidayData
import app.result.WebApiError
import app.result.WebApiResult
import org.threeten.bp.ZonedDateTime
import calendar.holiday.dao.HolidayDao
import kotlinx.serialization.json.Json
import app.util.AppLogger as Logger
import net.isNetworkConnected
import net.brisavik.android.calendar.infrastructure.db.entity.HolidayEntity
import net.brisavik.android.calendar.infrastructure.web.response.HolidayMasterResponse
import net.brisavik.android.calendar.vo.Date
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * 休日のローカルデータを保持するレポジトリ
 */
class HolidayRepository(
    val context: Context,
    val holidayDao: HolidayDao,
    private val webService: ApiService): CalendarDataSource, Logger {

    /**
     * Built on first use; unknown keys are skipped and invalid values for fields with defaults
     * fall back to those defaults, so extra or malformed fields in the master do not stop
     * decoding.
     */
    private val json: Json by lazy {
        Json {
            ignoreUnknownKeys = true
            isLenient = true
            encodeDefaults = true
            coerceInputValues = true
            explicitNulls = true
        }
    }

    /**
     * calendarを取得してlocal dbにinsertする
     */
    override suspend fun importFromAssets(fromAssets: Boolean) {
        val data = when (fromAssets) {
            true -> loadHolidayMasterFromAssets().toHolidayData().data!!
            else -> {
                val result = fetchHolidayMaster()
                when (result.status) {
                    WebApiResult.Status.SUCCESS -> result.data!!
                    else -> {
                        logWarn(this, "refresh", "getHolidayMaster", "result=$result")
                        // Any non-success result, including offline, becomes an exception that the
                        // caller's catch handles.
                        throw Exception()
                    }
                }
            }
        }

        // Asset rows carry the timestamp from the master data and web rows the current time;
        // getLastUpdateTime later reports this value.
        val epochSecond = when (fromAssets) {
            true -> data.timestamp.toEpochSecond()
            else -> ZonedDateTime.now(DateConstants.TIME_ZONE).toEpochSecond()
        }
        val entities = data.holidays.map {
            HolidayEntity(it.toDateInt(), epochSecond)
        }

        logWarn(this, "refresh", "deleteAndInsert", "fromAssets=$fromAssets", "listSize=${entities.size}", "timestamp=${data.timestamp}($epochSecond)")
        holidayDao.replaceAll(entities)
    }

    /**
     * fromからtoまでの休日を返す
     */
    override suspend fun fetchDatesBetween(from: Date, to: Date): List<Date> {
        return holidayDao.findBetween(from.toDateInt(), to.toDateInt()).map {
            Date(it.year, it.month, it.day)
        }
    }

    /**
     * 最終更新日時
     */
    override suspend fun getLastUpdateTime(): Long? {
        // HolidayRefresher treats null as never initialized, which forces a refresh and enables
        // the asset fallback.
        return holidayDao.getEarliestTimestamp()
    }

    override fun listDatesBetween(from: Date, to: Date): List<Date> {
        // Parses the asset on every call and never touches the database, so it does not depend on
        // a prior import.
        val holidays = loadHolidayMasterFromAssets().toHolidayData().data!!
        return holidays.getHolidaysBetween(from, to)
    }

    private suspend fun fetchHolidayMaster(): WebApiResult<HolidayData> {
        // When offline, returns an error without calling the API.
        if (!context.isNetworkConnected()) return WebApiResult.error(WebApiError.OFFLINE)
        try {
            val response = webService.apiCall().await()
            return response.toHolidayData()

        } catch (e: Exception) {
            logError(this, "getHolidayMaster", e)

            // Connection refusals and socket timeouts map to TIMEOUT; every other exception maps
            // to SYSTEM_UNAVAILABLE.
            val error = when (e) {
                is ConnectException,
                is SocketTimeoutException -> WebApiError.TIMEOUT
                else -> WebApiError.SYSTEM_UNAVAILABLE
            }

            return WebApiResult.error(error, throwable = e)
        }
    }

    private fun loadHolidayMasterFromAssets(): HolidayMasterResponse {
        val jsonStr: String = context.assets.open("jalan/calendar/master/calendar_sdp.json").bufferedReader().use { it.readText() }
        return json.decodeFromString(HolidayMasterResponse.serializer(), jsonStr)
    }

    companion object {
    }
}
