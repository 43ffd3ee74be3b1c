/*
 * Paging source for plan search results, keyed by the offset of the first item rather than by a
 * page number. A first load (offset 0) clears the total in the extras LiveData before anything
 * else. Each load then checks connectivity, builds the request from the offset, awaits
 * RentacarApi.searchPlans and converts the response with toResultItemList(). Success posts the
 * total plan count and returns the rows with a next offset. Failures and network or HTTP
 * exceptions come back as LoadResult.Error with a WebApiException.
 */
package app.paging

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.net.NetworkUtils
import app.rentacar.api.RentacarApi
import app.util.AppLogger
import app.call.await
import androidx.paging.PagingSource
import androidx.paging.PagingState
import net.brisavik.android.rentacar.domain.vo.SearchPlanListExtras
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import net.brisavik.android.rentacar.infrastructure.web.request.SearchPlanRequest
import rentacar.model.WebApiError
import rentacar.model.WebApiException
import rentacar.model.WebApiResult
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException

class SearchPlanDataSource constructor(
    private val context: Context,
    private val webService: RentacarApi,
    private val headers: () -> Map<String, String?>,
    private val request: (page: Int) -> SearchPlanRequest,
    private val extras: MutableLiveData<SearchPlanListExtras>
) : PagingSource<Int, SearchPlanResultItem>(), AppLogger {

    override suspend fun load(
        params: PagingSource.LoadParams<Int>
    ): PagingSource.LoadResult<Int, SearchPlanResultItem> {
        // Here the key is an item offset starting at 0, matching getRefreshKey(), not a page number.
        val page = params.key ?: 0
        // Posting a null total at offset 0 resets the count on a new search or refresh, even when
        // the device then turns out to be offline.
        if (page == 0) {
            extras.postValue(SearchPlanListExtras(null))
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            logDebug("load", "offline", "key=${params.key}")
            val result: WebApiResult<List<SearchPlanResultItem>> = WebApiResult.error(WebApiError.OFFLINE)
            return PagingSource.LoadResult.Error(WebApiException(result))
        }

        logDebug("load", "key=${params.key}")

        return try {
            val response = webService.searchPlans(
                headers = headers(),
                body = request(page)
            )
                .await()
            val result = response.toResultItemList()

            when (result.status) {
                WebApiResult.ResultStatus.SUCCESS -> {
                    val total = response.response.total_plan
                    val rows = result.data!!
                    logDebug(
                        "load",
                        "success",
                        "loadSize=${params.loadSize}",
                        "total=$total",
                        "resultCount=${rows.size}",
                        "result.size=${rows.size}",
                    )
                    extras.postValue(SearchPlanListExtras(total))
                    // The next key is the offset of the following page
                    val keyNext =
                        if (rows.isNotEmpty() && rows.size != total && rows.size == params.loadSize) page + rows.size else null

                    // With total 50 and loadSize 20, offset 0 returning 20 rows gives next key 20,
                    // then 40. The 10 rows at offset 40 are fewer than loadSize, so the key is
                    // null and paging ends.
                    PagingSource.LoadResult.Page(
                        rows,
                        null,
                        keyNext
                    )
                }
                else -> {
                    logWarn("load", "error", "result=$result")
                    // Non-success results, including status errors, are returned as errors; no
                    // error code is turned into an empty page here.
                    PagingSource.LoadResult.Error(WebApiException(result))
                }
            }

        } catch (e: Exception) {
            logError(this, "load", e, "Exception")
            // Timeouts must be matched before IOException, their supertype. Any exception outside
            // these types, such as a NullPointerException from result.data!!, propagates out of
            // load.
            val result: WebApiResult<List<SearchPlanResultItem>> = when (e) {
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
     * Refresh restarts at offset 0, which also triggers the extras reset in load.
     */
    override fun getRefreshKey(state: PagingState<Int, SearchPlanResultItem>): Int {
        return 0
    }

    companion object

}
