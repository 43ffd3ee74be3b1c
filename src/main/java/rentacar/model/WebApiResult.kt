/*
 * Holds a web API call's outcome as a status plus either data or an error kind, with optional
 * error details and cause. The companion's error and success builders fill only the fields that
 * fit each status and leave the rest null.
 */
package rentacar.model

data class WebApiResult<T>(
    val status: ResultStatus,
    val data: T? = null,
    val webApiError: WebApiError? = null,
    val errors: List<ErrorInfo>? = null,
    val throwable: Throwable? = null
) {

    enum class ResultStatus {
        SUCCESS,
        ERROR;
    }

    data class ErrorInfo(
        val status: String,
        val message: String?
    )

    companion object WebApiResultFactory {

        fun <T> error(
            webApiError: WebApiError,
            errors: List<ErrorInfo>? = null,
            throwable: Throwable? = null
        ): WebApiResult<T> {
            return WebApiResult(
                status = ResultStatus.ERROR,
                webApiError = webApiError,
                errors = errors,
                throwable = throwable
            )
        }

        /**
         * A success may still carry an errors list, while webApiError and throwable stay null.
         */
        fun <T> success(
            data: T,
            errors: List<ErrorInfo>? = null
        ): WebApiResult<T> {
            return WebApiResult(
                status = ResultStatus.SUCCESS,
                data = data,
                errors = errors
            )
        }
    }
}
