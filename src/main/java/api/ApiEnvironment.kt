package api

/**
 * Where the calendar server is: the base URL ApiServiceFactory builds ApiService on.
 */
interface ApiEnvironment {
    fun getBaseUrl(): String
}
