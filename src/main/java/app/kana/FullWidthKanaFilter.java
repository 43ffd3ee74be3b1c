/*
 * Converts half-width katakana, ASCII symbols, digits and space in typed text to full-width forms
 * as an Android input filter. filter hands the inserted range to convert, which walks it char by
 * char. Each char is first looked up in toFullWidthChar. Otherwise the next char is checked for a
 * voiced (ﾞ) or semi-voiced (ﾟ) mark, so the pair can merge into one kana through applyDakuten,
 * applyHandakuten or toFullWidthKana. Each lookup is a pair of parallel strings matched by
 * position.
 */
package app.kana;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 半角全角変換
 */
public final class FullWidthKanaFilter implements InputFilter {

    // マクロ等で実現できるのだろうか
    public static final Character WA_DAKUTEN = new Character('ヷ');
    /**
     * These two voiced forms appear in no lookup string; convert emits them for ﾜﾞ and ｦﾞ, and
     * HalfWidthKanaFilter maps them back.
     */
    public static final Character WO_DAKUTEN = new Character('ヺ');

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the inserted range source[start, end) is converted and dest is not consulted, so a
        // mark typed on its own cannot merge with a kana already in the field.
        String result = convert(source.subSequence(start, end));
        if (source instanceof Spanned) {
            // 装飾されているときはその装飾を反映させる
            SpannableString sp = new SpannableString(result);
            // The span range read from source is as long as the converted text, which is shorter
            // than end - start whenever a kana and its mark merged: the two chars ｶﾞ become the
            // single char ガ.
            TextUtils.copySpansFrom((Spanned) source, start, start + result.length(), null, sp, 0);
            return sp;
        } else {
            return result;
        }
    }


    public static String convert(CharSequence source) {
        final StringBuilder builder = new StringBuilder();
        for (int index = 0; index < source.length(); index++) {

            // 単純に半角を全角に変換するパターン
            final char currentChar = source.charAt(index);

            // Kana that never take a mark (ｱ, ﾅ, ﾏ and others) and the marks themselves are in
            // this table, so ｱﾞ becomes ア゛: ｱ is converted here and the ﾞ on the next pass.
            final String halfChar = toFullWidthChar(currentChar);
            if (halfChar != null) {
                builder.append(halfChar);
                continue;
            }

            // 文字列の末尾に到達した場合は濁点や半濁点ではない
            if (index == source.length() - 1) {
                // ﾜ and ｦ are in no lookup string, so each branch maps them by hand; any other
                // char, such as an ASCII letter, is kept as is.
                final String fullKana = toFullWidthKana(currentChar);
                if (fullKana != null) {
                    builder.append(fullKana);
                } else if (new Character(currentChar).equals('ﾜ')) {
                    builder.append("ワ");
                } else if (new Character(currentChar).equals('ｦ')) {
                    builder.append("ヲ");
                } else {
                    builder.append(String.valueOf(currentChar));
                }
                continue;
            }

            final char nextChar = source.charAt(index + 1);

            // 濁点（ﾞ）
            if (new Character(nextChar).equals('ﾞ')) {
                final String fullKana = applyDakuten(currentChar);
                if (fullKana != null) {
                    builder.append(fullKana);
                } else if (new Character(currentChar).equals('ﾜ')) {
                    builder.append(WA_DAKUTEN);
                } else if (new Character(currentChar).equals('ｦ')) {
                    builder.append(WO_DAKUTEN);
                } else {
                    // A char with no voiced form, such as an ASCII letter, is kept and followed by
                    // a full-width mark, so Aﾞ becomes A゛.
                    builder.append(String.valueOf(currentChar) + "゛");
                }

                // Skips the mark just consumed so it is not converted again on its own.
                index++;
                continue;
            }
            // 半濁点（ﾟ）
            else if (new Character(nextChar).equals('ﾟ')) {
                final String fullKana = applyHandakuten(currentChar);
                if (fullKana != null) {
                    builder.append(fullKana);
                } else if (new Character(currentChar).equals('ﾜ')) {
                    builder.append("ワ゜");
                } else if (new Character(currentChar).equals('ｦ')) {
                    builder.append("ヲ゜");
                } else if (toFullWidthKana(currentChar) != null) {
                    // Kana that take only a voiced mark keep the ﾟ as a separate ゜, so ｶﾟ gives
                    // カ゜.
                    builder.append(toFullWidthKana(currentChar) + "゜");
                } else {
                    builder.append(String.valueOf(currentChar) + "゜");
                }

                index++;
                continue;
            }

            // 濁点と半濁点以外の半角
            final String fullKana = toFullWidthKana(currentChar);
            if (fullKana != null) {
                builder.append(fullKana);
            } else if (new Character(currentChar).equals('ﾜ')) {
                builder.append("ワ");
            } else if (new Character(currentChar).equals('ｦ')) {
                builder.append("ヲ");
            } else {
                builder.append(String.valueOf(currentChar));
            }
        }
        return builder.toString();
    }


    /**
     * Finds the char's position in source and returns the char at the same position in dest: ｶ at
     * index 0 gives ガ and ｳ at the end gives ヴ. Any other char gives null, so the two strings must
     * stay equal in length and order.
     */
    public static String applyDakuten(final char currentChar) {
        // か（ｶ）からと（ﾄ）まで、は（ﾊ）からほ（ﾎ）まで、ウ（ｳ）
        final String source = "ｶｷｸｹｺｻｼｽｾｿﾀﾁﾂﾃﾄﾊﾋﾌﾍﾎｳ";
        final CharSequence dest = "ガギグゲゴザジズゼゾダヂヅデドバビブベボヴ";

        final int index = source.indexOf(currentChar);
        if (index >= 0) {
            return String.valueOf(dest.charAt(index));
        } else {
            return null;
        }
    }

    public static String applyHandakuten(final char currentChar) {
        // は（ﾊ）からほ（ﾎ）
        final String source = "ﾊﾋﾌﾍﾎ";
        final CharSequence dest = "パピプペポ";

        final int index = source.indexOf(currentChar);
        if (index >= 0) {
            return String.valueOf(dest.charAt(index));
        } else {
            return null;
        }
    }

    public static String toFullWidthKana(final char currentChar) {
        // か（ｶ）からと（ﾄ）まで、は（ﾊ）からほ（ﾎ）まで、ウ（ｳ）
        final String source = "ｶｷｸｹｺｻｼｽｾｿﾀﾁﾂﾃﾄﾊﾋﾌﾍﾎｳ";
        final CharSequence dest = "カキクケコサシスセソタチツテトハヒフヘホウ";

        final int index = source.indexOf(currentChar);
        if (index >= 0) {
            return String.valueOf(dest.charAt(index));
        } else {
            return null;
        }
    }

    public static String toFullWidthChar(final char currentChar) {
        // 半角の記号・カナ・空白を全角に変換
        final CharSequence halfChars = "!\"#$%&'()*+,-./0123456789:;<=>?@[\\]^_`{|}~｡｢｣､･ｧｨｩｪｫｬｭｮｯｰｱｲｴｵﾅﾆﾇﾈﾉﾏﾐﾑﾒﾓﾔﾕﾖﾗﾘﾙﾚﾛﾝﾞﾟ ";
        final CharSequence fullChars = "！”＃＄％＆’（）＊＋，－．／０１２３４５６７８９：；＜＝＞？＠［￥］＾＿｀｛｜｝￣。「」、・ァィゥェォャュョッーアイエオナニヌネノマミムメモヤユヨラリルレロン゛゜\u3000";

        final int index = halfChars.toString().indexOf(currentChar);
        if (index >= 0) {
            return String.valueOf(fullChars.charAt(index));
        } else {
            return null;
        }
    }
}
