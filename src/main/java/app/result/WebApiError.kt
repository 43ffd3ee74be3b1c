package app.result

/**
 * 呼び出した WebAPI の戻り値における エラー種別
 */
enum class WebApiError {
    /**
     * オフライン
     */
    OFFLINE,

    /**
     * タイムアウト
     */
    TIMEOUT,

    /**
     * システムエラーなどサーバーが利用できない状態
     */
    SYSTEM_UNAVAILABLE,

    /**
     * HTTP ステータスコードが正常値ではない状態
     */
    STATUS_ERROR,
}
