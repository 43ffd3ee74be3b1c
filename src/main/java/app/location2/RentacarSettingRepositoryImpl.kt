/*
 * Holds two observable flags, the coupon banner flag and the native coupon flag, seeded from saved
 * preferences and refreshed from the settings web API. refresh fetches through
 * loadRentacarSetting, saves a successful result to the preference store, then switches to the
 * main dispatcher and sets each flag only when its value differs. loadingState and isInitialized
 * read the banner flag, while isPending reads the native coupon flag. An atomic flag lets only one
 * refresh run at a time, and a failed fetch is logged and leaves both flags unchanged.
 */
package app.location2

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.net.NetworkUtils
import app.rentacar.api.RentacarSettingsApi
import app.repository.LoadStatusRepository
import app.repository.RentacarSettingProvider
import app.util.AppLogger
import app.call.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.brisavik.android.rentacar.domain.vo.RentacarSetting
import rentacar.model.WebApiError
import rentacar.model.WebApiResult
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.atomic.AtomicBoolean

class RentacarSettingRepositoryImpl(
    private val context: Context,
    private val webService: RentacarSettingsApi,
    private val preferenceRepository: RentacarSettingProvider,
) : LoadStatusRepository, AppLogger {
    /**
     * Guards refresh against overlapping runs; it is cleared in finally, so a refresh that throws
     * does not block later ones.
     */
    private val refreshing = AtomicBoolean(false)

    /**
     * Starts from the saved preference, so observers get the last known value before any network
     * result arrives. Given to the constructor, not set, so the repository may be first built on the
     * settings worker's thread.
     */
    private val couponBannerVisible = MutableLiveData<Boolean>(
        preferenceRepository.getCouponBannerSetting().isCouponBannerShowValue()
    )

    /**
     * Seeded the same way from the saved coupon setting; a missing wire type reads as false.
     */
    private val couponWireTypeWithNative = MutableLiveData<Boolean>(
        preferenceRepository.getCouponSetting().isNativeCouponValue()
    )

    /**
     * Exposes the banner flag itself, so observers of loadingState see every banner change made in
     * refresh.
     */
    override val loadingState: LiveData<Boolean>
        get() = couponBannerVisible

    override fun isInitialized(): Boolean {
        return couponBannerVisible.value == true
    }

    override fun isPending(): Boolean {
        return couponWireTypeWithNative.value == true
    }

    override suspend fun refresh() {
        // A caller that loses this race returns at once and does not wait for the running refresh
        // or its result.
        if (!refreshing.compareAndSet(false, true)) {
            logDebug("RentacarSettingRepositoryImpl", "refresh", "already refreshing")
            return
        }
        try {
            val result = loadRentacarSetting()
            when (result.status) {
                WebApiResult.ResultStatus.SUCCESS -> {
                    val data = result.data
                    // The setting is saved before any flag changes; if data were null, the !!
                    // throws into the catch below, so nothing is saved or set.
                    preferenceRepository.saveSetting(data!!)
                    // MutableLiveData values must be set on the main thread, which is why both
                    // updates run inside this block.
                    withContext(Dispatchers.Main) {
                        val couponBannerShow =
                            data.couponBanner.refuseType?.isCouponBannerShowValue() ?: false
                        logDebug(
                            "RentacarSettingRepositoryImpl",
                            "refresh",
                            "couponBannerVisible=$couponBannerShow <- ${couponBannerVisible.value}"
                        )
                        // Setting an equal value would still notify observers, so the value is
                        // only set when it changes. For example, a stored true and a null
                        // refuseType give false and exactly one update.
                        if (couponBannerVisible.value != couponBannerShow) {
                            couponBannerVisible.value = couponBannerShow
                        }

                        val couponWithNative = data.coupon.wireType?.isNativeCouponValue() ?: false
                        logDebug(
                            "RentacarSettingRepositoryImpl",
                            "refresh",
                            "couponWireTypeWithNative=$couponWithNative <- ${couponWireTypeWithNative.value}"
                        )
                        if (couponWireTypeWithNative.value != couponWithNative) {
                            couponWireTypeWithNative.value = couponWithNative
                        }
                    }
                }

                else -> {
                    logWarn("RentacarSettingRepositoryImpl", "refresh", "getRentacarSetting", "result=$result")
                }
            }
        } catch (e: Exception) {
            logError("RentacarSettingRepositoryImpl", "refresh", e)
        } finally {
            refreshing.set(false)
        }
    }

    private suspend fun loadRentacarSetting(): WebApiResult<RentacarSetting> {
        // When offline, the method returns OFFLINE and makes no request.
        if (!NetworkUtils.isNetworkConnected(context)) {
            return WebApiResult.error(WebApiError.OFFLINE)
        }
        return try {
            webService.fetchSettings().await().toRentacarSetting()
        } catch (e: Exception) {
            logError(this, "refresh", e)
            // Connection failures and socket timeouts both map to TIMEOUT; any other exception,
            // including one thrown during conversion, maps to SYSTEM_UNAVAILABLE. The error is
            // returned rather than thrown, so refresh takes its else branch.
            val errorCode = if (e is ConnectException || e is SocketTimeoutException) {
                WebApiError.TIMEOUT
            } else {
                WebApiError.SYSTEM_UNAVAILABLE
            }
            WebApiResult.error(errorCode, throwable = e)
        }
    }

    /**
     * A null receiver is not equal to SHOW, so it yields false; the coupon check below treats null
     * the same way.
     */
    private fun RentacarSetting.CouponBanner.RefuseType?.isCouponBannerShowValue(): Boolean {
        return this == RentacarSetting.CouponBanner.RefuseType.SHOW
    }

    private fun RentacarSetting.Coupon.WireType?.isNativeCouponValue(): Boolean {
        return this == RentacarSetting.Coupon.WireType.NATIVE
    }

}
