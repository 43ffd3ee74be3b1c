/*
 * Builds debug-gated log messages and hex dumps. Each logging method returns at once unless
 * AppSettings reports debug mode. formatLogMessage then turns class, method and arguments into one
 * escaped line, and splitIntoChunks cuts that line into 2000-character pieces, with logTag fetched
 * once per piece. The Throwable overload of logWarn first sends a separator line through the plain
 * overload, and logError reuses it unchanged.
 */
package app.util

import rentacar.model.AppSettings

/**
 * アプリケーションロギング用のインターフェース
 */
interface AppLogger {
    /**
     * デバッグレベルログ用のメッセージを組み立てる
     * @param clazz ログ出力元のクラスまたはインスタンス
     * @param method ログ出力元のメソッド名
     * @param args ログメッセージの接続部分
     */
    fun logDebug(clazz: Any, method: String, vararg args: String) {
        if (!AppSettings.isDebugMode()) {
            return
        }
        val message = formatLogMessage(clazz, method, *args)
        // 各チャンクに対してログタグを取得する
        splitIntoChunks(message).forEach { _ ->
            logTag()
        }
    }
    
    /**
     * 警告レベルログ用のメッセージを組み立てる
     * @param clazz ログ出力元のクラスまたはインスタンス
     * @param method ログ出力元のメソッド名
     * @param args ログメッセージの接続部分
     */
    fun logWarn(clazz: Any, method: String, vararg args: String) {
        if (!AppSettings.isDebugMode()) {
            return
        }
        val message = formatLogMessage(clazz, method, *args)
        // 各チャンクに対してログタグを取得する
        splitIntoChunks(message).forEach { _ ->
            logTag()
        }
    }
    
    /**
     * バイト配列を16進数文字列に変換
     * @param bytes 変換対象のバイト配列
     * @return 16進数文字列
     */
    fun toHexString(bytes: ByteArray?): String {
        if (!AppSettings.isDebugMode()) {
            return ""
        }
        // Each byte becomes two uppercase hex digits, negative ones included, e.g. 0x0A gives "0A"
        // and -1 gives "FF"; a null array gives an empty string.
        return bytes?.joinToString("") { String.format("%02X", it) } ?: ""
    }

    /**
     * 区切り行を警告ログに渡した後、警告ログ用のメッセージを組み立てる
     */
    fun logWarn(clazz: Any, method: String, e: Throwable?, vararg args: String) {
        if (!AppSettings.isDebugMode()) {
            return
        }
        // A String argument resolves to the vararg overload, so the separator is formatted and
        // chunked like any other message before the real one.
        logWarn(clazz, method, "########################################")
        
        if (e != null) {
            // 例外がある場合
            val message = formatLogMessage(clazz, method, *args)
            splitIntoChunks(message).forEach { _ ->
                logTag()
            }
        } else {
            // 例外がない場合
            val message = formatLogMessage(clazz, method, *args)
            splitIntoChunks(message).forEach { _ ->
                logTag()
            }
        }
    }

    /**
     * エラーレベルログ用のメッセージを組み立てる (警告ログと同じ組み立て)
     */
    fun logError(clazz: Any, method: String, e: Throwable?, vararg args: String) {
        logWarn(clazz, method, e, *args)
    }

    /**
     * 文字列をUTF-8のバイト列として16進数文字列に変換
     */
    fun stringToHex(input: String?): String {
        if (!AppSettings.isDebugMode()) {
            return ""
        }
        val bytes = input?.toByteArray(Charsets.UTF_8)
        // UTF-8 may give several bytes per character; "A" gives "41".
        return toHexString(bytes)
    }
    
    /**
     * ログメッセージをフォーマット
     */
    private fun formatLogMessage(clazz: Any?, method: String, vararg args: String): String {
        if (!AppSettings.isDebugMode()) {
            return ""
        }
        val logMessage = StringBuilder()
        logMessage.append("[")
        // A String is used as the name itself; other objects give their class's toString, e.g.
        // "class a.B".
        val className = when (clazz) {
            is String -> clazz
            null -> null
            else -> clazz.javaClass.toString()
        }
        logMessage.append(className)
        logMessage.append("][").append(method).append("] ")

        // The counter adds ", " before every argument but the first, and another ", " follows the
        // last one, so "Foo", "bar", "a", "b" yields "[Foo][bar] a, b, this=Foo".
        var first = 0
        for (arg in args) {
            if (first++ != 0) {
                logMessage.append(", ")  // 最初以外はカンマを追加
            }
            logMessage.append(arg)
        }

        if (args.isNotEmpty()) {
            logMessage.append(", ")  // 最後にカンマを追加
        }

        // 明示的にthisオブジェクトを出力
        logMessage.append("this=").append(clazz?.toString())

        // The longer text is removed first, otherwise "class " would remain; "class
        // net.brisavik.android.rentacar.ui.X" becomes ".ui.X".
        val replaceTexts = arrayOf("class net.brisavik.android.rentacar", "net.brisavik.android.rentacar")
        val result = replaceTexts.fold(logMessage.toString()) { acc, replaceText -> acc.replace(replaceText, "") }

        return result.replace("\n", "\\n")  // 改行をエスケープ
    }

    private fun logTag(): String = "com.example.rentacar"
    
    /**
     * 長いログメッセージを2000文字ごとに分割
     */
    private fun splitIntoChunks(longMessage: String): MutableList<String> {
        val chunks = mutableListOf<String>()
        var index = 0
        
        while (index < longMessage.length) {
            // Each piece is at most 2000 characters, so 4500 characters give pieces of 2000, 2000
            // and 500, and an empty message gives no pieces.
            val endIndex = index + minOf(longMessage.length - index, 2000)
            chunks.add(longMessage.substring(index, endIndex))
            index = endIndex
        }
        
        return chunks
    }
}
