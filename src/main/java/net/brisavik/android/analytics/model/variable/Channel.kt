/*
 * Variable under the fixed key "channel" with a non-null value.
 */
package net.brisavik.android.analytics.model.variable

data class Channel(override val value: String) : BaseVariable("channel", value)
