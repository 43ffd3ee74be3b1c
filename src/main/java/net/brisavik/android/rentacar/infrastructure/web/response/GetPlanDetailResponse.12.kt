package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Holder with no fields of its own. Properties without defaults must be present in the JSON or
 * decoding fails; the defaulted lists may be absent and become empty, and a missing cancelFreeTerm
 * becomes null.
 */
@Serializable
class GetPlanDetailResponse {

    // Rental plan with its car, options, compensation and fee rules.
    @Serializable
    data class PlanInfo(
            @SerialName("id") val id: Int,
            @SerialName("name") val name: String,
            @SerialName("description") val description: String,
            @SerialName("point_rate") val pointRate: Double,
            @SerialName("point_rate_jalan") val pointRateJalan: Double,
            @SerialName("point_add") val pointAdd: Int,
            @SerialName("point_add_jalan") val pointAddJalan: Int,
            @SerialName("stock_num") val stockNum: Int,
            @SerialName("car_info") val carInfo: CarInfo,
            @SerialName("car_option_list") val carOptionList: List<CarOptionItem> = emptyList(),
            @SerialName("compensation_desc") val compensationDesc: String,
            @SerialName("compensation_icon") val compensationIcon: Int,
            @SerialName("compensation_list") val compensationList: List<CompensationItem> = emptyList(),
            @SerialName("return_office_list") val returnOfficeList: List<OfficeInfo> = emptyList(),
            @SerialName("fee_calc") val feeCalc: FeeCalc,
            @SerialName("jalan_fee_rule") val jalanFeeRule: List<FeeRule>,
            @SerialName("cancel_fee_rule") val cancelFeeRule: List<CancelFeeRule>,
            @SerialName("cancel_limit") val cancelLimit: String,
            @SerialName("cancel_free_term") val cancelFreeTerm: String? = null
    ) {

        /**
         * Key and integer value pair; a non-integer value fails decoding. Unlike the other lists,
         * jalanFeeRule has no default and must be present.
         */
        @Serializable
        data class FeeRule(
                @SerialName("key") val key: String,
                @SerialName("value") val value: Int
        )

        /**
         * Value is kept as a string, unlike FeeRule's Int.
         */
        @Serializable
        data class CancelFeeRule(
                @SerialName("key") val key: String,
                @SerialName("value") val value: String
        )
    }
}
