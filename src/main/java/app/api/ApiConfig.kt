/*
 * Holds the connection settings for the API layer. They are assembled through a nested builder
 * whose setters each return the same builder, so calls can be chained before build.
 */
package app.api

class ApiConfig(
    val baseUrl: String,
    val settingBaseUrl: String,
    val webApiKey: String,
    val debug: Boolean
) {
    class ApiConfigBuilder {
        private var baseUrl: String = ""
        private var settingBaseUrl: String = ""
        private var webApiKey: String = ""
        private var debug: Boolean = false

        /**
         * A blank settingBaseUrl falls back to baseUrl, so setting only the base URL yields both
         * URLs equal. Any string left unset stays empty, and debug stays false.
         */
        fun build(): ApiConfig {
            return ApiConfig(
                baseUrl = baseUrl,
                settingBaseUrl = if(settingBaseUrl.isBlank()) baseUrl else settingBaseUrl,
                webApiKey = webApiKey,
                debug = debug
            )
        }

        fun setBaseUrl(value: String): ApiConfigBuilder {
            this.baseUrl = value
            return this
        }

        fun setSettingBaseUrl(value: String): ApiConfigBuilder {
            this.settingBaseUrl = value
            return this
        }

        fun setWebApiKey(value: String): ApiConfigBuilder {
            this.webApiKey = value
            return this
        }

        fun setDebug(value: Boolean): ApiConfigBuilder {
            this.debug = value
            return this
        }
    }
}
