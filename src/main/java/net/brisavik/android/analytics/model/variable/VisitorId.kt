/*
 * Device variable whose key defaults to "visitorID"; @JvmOverloads adds a no-argument constructor
 * for Java callers.
 */
package net.brisavik.android.analytics.model.variable

data class VisitorId @JvmOverloads constructor(override val key: String = "visitorID") : BaseDeviceVariable(key)
