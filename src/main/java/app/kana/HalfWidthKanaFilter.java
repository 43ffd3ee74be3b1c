/*
 * Converts full-width characters in typed text to half-width as an Android input filter, the
 * reverse of FullWidthKanaFilter. convert passes each char through toHalfWidthChar and keeps the
 * char unchanged when that returns null. Voiced and semi-voiced kana expand into two chars, a base
 * kana plus ﾞ or ﾟ, so the result can be longer than the input.
 */
package app.kana;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 全角半角変換
 */
public final class HalfWidthKanaFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = convert(source.subSequence(start, end));
        if (source instanceof Spanned) {
            // 装飾されているときはその装飾を反映させる
            SpannableString sp = new SpannableString(result);
            // Spans are copied over the original source range, whose length can differ from the
            // result's, since ガ becomes the two chars ｶﾞ.
            TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
            return sp;
        } else {
            return result;
        }
    }

    public static String convert(CharSequence source) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            final String halfChar = toHalfWidthChar(source.charAt(i));
            if (halfChar != null) {
                sb.append(halfChar);
            } else {
                sb.append(String.valueOf(source.charAt(i)));
            }
        }
        return sb.toString();
    }


    /**
     * Tables are tried in order: symbols, Latin letters, digits and kana that never take a mark;
     * then kana that can take one; voiced kana; semi-voiced kana; and last ワ, ヲ and their voiced
     * forms. Returns null when none match.
     */
    public static String toHalfWidthChar(final char currentChar) {
        // 全角マイナス（－）とハイフン（‐）はどちらも半角ハイフンに変換
        final CharSequence halfChars = "!\"#$%&'()*+,--./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~｡｢｣､･ｧｨｩｪｫｬｭｮｯｰｱｲｴｵﾅﾆﾇﾈﾉﾏﾐﾑﾒﾓﾔﾕﾖﾗﾘﾙﾚﾛﾝﾞﾟ ";
        final CharSequence fullChars = "！”＃＄％＆’（）＊＋，－‐．／０１２３４５６７８９：；＜＝＞？＠ＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳＴＵＶＷＸＹＺ［￥］＾＿｀ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ｛｜｝￣。「」、・ァィゥェォャュョッーアイエオナニヌネノマミムメモヤユヨラリルレロン゛゜\u3000";

        final int index = fullChars.toString().indexOf(currentChar);
        if (index >= 0) {
            return String.valueOf(halfChars.charAt(index));
        }

        final String source = "カキクケコサシスセソタチツテトハヒフヘホウ";
        final CharSequence dest = "ｶｷｸｹｺｻｼｽｾｿﾀﾁﾂﾃﾄﾊﾋﾌﾍﾎｳ";
        final int index1 = source.indexOf(currentChar);
        if (index1 >= 0) {
            return String.valueOf(dest.charAt(index1));
        }
        final String source2 = "ガギグゲゴザジズゼゾダヂヅデドバビブベボヴ";
        final CharSequence dest2 = "ｶｷｸｹｺｻｼｽｾｿﾀﾁﾂﾃﾄﾊﾋﾌﾍﾎｳ";
        final int index2 = source2.indexOf(currentChar);
        if (index2 >= 0) {
            // Appends the separate half-width mark: ダ at index 10 gives ﾀﾞ.
            return String.valueOf(dest2.charAt(index2)) + "ﾞ";
        }
        final String source3 = "パピプペポ";
        final CharSequence dest3 = "ﾊﾋﾌﾍﾎ";
        final int index3 = source3.indexOf(currentChar);
        if (index3 >= 0) {
            return String.valueOf(dest3.charAt(index3)) + "ﾟ";
        }
        if (new Character(currentChar).equals('ワ')) {
            return "ﾜ";
        }
        if (new Character(currentChar).equals('ヲ')) {
            return "ｦ";
        }
        if (new Character(currentChar).equals(FullWidthKanaFilter.WA_DAKUTEN)) {
            return "ﾜﾞ";
        }
        if (new Character(currentChar).equals(FullWidthKanaFilter.WO_DAKUTEN)) {
            return "ｦﾞ";
        }
        return null;
    }
}
