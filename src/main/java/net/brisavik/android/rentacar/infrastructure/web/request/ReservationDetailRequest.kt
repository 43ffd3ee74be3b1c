/*
 * Serializable request body keyed by its snake_case property names. The companion factory supplies
 * api_key from the headers' appId and a fixed req_type of 3, leaving only the reservation number
 * to the caller.
 */
package net.brisavik.android.rentacar.infrastructure.web.request

import app.rentacar.api.ApiHeaders
import kotlinx.serialization.Serializable

@Serializable
data class ReservationDetailRequest(
    val api_key: String,
    val req_type: Int,
    val rsv_no_renta: String, // reserveNumber
) {
    companion object {
        /**
         * @param reserveNo 予約ID
         */
        fun from(environment: ApiHeaders, reserveNo: String): ReservationDetailRequest {
            // Nothing here trims or checks reserveNo; it is stored in rsv_no_renta exactly as
            // received.
            return ReservationDetailRequest(
                api_key = environment.appId,
                req_type = 3,
                rsv_no_renta = reserveNo
            )
        }
    }
}
