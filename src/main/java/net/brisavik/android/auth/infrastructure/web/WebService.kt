/*
 * Declares two form-encoded POST calls, one that fetches an access token and one that fetches
 * member info with two extra headers. It also builds a single shared Retrofit client that turns
 * their JSON replies into the response classes through Gson.
 */
package net.brisavik.android.auth.infrastructure.web

import net.brisavik.android.auth.JalanAuth
import net.brisavik.android.auth.infrastructure.web.response.AccessTokenResponse
import net.brisavik.android.auth.infrastructure.web.response.MemberInfoResponse

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.POST

/**
 * API
 * Retrofitの設定などは、このオブジェクト上に記述しています。
 * エンドポイント設定はインターフェイス上に記述しています。
 */
interface WebService {

    /**
     * The path has no leading slash, so Retrofit appends it to the path of the base URL.
     */
    @FormUrlEncoded
    @POST("ji/api/jia4002.do")
    fun requestAccessToken(
        @FieldMap params: Map<String, String>
    ): Call<AccessTokenResponse>

    /**
     * The leading slash makes this path resolve from the host root, ignoring any path in the base
     * URL. Retrofit leaves out the header when smartPhoneAppId is null.
     */
    @FormUrlEncoded
    @POST("/ji/api/oauth/0/3/0/memberinfo.do")
    fun requestMemberInfo(
        @Header("SmartPhoneAppID") smartPhoneAppId: String?,
        @Header("User-Agent") userAgent: String,
        @FieldMap params: Map<String, String>
    ): Call<MemberInfoResponse>

    companion object {
        // Built once, on first access to the companion, so JalanAuth.config must hold its baseUrl
        // by then. Later changes to the config are not picked up.
        val instance: WebService = Retrofit.Builder()
            .baseUrl(JalanAuth.config.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(WebService::class.java)
    }
}
