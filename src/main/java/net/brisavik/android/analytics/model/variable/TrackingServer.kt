/*
 * Variable under key "trackingServer"; @JvmOverloads gives Java callers a no-argument constructor
 * using the default host.
 */
package net.brisavik.android.analytics.model.variable

data class TrackingServer @JvmOverloads constructor(override val value: String = "metrics.tracking.example") : BaseVariable("trackingServer", value)
