/*
 * Draws a link in the paint's link color, without the underline URLSpan normally adds.
 */
package net.brisavik.android.rentacar.presentation.component

import android.text.TextPaint
import android.text.style.URLSpan

class URLSpanWithoutUnderline : URLSpan {
    constructor(url: String?) : super(url)

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }
}
