/*
 * Value object describing one login request: how strictly to authenticate, which screen it comes
 * from, and optional strings such as a one-shot URL, point, vid and terms-of-service title and
 * URL. It is built through Builder, and it is Parcelable, so it can be passed between Android
 * components. getLoginStartUrl combines these values with a JalanAuthConfig to produce the login
 * URL.
 */
package net.brisavik.android.auth

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.IntDef

import config.AppConfig

/**
 * ログインの状態を表す値オブジェクト。
 * 必要に応じたBuilderを用意して利用する。
 */
data class JalanAuthContext(
    @AuthType
    val authType: Int,

    @ScreenType
    val screenType: Int,

    val oneShotUrl: String?,

    val point: String?,

    val vid: String?,

    val termsServiceTitle: String?,

    val termsServiceUrl: String?
) : Parcelable {
    /**
     * Lint-only marker limiting an Int to the AUTH_TYPE constants; nothing checks the value at
     * runtime.
     */
    @IntDef(AUTH_TYPE_NORMAL, AUTH_TYPE_FORCE)
    annotation class AuthType

    companion object {
        const val AUTH_TYPE_NORMAL = 0
        const val AUTH_TYPE_FORCE = 1

        const val SCREEN_TYPE_NORMAL = 0
        const val SCREEN_TYPE_CONFIRM_RESERVATION = 1

        @JvmField
        val CREATOR = object : Parcelable.Creator<JalanAuthContext> {
            override fun createFromParcel(parcel: Parcel) = JalanAuthContext(parcel)

            override fun newArray(size: Int) = arrayOfNulls<JalanAuthContext>(size)
        }

        @JvmStatic
        fun newBuilder() = Builder()
    }

    @IntDef(SCREEN_TYPE_NORMAL, SCREEN_TYPE_CONFIRM_RESERVATION)
    annotation class ScreenType

    /**
     * [JalanAuthContext] を構築するためのBuilder
     */
    class Builder internal constructor() {
        /**
         * Both default to 0, which equals AUTH_TYPE_NORMAL and SCREEN_TYPE_NORMAL when no setter
         * is called.
         */
        private var authType: Int = 0
        private var screenType: Int = 0
        private var oneShotUrl: String? = null
        private var point: String? = null
        private var vid: String? = null
        private var termsServiceTitle: String? = null
        private var termsServiceUrl: String? = null

        fun setAuthType(@AuthType value: Int) = apply { this.authType = value }
        fun setScreenType(@ScreenType value: Int) = apply { this.screenType = value }
        /**
         * Title and URL are set together, so through this builder they are either both non-null or
         * both left null.
         */
        fun setTermsService(title: String, url: String) = apply {
            this.termsServiceTitle = title
            this.termsServiceUrl = url
        }
        fun setOneShotUrl(oneShotUrl: String?) = apply { this.oneShotUrl = oneShotUrl }
        fun setPoint(point: String?) = apply { this.point = point }
        fun setVid(vid: String?) = apply { this.vid = vid }
        fun build(): JalanAuthContext =
            JalanAuthContext(authType = authType, screenType = screenType, oneShotUrl = oneShotUrl, point = point, vid = vid, termsServiceTitle = termsServiceTitle, termsServiceUrl = termsServiceUrl)
    }

    /**
     * Reads two ints then five strings in exactly the order writeToParcel writes them; reordering
     * either side alone would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Must stay in step with the Parcel constructor's read order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(authType)
        parcel.writeInt(screenType)
        parcel.writeString(oneShotUrl)
        parcel.writeString(point)
        parcel.writeString(vid)
        parcel.writeString(termsServiceTitle)
        parcel.writeString(termsServiceUrl)
    }

    /**
     * No file descriptors are written, so no special content flags apply.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns the config's callback and uses nothing from this context.
     */
    internal fun getAnalyticsCallback(config: JalanAuthConfig): AnalyticsCallback? = config.analyticsCallback

    /**
     * ログイン開始時に遷移するURLを生成する
     * @return 生成したURL文字列
     */
    internal fun getLoginStartUrl(config: JalanAuthConfig): String {
        // The path is appended as already encoded, while each query value is encoded by
        // Uri.Builder. The redirect_uri value is itself a full URL built from the config.
        val builder = Uri.parse(config.frontUrl).buildUpon()
            .appendEncodedPath("member/OIDCLogin/")
            .appendQueryParameter("redirect_uri", config.redirectUrl)
            .appendQueryParameter("client_id", config.clientId)
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("scope", "openid r_email")
            .appendQueryParameter("state", AppConfig.generateState())
            .apply {
                // Only AUTH_TYPE_FORCE adds these two parameters, after state. With
                // AUTH_TYPE_NORMAL the URL ends at state.
                if (authType == AUTH_TYPE_FORCE) {
                    appendQueryParameter("prompt", "login")
                    appendQueryParameter("acr_values", "urn:recruit:acr:stdauth")
                }
            }

        return builder.build().toString()
    }
}
