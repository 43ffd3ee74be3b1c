/*
 * Report-suite variable whose default value is chosen by AnalyticsConfig.DEBUG; @JvmOverloads
 * gives Java callers a no-argument constructor.
 */
package net.brisavik.android.analytics.model.variable

import kotlin.jvm.JvmOverloads

import net.brisavik.android.analytics.domain.helper.AnalyticsConfig

data class Account @JvmOverloads constructor(override val value: String = if(AnalyticsConfig.DEBUG) "YOUR_REPORT_SUITE_DEV"
else "YOUR_REPORT_SUITE_PRD" ): BaseVariable("account", value)
