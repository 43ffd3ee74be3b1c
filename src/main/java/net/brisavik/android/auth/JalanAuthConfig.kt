/*
 * Holds the fixed settings for starting a login: the service URLs, client id, app type, consumer
 * and signature keys, and an optional analytics callback. The constructor is private, so instances
 * come only from Builder, whose build() copies whatever each setter last stored. The redirect URL
 * is not stored; it is derived from baseUrl and appType on every read.
 */
package net.brisavik.android.auth

import android.net.Uri

/**
 * ローカルアプリを識別するためのconfigです
 */
class JalanAuthConfig private constructor(
    val baseUrl: String,
    val clientId: String,
    val frontUrl: String,
    val apiUrl: String,
    val analyticsCallback: AnalyticsCallback?,
    private val appType: String,
    val consumerKey: String,
    val signatureKey: String
) {
    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }

    /**
     * Rebuilt on each access, so it always reflects baseUrl and appType. The path is appended
     * without encoding and the appType value is encoded, e.g. base B and appType X give
     * B/ji/pc/jiw1011.do?appType=X.
     */
    internal val redirectUrl: String
        get() = Uri.parse(baseUrl).buildUpon()
            .appendEncodedPath("ji/pc/jiw1011.do")
            .appendQueryParameter("appType", appType)
            .build()
            .toString()

    /**
     * [JalanAuthConfig] を構築するためのBuilder
     */
    class Builder internal constructor() {
        // Every string defaults to empty and build() checks nothing, so an unset field reaches the
        // config as an empty string.
        private var _baseUrl: String = ""
        private var _clientId: String = ""
        private var _frontUrl: String = ""
        private var _apiUrl: String = ""
        private var _analyticsCallback: AnalyticsCallback? = null
        private var _appType: String = ""
        private var _consumerKey: String = ""
        private var _signatureKey: String = ""

        fun setBaseUrl(value: String) = apply { _baseUrl = value }
        fun setClientId(value: String) = apply { _clientId = value }
        fun setFrontUrl(value: String) = apply { _frontUrl = value }
        fun setApiUrl(value: String) = apply { _apiUrl = value }
        fun setAnalyticsCallback(value: AnalyticsCallback) = apply { _analyticsCallback = value }
        fun setAppType(value: String) = apply { _appType = value }
        fun setConsumerKey(value: String) = apply { _consumerKey = value }
        fun setSignatureKey(value: String) = apply { _signatureKey = value }
        // Can be called again after more setter calls, each time producing a config with the
        // current values.
        fun build() = JalanAuthConfig(_baseUrl, _clientId, _frontUrl, _apiUrl, _analyticsCallback, _appType, _consumerKey, _signatureKey)
    }
}
