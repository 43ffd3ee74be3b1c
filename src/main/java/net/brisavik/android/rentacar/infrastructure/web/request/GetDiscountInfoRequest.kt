/*
 * Builds the serializable body of a discount-info web request from a domain DiscountInfoCondition
 * and the ApiHeaders. The companion factory formats both datetimes as strings and unwraps the id
 * value objects into plain ints. It also sets req_type and coupon_type to fixed numbers.
 */
package net.brisavik.android.rentacar.infrastructure.web.request

import app.rentacar.api.ApiHeaders
import app.rentacar.api.JapanTime
import kotlinx.serialization.Serializable
import net.brisavik.android.rentacar.domain.vo.DiscountInfoCondition

/**
 * Property names are written in snake_case because kotlinx serialization uses them as the field
 * names by default.
 */
@Serializable
data class GetDiscountInfoRequest(
    val api_key: String,
    val req_type: Int,
    val coupon_type: Int,
    val rent_datetime: String,
    val return_datetime: String,
    val rent_office_id: Int,
    val return_office_id: Int,
    val plan_id: Int,
    val option_list: List<Option>?
) {
    companion object {
        fun from(
            condition: DiscountInfoCondition,
            environment: ApiHeaders
        ): GetDiscountInfoRequest {
            val rentDateTime = condition.rentDateTime.format(JapanTime.FORMATTER)
            val returnDateTime = condition.returnDateTime.format(JapanTime.FORMATTER)

            // A null return office falls back to the rent office, so a same-office rental sends
            // equal ids. A null option list stays null rather than empty.
            return GetDiscountInfoRequest(
                api_key = environment.appId,
                coupon_type = 2,
                req_type = 3,
                rent_datetime = rentDateTime,
                return_datetime = returnDateTime,
                rent_office_id = condition.rentOfficeId.value,
                return_office_id = (condition.returnOfficeId ?: condition.rentOfficeId).value,
                plan_id = condition.planId.value,
                option_list = condition.optionList?.map { Option(it.optionId.value, it.count) },
            )
        }
    }
}
