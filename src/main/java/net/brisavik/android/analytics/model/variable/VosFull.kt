/*
 * Variable fixed to key "vos_full" that carries a nullable value supplied by the caller.
 */
package net.brisavik.android.analytics.model.variable

data class VosFull(override val value: String?) : BaseVariable("vos_full", value)
