package net.brisavik.android.auth.infrastructure.web.response

/**
 * 会員情報取得APIレスポンス
 */
data class MemberInfoResponse(
    val capMemberId: String?,
    var emailId: String?,
    var emailDomain: String?
)
