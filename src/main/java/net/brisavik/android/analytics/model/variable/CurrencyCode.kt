/*
 * Variable under key "currencyCode", defaulting to "JPY" when built without arguments.
 */
package net.brisavik.android.analytics.model.variable

import kotlin.jvm.JvmOverloads

data class CurrencyCode @JvmOverloads constructor(override val value: String = "JPY"): BaseVariable("currencyCode", value)
