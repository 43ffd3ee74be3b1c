/*
 * Turns each repository call into one HTTP request against the rental-car web API and maps the
 * reply or the failure into a WebApiResult, or into paged data for the two list screens. Most
 * suspend methods follow the same order. They check connectivity and return OFFLINE at once, build
 * a request object from the condition and the ApiHeaders environment, and read the current access
 * token. They then derive the authorization, user-agent and smartphone-appid headers, await the
 * call, and let the response convert itself. Connection and timeout failures become TIMEOUT, other
 * I/O and HTTP failures become SYSTEM_UNAVAILABLE, and the remaining exceptions mostly propagate.
 * The two paging methods give a header lambda and a request builder to data sources, which make
 * the calls later.
 */
package app.location2

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import app.paging.ReservationListDataSource
import app.paging.SearchPlanDataSource
import app.repository.ReservationRepository
import app.rentacar.api.ApiHeaders
import app.rentacar.api.RentacarApi
import app.util.AppLogger
import useragent.UserAgentUtils
import app.net.NetworkUtils
import net.brisavik.android.auth.JalanAuth
import net.brisavik.android.rentacar.domain.entity.CouponAcquiredInfo
import net.brisavik.android.rentacar.domain.entity.DiscountInfo
import net.brisavik.android.rentacar.domain.entity.MemberInfo
import net.brisavik.android.rentacar.domain.entity.PlanDetail
import net.brisavik.android.rentacar.domain.entity.Reservation
import net.brisavik.android.rentacar.domain.entity.ReservationCancel
import net.brisavik.android.rentacar.domain.entity.ReservationCancelDetail
import net.brisavik.android.rentacar.domain.entity.ReservationDetail
import net.brisavik.android.rentacar.domain.entity.ReservationScoreInfo
import net.brisavik.android.rentacar.domain.entity.SearchCounter
import net.brisavik.android.rentacar.domain.entity.SimpleMemberInfo
import net.brisavik.android.rentacar.domain.entity.WatchPlan
import net.brisavik.android.rentacar.domain.vo.Coupon
import net.brisavik.android.rentacar.domain.vo.DiscountInfoCondition
import net.brisavik.android.rentacar.domain.vo.OfficeDetail
import net.brisavik.android.rentacar.domain.vo.OfficeDetailCondition
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.ReservationItem
import net.brisavik.android.rentacar.domain.vo.ReservationListExtras
import net.brisavik.android.rentacar.domain.vo.SearchOfficeResult
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanListExtras
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import net.brisavik.android.rentacar.infrastructure.web.request.CouponGetRequest
import net.brisavik.android.rentacar.infrastructure.web.request.CouponListRequest
import net.brisavik.android.rentacar.infrastructure.web.request.GetDiscountInfoRequest
import net.brisavik.android.rentacar.infrastructure.web.request.GetMemberInfoRequest
import net.brisavik.android.rentacar.infrastructure.web.request.GetOfficeDetailRequest
import net.brisavik.android.rentacar.infrastructure.web.request.GetPlanDetailRequest
import net.brisavik.android.rentacar.infrastructure.web.request.GetReservationScoreInfoRequest
import net.brisavik.android.rentacar.infrastructure.web.request.PostReservationRequest
import net.brisavik.android.rentacar.infrastructure.web.request.ReservationCancelDetailRequest
import net.brisavik.android.rentacar.infrastructure.web.request.ReservationCancelRequest
import net.brisavik.android.rentacar.infrastructure.web.request.ReservationDetailRequest
import net.brisavik.android.rentacar.infrastructure.web.request.ReservationListRequest
import net.brisavik.android.rentacar.infrastructure.web.request.SearchCounterRequest
import net.brisavik.android.rentacar.infrastructure.web.request.SearchOfficeRequest
import net.brisavik.android.rentacar.infrastructure.web.request.SearchPlanRequest
import net.brisavik.android.rentacar.infrastructure.web.request.WatchPlanRequest
import app.call.await
import rentacar.model.NetworkPagingData
import rentacar.model.WebApiError
import rentacar.model.WebApiResult
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import retrofit2.HttpException

/**
 * Holds no state besides its three constructor dependencies. context serves the connectivity
 * check, the token lookup and the user-agent, webEnvironment feeds the request builders, and
 * webService performs the calls. The token is read again on every call rather than kept in a
 * field, so a sign-in or sign-out shows up on the next request.
 */
class RentacarWebRepository(
    private val context: Context,
    private val webEnvironment: ApiHeaders,
    private val webService: RentacarApi
) : ReservationRepository, AppLogger {

    companion object {
        /**
         * Used by searchPlans as its page size, its initial load size and the limit its request
         * builder sends with every offset; getReservations takes its page size from the caller
         * instead.
         */
        const val pagingConfigPageSize = 30
    }

    /**
     * Unlike the other suspend methods, it passes the token as a single named argument with no
     * header map and no request object. It also turns every caught exception into an error result,
     * not only I/O and HTTP failures.
     */
    override suspend fun getSimpleMemberInfo(): WebApiResult<SimpleMemberInfo> {
        // Runs before any token lookup, so an offline device gets OFFLINE with no throwable and
        // nothing is logged.
        if(!NetworkUtils.isNetworkConnected(context)) return WebApiResult.error(WebApiError.OFFLINE)

        return try {
            // The token may be null and is passed on unchanged; this method has no null branch.
            val token = JalanAuth.getAccessToken(context)
            val response = webService.getSimpleMemberInfo(token = token).await()
            response.toSimpleMemberInfo()

        } catch (e: Exception) {
            logError(this, "getSimpleMemberInfo", e)

            // ConnectException and SocketTimeoutException count as TIMEOUT; any other caught
            // exception becomes SYSTEM_UNAVAILABLE, and the throwable is kept on the result for
            // the caller.
            val error =
                when(e) {
                    is ConnectException, is SocketTimeoutException -> WebApiError.TIMEOUT
                    else -> WebApiError.SYSTEM_UNAVAILABLE
                }
            WebApiResult.error(error, throwable = e)
        }
    }

    /**
     * The token decides which header map is sent: a signed-in user sends three headers, a guest
     * sends only the user-agent.
     */
    override suspend fun getMemberInfo(): WebApiResult<MemberInfo> {
        if(!NetworkUtils.isNetworkConnected(context)) return WebApiResult.error(WebApiError.OFFLINE)

        return try {
            val token: String? = JalanAuth.getAccessToken(context)
            // Example: token "abc" gives authorization "Bearer abc", the SHA-1 hex of "abc" as
            // smartphone-appid, and the device user-agent; a null token skips hashing entirely.
            val headers = if (token != null) {
                val smartphoneAppId = sha1Hex(token)
                val authorization = String.format("Bearer %s", token)
                val userAgent = UserAgentUtils.getUserAgent(context)

                mapOf(
                    "authorization" to authorization,
                    "user-agent" to userAgent,
                    "smartphone-appid" to smartphoneAppId,
                )
            } else {
                mapOf(
                    "user-agent" to UserAgentUtils.getUserAgent(context),
                )
            }
            // Built inside the try, so an IOException from the builder is classified like a
            // network failure instead of escaping.
            val request = GetMemberInfoRequest.from(webEnvironment)
            val response = webService.getMemberInfo(headers, request).await()
            response.toMemberInfo()
        } catch (e: Exception) {
            logError(this, "getMemberInfo", e)

            // Branch order matters: ConnectException and SocketTimeoutException are IOException
            // subclasses, so testing IOException first would report timeouts as
            // SYSTEM_UNAVAILABLE. Anything else, such as coroutine cancellation, is rethrown
            // rather than wrapped into a result.
            when(e) {
                is ConnectException, is SocketTimeoutException ->
                    WebApiResult.error(WebApiError.TIMEOUT, throwable = e)
                is IOException, is HttpException ->
                    WebApiResult.error(WebApiError.SYSTEM_UNAVAILABLE, throwable = e)
                else -> throw e
            }
        }
    }

    /**
     * Sends the three header values as separate arguments instead of a map, and sends them whether
     * or not a token exists.
     */
    override suspend fun getDiscountInfo(condition: DiscountInfoCondition): WebApiResult<DiscountInfo> {
        // Built before the connectivity check and outside the try, so an exception from the
        // builder reaches the caller without being logged or mapped.
        val request = GetDiscountInfoRequest.from(condition, webEnvironment)

        if(!NetworkUtils.isNetworkConnected(context)) return WebApiResult.error(WebApiError.OFFLINE)

        return try {

            // Used without a null check; sha1Hex returns null for null or empty input, so
            // smartphoneAppId can be null here.
            val token = JalanAuth.getAccessToken(context)
            val authorization = String.format("Bearer %s", token)
            val userAgent = UserAgentUtils.getUserAgent(context)
            val smartphoneAppId = sha1Hex(token)
            val response = webService.getDiscountInfo(authorization, userAgent, smartphoneAppId, request).await()

            response.toDiscountInfo()
        } catch (e: Exception) {
            logError(this, "getDiscountInfo", e)

            // Same classification as the other methods: timeouts first, then general I/O and HTTP
            // errors, and all else rethrown.
            when(e) {
                is ConnectException, is SocketTimeoutException ->
                    WebApiResult.error(WebApiError.TIMEOUT, throwable = e)
                is IOException, is HttpException ->
                    WebApiResult.error(WebApiError.SYSTEM_UNAVAILABLE, throwable = e)
                else -> throw e
            }
        }
    }

    /**
     * Same shape as getDiscountInfo, but the input is a PlanCondition and the reply converts into
     * a ReservationScoreInfo.
     */
    override suspend fun getReservationScore(condition: PlanCondition): WebApiResult<ReservationScoreInfo> {
        // Built outside the try, so builder failures bypass logging and mapping.
        val request = GetReservationScoreInfoRequest.from(condition, webEnvironment)

        if(!NetworkUtils.isNetworkConnected(context)) return WebApiResult.error(WebApiError.OFFLINE)

        return try {

            val token = JalanAuth.getAccessToken(context)
            val authorization = String.format("Bearer %s", token)
            val userAgent = UserAgentUtils.getUserAgent(context)
            val smartphoneAppId = sha1Hex(token)
            val response = webService.getReservationScoreInfo(authorization, userAgent, smartphoneAppId, request).await()

            response.toReservationScoreInfo()
        } catch(e: Exception) {
            // The log tag is "getReservationScoreInfo", not the method name, which matters when
            // searching logs.
            logError(this, "getReservationScoreInfo", e)

            when(e) {
                is ConnectException, is SocketTimeoutException ->
                    WebApiResult.error(WebApiError.TIMEOUT, throwable = e)
                is IOException, is HttpException ->
                    WebApiResult.error(WebApiError.SYSTEM_UNAVAILABLE, throwable = e)
                else -> throw e
            }
        }
    }

    /**
     * Fetches the current results for all given watch plans in one request rather than one call
     * per plan.
     */
    override suspend fun getWatchPlanResults(watchPlans: List<WatchPlan>): WebApiResult<List<SearchPlanResultItem>> {
        if(!NetworkUtils.isNetworkConnected(context)) return WebApiResult.error(WebApiError.OFFLINE)

        return try {
            // The whole list goes into a single request; there is no check here for an empty list.
            val request = WatchPlanRequest.from(watchPlans = watchPlans, environment = webEnvironment)
            val token: String? = JalanAuth.getAccessToken(context)

            val headers = if (token != null) {
                val smartphoneAppId = sha1Hex(token)
                val authorization = String.format("Bearer %s", token)
                val userAgent = UserAgentUtils.getUserAgent(context)

                mapOf(
                    "authorization" to authorization,
                    "user-agent" to userAgent,
                    "smartphone-appid" to smartphoneAppId
                )
            } else {
                // Unlike most methods here, a guest sends no headers at all, not even the
                // user-agent.
                emptyMap()
            }

            // The header map is passed whole, so only the keys built above reach the service.
            val response = webService.listWatchPlans(headers, request).await()
            response.toResultItemList()
        } catch (e: Exception) {
            logError(this, "getWatchPlans", e)

            when(e) {
                is ConnectException, is SocketTimeoutException ->
                    WebApiResult.error(WebApiError.TIMEOUT, throwable = e)
                is IOException, is HttpException ->
                    WebApiResult.error(WebApiError.SYSTEM_UNAVAILABLE, throwable = e)
                else -> throw e
            }
        }
    }

    /**
     * Lists coupons; a guest still sends the user-agent, so the call is made even when signed out.
     */
    override suspend fun getCoupons(): WebApiResult<List<Coupon>> {
        if(!NetworkUtils.isNetworkConnected(context)) return WebApiResult.error(WebApiError.OFFLINE)

        return try {
            val token: String? = JalanAuth.getAccessToken(context)

            val headers = if (token != null) {
                val smartphoneAppId = sha1Hex(token)
                val authorization = String.format("Bearer %s", token)
                val userAgent = UserAgentUtils.getUserAgent(context)

                mapOf(
                    "authorization" to authorization,
                    "user-agent" to userAgent,
                    "smartphone-appid" to smartphoneAppId
                )
            } else {
                mapOf(
                    "user-agent" to UserAgentUtils.getUserAgent(context),
                )
            }
            // The request carries only environment values, because coupon listing takes no
            // condition.
            val request = CouponListRequest.from(webEnvironment)
            // The converted WebApiResult is the value of the try expression, so success returns
            // straight from here.
            webService.listCoupons(headers, request).await()
                .toCouponList()
        } catch (e: Exception) {
            logError(this, "getCouponList", e)

            when(e) {
                is ConnectException, is SocketTimeoutException ->
                    WebApiResult.error(WebApiError.TIMEOUT, throwable = e)
                is IOException, is HttpException ->
                    WebApiResult.error(WebApiError.SYSTEM_UNAVAILABLE, throwable = e)
                else -> throw e
            }
        }
    }

    /**
     * Calls the same getCoupon endpoint as useCoupon, with the fixed coupon id "all", but converts
     * the reply into a CouponAcquiredInfo instead of a coupon list.
     */
    override suspend fun getCouponAcquiredInfo(): WebApiResult<CouponAcquiredInfo> {
        if(!NetworkUtils.isNetworkConnected(context)) return WebApiResult.error(WebApiError.OFFLINE)

        return try {
            val token: String? = JalanAuth.getAccessToken(context)

            val headers = if (token != null) {
                val smartphoneAppId = sha1Hex(token)
                val authorization = String.format("Bearer %s", token)
                val userAgent = UserAgentUtils.getUserAgent(context)

                mapOf(
                    "authorization" to authorization,
                    "user-agent" to userAgent,
                    "smartphone-appid" to smartphoneAppId
                )
            } else {
                mapOf(
                    "user-agent" to UserAgentUtils.getUserAgent(context),
                )
            }
            // Passes a literal instead of a real id; for comparison, useCoupon with a coupon whose
            // id is 42 sends "42" through the same field.
            val request = CouponGetRequest.from(environment = webEnvironment, couponId = "all")
            webService.getCoupon(headers, request).await()
                .toCouponAcquiredInfo()
        } catch (e: Exception) {
            // Logged as "postCouponGetAll", which tells this call apart in the logs from
            // useCoupon's "postCouponGet".
            logError(this, "postCouponGetAll", e)

            when(e) {
                is ConnectException, is SocketTimeoutException ->
                    WebApiResult.error(WebApiError.TIMEOUT, throwable = e)
                is IOException, is HttpException ->
                    WebApiResult.error(WebApiError.SYSTEM_UNAVAILABLE, throwable = e)
                else -> throw e
            }
        }
    }

    /**
     * Acquires a single coupon through getCoupon and returns the coupon list that the response
     * converts to, rather than a per-coupon result.
     */
    override suspend fun useCoupon(coupon: Coupon): WebApiResult<List<Coupon>> {
        if(!NetworkUtils.isNetworkConnected(context)) return WebApiResult.error(WebApiError.OFFLINE)

        return try {
            val token: String? = JalanAuth.getAccessToken(context)

            val headers = if (token != null) {
                val smartphoneAppId = sha1Hex(token)
                val authorization = String.format("Bearer %s", token)
                val userAgent = UserAgentUtils.getUserAgent(context)

                mapOf(
                    "authorization" to authorization,
                    "user-agent" to userAgent,
                    "smartphone-appid" to smartphoneAppId
                )
            } else {
                mapOf(
                    "user-agent" to UserAgentUtils.getUserAgent(context),
                )
            }
            // The id is turned into a string because the request field takes text, the same field
            // that getCouponAcquiredInfo fills with "all".
            val request = CouponGetRequest.from(environment = webEnvironment, couponId = coupon.id.toString())
            webService.getCoupon(headers, request).await()
                .toCouponList()
        } catch (e: Exception) {
            logError(this, "postCouponGet", e)

            when(e) {
                is ConnectException, is SocketTimeoutException ->
                    WebApiResult.error(WebApiError.TIMEOUT, throwable = e)
                is IOException, is HttpException ->
                    WebApiResult.error(WebApiError.SYSTEM_UNAVAILABLE, throwable = e)
                else -> throw e
            }
        }
    }

    /**
     * Gets the search counter for a plan search; the original condition is handed to the
     * conversion along with the server reply.
     */
    override suspend fun getSearchCounter(condition: SearchPlanCondition): WebApiResult<SearchCounter> {
        if(!NetworkUtils.isNetworkConnected(context)) return WebApiResult.error(WebApiError.OFFLINE)

        return try {
            // Built inside the try here, so an IOException from the builder becomes an error
            // result.
            val request = SearchCounterRequest.from(condition, webEnvironment)
            val token: String? = JalanAuth.getAccessToken(context)

            val headers = if (token != null) {
                val smartphoneAppId = sha1Hex(token)
                val authorization = String.format("Bearer %s", token)
                val userAgent = UserAgentUtils.getUserAgent(context)

                mapOf(
                    "authorization" to authorization,
                    "user-agent" to userAgent,
                    "smartphone-appid" to smartphoneAppId
                )
            } else {
                mapOf(
                    "user-agent" to UserAgentUtils.getUserAgent(context),
                )
            }
            // Call, await and conversion are chained, so a conversion exception is caught and
            // classified like a call failure.
            webService.searchCounter(headers, request).await().toSearchCounter(condition)
        } catch (e: Exception) {
            logError(this, "searchCounter", e)

            when(e) {
                is ConnectException, is SocketTimeoutException ->
                    WebApiResult.error(WebApiError.TIMEOUT, throwable = e)
                is IOException, is HttpException ->
                    WebApiResult.error(WebApiError.SYSTEM_UNAVAILABLE, throwable = e)
                else -> throw e
            }
        }
    }

    /**
     * Office detail lookup; a guest sends an empty header map, as in getWatchPlanResults.
     */
    override suspend fun getOfficeDetail(condition: OfficeDetailCondition): WebApiResult<OfficeDetail> {
        // Built before the offline check and outside the try, so builder exceptions reach the
        // caller directly.
        val request = GetOfficeDetailRequest.from(condition, webEnvironment)
        if(!NetworkUtils.isNetworkConnected(context)) return WebApiResult.error(WebApiError.OFFLINE)

        return try {
            val token: String? = JalanAuth.getAccessToken(context)
            val headers = if (token != null) {
                val smartphoneAppId = sha1Hex(token)
                val authorization = String.format("Bearer %s", token)
                val userAgent = UserAgentUtils.getUserAgent(context)
                mapOf(
                    "authorization" to authorization,
                    "user-agent" to userAgent,
                    "smartphone-appid" to smartphoneAppId
                )
            } else {
                emptyMap()
            }
            val response = webService.getOfficeDetail(headers, request).await()

            response.toOfficeDetail()
        } catch (e: Exception) {
            logError(this, "getOfficeDetail", e)

            when(e) {
                is ConnectException, is SocketTimeoutException ->
                    WebApiResult.error(WebApiError.TIMEOUT, throwable = e)
                is IOException, is HttpException ->
                    WebApiResult.error(WebApiError.SYSTEM_UNAVAILABLE, throwable = e)
                else -> throw e

            }
        }
    }

    /**
     * The paging and sort arguments go into the request unchanged; this method applies no defaults
     * or bounds to offset, officeLimit or planLimit.
     */
    override suspend fun searchOffices(
        condition: SearchPlanCondition,
        offset: Int,
        officeLimit: Int,
        planLimit: Int,
        planSortBy: SearchPlanCondition.SortType
    ): WebApiResult<SearchOfficeResult> {

        if(!NetworkUtils.isNetworkConnected(context)) return WebApiResult.error(WebApiError.OFFLINE)

        return try {
            // Built inside the try, so a builder IOException is mapped like a network error.
            val request = SearchOfficeRequest.from(condition, webEnvironment, offset, officeLimit, planLimit, planSortBy)
            val token: String? = JalanAuth.getAccessToken(context)
            val headers = if (token != null) {
                val smartphoneAppId = sha1Hex(token)
                val authorization = String.format("Bearer %s", token)
                val userAgent = UserAgentUtils.getUserAgent(context)
                mapOf(
                    "authorization" to authorization,
                    "user-agent" to userAgent,
                    "smartphone-appid" to smartphoneAppId
                )
            } else {
                mapOf(
                    "user-agent" to UserAgentUtils.getUserAgent(context),
                )
            }
            // The response converts itself into a SearchOfficeResult wrapped in a WebApiResult.
            webService.searchOffices(headers, request).await().toResultItem()
        } catch (e: Exception) {
            logError(this, "searchOffice", e)

            when(e) {
                is ConnectException, is SocketTimeoutException ->
                    WebApiResult.error(WebApiError.TIMEOUT, throwable = e)
                is IOException, is HttpException ->
                    WebApiResult.error(WebApiError.SYSTEM_UNAVAILABLE, throwable = e)
                else -> throw e
            }
        }
    }

    /**
     * The only suspend call here that sends neither a token nor a user-agent; only the request
     * object goes to the service.
     */
    override suspend fun getPlan(condition: PlanCondition): WebApiResult<PlanDetail> {
        // Built before the connectivity check and outside the try.
        val request = GetPlanDetailRequest.from(condition, webEnvironment)
        if(!NetworkUtils.isNetworkConnected(context)) return WebApiResult.error(WebApiError.OFFLINE)

        return try {
            val response = webService.getPlanDetail(request).await()

            response.toPlanDetail()
        } catch (e: Exception) {
            logError(this, "getPlanDetail", e)

            when(e) {
                is ConnectException, is SocketTimeoutException ->
                    WebApiResult.error(WebApiError.TIMEOUT, throwable = e)
                is IOException, is HttpException ->
                    WebApiResult.error(WebApiError.SYSTEM_UNAVAILABLE, throwable = e)
                else -> throw e
            }
        }
    }

    /**
     * Makes no request itself. It builds a Pager whose data source makes the calls once the
     * returned flow is collected, and it does no connectivity check here.
     */
    override fun searchPlans(condition: SearchPlanCondition): NetworkPagingData<SearchPlanResultItem, SearchPlanListExtras> {
        // One LiveData is shared by every data source the factory creates and by the returned
        // NetworkPagingData, so extras a source posts reach the caller even after a refresh
        // replaces the source.
        val extras = MutableLiveData<SearchPlanListExtras>()
        // initialLoadSize is set because Paging's default is three times pageSize. Keeping both at
        // 30 matches the request builder, which always asks for 30 items per offset.
        val pagingConfig = PagingConfig(
            pageSize = pagingConfigPageSize,
            enablePlaceholders = false,
            initialLoadSize = pagingConfigPageSize,
        )

        // Paging calls the factory whenever it needs a fresh source, for example after
        // invalidation. Each new source gets new lambdas bound to the same condition and the same
        // extras.
        val pager = Pager(
            config = pagingConfig,
            pagingSourceFactory = {
                return@Pager SearchPlanDataSource(
                    context = context,
                    webService = webService,
                    headers = {
                        JalanAuth.getAccessToken(context).let { token ->
                            if (token != null) {
                                // Runs inside the headers lambda, so the token is read and hashed
                                // each time the data source asks for headers; a sign-in between
                                // pages changes the headers of later pages.
                                val smartphoneAppId = sha1Hex(token)
                                val authorization = String.format("Bearer %s", token)
                                val userAgent = UserAgentUtils.getUserAgent(context)

                                mapOf(
                                    "authorization" to authorization,
                                    "user-agent" to userAgent,
                                    "smartphone-appid" to smartphoneAppId,
                                )
                            } else {
                                // Guest branch sends only the user-agent, as the suspend methods
                                // do.
                                mapOf(
                                    "user-agent" to UserAgentUtils.getUserAgent(context),
                                )
                            }
                        }
                    },
                    request = { offset -> SearchPlanRequest.from(condition, webEnvironment, offset, pagingConfigPageSize) },
                    extras = extras
                )
            }
        ).flow

        // Pairs the paging flow with the extras LiveData; the caller collects pages from one and
        // observes the other.
        return NetworkPagingData(pager, extras)
    }

    /**
     * Built the same way as searchPlans, but the page size comes from the caller and the data
     * source also receives webEnvironment.
     */
    override fun getReservations(
        reserveType: ReservationListRequest.ReserveType,
        pageSize: Int
    ): NetworkPagingData<ReservationItem, ReservationListExtras> {
        // Shared by each data source the factory creates and by the returned wrapper, as in
        // searchPlans.
        val extras = MutableLiveData<ReservationListExtras>()
        // With pageSize 20, the first load and later loads both ask for 20, and the request
        // builder sends 20 as the limit for each offset.
        val pagingConfig = PagingConfig(
            pageSize = pageSize,
            enablePlaceholders = false,
            initialLoadSize = pageSize,
        )

        // The factory keeps reserveType and pageSize from this call, so every refreshed source
        // asks for the same list type.
        val pager = Pager(
            config = pagingConfig,
            pagingSourceFactory = {
                return@Pager ReservationListDataSource(
                    context = context,
                    webEnvironment = webEnvironment,
                    webService = webService,
                    headers = {
                        JalanAuth.getAccessToken(context).let { token ->
                            if (token != null) {
                                // Evaluated each time the data source asks for headers, so the
                                // current token is always used.
                                val smartphoneAppId = sha1Hex(token)
                                val authorization = String.format("Bearer %s", token)
                                val userAgent = UserAgentUtils.getUserAgent(context)

                                mapOf(
                                    "authorization" to authorization,
                                    "user-agent" to userAgent,
                                    "smartphone-appid" to smartphoneAppId,
                                )
                            } else {
                                mapOf(
                                    "user-agent" to UserAgentUtils.getUserAgent(context),
                                )
                            }
                        }
                    },
                    request = { offset -> ReservationListRequest.from(webEnvironment, reserveType, pageSize, offset) },
                    extras = extras
                )
            }
        ).flow

        // Returns at once; no reservation data is fetched until the flow is collected.
        return NetworkPagingData(pager, extras)
    }

    /**
     * Fetches one reservation. toReservationDetail receives webEnvironment.authorization, the
     * environment's value, not the Bearer header built below.
     */
    override suspend fun getReservationDetail(reserveNo: String): WebApiResult<ReservationDetail> {
        // Built before the offline check and outside the try.
        val request = ReservationDetailRequest.from(webEnvironment, reserveNo)

        if(!NetworkUtils.isNetworkConnected(context)) return WebApiResult.error(WebApiError.OFFLINE)

        return try {
            val token: String? = JalanAuth.getAccessToken(context)
            val headers = if (token != null) {
                val smartphoneAppId = sha1Hex(token)
                val authorization = String.format("Bearer %s", token)
                val userAgent = UserAgentUtils.getUserAgent(context)
                mapOf(
                    "authorization" to authorization,
                    "user-agent" to userAgent,
                    "smartphone-appid" to smartphoneAppId
                )
            } else {
                mapOf(
                    "user-agent" to UserAgentUtils.getUserAgent(context),
                )
            }
            val response = webService.getReservationDetail(headers, request).await()

            // The environment authorization passed here is the only input to the conversion
            // besides the reply itself.
            response.toReservationDetail(webEnvironment.authorization)
        } catch (e: Exception) {
            // Logged under "reserve", the same tag used by reserve and getReservationCancelDetail.
            logError(this, "reserve", e)

            when(e) {
                is ConnectException, is SocketTimeoutException ->
                    WebApiResult.error(WebApiError.TIMEOUT, throwable = e)
                is IOException, is HttpException ->
                    WebApiResult.error(WebApiError.SYSTEM_UNAVAILABLE, throwable = e)
                else -> throw e

            }
        }
    }

    /**
     * Creates a reservation. Like getDiscountInfo, it sends the three header values as separate
     * arguments and has no null branch for the token.
     */
    override suspend fun reserve(condition: PlanCondition): WebApiResult<Reservation> {
        // Built from the condition before the connectivity check, outside the try.
        val request = PostReservationRequest.from(condition, webEnvironment)

        if(!NetworkUtils.isNetworkConnected(context)) return WebApiResult.error(WebApiError.OFFLINE)

        return try {
            val token = JalanAuth.getAccessToken(context)
            val authorization = String.format("Bearer %s", token)
            val userAgent = UserAgentUtils.getUserAgent(context)
            val smartphoneAppId = sha1Hex(token)

            // The request object goes along with the separate header arguments; the response
            // converts into a Reservation.
            val response = webService.createReservation(authorization, userAgent, smartphoneAppId, request).await()

            response.toReservation()
        } catch (e: Exception) {
            logError(this, "reserve", e)

            when(e) {
                is ConnectException, is SocketTimeoutException ->
                    WebApiResult.error(WebApiError.TIMEOUT, throwable = e)
                is IOException, is HttpException ->
                    WebApiResult.error(WebApiError.SYSTEM_UNAVAILABLE, throwable = e)
                else -> throw e

            }
        }
    }

    /**
     * Reads the cancellation details of a reservation; a guest sends only the user-agent.
     */
    override suspend fun getReservationCancelDetail(reserveNo: String): WebApiResult<ReservationCancelDetail> {
        // Built outside the try, so builder exceptions are not mapped.
        val request = ReservationCancelDetailRequest.from(environment = webEnvironment, reserveNo = reserveNo)

        if(!NetworkUtils.isNetworkConnected(context)) return WebApiResult.error(WebApiError.OFFLINE)

        return try {
            val token: String? = JalanAuth.getAccessToken(context)
            val headers = if (token != null) {
                val smartphoneAppId = sha1Hex(token)
                val authorization = String.format("Bearer %s", token)
                val userAgent = UserAgentUtils.getUserAgent(context)
                mapOf(
                    "authorization" to authorization,
                    "user-agent" to userAgent,
                    "smartphone-appid" to smartphoneAppId
                )
            } else {
                mapOf(
                    "user-agent" to UserAgentUtils.getUserAgent(context),
                )
            }
            val response = webService.getReservationCancelDetail(headers, request).await()

            response.toReservationCancelDetail()
        } catch (e: Exception) {
            // Logged under "reserve", not a cancel-specific tag.
            logError(this, "reserve", e)

            when(e) {
                is ConnectException, is SocketTimeoutException ->
                    WebApiResult.error(WebApiError.TIMEOUT, throwable = e)
                is IOException, is HttpException ->
                    WebApiResult.error(WebApiError.SYSTEM_UNAVAILABLE, throwable = e)
                else -> throw e
            }
        }
    }

    /**
     * Despite its name, it calls cancelReservation, and the reply converts into a
     * ReservationCancel.
     */
    override suspend fun getReservationCancel(reserveNo: String): WebApiResult<ReservationCancel> {
        // Built before the offline check; an offline device gets OFFLINE without any cancel
        // request being sent.
        val request = ReservationCancelRequest.from(environment = webEnvironment, reserveNo = reserveNo)

        if(!NetworkUtils.isNetworkConnected(context)) return WebApiResult.error(WebApiError.OFFLINE)

        return try {
            val token: String? = JalanAuth.getAccessToken(context)
            val headers = if (token != null) {
                val smartphoneAppId = sha1Hex(token)
                val authorization = String.format("Bearer %s", token)
                val userAgent = UserAgentUtils.getUserAgent(context)
                mapOf(
                    "authorization" to authorization,
                    "user-agent" to userAgent,
                    "smartphone-appid" to smartphoneAppId
                )
            } else {
                mapOf(
                    "user-agent" to UserAgentUtils.getUserAgent(context),
                )
            }
            // The cancel request goes out with whichever header map the token produced above.
            val response = webService.cancelReservation(headers, request).await()

            response.toReservationCancel()
        } catch (e: Exception) {
            logError(this, "reserveCancel", e)

            when(e) {
                is ConnectException, is SocketTimeoutException ->
                    WebApiResult.error(WebApiError.TIMEOUT, throwable = e)
                is IOException, is HttpException ->
                    WebApiResult.error(WebApiError.SYSTEM_UNAVAILABLE, throwable = e)
                else -> throw e

            }
        }
    }

    // SHA-1 hex of the token; bytes below 0x10 give a single hex digit (no zero padding)
    private fun sha1Hex(inputString: String?): String? {
        // A null input skips this block and falls through to the final null. An empty input
        // returns null early, so callers get null in both cases.
        inputString?.let { input ->
            if (input.isEmpty()) return null

            val messageDigest = try {
                // "SHA" selects SHA-1. A missing algorithm makes getInstance throw
                // NoSuchAlgorithmException, which becomes a null result.
                MessageDigest.getInstance("SHA") ?: return null
            } catch (e: NoSuchAlgorithmException) {
                return null
            }

            try {
                // The UTF-8 bytes of the token are hashed, so a non-ASCII character contributes
                // its multi-byte encoding.
                val utf8Input = input.toByteArray(charset("UTF-8"))
                messageDigest.update(utf8Input)
                // A SHA-1 digest is 20 bytes, so the builder capacity below comes to 40
                // characters.
                val buf = messageDigest.digest()
                val out = StringBuilder(buf.size * 2)

                for (i in buf.indices) {
                    // Masking with 0xFF turns a signed byte into 0..255 before formatting: byte -1
                    // becomes 255 and prints "ff". Because small bytes print one digit, the result
                    // is 20 to 40 characters long.
                    out.append(Integer.toHexString(0xFF and buf[i].toInt()))
                }

                return out.toString()
            } catch (e: UnsupportedEncodingException) {
                return null
            }
        }

        // Reached only when the input is null.
        return null
    }
}
