/*
 * Overrides how RecyclerView smooth-scrolls to a position. Each request builds a fresh
 * LinearSmoothScroller with the target position and starts it, ignoring the passed State. The
 * scroller's vertical snap preference stops the target with its top edge at the list's start.
 */
package net.brisavik.android.rentacar.presentation.component

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

// スムーズスクロール時に対象位置を先頭に揃える
class RentacarLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun smoothScrollToPosition(view: RecyclerView?, state: RecyclerView.State?, position: Int) {
        // The context comes from the RecyclerView and is null when no view is passed.
        val smoothScroller = SnapToStartScroller(view?.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    class SnapToStartScroller(context: Context?) : LinearSmoothScroller(context) {
        /**
         * Only the vertical preference is overridden, so horizontal lists keep
         * LinearSmoothScroller's default snapping.
         */
        override fun getVerticalSnapPreference(): Int = SNAP_TO_START

    }
}
