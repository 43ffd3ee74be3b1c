/*
 * Persists the two coupon settings as ints in a private SharedPreferences file and converts them
 * to and from RentacarSetting types. When nothing has been saved yet, reads fall back to 1 for the
 * wire type and 0 for the refuse type.
 */
package app.location2

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.repository.RentacarSettingProvider
import net.brisavik.android.rentacar.domain.vo.RentacarSetting

class RentacarSettingStore(private val context: Context) : RentacarSettingProvider {

    override fun getCouponSetting(): RentacarSetting.Coupon.WireType {
        return RentacarSetting.toWireType(getPreferences().getInt(COUPON_WIRE_TYPE, 1))
    }

    override fun getCouponBannerSetting(): RentacarSetting.CouponBanner.RefuseType {
        return RentacarSetting.toRefuseType(getPreferences().getInt(COUPON_BANNER_REFUSE_TYPE, 0))
    }

    /**
     * Both values are written in a single edit block, so they are committed together.
     */
    override fun saveSetting(setting: RentacarSetting) {
        getPreferences().edit {
            putInt(COUPON_BANNER_REFUSE_TYPE, setting.couponBanner.refuseType.value)
            putInt(COUPON_WIRE_TYPE, setting.coupon.wireType.value)
        }
    }

    fun getPreferences(): SharedPreferences {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    companion object {
        private const val PREFERENCES_NAME = "rentacar_preferences"
        private const val COUPON_BANNER_REFUSE_TYPE = "coupon_banner_refuse_type"
        private const val COUPON_WIRE_TYPE = "coupon_wire_type"
    }
}
