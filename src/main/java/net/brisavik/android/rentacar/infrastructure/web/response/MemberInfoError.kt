/*
 * Serializable error payload: required errorCd, optional message defaulting to null.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
data class MemberInfoError(
    val errorCd: String,
    val message: String? = null
)
