/*
 * Turns a parsed reservation-cancel reply into a WebApiResult. Success needs at least one
 * success-status entry and carries the reservation number. Any other entries come along as error
 * info, even on success.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable
import rentacar.model.WebApiResult
import rentacar.model.WebApiError
import net.brisavik.android.rentacar.domain.entity.ReservationCancel

@Serializable
data class ReservationCancelResponse(val response: Response) {
    fun toReservationCancel(): WebApiResult<ReservationCancel> {
        // "N20000" marks a successful result; every other status is reported as an error
        val errors = response.results.filter { it.status != "N20000" }.map {
            WebApiResult.ErrorInfo(it.status, it.message)
        }
        return response.results.firstOrNull { it.status == "N20000" }?.let {
            // Any success entry makes rsv_no_renta required. If it is null here, `!!` throws a
            // NullPointerException.
            WebApiResult.success(ReservationCancel(response.rsv_no_renta!!), errors)
        } ?: WebApiResult.error(WebApiError.STATUS_ERROR, errors)
    }

    @Serializable
    data class Response(val results: List<Result>, val rsv_no_renta: String? = null)
}
