package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Holds no properties, since Response and BasicInfo are nested types rather than fields, so this
 * class only groups them and serializes as an empty JSON object.
 */
@Serializable
class ReservationCancelDetailResponse {
    @Serializable
    class Response {
        // Basic details of the reservation; every field is required in the JSON.
        @Serializable
        class BasicInfo(
            @SerialName("enterprise_id") val enterpriseId: Int,
            @SerialName("enterprise_name") val enterpriseName: String,
            @SerialName("rent_datetime") val rentDatetime: String,
            @SerialName("rent_office_id") val rentOfficeId: Int,
            @SerialName("rent_office_name") val rentOfficeName: String,
            @SerialName("rent_large_area_code") val rentLargeAreaCode: String,
            @SerialName("rent_small_area_code") val rentSmallAreaCode: String,
            @SerialName("rent_address") val rentAddress: String,
            @SerialName("rent_phone") val rentPhone: String,
            @SerialName("rent_latitude") val rentLatitude: String,
            @SerialName("rent_longitude") val rentLongitude: String,
            @SerialName("rent_access") val rentAccess: String,
            @SerialName("return_datetime") val returnDatetime: String,
            @SerialName("return_office_id") val returnOfficeId: Int,
            @SerialName("return_office_name") val returnOfficeName: String,
            @SerialName("return_large_area_code") val returnLargeAreaCode: String,
            @SerialName("return_small_area_code") val returnSmallAreaCode: String,
            @SerialName("return_address") val returnAddress: String,
            @SerialName("return_phone") val returnPhone: String,
            @SerialName("return_latitude") val returnLatitude: String,
            @SerialName("return_longitude") val returnLongitude: String,
            @SerialName("return_access") val returnAccess: String,
            @SerialName("plan_id") val planId: Int,
            @SerialName("plan_name") val planName: String,
            @SerialName("point_rate") val pointRate: Int,
            @SerialName("car_image_pc_url") val carImagePcUrl: String,
            @SerialName("enterprise_image_sp_url") val enterpriseImageSpUrl: String,
            @SerialName("current_basic_fee") val currentBasicFee: Int,
            @SerialName("car_size_code") val carSizeCode: Int,
            @SerialName("car_genres_code") val carGenresCode: List<Int>,
            @SerialName("car_type_name") val carTypeName: String,
            @SerialName("car_size_name") val carSizeName: String,
            @SerialName("car_genres_name") val carGenresName: List<String>,
            @SerialName("transmission_type") val transmissionType: Int,
            @SerialName("no_smoking") val noSmoking: Int,
            @SerialName("car_option_list") val carOptionList: List<ApiCarOption>,
            @SerialName("compensation_list") val compensationList: List<ApiCompensation>
        )
    }
}
