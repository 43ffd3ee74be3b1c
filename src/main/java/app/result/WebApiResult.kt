/*
 * Wraps the outcome of one web call: a success carries data, and an error carries an error kind
 * plus an optional error list and throwable. The companion factories set the status so that it
 * matches which fields are filled.
 */
package app.result

/**
 * WebAPI の戻り値用ラッパークラス
 */
data class WebApiResult<out T>(
    val status: Status,
    val data: T? = null,
    val webApiError: WebApiError? = null,
    val errors: List<Any>? = null,
    val throwable: Throwable? = null
) {
    /**
     * ステータス
     */
    enum class Status {
        /**
         * WebAPI の呼び出しが成功した状態
         */
        SUCCESS,

        /**
         * 上記以外の状態
         */
        ERROR
    }

    companion object {
        fun <T> success(data: T): WebApiResult<T> {
            return WebApiResult(status = Status.SUCCESS, data = data)
        }

        /**
         * data stays null on error, so the result can be typed as whatever T the caller expects.
         */
        fun <T> error(
            webApiError: WebApiError,
            errors: List<Any>? = null,
            throwable: Throwable? = null
        ): WebApiResult<T> {
            return WebApiResult(
                status = Status.ERROR,
                webApiError = webApiError,
                errors = errors,
                throwable = throwable
            )
        }
    }
}
