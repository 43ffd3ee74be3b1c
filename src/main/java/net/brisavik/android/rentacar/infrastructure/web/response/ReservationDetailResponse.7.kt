package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
class ReservationDetailResponse(
) {
    @Serializable
    class Response(
) {
        /**
         * Property names match the JSON keys; decoding fails if any of these three is absent.
         */
        @Serializable
        data class ApiPaymentInfo(
                val payment_method: String,
                val cash_payment: Int,
                val discount_info: ApiDiscountInfo,
        ) {
            /**
             * Each discount field defaults to null, so a response that omits any of these keys
             * still decodes.
             */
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
