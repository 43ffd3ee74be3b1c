package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
class ReservationDetailResponse {
    @Serializable
    class Response {
        /**
         * Property names are the JSON keys, so renaming any of them breaks decoding.
         */
        @Serializable
        data class ApiGivePointInfo(
            // 総ポイント
            val total_point: Int,
            val main_point: Int,
            val jalan_point: Int
        )

    }
}
