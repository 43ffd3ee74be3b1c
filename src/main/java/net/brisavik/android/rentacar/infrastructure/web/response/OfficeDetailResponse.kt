/*
 * Decodes an office-detail web API response with kotlinx.serialization and converts it into a
 * domain `WebApiResult<OfficeDetail>`. The nested `Response` classes mirror the JSON shape, and
 * their snake_case property names are the JSON keys. `toOfficeDetail` first checks the status
 * entries in `results`. If all pass, it maps `office_info` and its optional special calendar into
 * the domain `Office` and `SpecialCalendarDetail` types.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable
import net.brisavik.android.rentacar.domain.entity.Office
import net.brisavik.android.rentacar.domain.vo.OfficeDetail
import net.brisavik.android.rentacar.domain.vo.OfficeId
import rentacar.model.WebApiError
import rentacar.model.WebApiResult

/**
 * Top-level wrapper: the JSON body must hold a `response` object, or decoding fails.
 */
@Serializable
data class OfficeDetailResponse(
    val response: Response
) {
    /**
     * Each entry in `results` whose status is not "N22000" becomes an `ErrorInfo`. If any remain,
     * every one of them is returned under `STATUS_ERROR`. An empty `results` list counts as
     * success.
     */
    fun toOfficeDetail(): WebApiResult<OfficeDetail> {

        val errors = response.results
            .filter { it.status != "N22000" }
            .map {
                WebApiResult.ErrorInfo(
                    status = it.status,
                    message = it.message
                )
            }
        // Example: statuses ["N22000", "E1"] give one `ErrorInfo` for "E1", so an error is
        // returned and no office is mapped.
        if (errors.isNotEmpty()) {
            return WebApiResult.error(WebApiError.STATUS_ERROR, errors)
        }
        // On this path `enterprise_id`, `enterprise_name` and `office_info` must be non-null.
        // Otherwise the `!!` operators throw a `NullPointerException` instead of returning an
        // error result.
        return WebApiResult.success(
            OfficeDetail(
                enterpriseId = response.enterprise_id!!,
                enterpriseName = response.enterprise_name!!,
                office = response.office_info!!.let {
                    // Both combined names use the enterprise and office names: "A" and "B" give
                    // "AB" and "A B". `midnightFee` and `oneWayFee` are always null here.
                    Office(
                        id = OfficeId(it.id, it.name),
                        enterpriseOffice = response.enterprise_name + it.name,
                        enterpriseOffice2 = "${response.enterprise_name} ${it.name}",
                        openTimeWeekday = it.open_time.open_time_weekday,
                        openTimeHoliday = it.open_time.open_time_holiday,
                        specialCalendarUrl = it.special_calendar_url,
                        specialCalendarDetail = it.special_calendar_detail?.let {
                            // The domain type is written fully qualified because the nested
                            // response class has the same simple name. A missing calendar detail
                            // maps to null.
                            net.brisavik.android.rentacar.domain.vo.SpecialCalendarDetail(
                                title = it.title,
                                calendars = it.calendar_list.map {
                                    // Calendar items keep their order, and each is mapped field by
                                    // field.
                                    net.brisavik.android.rentacar.domain.vo.SpecialCalendarDetail.Item(
                                        calendarType = it.calendar_type,
                                        term = it.term,
                                        tables = it.table.map {
                                            // Each key/value row is copied one-to-one.
                                            net.brisavik.android.rentacar.domain.vo.SpecialCalendarDetail.Item.Table(
                                                key = it.key,
                                                value = it.value
                                            )
                                        }
                                    )
                                }
                            )
                        },
                        remarks1 = it.remarks_1,
                        remarks2 = it.remarks_2,
                        airPortCode = it.air_port_code,
                        pickupAirport = it.pickup_airport,
                        access = it.access,
                        address = it.address,
                        latitude = it.latitude,
                        longitude = it.longitude,
                        midnightFee = null,
                        oneWayFee = null
                    )
                }
            ),
        )
    }

    /**
     * Everything except `results` defaults to null, so a body carrying only `results` still
     * decodes.
     */
    @Serializable
    data class Response(
        val results: List<Result>,
        val enterprise_id: Int? = null,
        val enterprise_name: String? = null,
        val office_info: OfficeInfo? = null,
    ) {
        /**
         * Properties without defaults are required, so decoding fails if any of them is absent.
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
            val pickup_airport: Boolean,
            val address: String,
            val latitude: Double,
            val longitude: Double,
            val access: String,
        ) {
            /**
             * Opening-time strings are passed through unparsed.
             */
            @Serializable
            data class OfficeOpenTime(
                val open_time_weekday: String,
                val open_time_holiday: String,
            )

            /**
             * A calendar detail with no keys decodes to a null title and an empty item list.
             */
            @Serializable
            data class SpecialCalendarDetail(
                val title: String? = null,
                val calendar_list: List<Item> = emptyList()
            ) {
                /**
                 * A missing `table` decodes as an empty list, giving an item with no rows.
                 */
                @Serializable
                data class Item(
                    val calendar_type: Int,
                    val term: String,
                    val table: List<Table> = emptyList()
                ) {
                    /**
                     * Both `key` and `value` are required strings.
                     */
                    @Serializable
                    data class Table(
                        val key: String,
                        val value: String
                    )
                }
            }
        }
    }
}
