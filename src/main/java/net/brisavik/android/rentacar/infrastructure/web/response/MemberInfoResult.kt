package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

/**
 * 会員情報APIの結果
 */
@Serializable
data class MemberInfoResult(
    val status: String? = null,
    val message: String? = null
)
