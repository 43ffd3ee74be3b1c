package net.brisavik.android.auth.infrastructure.web.response

/**
 * APIのエラーレスポンス
 */
data class ErrorResponse(
    val error: String
)
