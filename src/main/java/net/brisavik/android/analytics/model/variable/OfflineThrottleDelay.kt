/*
 * Sends an int as decimal text under offlineThrottleDelay; it defaults to
 * DefaultValue.OFFLINE_THROTTLE_DELAY.
 */
package net.brisavik.android.analytics.model.variable

import net.brisavik.android.analytics.vo.DefaultValue

data class OfflineThrottleDelay @JvmOverloads constructor(val intValue: Int = DefaultValue.OFFLINE_THROTTLE_DELAY) : BaseVariable("offlineThrottleDelay", intValue.toString())
