package app.repository

import net.brisavik.android.rentacar.domain.vo.RentacarSetting

interface RentacarSettingProvider {
    fun getCouponState(): RentacarSetting.Coupon.State

    fun getCouponBannerState(): RentacarSetting.CouponBanner.State

    /**
     * Reads return one state per setting, but saving takes the whole setting object.
     */
    fun saveSetting(setting: RentacarSetting)
}
