package net.brisavik.android.rentacar.presentation.component

import android.net.Uri
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Link movement that hands a tapped link's URL to a listener. When the listener returns true the
 * tap is consumed; otherwise (or with no listener) the link opens as usual.
 */
class UrlClickMovementMethod : LinkMovementMethod() {

    interface OnUrlClickListener {
        fun onUrlClick(view: View, uri: Uri): Boolean
    }

    private var listener: OnUrlClickListener? = null

    fun setOnUrlClickListener(listener: OnUrlClickListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val listener = listener
        if (listener != null && event.action == MotionEvent.ACTION_UP) {
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout
            if (layout != null) {
                val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
                val span = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
                if (span != null && listener.onUrlClick(widget, Uri.parse(span.url))) {
                    return true
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
