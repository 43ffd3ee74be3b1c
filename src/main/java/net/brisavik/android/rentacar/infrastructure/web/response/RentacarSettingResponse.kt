/*
 * Holds a serializable settings response whose coupon banner and coupon sections are both
 * optional, and maps it into the domain RentacarSetting wrapped in a success result.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import net.brisavik.android.rentacar.domain.vo.RentacarSetting
import rentacar.model.WebApiResult
import kotlinx.serialization.Serializable

@Serializable
data class RentacarSettingResponse(
    val couponBanner: CouponBanner? = null,
    val coupon: Coupon? = null
) {
    /**
     * A missing section or field reaches the RentacarSetting converters as null, so those
     * converters decide how absent values are treated.
     */
    fun toRentacarSetting(): WebApiResult<RentacarSetting> {
        return WebApiResult.success(
            RentacarSetting(
                RentacarSetting.CouponBanner(RentacarSetting.toRefuseType(this.couponBanner?.refuseType)),
                RentacarSetting.Coupon(RentacarSetting.toWireType(coupon?.wireType))
            )
        )
    }

    @Serializable
    data class CouponBanner(
        val refuseType: Int? = null
    )

    @Serializable
    data class Coupon(
        val wireType: Int? = null
    )
}
