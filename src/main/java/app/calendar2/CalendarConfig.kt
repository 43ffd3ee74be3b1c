/*
 * Carries the calendar module's base URL and debug flag, assembled by a chainable builder; unlike
 * ApiConfig it has no URL fallback, so an unset base URL stays an empty string.
 */
package app.calendar2

class CalendarConfig(
    val baseUrl: String,
    val debug: Boolean
) {
    class CalendarConfigBuilder {
        private var baseUrl: String = ""
        private var debug: Boolean = false

        fun build(): CalendarConfig {
            return CalendarConfig(
                baseUrl = baseUrl,
                debug = debug
            )
        }

        fun setBaseUrl(value: String): CalendarConfigBuilder {
            this.baseUrl = value
            return this
        }

        fun setDebug(value: Boolean): CalendarConfigBuilder {
            this.debug = value
            return this
        }
    }
}
