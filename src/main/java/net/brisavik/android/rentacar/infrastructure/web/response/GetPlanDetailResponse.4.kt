package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
class GetPlanDetailResponse {
    /**
     * Property names are the JSON keys as written. Fields without a default, such as remarks_2 and
     * address, must be present or decoding fails; defaulted ones may be absent.
     */
    @Serializable
    data class OfficeInfo(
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
    ) {
        @Serializable
        data class OfficeOpenTime(
            val open_time_weekday: String,
            val open_time_holiday: String,
        )
    }
}
