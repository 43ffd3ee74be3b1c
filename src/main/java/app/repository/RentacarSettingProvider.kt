/*
 * Reads the coupon and coupon-banner setting types and saves a whole setting object.
 */
package app.repository

import net.brisavik.android.rentacar.domain.vo.RentacarSetting

interface RentacarSettingProvider {
    fun getCouponSetting(): RentacarSetting.Coupon.WireType

    fun getCouponBannerSetting(): RentacarSetting.CouponBanner.RefuseType

    fun saveSetting(setting: RentacarSetting)
}
