/*
 * Inserts line breaks into typed text so each line fits the text view's inner width. filter
 * measures the inserted chars with the view's paint. When adding a char makes the current line
 * wider than that width, it ends the line before that char and appends a newline. With no positive
 * width, as before layout, the text is returned unbroken.
 */
package app.kana;

import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * 入力文字列をテキストボックスの横幅で自動改行
 */
public class WrapTextFilter implements InputFilter {

    public final TextView view;

    public WrapTextFilter(TextView view) {
        this.view = view;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        final TextPaint textPaint = view.getPaint();
        final int edittextWidth = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();

        float currentWidth = 0;
        int lineBeginIndex = start;
        int nextLineBeginIndex = start;
        final SpannableStringBuilder builder = new SpannableStringBuilder();

        if (edittextWidth > 0) {
            for (int index = start; index < end; index++) {
                // Only the inserted range is measured, not text already on the line in dest. With
                // room for three chars, abcde becomes abc, a newline, then de.
                currentWidth = Layout.getDesiredWidth(source, lineBeginIndex, index + 1, textPaint);
                if (currentWidth > edittextWidth) {
                    nextLineBeginIndex = index;
                    builder.append(source.subSequence(lineBeginIndex, nextLineBeginIndex));
                    builder.append("\n");
                    lineBeginIndex = nextLineBeginIndex;
                } else {
                    if (source.charAt(index) == '\n') {
                        nextLineBeginIndex = index;
                        builder.append(source.subSequence(lineBeginIndex, nextLineBeginIndex));
                        lineBeginIndex = nextLineBeginIndex;
                    }
                }
            }
        }

        if (nextLineBeginIndex < end) {
            builder.append(source.subSequence(nextLineBeginIndex, end));
        }
        return builder;
    }
}
