/*
 * A ConstraintLayout that hands CoordinatorLayout a HideBottomViewOnScrollBehavior, so inside a
 * coordinator it slides off the bottom while content scrolls down and returns on scroll up.
 */
package net.brisavik.android.design.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior

class BottomBarLayout : ConstraintLayout, CoordinatorLayout.AttachedBehavior {

    /**
     * Each call builds a new behavior instance.
     */
    override fun getBehavior() = HideBottomViewOnScrollBehavior<BottomBarLayout>()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
