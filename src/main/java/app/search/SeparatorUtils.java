package app.search;

/**
 * 区切り文字用ユーティリティ
 */
public final class SeparatorUtils {

    /**
     * 区切り文字をエンコードする
     *
     * @param text エンコードするテキスト
     * @return エンコード後テキスト
     */
    public static String encodeSeparator(String text) {
        // replaceAll takes a regex. Neither pattern here holds metacharacters, so matching is
        // literal. This is the inverse of decodeSeparator.
        return text.replaceAll("\uff03\uff53\uff45\uff50\uff03", "#sep#");
    }

    /**
     * 区切り文字をデコードする
     *
     * @param text デコードするテキスト
     * @return デコード後テキスト
     */
    public static String decodeSeparator(String text) {
        return text.replaceAll("#sep#", "\uff03\uff53\uff45\uff50\uff03");
    }
}
