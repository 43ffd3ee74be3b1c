package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
class GetPlanDetailResponse(
) {
    /**
     * Property names are the JSON keys as written; every field except open_time_warning must be
     * present or decoding fails.
     */
    @Serializable
    class PlanInfo(
        val price: Price,
        val cancel_fee: List<CancelFee>,
        val rent_time: String,
        val plan_fee: Int,
        val compensation_items: List<CompensationItem>,
        val fee_calc: FeeCalc,
        val open_time_warning: String? = null,
    ) {
        @Serializable
        class CompensationItem(
            val id: Int,
            val name: String,
            val equip_type: Int,
            val fee: Int? = null,
            val initially_selected: Boolean,
            val parent_id: Int? = null,
            val url: String? = null,
            val compensation_option_detail: CompensationDetail? = null,
            val agreement_url: String? = null
        )

        /**
         * Only plan_fee and closed_fee are required; the other fees decode to null when their keys
         * are absent, so null means not sent, not zero.
         */
        @Serializable
        data class FeeCalc(
            val plan_fee: Int,
            val total_option_fee: Int?= null,
            val midnight_fee: Int?= null,
            val one_way_fee: Int?= null,
            val closed_fee: Int
        )
    }
}
