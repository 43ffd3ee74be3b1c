/*
 * Decodes a reservation-list web API response with kotlinx.serialization and turns it into domain
 * ReservationItem values wrapped in a WebApiResult. The nested Response and Api classes mirror the
 * JSON keys by their property names, and toReservationList reads results to pick success or error.
 * On success it maps each rsv_list entry, field by field, into domain value objects. Non-success
 * result entries travel as ErrorInfo in both outcomes.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import app.rentacar.api.JapanTime
import kotlinx.serialization.Serializable
import net.brisavik.android.rentacar.domain.vo.Enterprise
import net.brisavik.android.rentacar.domain.vo.GivePointInfo
import net.brisavik.android.rentacar.domain.vo.JsmInfo
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.OfficeId
import net.brisavik.android.rentacar.domain.vo.PaymentInfo
import net.brisavik.android.rentacar.domain.vo.PlanId
import net.brisavik.android.rentacar.domain.vo.ReservationItem
import rentacar.model.WebApiError
import rentacar.model.WebApiResult
import java.time.ZonedDateTime

@Serializable
data class ReservationListResponse(
    val response: Response
) {

    /**
     * Example: results [N18000, E1] gives success with one ErrorInfo for E1; [E1, E2] gives
     * STATUS_ERROR with two ErrorInfo; an empty results list gives STATUS_ERROR with an empty
     * error list.
     */
    fun toReservationList(): WebApiResult<List<ReservationItem>> {
        val results = response.results
        // Built before the branch so that both the success and the error result carry it; every
        // N18000 entry is left out, even duplicates.
        val errorInfoList = results.filter { it.status != "N18000" }
            .map { WebApiResult.ErrorInfo(it.status, it.message) }
        // Only the presence of an N18000 entry matters; its message is never read, and when there
        // is none the elvis falls through to the error result.
        return results
            .firstOrNull { it.status == "N18000" }
            ?.let {
                // A success status without rsv_list throws here, and any rent_datetime not
                // matching JapanTime.FORMATTER makes ZonedDateTime.parse throw, so one bad item
                // fails the whole conversion.
                WebApiResult.success(
                    response.rsv_list!!.map { item ->
                        ReservationItem(
                            item.rsv_id_renta,
                            item.rsv_no_renta,
                            Enterprise(item.enterprise_id, item.enterprise_name),
                            ZonedDateTime.parse(item.rent_datetime, JapanTime.FORMATTER),
                            OfficeId(item.rent_office_id, item.rent_office_name),
                            LocationId.create(item.rent_large_area_code, "LARGE_AREA"),
                            PlanId(item.plan_id, item.plan_name),
                            PaymentInfo(
                                paymentMethod = item.payment_info.payment_method,
                                cashPayment = item.payment_info.cash_payment,
                                discountInfo = PaymentInfo.DiscountInfo(
                                    closedFee = item.payment_info.discount_info.closed_fee ?: 0,
                                    usePoint = item.payment_info.discount_info.use_point ?: 0,
                                    couponName = item.payment_info.discount_info.coupon_name,
                                    couponPrice = item.payment_info.discount_info.coupon_price ?: 0
                                )
                            ),
                            GivePointInfo(
                                totalPoint = item.give_point_info.total_point,
                                mainPoint = item.give_point_info.main_point,
                                jalanPoint = item.give_point_info.jalan_point
                            ),
                            item.rsv_cancelable_flag == 1,
                            if (item.jsm_info.stage_name != null && item.jsm_info.score != null) {
                                // The null checks smart-cast both fields, so JsmInfo is only built
                                // when stage_name and score are both present.
                                JsmInfo(stageName = item.jsm_info.stage_name, score = item.jsm_info.score)
                            } else {
                                // Partial data, such as a stage name with no score, is dropped
                                // entirely rather than kept.
                                null
                            }
                        )
                    },
                    errorInfoList
                )
            }
            ?: WebApiResult.error(WebApiError.STATUS_ERROR, errorInfoList)
    }

    /**
     * Only results is required; the other fields default to null so the JSON may omit them, and
     * the counts and score_rate are not read during conversion.
     */
    @Serializable
    data class Response(
        val results: List<Result>,
        val rsv_total_count: Int? = null,
        val rsv_result_count: Int? = null,
        val rsv_list: List<ApiReserveItem>? = null,
        val score_rate: String? = null
    ) {

        /**
         * No field has a default, so a missing key fails decoding of the whole response;
         * rent_office_url and rent_office_map_url are not passed into ReservationItem, and only
         * rsv_cancelable_flag 1 means cancelable, so 0 or 2 both give false.
         */
        @Serializable
        data class ApiReserveItem(
            val rsv_id_renta: Int,
            val rsv_no_renta: String,
            val enterprise_id: Int,
            val enterprise_name: String,
            val rent_datetime: String,
            val rent_office_id: Int,
            val rent_office_name: String,
            val rent_large_area_code: String,
            val rent_office_url: String,
            val rent_office_map_url: String,
            val plan_id: Int,
            val plan_name: String,
            val payment_info: ApiPaymentInfo,
            val give_point_info: ApiGivePointInfo,
            val rsv_cancelable_flag: Int,
            val jsm_info: ApiJsmInfo
        ) {

            /**
             * payment_method and cash_payment are passed through unchanged.
             */
            @Serializable
            data class ApiPaymentInfo(
                val payment_method: String,
                val cash_payment: Int,
                val discount_info: ApiDiscountInfo
            ) {

                /**
                 * The conversion turns a missing closed_fee, use_point or coupon_price into 0,
                 * while coupon_name stays null.
                 */
                @Serializable
                data class ApiDiscountInfo(
                    val closed_fee: Int? = null,
                    val use_point: Int? = null,
                    val coupon_name: String? = null,
                    val coupon_price: Int? = null
                )
            }

            /**
             * All three point values are required and copied as they are.
             */
            @Serializable
            data class ApiGivePointInfo(
                val total_point: Int,
                val main_point: Int,
                val jalan_point: Int
            )

            /**
             * Either field may be absent; the conversion keeps them only as a pair.
             */
            @Serializable
            data class ApiJsmInfo(
                val stage_name: String? = null,
                val score: Int? = null
            )
        }
    }
}
