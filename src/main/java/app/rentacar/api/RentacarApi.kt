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

import ql.b_2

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
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL; the other endpoints here are relative. Fields go form-encoded rather than as a
     * body, a null token leaves that field out, and Kotlin callers that omit queryType send 1.
     */
    @POST("/ji/api/oauth/0/3/0/mailaddress.do")
    @FormUrlEncoded
    fun getSimpleMemberInfo(
            @Field("query_type") queryType: Int = 1,
            @Field("token") token: String?
    ): b_2<GetSimpleMemberInfoResponse>

    // region レンタカーAPI

    /* 以下のAPIは全てPOST通信 */
    @POST("rentacar/api/app/plan_search")
    fun searchPlans(
            @HeaderMap headers: Map<String, String>,
            @Body body: SearchPlanRequest
    ): b_2<SearchPlanResponse>

    /**
     * Unlike the neighbouring endpoints, this call sends no header map, only the body.
     */
    @POST("rentacar/api/plan/plan_detail")
    fun getPlanDetail(
            @Body body: GetPlanDetailRequest
    ): b_2<GetPlanDetailResponse>

    /**
     * Trailing slashes are part of the request path and differ between endpoints, so keep each one
     * exactly as written.
     */
    @POST("rentacar/api/app/office_search/")
    fun searchOffices(
            @HeaderMap headers: Map<String, String>,
            @Body body: SearchOfficeRequest
    ): b_2<SearchOfficeResponse>

    /**
     * Each header-map entry becomes a request header, and the body is serialized by the converter
     * configured on the Retrofit instance.
     */
    @POST("rentacar/api/mypage/reservation_cancel/")
    fun cancelReservation(
            @HeaderMap headers: Map<String, String>,
            @Body body: ReservationCancelRequest
    ): b_2<ReservationCancelResponse>

    @POST("rentacar/api/coupons/coupon_list/")
    fun listCoupons(
            @HeaderMap headers: Map<String, String>,
            @Body body: CouponListRequest
    ): b_2<CouponListResponse>

    @POST("rentacar/api/coupons/coupon_get/")
    fun getCoupon(
            @HeaderMap headers: Map<String, String>,
            @Body body: CouponGetRequest
    ): b_2<CouponGetResponse>

    @POST("rentacar/api/mypage/reservation_list/")
    fun listReservations(
            @HeaderMap headers: Map<String, String>,
            @Body body: ReservationListRequest
    ): b_2<ReservationListResponse>

    @POST("rentacar/api/mypage/reservation_detail/")
    fun getReservationDetail(
            @HeaderMap headers: Map<String, String>,
            @Body body: ReservationDetailRequest
    ): b_2<ReservationDetailResponse>

    @POST("rentacar/api/mypage/reservation_cancel_detail/")
    fun getReservationCancelDetail(
            @HeaderMap headers: Map<String, String>,
            @Body body: ReservationCancelDetailRequest
    ): b_2<ReservationCancelDetailResponse>

    @POST("rentacar/api/watchlist/list")
    fun listWatchPlans(
            @HeaderMap headers: Map<String, String>,
            @Body body: WatchPlanRequest
    ): b_2<WatchPlanResponse>

    @POST("rentacar/api/office/office_detail/")
    fun getOfficeDetail(
            @HeaderMap headers: Map<String, String>,
            @Body body: GetOfficeDetailRequest
    ): b_2<OfficeDetailResponse>

    /**
     * Retrofit omits a header whose value is null, so a missing authorization or app id sends the
     * request without it. userAgent is non-null and always sent.
     */
    @POST("rentacar/api/app_reservation/create/")
    fun createReservation(
            @Header("authorization") authorization: String?,
            @Header("user-agent") userAgent: String,
            @Header("smartphone-appid") smartPhoneAppId: String?,
            @Body body: PostReservationRequest
    ): b_2<PostReservationResponse>

    @POST("rentacar/api/app/search_hit_number/")
    fun searchCounter(
            @HeaderMap headers: Map<String, String>,
            @Body body: SearchCounterRequest
    ): b_2<SearchCounterResponse>

    @POST("rentacar/api/cap_member/info/")
    fun getMemberInfo(
            @HeaderMap headers: Map<String, String>,
            @Body body: GetMemberInfoRequest
    ): b_2<GetMemberInfoResponse>

    /**
     * Same three explicit headers as createReservation rather than a header map, with nulls
     * omitted the same way.
     */
    @POST("rentacar/api/customer/discount_info")
    fun getDiscountInfo(
            @Header("authorization") authorization: String?,
            @Header("user-agent") userAgent: String,
            @Header("smartphone-appid") smartPhoneAppId: String?,
            @Body body: GetDiscountInfoRequest
    ): b_2<GetDiscountInfoResponse>

    /**
     * Headers are passed one by one, and a null drops that header.
     */
    @POST("rentacar/api/app_reservation/score_info/")
    fun getReservationScoreInfo(
            @Header("authorization") authorization: String?,
            @Header("user-agent") userAgent: String,
            @Header("smartphone-appid") smartPhoneAppId: String?,
            @Body body: GetReservationScoreInfoRequest
    ): b_2<GetReservationScoreInfoResponse>

    // endregion レンタカーAPI

    // region マスターAPI

    @GET("rentacar/json/app/rentacar_air_port_master.json")
    fun getAirportMaster(): b_2<AirportMasterResponse>

    /**
     * Master data comes as static JSON via GET, resolved relative to the base URL like the POST
     * endpoints.
     */
    @GET("rentacar/json/app/rentacar_area_master.json")
    fun getAreaMaster(): b_2<AreaMasterResponse>

    @GET("rentacar/json/app/rentacar_express_master.json")
    fun getExpressMaster(): b_2<ExpressMasterResponse>

    @GET("rentacar/json/app/rentacar_option_master.json")
    fun getOptionMaster(): b_2<OptionMasterResponse>

    // endregion マスターAPI

}
