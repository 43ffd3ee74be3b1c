/*
 * Turns a deserialized coupon API response into domain results. Each conversion method treats the
 * response as successful if any result carries status "N25000", and gathers every other result as
 * error info. On success, the companion's from helpers map raw items into domain objects.
 * Otherwise it returns a status error carrying the gathered errors.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable
import net.brisavik.android.rentacar.domain.entity.CouponAcquiredInfo
import net.brisavik.android.rentacar.domain.vo.Coupon
import net.brisavik.android.rentacar.domain.vo.CouponError
import app.rentacar.api.JapanTime
import rentacar.model.WebApiError
import rentacar.model.WebApiResult
import java.time.ZonedDateTime

@Serializable
data class CouponGetResponse(
    val response: Response
) {
    fun toCouponList(): WebApiResult<List<Coupon>> {
        // "N25000" is the status of a successful result
        val notSuccessResults = response.results.filter {
            it.status != "N25000"
        }
        val errors = notSuccessResults.map {
            WebApiResult.ErrorInfo(it.status, it.message)
        }
        // One success entry is enough, and failed entries still travel with the data: results
        // [N25000, E1] give success plus one ErrorInfo for E1. An empty results list gives an
        // error with no ErrorInfo.
        val isSuccess = response.results.firstOrNull { it.status == "N25000" } != null

        return if (isSuccess) {
            // A missing coupon_list becomes an empty list rather than a failure.
            WebApiResult.success(
                response.coupon_list?.map { from(it) } ?: emptyList(),
                errors
            )
        } else {
            WebApiResult.error(WebApiError.STATUS_ERROR, errors)
        }
    }

    /**
     * Uses the same status rule as toCouponList, but the success value also holds the coupons that
     * could not be acquired, taken from error_coupon_list.
     */
    fun toCouponAcquiredInfo(): WebApiResult<CouponAcquiredInfo> {
        // "N25000" is the status of a successful result
        val notSuccessResults = response.results.filter {
            it.status != "N25000"
        }
        val errors = notSuccessResults.map {
            WebApiResult.ErrorInfo(it.status, it.message)
        }
        val isSuccess = response.results.firstOrNull { it.status == "N25000" } != null

        return if (isSuccess) {
            WebApiResult.success(
                CouponAcquiredInfo(
                    response.coupon_list?.map { from(it) } ?: emptyList(),
                    response.error_coupon_list?.map { from(it) } ?: emptyList(),
                ),
                errors
            )
        } else {
            WebApiResult.error(WebApiError.STATUS_ERROR, errors)
        }
    }

    @Serializable
    data class Response(
        val results: List<Result>,
        val coupon_list: List<CouponItem>? = null,
        val error_coupon_list: List<CouponErrorItem>? = null,
    ) {
        /**
         * Only id, name and error_message reach CouponError; from does not use price or
         * error_status.
         */
        @Serializable
        data class CouponErrorItem(
            val id: Int,
            val name: String,
            val price: Int,
            val error_status: String,
            val error_message: String,
        )
    }

    companion object {
        /**
         * Every mapped coupon gets status ACQUIRED, stage NO_TARGET and a null first argument.
         * ZonedDateTime.parse throws if a date string does not match JapanTime.FORMATTER, so one
         * bad date fails the whole conversion.
         */
        private fun from(coupon: CouponItem): Coupon = Coupon(
            null,
            coupon.id,
            Coupon.Status.ACQUIRED,
            coupon.name,
            coupon.price,
            coupon.min_charge,
            Coupon.Stage.NO_TARGET,
            ZonedDateTime.parse(coupon.gettable_begin_at, JapanTime.FORMATTER),
            ZonedDateTime.parse(coupon.gettable_end_at, JapanTime.FORMATTER),
            ZonedDateTime.parse(coupon.usable_begin_at, JapanTime.FORMATTER),
            ZonedDateTime.parse(coupon.usable_end_at, JapanTime.FORMATTER),
            coupon.must_return_periods.map {
                Coupon.MustReturnPeriods(
                    ZonedDateTime.parse(it.must_return_begin_at, JapanTime.FORMATTER),
                    ZonedDateTime.parse(it.must_return_end_at, JapanTime.FORMATTER),
                )
            },
            coupon.enterprise_name,
            coupon.prefecture_names,
            coupon.display_prefectures_name,
            coupon.max_use_for_display,
            coupon.use_frequency_limit_word,
            coupon.max_use_per_customer,
            coupon.prior_distribute_usable_begin_at?.let {
                // This date is optional, so a null value stays null instead of being parsed.
                ZonedDateTime.parse(it, JapanTime.FORMATTER)
            },
        )

        private fun from(coupon: Response.CouponErrorItem): CouponError = CouponError(
            coupon.id,
            coupon.name,
            coupon.error_message,
        )
    }
}
