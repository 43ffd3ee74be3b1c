/*
 * Variable under key "server"; @JvmOverloads gives Java callers a no-argument constructor using
 * the default host.
 */
package net.brisavik.android.analytics.model.variable

data class Server @JvmOverloads constructor(override val value: String = "www.site.example") : BaseVariable("server", value)
