package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
class ReservationDetailResponse {

    @Serializable
    class Response {
        /**
         * Property names match the JSON keys exactly. Only cancel_limit_msg may be absent; any
         * other missing key makes decoding fail.
         */
        @Serializable
        data class ApiCancelPolicyInfo(
            val cancel_limit: String,
            val cancel_limit_msg: String? = null,
            val cancel_fee_list: List<ApiCancelFee>
        ) {
            @Serializable
            data class ApiCancelFee(
                val key: String,
                val value: String
            )
        }
        @Serializable
        data class ApiRsvCancelableInfo(
            val rsv_cancelable_flag: Int,
            val point_cancelable_flag: Int
        )
    }
}
