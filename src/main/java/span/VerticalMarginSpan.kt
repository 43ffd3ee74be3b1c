package span

import android.graphics.Paint
import android.text.Spanned
import android.text.style.LineHeightSpan

/**
 * Adds a space of the given height (px) above the first line of the text it covers.
 */
class VerticalMarginSpan(private val margin: Int) : LineHeightSpan {
    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        spanstartv: Int,
        lineHeight: Int,
        fm: Paint.FontMetricsInt
    ) {
        val spanStart = (text as? Spanned)?.getSpanStart(this) ?: return
        if (start == spanStart) {
            fm.ascent -= margin
            fm.top -= margin
        }
    }
}
