package rentacar.model

import app.api.ApiConfig

class AppSettings(config: ApiConfig) {

    /**
     * Shared by all instances: false until one is built, then the latest config's isDebug wins.
     */
    companion object AppSettingsHolder {
        private var debugMode: Boolean = false
        fun isDebugMode() = debugMode
    }

    val serverUrl = config.baseUrl
    val appId = config.settingBaseUrl
    val buildType = config.webApiKey
    private val debug = config.isDebug

    init {
        debugMode = config.isDebug
    }
}
