/*
 * A SwipeRefreshLayout that sets its progress colors from the swipeRefreshColors integer array
 * when constructed.
 */
package net.brisavik.android.design.widget

import android.content.Context
import android.util.AttributeSet
import net.brisavik.android.design.R

class SwipeRefreshLayout : androidx.swiperefreshlayout.widget.SwipeRefreshLayout {
    constructor(context: Context) : super(context) {
        applyColorScheme(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyColorScheme(context, attrs)
    }

    fun applyColorScheme(context: Context?, attrs: AttributeSet? = null) {
        context ?: return

        val colorTheme = resources.getIntArray(R.array.swipeRefreshColors)
        // The array is spread as varargs, and the spinner cycles through these colors in order.
        setColorSchemeColors(*colorTheme.copyOf())
    }
}
