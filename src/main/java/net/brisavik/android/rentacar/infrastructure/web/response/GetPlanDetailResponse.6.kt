package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

/**
 * Has no fields of its own and only groups the nested payload types.
 */
@Serializable
class GetPlanDetailResponse {

    @Serializable
    data class PlanInfo(
            val id: Int,
            val name: String,
            val description: String,
            val point_rate: Double,
            val point_rate_jalan: Double,
            val point_add: Int,
            val point_add_jalan: Int,
            val stock_num: Int,
            val car_info: CarInfo,
            val car_option_list: List<CarOptionItem> = emptyList(),
            val compensation_desc: String,
            val compensation_icon: Int,
            val compensation_list: List<CompensationItem> = emptyList(),
            val return_office_list: List<OfficeInfo> = emptyList(),
            val fee_calc: FeeCalc,
            val jalan_fee_rule: List<FeeRule>,
            val cancel_fee_rule: List<CancelFeeRule>,
            val cancel_limit: String,
            val cancel_free_term: String? = null
    ) {

        /**
         * Every field is required. Codes and names arrive as separate arrays, and nothing here
         * checks that their lengths match.
         */
        @Serializable
        data class CarInfo(
                val car_size_code: Int,
                val car_size_name: String,
                val car_genres_code: List<Int>,
                val car_genres_name: List<String>,
                val image_url: String,
                val capacity: Int,
                val typical_car_model_name: String,
                val car_type_detail: List<CarType>,
                val transmission_type: Int,
                val no_smoking: Int
        ) {

            /**
             * caption is the only field that may be absent or null.
             */
            @Serializable
            data class CarType(
                    val car_model_name: String,
                    val maker_name: String,
                    val maker: String,
                    val max_crew_capacity_name: String,
                    val max_crew_capacity: Int,
                    val max_crew_capacity_unit: String,
                    val displacement_name: String,
                    val displacement: Int,
                    val displacement_unit: String,
                    val total_size_name: String,
                    val total_length: Int,
                    val total_width: Int,
                    val total_height: Int,
                    val total_size_unit: String,
                    val total_size_name_detail: String,
                    val carrying_size_name: String,
                    val carrying_length: Int,
                    val carrying_width: Int,
                    val carrying_height: Int,
                    val carrying_size_unit: String,
                    val carrying_size_name_detail: String,
                    val carrying_capacity_name: String,
                    val carrying_capacity: Int,
                    val carrying_capacity_unit: String,
                    val mileage_name: String,
                    val mileage: Double,
                    val mileage_unit: String,
                    val caption_name: String,
                    val caption: String? = null
            )
        }
    }
}
