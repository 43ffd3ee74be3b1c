package app.provider

import app.rentacar.api.ApiHeaders
import rentacar.model.AppSettings

/**
 * The request environment the rent-a-car requests read: appId is the web API key sent as api_key,
 * authorization the API server's base URL (the reservation detail builds its score page URL from
 * it). The signed-in user's bearer token and user agent go in per-request headers instead.
 */
object ApiHeadersProvider {
    fun create(appSettings: AppSettings): ApiHeaders = object : ApiHeaders {
        override val authorization: String = appSettings.serverUrl
        override val userAgent: String = ""
        override val appId: String = appSettings.buildType
    }
}
