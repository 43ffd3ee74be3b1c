/*
 * Serializable request that carries the app id, a fixed request type and one coupon id.
 */
package net.brisavik.android.rentacar.infrastructure.web.request

import app.rentacar.api.ApiHeaders
import kotlinx.serialization.Serializable

@Serializable
data class CouponGetRequest(
    val api_key: String,
    val req_type: Int,
    val id: String,
) {
    companion object {
        /**
         * Sets api_key from environment.appId and fixes req_type at 3.
         */
        fun from(
            environment: ApiHeaders,
            couponId: String,
        ) = CouponGetRequest(
            api_key = environment.appId,
            req_type = 3,
            id = couponId,
        )
    }
}
