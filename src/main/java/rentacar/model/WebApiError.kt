/*
 * Failure kinds carried in WebApiResult.webApiError when a call fails.
 */
package rentacar.model

enum class WebApiError {
    OFFLINE,
    TIMEOUT,
    SYSTEM_UNAVAILABLE,
    STATUS_ERROR;
}
