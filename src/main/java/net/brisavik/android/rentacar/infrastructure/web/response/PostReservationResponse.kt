/*
 * Turns a deserialized reservation reply into a WebApiResult: toReservation first gathers every
 * result entry not marked with the success status, and only when none remain builds a Reservation
 * from the optional top-level fields.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable
import rentacar.model.WebApiError
import rentacar.model.WebApiResult
import net.brisavik.android.rentacar.domain.entity.Reservation
import app.rentacar.api.JapanTime
import java.time.LocalDateTime
import java.time.ZonedDateTime

@Serializable
data class PostReservationResponse(
    val response: Response
) {

    fun toReservation(): WebApiResult<Reservation> {
        // Every result whose status is not "N11000" is reported as an error
        val errorInfoList = response.results
            .filterNot { it.status == "N11000" }
            .map {
                WebApiResult.ErrorInfo(it.status, it.message)
            }
        // An empty results list also counts as no errors, so control reaches the success branch.
        if (errorInfoList.isNotEmpty()) {
            return WebApiResult.error(WebApiError.STATUS_ERROR, errorInfoList)
        }
        // The !! assertions mean a success reply lacking any of these fields throws
        // NullPointerException; the datetime is parsed as Japan local time.
        return WebApiResult.success(
            Reservation(
                response.rsv_no_renta!!,
                response.first_reservation!!,
                ZonedDateTime.of(
                    LocalDateTime.parse(
                        response.reservation_datetime!!,
                        JapanTime.FORMATTER
                    ),
                    JapanTime.TIMEZONE_JAPAN
                )
            )
        )
    }

    /**
     * Fields left out of the payload default to null.
     */
    @Serializable
    data class Response(
        val results: List<Result>,
        val member_info_result: MemberInfoResult? = null,
        val rsv_no_renta: String? = null,
        val first_reservation: String? = null,
        val reservation_datetime: String? = null
    )
}
