/*
 * Holds one reply status entry; message is null when the JSON omits it.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
data class Result(val status: String, val message: String? = null)
