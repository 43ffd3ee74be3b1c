/*
 * Lists the error cases, each with the fields an error dialog needs: an errorCode string, an
 * optional title, a message and optional positive and negative button labels. WebViewFragment
 * passes an entry's texts straight to AlertDialogFragment.newInstance and compares the entry
 * itself against NETWORK_ERROR. Several entries share an empty errorCode, so that field alone does
 * not identify an entry.
 */
package net.brisavik.android.auth.presentation.login

enum class ErrorDialogDetails(
    val errorCode: String,
    val title: String?,
    val message: String,
    val positiveText: String?,
    val negativeText: String?,
) {
    UNAVAILABLE(
        "",
        null,
        "サーバは一時的な過負荷かサーバのメンテナンスの為現在リクエストを扱うことができません。",
        "OK",
        null
    ),
    /**
     * The only entry that sets a negative label. All the others pass null.
     */
    CAP_ONLY_MEMBER(
        "cap_only_member",
        null,
        "リクルートID（旧じゃらん×ホットペッパーID）に登録済みの方へ、\nじゃらんをご利用になるには、\nWEBサイトで会員情報の追加をしていただく必要があります\n\nWEBサイトでログインし追加登録を行いますか？",
        "はい",
        "いいえ",
    ),
    INVALID_CLIENT(
        "invalid_client",
        null,
        "ログインに失敗しました。\n会員ID・パスワードを確認の上\n再度お試しください。",
        "OK",
        null,
    ),
    CAP_STOPPED_ERROR(
        "cap_stopped_error",
        null,
        "現在利用停止中です。",
        "OK",
        null,
    ),
    OTHER("", null, "情報を取得できませんでした。しばらくたってからやり直してください。", "OK", null),
    NETWORK_ERROR(
        "",
        null,
        "ネットワークに接続されていません。じゃらんnetにはネットワーク接続が必要です。",
        "OK",
        null,
    ),
    MEMBER_INFO_API_ERROR(
        "",
        null,
        "システムエラーが発生したため表示できませんでした\nしばらく経ってから再度操作してください",
        "OK",
        null,
    ),
}
