/*
 * Declares the rentacar HTTP endpoints for Retrofit, which builds a proxy implementing each
 * method. Every method returns an unexecuted Call that the caller runs with execute() or
 * enqueue(); a Call runs only once, so sending it again needs clone(). Most POST endpoints take a
 * header map plus a body object that the Retrofit instance's registered converter encodes. Three
 * take their headers as separate arguments, one takes only a body and one posts form fields. The
 * master endpoints are plain GETs of JSON files.
 */
package app.rentacar.api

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
import net.brisavik.android.rentacar.infrastructure.web.response.AirportMasterResponse
import net.brisavik.android.rentacar.infrastructure.web.response.AreaMasterResponse
import net.brisavik.android.rentacar.infrastructure.web.response.CouponGetResponse
import net.brisavik.android.rentacar.infrastructure.web.response.CouponListResponse
import net.brisavik.android.rentacar.infrastructure.web.response.ExpressMasterResponse
import net.brisavik.android.rentacar.infrastructure.web.response.GetDiscountInfoResponse
import net.brisavik.android.rentacar.infrastructure.web.response.GetMemberInfoResponse
import net.brisavik.android.rentacar.infrastructure.web.response.GetPlanDetailResponse
import net.brisavik.android.rentacar.infrastructure.web.response.GetReservationScoreInfoResponse
import net.brisavik.android.rentacar.infrastructure.web.response.GetSimpleMemberInfoResponse
import net.brisavik.android.rentacar.infrastructure.web.response.OfficeDetailResponse
import net.brisavik.android.rentacar.infrastructure.web.response.OptionMasterResponse
import net.brisavik.android.rentacar.infrastructure.web.response.PostReservationResponse
import net.brisavik.android.rentacar.infrastructure.web.response.ReservationCancelDetailResponse
import net.brisavik.android.rentacar.infrastructure.web.response.ReservationCancelResponse
import net.brisavik.android.rentacar.infrastructure.web.response.ReservationDetailResponse
import net.brisavik.android.rentacar.infrastructure.web.response.ReservationListResponse
import net.brisavik.android.rentacar.infrastructure.web.response.SearchCounterResponse
import net.brisavik.android.rentacar.infrastructure.web.response.SearchOfficeResponse
import net.brisavik.android.rentacar.infrastructure.web.response.SearchPlanResponse
import net.brisavik.android.rentacar.infrastructure.web.response.WatchPlanResponse

import retrofit2.Call

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * レンタカーAPI定義。
 */
interface RentacarApi {

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * in the base URL. With a base path of /x/ this call goes to /ji/api/..., while the relative
     * paths below go to /x/rentacar/.... Kotlin callers send query_type 1 unless they pass another
     * value. Retrofit leaves out a form field whose value is null, so a null token sends only
     * query_type.
     */
    @POST("/ji/api/oauth/0/3/0/mailaddress.do")
    @FormUrlEncoded
    fun getSimpleMemberInfo(
            @Field("query_type") queryType: Int = 1,
            @Field("token") token: String?
    ): Call<GetSimpleMemberInfoResponse>

    // region レンタカーAPI

    /* 以下のAPIは全てPOST通信 */
    @POST("rentacar/api/app/plan_search")
    fun searchPlans(
            @HeaderMap headers: Map<String, String?>,
            @Body body: SearchPlanRequest
    ): Call<SearchPlanResponse>

    /**
     * This is the only POST here with no header parameter, so the request carries only headers
     * added outside this interface, if any.
     */
    @POST("rentacar/api/plan/plan_detail")
    fun getPlanDetail(
            @Body body: GetPlanDetailRequest
    ): Call<GetPlanDetailResponse>

    /**
     * Paths are sent exactly as written, so keep each trailing slash, and its absence on some
     * paths, unchanged when editing.
     */
    @POST("rentacar/api/app/office_search/")
    fun searchOffices(
            @HeaderMap headers: Map<String, String?>,
            @Body body: SearchOfficeRequest
    ): Call<SearchOfficeResponse>

    /**
     * Retrofit adds each map entry as a request header and rejects a map containing a null value
     * while building the request, so null entries must be removed before the call.
     */
    @POST("rentacar/api/mypage/reservation_cancel/")
    fun cancelReservation(
            @HeaderMap headers: Map<String, String?>,
            @Body body: ReservationCancelRequest
    ): Call<ReservationCancelResponse>

    @POST("rentacar/api/coupons/coupon_list/")
    fun listCoupons(
            @HeaderMap headers: Map<String, String?>,
            @Body body: CouponListRequest
    ): Call<CouponListResponse>

    /**
     * This call uses the same header-map contract as the coupon list above; only the path and the
     * body type differ.
     */
    @POST("rentacar/api/coupons/coupon_get/")
    fun getCoupon(
            @HeaderMap headers: Map<String, String?>,
            @Body body: CouponGetRequest
    ): Call<CouponGetResponse>

    /**
     * This and the next two mypage calls use the header-map form and post to paths ending in a
     * slash.
     */
    @POST("rentacar/api/mypage/reservation_list/")
    fun listReservations(
            @HeaderMap headers: Map<String, String?>,
            @Body body: ReservationListRequest
    ): Call<ReservationListResponse>

    @POST("rentacar/api/mypage/reservation_detail/")
    fun getReservationDetail(
            @HeaderMap headers: Map<String, String?>,
            @Body body: ReservationDetailRequest
    ): Call<ReservationDetailResponse>

    @POST("rentacar/api/mypage/reservation_cancel_detail/")
    fun getReservationCancelDetail(
            @HeaderMap headers: Map<String, String?>,
            @Body body: ReservationCancelDetailRequest
    ): Call<ReservationCancelDetailResponse>

    /**
     * This path has no trailing slash, like plan_search and unlike most endpoints here.
     */
    @POST("rentacar/api/watchlist/list")
    fun listWatchPlans(
            @HeaderMap headers: Map<String, String?>,
            @Body body: WatchPlanRequest
    ): Call<WatchPlanResponse>

    @POST("rentacar/api/office/office_detail/")
    fun getOfficeDetail(
            @HeaderMap headers: Map<String, String?>,
            @Body body: GetOfficeDetailRequest
    ): Call<OfficeDetailResponse>

    @POST("rentacar/api/app_reservation/create/")
    fun createReservation(
            @Header("authorization") authorization: String?,
            @Header("user-agent") userAgent: String,
            @Header("smartphone-appid") smartPhoneAppId: String?,
            @Body body: PostReservationRequest
    ): Call<PostReservationResponse>

    /**
     * This call uses the header-map form, so the null-value rule noted above applies.
     */
    @POST("rentacar/api/app/search_hit_number/")
    fun searchCounter(
            @HeaderMap headers: Map<String, String?>,
            @Body body: SearchCounterRequest
    ): Call<SearchCounterResponse>

    /**
     * Member info here goes through the relative rentacar path, unlike the root-relative
     * form-encoded member call at the top.
     */
    @POST("rentacar/api/cap_member/info/")
    fun getMemberInfo(
            @HeaderMap headers: Map<String, String?>,
            @Body body: GetMemberInfoRequest
    ): Call<GetMemberInfoResponse>

    /**
     * The headers work as in reservation creation, where a null authorization or app id is
     * omitted; this path has no trailing slash.
     */
    @POST("rentacar/api/customer/discount_info")
    fun getDiscountInfo(
            @Header("authorization") authorization: String?,
            @Header("user-agent") userAgent: String,
            @Header("smartphone-appid") smartPhoneAppId: String?,
            @Body body: GetDiscountInfoRequest
    ): Call<GetDiscountInfoResponse>

    /**
     * This call takes the same three explicit headers as the two calls above.
     */
    @POST("rentacar/api/app_reservation/score_info/")
    fun getReservationScoreInfo(
            @Header("authorization") authorization: String?,
            @Header("user-agent") userAgent: String,
            @Header("smartphone-appid") smartPhoneAppId: String?,
            @Body body: GetReservationScoreInfoRequest
    ): Call<GetReservationScoreInfoResponse>

    // endregion レンタカーAPI

    // region マスターAPI

    @GET("rentacar/json/app/rentacar_air_port_master.json")
    fun getAirportMaster(): Call<AirportMasterResponse>

    /**
     * Master files are fetched by GET, with no headers or body, from static JSON paths relative to
     * the base URL, and each is decoded into its own response type.
     */
    @GET("rentacar/json/app/rentacar_area_master.json")
    fun getAreaMaster(): Call<AreaMasterResponse>

    @GET("rentacar/json/app/rentacar_express_master.json")
    fun getExpressMaster(): Call<ExpressMasterResponse>

    @GET("rentacar/json/app/rentacar_option_master.json")
    fun getOptionMaster(): Call<OptionMasterResponse>

    // endregion マスターAPI

}
