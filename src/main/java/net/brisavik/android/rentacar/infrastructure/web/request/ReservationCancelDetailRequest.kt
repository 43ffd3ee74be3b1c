/*
 * Serializable request body; without @SerialName, its snake_case property names become the wire
 * keys as written. The companion factory fills api_key from the headers' appId and sets req_type
 * to 3.
 */
package net.brisavik.android.rentacar.infrastructure.web.request

import app.rentacar.api.ApiHeaders
import kotlinx.serialization.Serializable

@Serializable
data class ReservationCancelDetailRequest(
    val api_key: String,
    val req_type: Int,
    val rsv_no_renta: String, // reserveNumber
) {
    companion object {
        /**
         * @param reserveNo 予約ID
         */
        fun from(environment: ApiHeaders, reserveNo: String): ReservationCancelDetailRequest {
            // reserveNo goes into rsv_no_renta unchecked, so an empty or blank number is sent as
            // given.
            return ReservationCancelDetailRequest(
                api_key = environment.appId,
                req_type = 3,
                rsv_no_renta = reserveNo
            )
        }
    }
}
