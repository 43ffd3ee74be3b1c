/*
 * Turns a deserialized coupon-list API response into a WebApiResult holding domain Coupon objects.
 * toCouponList turns every result whose status is not "N24000" into an error entry. It returns a
 * STATUS_ERROR failure unless at least one result carries "N24000". Otherwise it flattens each
 * category's coupons into one list, and the collected error entries still ride along on the
 * success result.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import app.rentacar.api.JapanTime
import kotlinx.serialization.Serializable
import net.brisavik.android.rentacar.domain.vo.Coupon
import rentacar.model.WebApiError
import rentacar.model.WebApiResult
import java.time.ZonedDateTime

@Serializable
data class CouponListResponse(
        val response: Response
) {
    fun toCouponList(): WebApiResult<List<Coupon>> {
        // Error entries are collected before the success check, so both the failure and the
        // success paths report the same list.
        val errList = response.results.filter { it.status != "N24000" }
                .map { WebApiResult.ErrorInfo(it.status, it.message) }
        // Success needs at least one "N24000" entry anywhere in results; any other statuses
        // present then become errors attached to the success result.
        if (response.results.firstOrNull { it.status == "N24000" } == null) {
            return WebApiResult.error(WebApiError.STATUS_ERROR, errList)
        }

        val list = mutableListOf<Coupon>()
        // A missing category_list gives an empty successful list. Each category id is its index,
        // so the third category gets id 2. Colors are parsed as hex into a Long and OR'd with
        // 0xff000000 to force full alpha, so "E77611" becomes 0xFFE77611. A color that fails to
        // parse falls back to the default, for the border and fill alike.
        response.category_list?.forEachIndexed { t, c ->
            val category = Coupon.Category(
                    id = t,
                    name = c.name,
                    couponBorderColor = c.coupon_border_color.toLongOrNull(16)?.let{(it or 0xff000000L).toInt()} ?: DEFAULT_COUPON_BORDER_COLOR,
                    couponColor = c.coupon_color.toLongOrNull(16)?.let{(it or 0xff000000L).toInt()} ?: DEFAULT_COUPON_BORDER_COLOR,
                    limitedCouponFlag = c.limited_coupon_flag == 1
            )
            // Every coupon in a category shares the same Category instance built just above.
            c.coupon_list.forEach { cc ->
                list += Coupon(
                        category = category,
                        id = cc.id,
                        status = when (cc.status) {
                            // An unknown status code throws through error(), which aborts the
                            // whole conversion instead of skipping the coupon.
                            0 -> Coupon.Status.AVAILABLE
                            1 -> Coupon.Status.ACQUIRED
                            2 -> Coupon.Status.KOUSHI_LIMIT
                            3 -> Coupon.Status.KAKUTOKU_LIMIT
                            else -> error("coupon.status=" + cc.status)
                        },
                        name = cc.name,
                        price = cc.price,
                        minCharge = cc.min_charge,
                        stage = when (cc.stage) {
                            // Any other stage value, including 0, maps to NO_TARGET rather than
                            // failing.
                            1 -> Coupon.Stage.ONLY_BRONZE
                            2 -> Coupon.Stage.ONLY_SILVER
                            3 -> Coupon.Stage.ONLY_GOLD
                            4 -> Coupon.Stage.OVER_BRONZE
                            5 -> Coupon.Stage.OVER_SILVER
                            else -> Coupon.Stage.NO_TARGET
                        },
                        getTableBeginAt = ZonedDateTime.parse(cc.gettable_begin_at, JapanTime.FORMATTER),
                        getTableEndAt = ZonedDateTime.parse(cc.gettable_end_at, JapanTime.FORMATTER),
                        usableBeginAt = ZonedDateTime.parse(cc.usable_begin_at, JapanTime.FORMATTER),
                        usableEndAt = ZonedDateTime.parse(cc.usable_end_at, JapanTime.FORMATTER),
                        mustReturnPeriods = cc.must_return_periods.map { p ->
                            Coupon.MustReturnPeriods(
                                    mustReturnBeginAt = ZonedDateTime.parse(p.must_return_begin_at, JapanTime.FORMATTER),
                                    mustReturnEndAt = ZonedDateTime.parse(p.must_return_end_at, JapanTime.FORMATTER)
                            )
                        },
                        enterpriseName = cc.enterprise_name,
                        prefectureNames = cc.prefecture_names,
                        displayPrefecturesName = cc.display_prefectures_name,
                        maxUseForDisplay = cc.max_use_for_display,
                        useFrequencyLimitWord = cc.use_frequency_limit_word,
                        maxUsePerCustomer = cc.max_use_per_customer,
                        priorDistributeUsableBeginAt = cc.prior_distribute_usable_begin_at?.let { ZonedDateTime.parse(it, JapanTime.FORMATTER) }
                )
            }
        }
        // The list keeps category order, then coupon order within each category.
        return WebApiResult.success(list, errors = errList)
    }

    @Serializable
    data class Response(
            val results: List<Result>,
            val category_list: List<Category>? = null
    ) {
        /**
         * limited_coupon_flag is compared to 1 only; any other value counts as a regular coupon.
         */
        @Serializable
        data class Category(
                val name: String,
                val coupon_border_color: String,
                val coupon_color: String,
                val coupon_list: List<CouponItem>,
                val limited_coupon_flag: Int       // 0:通常、1:期間限定クーポン
        )
    }

    companion object {
        /**
         * Used as the fallback for both the border color and the coupon color.
         */
        private const val DEFAULT_COUPON_BORDER_COLOR: Int = 0xFFE77611.toInt()
    }
}
