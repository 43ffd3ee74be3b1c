package net.brisavik.android.auth

interface AnalyticsCallback {

    fun onLoginActivityRestore(isTwoStepConfirmScreen: Boolean?)

    /**
     * AccessToken認証成功コールバック
     */
    fun onLoginSuccess()

    /**
     * MemberInfo取得成功コールバック
     */
    fun onMemberInfoSuccess()

    /**
     * ログインエラー時コールバック
     *
     * @param isAccessTokenAvailable AccessToken有無
     * @param apiErrorCode エラーコード
     * @param errorCode Analytics用エラーコード
     */
    fun onLoginError(isAccessTokenAvailable: Boolean, apiErrorCode: String?, errorCode: String?)

    /**
     * WebViewリンククリックコールバック
     *
     * @param linkType アクセス先
     */
    fun onWebViewLinkClicked(linkType: Int)

    /**
     * These are the values passed as linkType to onWebViewLinkClicked. They are plain Ints with no
     * type check, so a new entry needs a number not already used; 0 is unused.
     */
    object LinkType {
        /** パスワード変更 */
        const val CHANGE_PASSWORD = 1

        /** ワンショット予約 */
        const val ONESHOT_RESERVATION = 2

        /** 登録 */
        const val REGISTER = 3
    }
}
