package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
class ReservationCancelDetailResponse {
    @Serializable
    class Response {
        /**
         * Only cancel_limit_msg may be absent from the JSON; a missing other field fails decoding.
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

        /**
         * The flags are decoded as JSON numbers, so true or false fails here.
         */
        @Serializable
        data class ApiRsvCancelableInfo(
            val rsv_cancelable_flag: Int,
            val point_cancelable_flag: Int,
            val use_point_message: String
        )
    }
}
