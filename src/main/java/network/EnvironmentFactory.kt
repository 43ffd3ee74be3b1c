/*
 * Adapts an AppConfig to the ApiEnvironment interface through a private wrapper.
 */
package network

import api.ApiEnvironment
import app.result.AppConfig

object EnvironmentFactory {
    fun createEnvironment(config: AppConfig): ApiEnvironment {
        return ConfigEnvironment(config)
    }

    private class ConfigEnvironment(
        private val config: AppConfig
    ) : ApiEnvironment {
        /**
         * Reads config.baseUrl on each call instead of copying it.
         */
        override fun getBaseUrl(): String {
            return config.baseUrl
        }
    }
}
