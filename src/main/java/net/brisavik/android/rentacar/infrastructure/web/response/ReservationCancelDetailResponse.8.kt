package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
class ReservationCancelDetailResponse {

    /**
     * Property names are the JSON keys, so renaming one breaks decoding; a body without
     * payment_info fails because it has no default.
     */
    @Serializable
    data class Response(
        val payment_info: ApiPaymentInfo,
    ) {
        // 決済情報クラス
        @Serializable
        data class ApiPaymentInfo(
            val payment_method: String,
            val cash_payment: Int,
            val discount_info: ApiDiscountInfo,
        ) {
            // 割引情報クラス
            @Serializable
            data class ApiDiscountInfo(
                val closed_fee: Int? = null,
                val use_point: Int? = null,
                val coupon_name: String? = null,
                val coupon_price: Int? = null,
            )
        }
    }
}
