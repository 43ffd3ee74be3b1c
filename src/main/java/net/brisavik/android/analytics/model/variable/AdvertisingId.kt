/*
 * Device variable with a caller-chosen key; defaultValue is "optout_off" unless given.
 */
package net.brisavik.android.analytics.model.variable

import kotlin.jvm.JvmOverloads

data class AdvertisingId @JvmOverloads constructor(override val key:String, val defaultValue: String?="optout_off"):
  BaseDeviceVariable(key)
