package rentacar.model

import app.api.ApiConfig

class AppSettings(config: ApiConfig) {

    /**
     * Shared by all instances: false until one is built, then the latest config's debug wins.
     */
    companion object AppSettingsHolder {
        private var debugMode: Boolean = false
        fun isDebugMode() = debugMode
    }

    val serverUrl = config.baseUrl
    val appId = config.settingBaseUrl
    val buildType = config.webApiKey
    private val debug = config.debug

    init {
        debugMode = config.debug
    }
}
