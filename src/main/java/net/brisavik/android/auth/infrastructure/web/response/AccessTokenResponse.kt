package net.brisavik.android.auth.infrastructure.web.response

/**
 * アクセストークン取得APIのレスポンス
 */
data class AccessTokenResponse(
    val access_token: String,
    val id_token: String
)
