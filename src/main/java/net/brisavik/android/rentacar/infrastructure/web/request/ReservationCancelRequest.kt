/*
 * Serializable request body whose snake_case property names serve directly as field keys. The
 * companion factory copies appId from ApiHeaders into api_key and pins req_type at 3.
 */
package net.brisavik.android.rentacar.infrastructure.web.request

import app.rentacar.api.ApiHeaders
import kotlinx.serialization.Serializable

@Serializable
data class ReservationCancelRequest(
    val api_key: String,
    val req_type: Int,
    val rsv_no_renta: String, // reserveNumber
) {
    companion object {
        /**
         * @param reserveNo 予約ID
         */
        fun from(environment: ApiHeaders, reserveNo: String): ReservationCancelRequest {
            // The reservation number is passed through without validation, so callers must supply
            // a non-empty value.
            return ReservationCancelRequest(
                api_key = environment.appId,
                req_type = 3,
                rsv_no_renta = reserveNo
            )
        }
    }
}
