/*
 * Keeps a local table of rental-car options in sync from either a bundled JSON asset or the web
 * API, and exposes it as LiveData of domain Option objects. refreshOptions picks the source, then
 * replaces every stored row with entities stamped with the refresh time. A failed network fetch is
 * logged and thrown before the DAO is touched, so the stored rows stay as they were.
 * fetchOptionMaster turns offline state and exceptions into error results rather than throwing
 * them itself.
 */
package app.location2

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.call.await
import app.db.dao.OptionDao
import app.net.NetworkUtils
import app.repository.OptionRepository
import app.rentacar.api.RentacarApi
import app.util.AppLogger
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import net.brisavik.android.rentacar.domain.entity.Option
import net.brisavik.android.rentacar.domain.vo.SearchOptionId
import net.brisavik.android.rentacar.infrastructure.db.entity.OptionEntity
import net.brisavik.android.rentacar.infrastructure.web.response.OptionMasterResponse
import rentacar.model.WebApiError
import rentacar.model.WebApiResult

class OptionMasterRepository(
    private val context: Context,
    private val optionDao: OptionDao,
    private val webService: RentacarApi
) : OptionRepository, AppLogger {

    override suspend fun refreshOptions(fromAssets: Boolean, now: LocalDateTime) {
        val optionMaster = if (fromAssets) {
            loadOptionMasterFromAssets()

        } else {
            val r = fetchOptionMaster()
            when (r.status) {
                WebApiResult.ResultStatus.SUCCESS -> r.data!!
                else -> {
                    logWarn(this, "refresh", "getOptionMaster", "result=${r}")
                    throw Exception()
                }
            }
        }
        // Asset data is stamped 0 so it counts as older than any fetched data; a fetch at
        // 1970-01-01T00:01 in UTC would be stamped 60.
        val updated = if (fromAssets) 0L else now.toEpochSecond(ZoneOffset.UTC)
        logWarn(this, "refresh", "deleteAndInsert", "fromAssets=${fromAssets}", "listSize=${optionMaster.option_list.size}", "timestamp=${updated}")
        // 取得できた場合はDBに保存する
        optionDao.replaceAll(optionMaster.option_list.map {
            OptionEntity(id = it.id, name = it.name, timestamp = updated)
        })
    }

    /**
     * runBlocking blocks the calling thread until the suspend DAO query returns.
     */
    override fun getLastUpdated(): Long? = runBlocking {
        optionDao.findLatestTimestamp()
    }

    override fun getOptions(): LiveData<List<Option>> {
        // This mapping runs each time the DAO LiveData emits, turning each row's id and name into
        // a SearchOptionId.
        return optionDao.getAll().map { entities ->
            entities.map { entity ->
                Option(
                    id = SearchOptionId(
                        value = entity.id,
                        name = entity.name
                    )
                )
            }
        }
    }

    private suspend fun fetchOptionMaster(): WebApiResult<OptionMasterResponse> {
        // The connectivity check comes first, so no request is made and the caller gets OFFLINE
        // without any exception.
        if (! NetworkUtils.isNetworkConnected(context)) {
            return WebApiResult.error(WebApiError.OFFLINE)
        }

        return try {
            webService.getOptionMaster().await().toOptionEntityList()
        } catch (e: Exception) {
            logError(this, "getOptionMaster", e)
            // Connect failures and socket timeouts both map to TIMEOUT. Any other exception thrown
            // while fetching or converting maps to SYSTEM_UNAVAILABLE.
            val error = when (e) {
                is ConnectException,
                is SocketTimeoutException -> WebApiError.TIMEOUT
                else -> WebApiError.SYSTEM_UNAVAILABLE
            }
            WebApiResult.error(error, throwable = e)
        }
    }

    @VisibleForTesting
    fun loadOptionMasterFromAssets(): OptionMasterResponse {
        val inputStream = context.assets.open("jalan/rentacar/master/option_master.json")
        // use closes the reader, and with it the asset stream, after the whole file has been read.
        val text = InputStreamReader(inputStream, Charsets.UTF_8).buffered().use { it.readText() }
        return json.decodeFromString(OptionMasterResponse.serializer(), text)
    }

    /**
     * The parser is built once, on first use. Unknown keys are skipped, and coerceInputValues lets
     * fields that have defaults fall back to them when given invalid values.
     */
    private val json by lazy {
        Json {
            ignoreUnknownKeys = true
            isLenient = true
            encodeDefaults = true
            coerceInputValues = true
            explicitNulls = true
        }
    }
}
