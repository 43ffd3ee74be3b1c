/*
 * Serializable option id with its count, serialized as option_id and count.
 */
package net.brisavik.android.rentacar.infrastructure.web.request

import kotlinx.serialization.Serializable

@Serializable
data class Option(
    val option_id: Int,
    val count: Int,
)
