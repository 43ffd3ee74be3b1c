/*
 * Variable under key "charSet", defaulting to "UTF-8" when built without arguments.
 */
package net.brisavik.android.analytics.model.variable

import kotlin.jvm.JvmOverloads

data class CharSet @JvmOverloads constructor(override val value: String = "UTF-8"): BaseVariable("charSet", value)
