/*
 * A text view that exposes calendar-day drawable states, tints and resizes its compound drawables
 * from styled attributes, and reports its measured line count. Setting drawableAdditionalState
 * refreshes the drawable state, and onCreateDrawableState merges in the chosen style's attribute.
 * Each onMeasure passes lineCount to a listener installed by the binding adapters, so a two-way
 * bound currentLines follows the laid-out text.
 */
package net.brisavik.android.rentacar.presentation.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener
import net.brisavik.android.rentacar.R
import kotlin.math.floor

class RentacarTextView : AppCompatTextView {
    /**
     * Each style carries one custom state attribute that selectors in drawables or color lists can
     * match.
     */
    enum class CalendarDayStyle(val states: IntArray) {
        CALENDAR_WEEKDAYS(intArrayOf(R.attr.calendarWeekdays)),
        CALENDAR_SATURDAY(intArrayOf(R.attr.calendarSaturday)),
        CALENDAR_SUNDAY(intArrayOf(R.attr.calendarSunday)),
        CALENDAR_TODAY(intArrayOf(R.attr.calendarToday));

        companion object {
            val COUNT = values().size
        }
    }

    /**
     * Only a real change triggers a refresh; null adds no extra state.
     */
    var drawableAdditionalState: CalendarDayStyle? = null
        set(value) {
            if (field != value) {
                field = value
                refreshDrawableState()
            }
        }

    /**
     * Does nothing until setCurrentLines replaces it.
     */
    private var lineCountListener: (lines: Int) -> Unit = {}

    constructor(context: Context) : super(context) {
        applyCompoundDrawableTints(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyCompoundDrawableTints(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyCompoundDrawableTints(context, attrs, defStyleAttr)
    }

    /**
     * Reserves COUNT spare slots so that mergeDrawableStates has room to append the style's state
     * after the base states.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray =
        super.onCreateDrawableState(extraSpace + CalendarDayStyle.COUNT).also {
            drawableAdditionalState?.states?.let { states -> mergeDrawableStates(it, states) }
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        lineCountListener(lineCount)
    }

    private fun applyCompoundDrawableTints(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) {
        context ?: return
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.tintAttrs, defStyle, 0)
        val size = typedArray.getDimensionPixelSize(R.styleable.tintAttrs_drawableSize, 0)
        val tint = typedArray.getColor(R.styleable.tintAttrs_drawableTint, 0)
        typedArray.recycle()
        // Zero counts as unset for both values, so a fully transparent tint cannot be requested;
        // with neither set, the drawables stay as inflated.
        if (tint == 0 && size == 0) return
        val drawables = compoundDrawablesRelative
        drawables[0] = tintAndResizeDrawable(drawables[0], size, tint)
        drawables[1] = tintAndResizeDrawable(drawables[1], size, tint)
        drawables[2] = tintAndResizeDrawable(drawables[2], size, tint)
        drawables[3] = tintAndResizeDrawable(drawables[3], size, tint)
        // The array order is start, top, end, bottom; this setter keeps the bounds chosen by
        // tintAndResizeDrawable.
        setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3])
    }

    private fun tintAndResizeDrawable(drawable: Drawable?, size: Int, color: Int): Drawable? {
        var drawable = drawable
        if (color != 0) {
            // Wrapping and mutating give this drawable its own state, so the tint does not reach
            // other users of the same resource.
            drawable = drawable?.let { DrawableCompat.wrap(it) }?.also { DrawableCompat.setTint(it.mutate(), color) }
        }
        return drawable?.also {
            if (size != 0) {
                // scale so that the longer side equals size, keeping the aspect ratio
                val ratio = size.toFloat() / maxOf(it.intrinsicWidth, it.intrinsicHeight)
                // For example, size 48 and a 24 by 12 icon give a ratio of 2 and bounds of 48 by
                // 24.
                val scaledWidth = floor(it.intrinsicWidth * ratio).toInt()
                val scaledHeight = floor(it.intrinsicHeight * ratio).toInt()
                it.setBounds(0, 0, scaledWidth, scaledHeight)
            }
        }
    }

    object BindingAdapters {
        @InverseBindingAdapter(attribute = "currentLines", event = "linesChanged")
        @JvmStatic
        fun getCurrentLines(view: RentacarTextView): Int = view.lineCount

        @BindingAdapter(value = ["currentLines", "linesChanged"], requireAll = false)
        @JvmStatic
        fun setCurrentLines(view: RentacarTextView, newValue: Int, listener: InverseBindingListener?) {
            // With a bound value of 1 and text that wraps to 3 lines, the next measure reports 3,
            // so onChange makes the binding read 3 back through getCurrentLines; rebinding then
            // installs a listener for 3, and later measures stay quiet.
            view.lineCountListener = {
                if (it != newValue) {
                    listener?.onChange()
                }
            }
        }
    }
}
