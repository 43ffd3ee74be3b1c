package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

// Vehicle details of a plan: name, maker, size, capacity and mileage, plus an optional caption.
@Serializable
class GetPlanDetailResponse {
    /**
     * Holds no properties and only scopes CarInfo.
     */
    @Serializable
    class PlanInfo {
        /**
         * Holds no properties and only scopes CarType.
         */
        @Serializable
        class CarInfo {
            @Serializable
            data class CarType (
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
