package app.ui.span

import android.graphics.Paint
import android.text.style.LineHeightSpan
import kotlin.math.roundToInt

/**
 * Sets the height of each line it covers to [height] pixels (the caller converts from dip),
 * spreading the change evenly above and below the text.
 */
class DipLineHeightSpan(private val height: Float) : LineHeightSpan {
    override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt) {
        val current = fm.descent - fm.ascent
        if (current <= 0) return
        val target = height.roundToInt()
        val diff = target - current
        fm.ascent -= diff / 2
        fm.descent += diff - diff / 2
        fm.top = fm.ascent
        fm.bottom = fm.descent
    }
}
