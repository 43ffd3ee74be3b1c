/*
 * Serializable coupon-list request whose property names are the serialized keys.
 */
package net.brisavik.android.rentacar.infrastructure.web.request

import app.rentacar.api.ApiHeaders
import kotlinx.serialization.Serializable

@Serializable
data class CouponListRequest(
    val api_key: String,
    val req_type: Int,
) {
    companion object {
        /**
         * Uses req_type 3, the same value as the single-coupon request.
         */
        fun from(environment: ApiHeaders) = CouponListRequest(
            api_key = environment.appId,
            req_type = 3,
        )
    }
}
