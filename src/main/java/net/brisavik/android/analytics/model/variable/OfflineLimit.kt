/*
 * Sends an integer, default 10, as text under the key "offlineLimit".
 */
package net.brisavik.android.analytics.model.variable

data class OfflineLimit @JvmOverloads constructor(val intValue: Int = 10) : BaseVariable("offlineLimit", intValue.toString())
