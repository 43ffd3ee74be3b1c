/*
 * Flag under key "ssl", stored as the string "true" or "false", defaulting to "true".
 */
package net.brisavik.android.analytics.model.variable

data class Ssl @JvmOverloads constructor(val bool: Boolean = true) : BaseVariable("ssl", bool.toString())
