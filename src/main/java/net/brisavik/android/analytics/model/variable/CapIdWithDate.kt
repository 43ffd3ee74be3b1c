/*
 * Device variable holding only a key; its value is always null.
 */
package net.brisavik.android.analytics.model.variable

data class CapIdWithDate(override val key: String) : BaseDeviceVariable(key)
