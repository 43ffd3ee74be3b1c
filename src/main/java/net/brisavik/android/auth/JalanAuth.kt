/*
 * Gathers auth storage and setup behind one object. The capId and last-logged-in capId reads,
 * writes and removals pass straight through to SharedPreferencesUtils, while the access token
 * lives in TokenStore. Removing the token is done by saving null, so saving and removal go through
 * the same store call. initialize records the given config and then starts AppConfig with its
 * client id, front URL and API URL, with enabled set to true.
 */
package net.brisavik.android.auth

import android.content.Context

import config.AppConfig

import tokenstore.TokenStore

import net.brisavik.android.auth.util.SharedPreferencesUtils

object JalanAuth {

    /**
     * Anyone can read this, but it is replaced only by initialize. Until initialize runs, callers
     * see the default built from an empty Builder.
     */
    var config: JalanAuthConfig = JalanAuthConfig.Builder().build()
        private set

    /**
     * capIdを取得する
     */
    @JvmStatic
    fun getCapId(context: Context): String? = SharedPreferencesUtils.getCapId(context)

    /**
     * capIdを保存する
     *
     * @param context アプリケーションコンテキスト
     * @param capId capId
     */
    @JvmStatic
    fun saveCapId(context: Context, capId: String) = SharedPreferencesUtils.saveCapId(context, capId)

    /**
     * capIdを削除する
     */
    @JvmStatic
    fun removeCapId(context: Context) = SharedPreferencesUtils.removeCapId(context)

    /**
     * 最後にログインに成功したcapIdを取得する
     */
    @JvmStatic
    fun getLastLogInCapId(context: Context): String? = SharedPreferencesUtils.getLastLogInCapId(context)

    /**
     * 最後にログインに成功したcapIdを保存する
     *
     * @param context アプリケーションコンテキスト
     * @param capId capId
     */
    @JvmStatic
    fun saveLastLogInCapId(context: Context, capId: String) = SharedPreferencesUtils.saveLastLogInCapId(context, capId)

    /**
     * 最後にログインに成功したcapIdを削除する
     */
    @JvmStatic
    fun removeLastLogInCapId(context: Context) = SharedPreferencesUtils.removeLastLogInCapId(context)

    /**
     * アクセストークンを保存する
     *
     * @param context アプリケーションコンテキスト
     * @param token アクセストークン
     */
    @JvmStatic
    internal fun saveAccessToken(context: Context, token: String) = TokenStore.saveToken(context, token)

    /**
     * アクセストークンを取得する
     */
    @JvmStatic
    fun getAccessToken(context: Context): String? = TokenStore.getToken(context)

    /**
     * アクセストークンを削除する
     */
    @JvmStatic
    fun removeAccessToken(context: Context) = TokenStore.saveToken(context, null)

    /**
     * アクセストークンが利用可能かどうかを判定する
     *
     * @param context アプリケーションコンテキスト
     * @return アクセストークンが利用可能(true)、アクセストークンが利用不可(false)
     */
    @JvmStatic
    fun isAccessTokenAvailable(context: Context): Boolean = TokenStore.isTokenAvailable(context)

    /**
     * JalanAuthの初期化
     *
     * @param config JalanAuthConfig config
     */
    @JvmStatic
    fun initialize(config: JalanAuthConfig) {
        // The config is assigned before AppConfig is initialized. If the AppConfig call throws,
        // JalanAuth.config already holds the new values.
        JalanAuth.config = config
        // 認証ライブラリを設定で初期化する
        AppConfig.initialize(
            AppConfig.builder()
                .clientId(config.clientId)
                .frontUrl(config.frontUrl)
                .apiUrl(config.apiUrl)
                .enabled(true)
                .build()
        )
    }
}
