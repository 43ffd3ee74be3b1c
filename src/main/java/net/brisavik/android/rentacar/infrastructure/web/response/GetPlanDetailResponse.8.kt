package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * plan_info is required. Without it, or with any required field missing further down, decoding the
 * whole response throws.
 */
@Serializable
class GetPlanDetailResponse(
    // プラン基本情報
    @SerialName("plan_info") val planInfo: PlanInfo,
) {
    /**
     * car_info is required and cannot be null.
     */
    @Serializable
    class PlanInfo(
        // 車種情報
        @SerialName("car_info") val carInfo: CarInfo,
    ) {
        /**
         * carGenresCode and carGenresName are two independent lists, and nothing here keeps their
         * lengths equal, so pairing them by index needs a size check. transmissionType and
         * noSmoking are plain Int codes rather than Boolean or enum values, so any integer
         * decodes.
         */
        @Serializable
        class CarInfo(
            //車種サイズコード
            @SerialName("car_size_code") val carSizeCode: Int,
            //車種サイズ名
            @SerialName("car_size_name") val carSizeName: String,
            //車両属性代表コード群
            @SerialName("car_genres_code") val carGenresCode: List<Int>,
            //車両属性代表名群
            @SerialName("car_genres_name") val carGenresName: List<String>,
            // イメージ画像
            @SerialName("image_url") val imageUrl: String,
            // 定員
            @SerialName("capacity") val capacity: Int,
            //代表車種名
            @SerialName("typical_car_model_name") val typicalCarModelName: String,
            //代表車種詳細情報
            @SerialName("car_type_detail") val carTypeDetail: List<CarType>,
            // 変速機の種類
            @SerialName("transmission_type") val transmissionType: Int,
            // 全車禁煙
            @SerialName("no_smoking") val noSmoking: Int
        ) {
            /**
             * Every property here except caption has no default, so each key must be present and
             * non-null in the JSON or decoding throws. Only caption may be absent or null, which
             * gives null. All measurements except mileage are Int, so a fractional value such as
             * 4.5 fails to decode. Each measurement comes with separate name and unit strings, and
             * the numbers themselves carry no unit.
             */
            @Serializable
            class CarType(
                //車種名
                @SerialName("car_model_name") val carModelName: String,
                //メーカー名
                @SerialName("maker_name") val makerName: String,
                //メーカー
                @SerialName("maker") val maker: String,
                //最大乗員数名称
                @SerialName("max_crew_capacity_name") val maxCrewCapacityName: String,
                //最大乗員数
                @SerialName("max_crew_capacity") val maxCrewCapacity: Int,
                //最大乗員数単位
                @SerialName("max_crew_capacity_unit") val maxCrewCapacityUnit: String,
                //排気量名称
                @SerialName("displacement_name") val displacementName: String,
                //排気量
                @SerialName("displacement") val displacement: Int,
                //排気量単位
                @SerialName("displacement_unit") val displacementUnit: String,
                //全長・全幅・全高名称
                @SerialName("total_size_name") val totalSizeName: String,
                //全長
                @SerialName("total_length") val totalLength: Int,
                //全幅
                @SerialName("total_width") val totalWidth: Int,
                //全高
                @SerialName("total_height") val totalHeight: Int,
                //全長・全幅・全高単位
                @SerialName("total_size_unit") val totalSizeUnit: String,
                //全長・全幅・全高補足
                @SerialName("total_size_name_detail") val totalSizeNameDetail: String,
                //荷室長・荷室幅・荷室高名称
                @SerialName("carrying_size_name") val carryingSizeName: String,
                //荷室長
                @SerialName("carrying_length") val carryingLength: Int,
                //荷室幅
                @SerialName("carrying_width") val carryingWidth: Int,
                //荷室高
                @SerialName("carrying_height") val carryingHeight: Int,
                //荷室長・荷室幅・荷室高単位
                @SerialName("carrying_size_unit") val carryingSizeUnit: String,
                //荷室長・荷室幅・荷室高補足
                @SerialName("carrying_size_name_detail") val carryingSizeNameDetail: String,
                //荷台積載量名称
                @SerialName("carrying_capacity_name") val carryingCapacityName: String,
                //荷台積載量
                @SerialName("carrying_capacity") val carryingCapacity: Int,
                //荷台積載量単位
                @SerialName("carrying_capacity_unit") val carryingCapacityUnit: String,
                //燃費名称
                @SerialName("mileage_name") val mileageName: String,
                //燃費
                @SerialName("mileage") val mileage: Double,
                //燃費単位
                @SerialName("mileage_unit") val mileageUnit: String,
                //車種特長名称
                @SerialName("caption_name") val captionName: String,
                //車種特長
                @SerialName("caption") val caption: String? = null
            )
        }
    }
}
