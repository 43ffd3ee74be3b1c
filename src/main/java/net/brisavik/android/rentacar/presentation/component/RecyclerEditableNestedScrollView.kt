/*
 * Delays and reroutes the scroll a NestedScrollView makes when a child asks for a rectangle to be
 * shown. Each request is stored and posted on the handler for 100 ms, replacing any earlier
 * pending one. run() then maps the rectangle into this view's content and scrolls just enough to
 * show it, extended by top or bottom insets that ValidationEditText reports for the focused view.
 */
package net.brisavik.android.rentacar.presentation.component

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView

class RecyclerEditableNestedScrollView : NestedScrollView, Runnable {
    /**
     * Holds one request; only the latest survives because pendingScroll is overwritten.
     */
    class PendingScrollRequest(val child: View, val rectangle: Rect?, val immediate: Boolean)

    private var pendingScroll: PendingScrollRequest? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun scrollToRectIfNeeded(rect: Rect, immediate: Boolean): Boolean {
        val delta = computeScrollDelta(rect)
        val scrolled = delta != 0
        if (scrolled) {
            if (immediate) {
                scrollBy(0, delta)
            } else {
                smoothScrollBy(0, delta)
            }
        }
        return scrolled
    }

    /**
     * Calls the base implementation explicitly, since this class's override always returns 0.
     * Example: a base delta of -40 with a top inset of 12 gives -52, scrolling further up; a base
     * delta of 0 stays 0, so no inset is added when the rectangle already fits.
     */
    fun computeScrollDelta(rect: Rect): Int {
        val view = findFocus()
        val baseDelta = super.computeScrollDeltaToGetChildRectOnScreen(rect)
        if (baseDelta == 0) {
            return 0
        }
        return if (baseDelta < 0) {
            baseDelta - ValidationEditText.computeTopInset(view)
        } else {
            baseDelta + ValidationEditText.computeBottomInset(view)
        }
    }

    // The default scroll is suppressed; scrolling is done later in run().
    override fun computeScrollDeltaToGetChildRectOnScreen(rect: Rect?): Int {
        return 0
    }

    override fun requestChildRectangleOnScreen(child: View, rectangle: Rect?, immediate: Boolean): Boolean {
        // The rectangle is copied so later changes by the caller cannot alter the delayed scroll.
        pendingScroll = PendingScrollRequest(child, Rect(rectangle), immediate)
        // Removing earlier callbacks debounces bursts, so only the last request within 100 ms
        // scrolls.
        handler.removeCallbacks(this)
        handler.postDelayed(this, REQUEST_SCROLL_DELAY)
        // Reports false because no scroll has happened yet.
        return false
    }

    override fun run() {
        pendingScroll?.let { request ->
            val rectangle = request.rectangle ?: return
            val scrollRect = Rect(rectangle)
            // The rectangle is in child coordinates; adding the child's position minus its scroll
            // maps it into this view, e.g. a child at top 300 with scrollY 0 moves a rect top of
            // 20 to 320.
            scrollRect.offset(request.child.left - request.child.scrollX, request.child.top - request.child.scrollY)
            scrollToRectIfNeeded(scrollRect, request.immediate)
        }
    }

    companion object {
        /**
         * Delay in milliseconds.
         */
        private const val REQUEST_SCROLL_DELAY = 100L
    }
}
