/*
 * Copies the base URL and debug flag from a calendar config. Each construction overwrites the
 * shared static debug flag, so the most recently built instance decides isDebugEnabled.
 */
package app.result

import app.calendar2.CalendarConfig

class AppConfig(config: CalendarConfig) {
    val baseUrl = config.baseUrl
    val enabled = config.debug

    companion object {
        /**
         * Stays false until an AppConfig is constructed.
         */
        private var debugEnabled = false

        fun isDebugEnabled(): Boolean {
            return debugEnabled
        }
    }

    init {
        debugEnabled = config.debug
    }
}
