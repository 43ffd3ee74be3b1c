/*
 * Keeps a coupon and whether its details are expanded in the SavedStateHandle, and merges both
 * into a single CouponData stream for the view. showCoupon resets the expansion and then sets the
 * coupon, and toggleExpandedCoupon flips the expansion. The other methods record an optional
 * analytics action, then push a URL or a search condition into the observable event fields.
 */
package viewmodel2

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.search.livedata.ClickThrottledLiveData
import app.search.livedata.SingleLiveEvent2
import app.util.AppLogger
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.CouponAcquiredInfo
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import rentacar.model.AppSettings

class CouponViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val config: AppSettings,
) : ViewModel(), AppLogger {

    /**
     * Both values are stored in the SavedStateHandle under fixed keys, so they are restored with
     * the ViewModel's saved state.
     */
    private val couponInfo = savedStateHandle.getLiveData<CouponAcquiredInfo>(
        "COUPON_INFO",
    )
    private val expandedCoupon = savedStateHandle.getLiveData<Boolean>(
        "EXPANDED_COUPON",
    )

    val searchConditionEvent = ClickThrottledLiveData<SearchPlanCondition>()

    val urlEvent = ClickThrottledLiveData<String>()

    val searchConditionTrigger = SingleLiveEvent2<SearchPlanCondition>()

    fun getBaseUrlString(context: Context): String {
        return context.getString(R.string.V7, config.serverUrl)
    }

    /**
     * Emits only once a coupon exists. An expansion change with no coupon yet is ignored, and a
     * new coupon is paired with the current expansion, which defaults to false when unset.
     */
    val couponData = MediatorLiveData<CouponData>().apply {
        this.addSource(couponInfo) { acquiredInfo: CouponAcquiredInfo ->
            this.value = CouponData(
                couponInfo = acquiredInfo,
                expandedCoupon = expandedCoupon.value ?: false,
            )
        }
        this.addSource(expandedCoupon) { isExpanded: Boolean ->
            couponInfo.value?.let { acquiredInfo ->
                this.value = CouponData(
                    couponInfo = acquiredInfo,
                    expandedCoupon = isExpanded,
                )
            }
        }
    }

    /**
     * Resetting the expansion before setting the coupon means the new coupon's emission already
     * carries false, not the previous coupon's expanded state.
     */
    fun showCoupon(couponInfo: CouponAcquiredInfo) {
        // 初期状態にする
        expandedCoupon.value = false

        this.couponInfo.value = couponInfo
    }

    fun toggleExpandedCoupon(actionData: ActionData?) {
        actionData?.let { JalanAnalytics.trackAction(it) }
        // Null or false becomes true, and true becomes false.
        expandedCoupon.value = expandedCoupon.value != true
    }

    fun showMessageWithBaseUrl(context: Context?, actionData: ActionData?) {
        // Without a context the URL cannot be formatted, so the call does nothing, not even
        // tracking.
        context ?: return
        actionData?.let { JalanAnalytics.trackAction(it) }
        urlEvent.value = context.getString(R.string.b8, config.serverUrl)
    }

    fun openUrl(url: String, actionData: ActionData?) {
        actionData?.let { JalanAnalytics.trackAction(it) }
        urlEvent.value = url
    }

    fun setSearchCondition(searchCondition: SearchPlanCondition) {
        searchConditionTrigger.value = searchCondition
    }

    fun postSearchCondition(searchCondition: SearchPlanCondition?) {
        // A null condition is ignored, whereas setSearchCondition always writes to the trigger.
        searchCondition ?: return
        searchConditionEvent.value = searchCondition
    }

    data class CouponData(
        val couponInfo: CouponAcquiredInfo,
        val expandedCoupon: Boolean,
    )
}
