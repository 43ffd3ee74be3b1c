/*
 * Gathers compile-time constants for configuring analytics tracking: server hosts, charset,
 * currency, SSL and offline switches, a prop value, an advertising-id default, account ids per
 * build, repeat-visitor labels and offline throttle limits.
 */
package net.brisavik.android.analytics.vo

/**
 * Because these are const vals, callers get the values inlined at compile time, so any edit needs
 * the dependent code recompiled to take effect.
 */
object DefaultValue {

    /**
     * WebServer定数
     */
    const val SERVER: String = "www.travel-site.example"
    const val TRACKING_SERVER: String = "tracking.example"
    const val CHAR_SET: String = "UTF-8"
    const val CURRENCY_CODE: String = "JPY"
    const val SSL: Boolean = true
    const val TRACK_OFFLINE: Boolean = true
    const val LOCATION_NAME: String = "location"

    /**
     * props
     */
    const val PROP57: String = "native"

    /**
     *  広告ID
     */
    const val ADVERTISING_ID: String = "optout_off"

    /**
     * S勘定
     */
    /**          The production account.           */
    const val ACCOUNT_RELEASE: String = "YOUR_RELEASE_ACCOUNT_ID"
    /**          The develop account.           */
    const val ACCOUNT_DEVELOP: String = "YOUR_DEVELOP_ACCOUNT_ID"

    /**
     * リピート種別の初期値
     */
    const val REPEAT_TYPE_NEW = "New"
    const val REPEAT_TYPE_REPEAT = "Repeat"

    /**
     * オフライントラッキング系
     */

    const val OFFLINE_THROTTLE_DELAY: Int = 1000
    const val OFFLINE_LIMIT: Int = 10


}
