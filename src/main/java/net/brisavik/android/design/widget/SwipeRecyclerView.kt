/*
 * A RecyclerView that attaches an ItemTouchHelper driven by a SwipeCallback. The helper forwards
 * swipe, move and threshold calls to that callback unchanged. For drawing and clearing it
 * substitutes a SwipeContentHolder wrapping the row's child with id swipeContent, so the default
 * translation moves only that inner view while the rest of the row stays put. SwipeCallback fixes
 * the swipe rules: half the item width must be crossed, flings never count, and drag moves are
 * refused.
 */
package net.brisavik.android.design.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import net.brisavik.android.design.R

/**
 * スワイプ用にレイアウトが定義されているRecyclerView。
 */
class SwipeRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Each call attaches a new ItemTouchHelper; the wrapper takes its directions from the callback
     * so both agree.
     */
    fun attachSwipeCallback(callback: SwipeCallback) {
        val dragDirections = callback.getDragDirections()
        val swipeDirections = callback.getSwipeDirections()

        ItemTouchHelper(
            object : ItemTouchHelper.SimpleCallback(dragDirections, swipeDirections) {
                // Swipe results get the real row holder, not the content holder.
                override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
                    callback.onSwiped(viewHolder, direction)
                }

                override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
                    // Rows that are not a SwipeItemHolder, or that lack the content view, are not
                    // reset or drawn, so they do not move.
                    if (viewHolder is SwipeItemHolder) {
                        val contentHolder = viewHolder.createContentHolder() ?: return
                        callback.clearView(recyclerView, contentHolder)
                    }
                }

                override fun getMoveThreshold(viewHolder: ViewHolder): Float {
                    return callback.getMoveThreshold(viewHolder)
                }

                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: ViewHolder
                ): Int {
                    // Delegated so the flags come from the callback's own directions, including
                    // any per-holder overrides there.
                    return callback.getMovementFlags(recyclerView, viewHolder)
                }

                override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
                    return callback.getSwipeEscapeVelocity(defaultValue)
                }

                override fun getSwipeThreshold(viewHolder: ViewHolder): Float {
                    return callback.getSwipeThreshold(viewHolder)
                }

                override fun getSwipeVelocityThreshold(defaultValue: Float): Float {
                    return callback.getSwipeVelocityThreshold(defaultValue)
                }

                override fun onChildDraw(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean
                ) {
                    if (viewHolder is SwipeItemHolder) {
                        // A fresh content holder is built on every draw frame; its itemView is the
                        // content child, which is what the default drawing translates by dX.
                        val contentHolder = viewHolder.createContentHolder() ?: return
                        callback.onChildDraw(
                            c,
                            recyclerView,
                            contentHolder,
                            dX,
                            dY,
                            actionState,
                            isCurrentlyActive
                        )
                    }
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: ViewHolder,
                    target: ViewHolder
                ): Boolean {
                    return callback.onMove(recyclerView, viewHolder, target)
                }

                override fun onMoved(
                    recyclerView: RecyclerView,
                    viewHolder: ViewHolder,
                    fromPos: Int,
                    target: ViewHolder,
                    toPos: Int,
                    x: Int,
                    yPos: Int
                ) {
                    callback.onMoved(
                        recyclerView,
                        viewHolder,
                        fromPos,
                        target,
                        toPos,
                        x,
                        yPos
                    )
                }
            }
        ).attachToRecyclerView(this)
    }

    abstract class SwipeCallback(
        private val dragDirections: Int,
        private val swipeDirections: Int
    ) : ItemTouchHelper.SimpleCallback(dragDirections, swipeDirections) {

        fun getDragDirections(): Int = dragDirections

        fun getSwipeDirections(): Int = swipeDirections

        /**
         * An escape velocity no fling can reach, so release speed never completes a swipe; only
         * distance does.
         */
        override fun getSwipeEscapeVelocity(defaultValue: Float): Float = maxThreshold

        /**
         * Fraction of the item's width: a 1080px row must be dragged 540px before release counts
         * as a swipe.
         */
        override fun getSwipeThreshold(viewHolder: ViewHolder): Float = 0.5f

        /**
         * Refuses every drag reorder unless a subclass overrides it.
         */
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: ViewHolder,
            target: ViewHolder
        ): Boolean = false

        companion object {
            @JvmField
            val maxThreshold = Float.MAX_VALUE
        }
    }

    /**
     * Keeps the row holder so code that receives only the content holder can reach the row.
     */
    class SwipeContentHolder(
        itemView: View,
        val parentHolder: SwipeItemHolder,
    ) : ViewHolder(itemView)

    open class SwipeItemHolder(itemView: View) : ViewHolder(itemView) {

        fun createContentHolder(): SwipeContentHolder? {
            // Returns null when the row has no swipeContent child, which the helper callbacks
            // treat as nothing to draw or clear.
            val contentChild = findContentView() ?: return null
            return SwipeContentHolder(contentChild, this)
        }

        fun findContentView(): View? {
            return itemView.findViewById(R.id.swipeContent)
        }
    }
}
