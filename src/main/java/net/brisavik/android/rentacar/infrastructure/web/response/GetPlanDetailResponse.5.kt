package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
class GetPlanDetailResponse {

    /**
     * Fields with a default may be missing from the JSON. The rest, including non-null remarks_2,
     * must be present or decoding throws MissingFieldException. Property names are the JSON keys
     * unchanged.
     */
    @Serializable
    class OfficeInfo(
        val id: Int,
        val name: String,
        val open_time: OfficeOpenTime,
        val special_calendar_url: String? = null,
        val special_calendar_detail: SpecialCalendarDetail? = null,
        val remarks_1: String? = null,
        val remarks_2: String,
        val air_port_code: String? = null,
        val pickup_airport: Boolean? = null,
        val address: String,
        val latitude: Double,
        val longitude: Double,
        val access: String,
        val midnight_fee: Int? = null,
        val one_way_fee: Int? = null,
    )

    /**
     * Missing option, compensation and return-office lists decode as empty lists. jalan_fee_rule
     * and cancel_fee_rule have no default, so they must be present.
     */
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
        val cancel_free_term: String? = null,
    )

}
