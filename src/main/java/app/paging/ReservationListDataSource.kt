/*
 * Paging source that fetches reservation pages from RentacarApi.listReservations, keyed by a page
 * number starting at 1. Each load checks connectivity, builds the request body from the page
 * through the injected request lambda, awaits the call and converts the response with
 * toReservationList(). On success it posts the total count and score information to the extras
 * LiveData and returns the rows with only a next key, so paging only appends. Network and HTTP
 * exceptions become LoadResult.Error holding a WebApiException, and other exceptions escape the
 * load.
 */
package app.paging

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.net.NetworkUtils
import app.rentacar.api.ApiHeaders
import app.rentacar.api.RentacarApi
import app.util.AppLogger
import app.call.await
import androidx.paging.PagingSource
import androidx.paging.PagingState
import net.brisavik.android.rentacar.domain.vo.ReservationItem
import net.brisavik.android.rentacar.domain.vo.ReservationListExtras
import net.brisavik.android.rentacar.domain.vo.ScoreInfo
import net.brisavik.android.rentacar.infrastructure.web.request.ReservationListRequest
import rentacar.model.WebApiError
import rentacar.model.WebApiException
import rentacar.model.WebApiResult
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException

class ReservationListDataSource constructor(
    private val context: Context,
    private val webEnvironment: ApiHeaders,
    private val webService: RentacarApi,
    private val headers: () -> Map<String, String?>,
    private val request: (page: Int) -> ReservationListRequest,
    private val extras: MutableLiveData<ReservationListExtras>
) : PagingSource<Int, ReservationItem>(), AppLogger {
    override suspend fun load(params: PagingSource.LoadParams<Int>): PagingSource.LoadResult<Int, ReservationItem> {

        // With no connection no request is made; the load returns OFFLINE wrapped in
        // WebApiException through LoadResult.Error instead of throwing.
        if (!NetworkUtils.isNetworkConnected(context)) {
            logDebug("load", "offline", "key=${params.key}")
            val result: WebApiResult<List<ReservationItem>> = WebApiResult.error(WebApiError.OFFLINE)
            return PagingSource.LoadResult.Error(WebApiException(result))
        }

        logDebug("load", "key=${params.key}")

        return try {
            // A null key means the first load, which starts at page 1, the same value getRefreshKey() returns.
            val page = params.key ?: 1

            // headers() is called on every load, so each request uses the headers current at that
            // moment.
            val response = webService.listReservations(
                headers = headers(),
                body = request(page)
            ).await()
            val result = response.toReservationList()

            when (result.status) {
                WebApiResult.ResultStatus.SUCCESS -> {
                    // These fields are required on success. A missing one throws
                    // NullPointerException, which the catch below does not map and rethrows.
                    val total = response.response.rsv_total_count!!
                    val resultCount = response.response.rsv_result_count!!
                    val scoreRate = response.response.score_rate!!
                    val rows = result.data!!
                    logDebug(
                        "load",
                        "success",
                        "loadSize=${params.loadSize}",
                        "total=$total",
                        "resultCount=$resultCount",
                        "result.size=${rows.size}",
                        "scoreRate=$scoreRate",
                    )
                    // postValue lets the background load hand the totals to observers, which
                    // receive them on the main thread. It runs only on successful loads.
                    extras.postValue(
                        ReservationListExtras(
                            total,
                            ScoreInfo(
                                webEnvironment.authorization,
                                scoreRate
                            )
                        )
                    )
                    // Worked example with total 45 and loadSize 20: page 1 gives 20 rows, so the
                    // next key is 2. Page 3 gives 5 rows, fewer than loadSize, so the key is null
                    // and loading stops. A full page whose size equals total also ends paging.
                    val keyNext =
                        if (rows.isNotEmpty() && rows.size != total && rows.size == params.loadSize) page + 1 else null

                    PagingSource.LoadResult.Page(
                        rows,
                        null,
                        keyNext
                    )
                }

                else -> {
                    logWarn("load", "error", "result=$result")
                    if (result.webApiError == WebApiError.STATUS_ERROR) {
                        // An "E18002" error is reported as an empty page instead of a failure
                        val retry = result.errors?.any {
                            it.status == "E18002"
                        } ?: false
                        if (retry) return PagingSource.LoadResult.Page(
                            emptyList(),
                            null,
                            null
                        )
                    }

                    PagingSource.LoadResult.Error(WebApiException(result))
                }
            }
        } catch (e: Exception) {

            logError(this, "load", e, "Exception")

            // Connect and socket timeouts map to TIMEOUT, while other IOExceptions and
            // HttpException from a non-2xx status map to SYSTEM_UNAVAILABLE. The order matters
            // because both timeout types are IOExceptions.
            val result: WebApiResult<List<ReservationItem>> = when (e) {
                is ConnectException, is SocketTimeoutException -> WebApiResult.error(
                    WebApiError.TIMEOUT,
                    null,
                    e
                )
                is IOException, is HttpException -> WebApiResult.error(
                    WebApiError.SYSTEM_UNAVAILABLE,
                    null,
                    e
                )
                else -> throw e
            }
            PagingSource.LoadResult.Error(WebApiException(result))
        }
    }

    /**
     * Refreshing always restarts from page 1, whatever the scroll position in state.
     */
    override fun getRefreshKey(state: PagingState<Int, ReservationItem>): Int {
        return 1
    }

    companion object

}
