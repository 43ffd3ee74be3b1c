/*
 * Declares the network-backed operations of the rental flow. These cover member, coupon and
 * discount queries, plan and office search, plan detail, booking, and reservation detail or
 * cancellation by reservation number. Most operations take a condition value object from the
 * domain layer, and callers inspect the returned wrapper's outcome. One-off answers use the
 * suspend calls, while the plan and reservation lists use the non-suspend paging variants.
 */
package app.repository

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
import net.brisavik.android.rentacar.infrastructure.web.request.ReservationListRequest
import rentacar.model.WebApiResult
import rentacar.model.NetworkPagingData

/**
 * Each suspend method returns one WebApiResult; the two list queries at the end return paging data
 * and are not suspend.
 */
interface ReservationRepository {
    /**
     * Takes the whole watch-plan list, the type WatchPlanRepository.getWatchPlans returns, and
     * answers for all of the plans in one call.
     */
    suspend fun getWatchPlanResults(watchPlans: List<WatchPlan>): WebApiResult<List<SearchPlanResultItem>>

    suspend fun getDiscountInfo(condition: DiscountInfoCondition): WebApiResult<DiscountInfo>

    suspend fun getSimpleMemberInfo(): WebApiResult<SimpleMemberInfo>

    suspend fun getCouponAcquiredInfo(): WebApiResult<CouponAcquiredInfo>

    suspend fun getSearchCounter(condition: SearchPlanCondition): WebApiResult<SearchCounter>

    suspend fun getOfficeDetail(condition: OfficeDetailCondition): WebApiResult<OfficeDetail>

    suspend fun getReservationDetail(reserveNo: String): WebApiResult<ReservationDetail>

    suspend fun getReservationCancelDetail(reserveNo: String): WebApiResult<ReservationCancelDetail>

    suspend fun getReservationCancel(reserveNo: String): WebApiResult<ReservationCancel>

    suspend fun getMemberInfo(): WebApiResult<MemberInfo>

    suspend fun getReservationScore(condition: PlanCondition): WebApiResult<ReservationScoreInfo>

    /**
     * reserve takes the same PlanCondition as getPlan and getReservationScore, so one condition
     * can be passed through plan detail, score and booking.
     */
    suspend fun reserve(condition: PlanCondition): WebApiResult<Reservation>

    suspend fun getPlan(condition: PlanCondition): WebApiResult<PlanDetail>

    /**
     * offset and officeLimit select a window of offices, while planLimit and planSortBy shape the
     * plans returned with them, independently of the office window.
     */
    suspend fun searchOffices(
        condition: SearchPlanCondition,
        offset: Int,
        officeLimit: Int,
        planLimit: Int,
        planSortBy: SearchPlanCondition.SortType
    ): WebApiResult<SearchOfficeResult>

    suspend fun getCoupons(): WebApiResult<List<Coupon>>

    /**
     * Returns a coupon list, the same type as getCoupons, rather than only an outcome flag.
     */
    suspend fun useCoupon(coupon: Coupon): WebApiResult<List<Coupon>>

    /**
     * The caller fixes pageSize here, whereas searchPlans takes no page size and leaves that
     * choice to the implementation.
     */
    fun getReservations(
        reserveType: ReservationListRequest.ReserveType,
        pageSize: Int
    ): NetworkPagingData<ReservationItem, ReservationListExtras>

    fun searchPlans(condition: SearchPlanCondition): NetworkPagingData<SearchPlanResultItem, SearchPlanListExtras>
}
