package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
class GetPlanDetailResponse {

    /**
     * kotlinx.serialization still reads and writes these private constructor properties.
     */
    @Serializable
    class PlanInfo(
        private val id: Int,
        private val name: String,
        private val description: String
    ) {

        @Serializable
        data class CarOptionItem(
            val id: Int,
            val name: String,
            val equip_type: Int,
            val fee: Int,
            val limit_count: Int,
            val url: String,
            val car_option_detail: CarOptionDetail? = null
        ) {
            // 車オプション詳細情報
            @Serializable
            data class CarOptionDetail(
                val name: String,
                val fee_label_name: String,
                val fee_label: String? = null,
                val description_name: String,
                val description: String? = null
            )
        }
    }
}
