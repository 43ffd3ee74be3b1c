/*
 * Constructing an instance sets the global DEBUG flag that gates logging.
 */
package net.brisavik.android.analytics.domain.helper

class AnalyticsConfig(private val debug: Boolean) {
    init {
        DEBUG = debug
    }

    companion object {
        var DEBUG = false
            private set
    }
}
