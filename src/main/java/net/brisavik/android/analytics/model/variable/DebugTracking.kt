package net.brisavik.android.analytics.model.variable

import net.brisavik.android.analytics.domain.helper.AnalyticsConfig

/**
 * Debug builds (AnalyticsConfig.DEBUG) ask the server to debug the hits; sent as "true" or "false".
 */
data class DebugTracking @JvmOverloads constructor(val bool: Boolean = AnalyticsConfig.DEBUG) : BaseVariable("debugTracking", bool.toString())
