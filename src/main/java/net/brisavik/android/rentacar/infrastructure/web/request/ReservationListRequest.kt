/*
 * Serializable reservation-list request body, built by the companion from the headers' app id, a
 * reserve type and paging values.
 */
package net.brisavik.android.rentacar.infrastructure.web.request

import app.rentacar.api.ApiHeaders
import kotlinx.serialization.Serializable

/**
 * Property names carry no renaming, so they become the serialized keys exactly as written.
 */
@Serializable
data class ReservationListRequest(
    val api_key: String,
    val req_type: Int,
    val rsv_type: Int,
    val sort_type: Int? = null,
    val max_count: Int? = null,
    val page_no: Int? = null
) {
    companion object {
        fun from(
            environment: ApiHeaders,
            reserveType: ReserveType,
            maxCount: Int,
            pageNo: Int
        ): ReservationListRequest {
            // req_type is fixed at 3 here, and sort_type stays null.
            return ReservationListRequest(
                api_key = environment.appId,
                req_type = 3,
                rsv_type = reserveType.value,
                sort_type = null,
                max_count = maxCount,
                page_no = pageNo
            )
        }
    }

    /**
     * An entry's value is what is sent as rsv_type, e.g. PAST sends 2.
     */
    enum class ReserveType(val value: Int) {
        CURRENT(1), PAST(2)
    }
}
