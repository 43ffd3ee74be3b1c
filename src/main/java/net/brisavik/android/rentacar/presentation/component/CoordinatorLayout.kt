/*
 * A CoordinatorLayout whose disabledToExpand flag, when true, makes it decline every nested scroll
 * start, so no child behavior receives the nested scroll events that would follow. When the flag
 * is false, both overloads defer to the parent.
 */
package net.brisavik.android.rentacar.presentation.component

import android.content.Context
import android.util.AttributeSet
import android.view.View

class CoordinatorLayout : androidx.coordinatorlayout.widget.CoordinatorLayout {
    constructor(context: Context) : super(context)

    var disabledToExpand: Boolean = false

    override fun onStartNestedScroll(
        child: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        return if (disabledToExpand) {
            false
        } else {
            super.onStartNestedScroll(child, target, axes, type)
        }
    }

    /**
     * The older three-argument form is overridden as well, so the flag holds whichever overload
     * the caller uses.
     */
    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        return if (disabledToExpand) {
            false
        } else {
            super.onStartNestedScroll(child, target, nestedScrollAxes)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
