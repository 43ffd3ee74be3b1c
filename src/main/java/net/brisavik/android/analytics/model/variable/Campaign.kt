/*
 * Variable under the fixed key "campaign" whose value may be null.
 */
package net.brisavik.android.analytics.model.variable

data class Campaign(override val value: String?) : BaseVariable("campaign", value)
