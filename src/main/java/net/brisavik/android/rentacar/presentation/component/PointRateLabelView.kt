/*
 * A badge built in code from three bold TextViews, a label string, a number and a percent sign,
 * laid out in one row by a ConstraintSet. Setting value writes the number into the middle view,
 * and applyStyle then picks the colors, the stroked background and the visibility from that
 * number. Each constructor creates the children and constraints itself. Only the two constructors
 * that take attrs then read the value attribute and set a 16dp minimum height. Colors and the
 * stroke width are resource lookups deferred by lazy until applyStyle first needs them.
 */
package net.brisavik.android.rentacar.presentation.component

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import net.brisavik.android.rentacar.R

class PointRateLabelView : ConstraintLayout {
    /**
     * Resolved on first read in applyStyle rather than during construction; later reads reuse the
     * cached Int.
     */
    private val strongColorLazy = lazy {
        ContextCompat.getColor(
            context,
            R.color.point_rate_strong
        )
    }
    private val strongColor: Int by strongColorLazy
    private val weakColorLazy = lazy {
        ContextCompat.getColor(
            context,
            R.color.point_rate_weak
        )
    }
    private val weakColor: Int by weakColorLazy
    private val strongBackgroundColorLazy = lazy {
        ContextCompat.getColor(
            context,
            R.color.point_rate_strong_background
        )
    }
    private val strongBackgroundColor: Int by strongBackgroundColorLazy
    private val transparentColorLazy = lazy {
        ContextCompat.getColor(
            context,
            android.R.color.transparent
        )
    }
    private val transparentColor: Int by transparentColorLazy
    /**
     * Stroke width in pixels from a dimension resource, rounded to a whole pixel by
     * getDimensionPixelSize.
     */
    private val strokeWidthLazy = lazy { context.resources.getDimensionPixelSize(R.dimen.point_rate_stroke_width) }
    private val strokeWidth: Int by strokeWidthLazy

    /**
     * With no primary constructor, each constructor must assign these three vals, and applyStyle
     * relies on all of them being set.
     */
    private val label: TextView
    private val valueView: TextView
    private val percentSign: TextView

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.PointRateLabelView, 0, 0)
        try {
            // A missing value attribute defaults to 2, so the badge starts in the weak style; the
            // setter also runs applyStyle, which is why this call must come after the child views
            // exist.
            this.value = ta.getInt(R.styleable.PointRateLabelView_value, 2)
        } finally {
            ta.recycle()
        }

        // 16dp converted to pixels and truncated, e.g. 32 px at density 2.0 or 24 px at 1.5.
        minHeight = applyDp(resources, 16f)
    }

    /**
     * Unlike the other constructors this one reads no attributes and never sets value, so
     * applyStyle does not run and the badge keeps default colors and visibility until value is
     * assigned.
     */
    constructor(context: Context) : super(context) {
        this.label = TextView(context).apply {
            // Constraints refer to views by id, so each child needs a generated one.
            id = View.generateViewId()
            textSize = 11f
            setTypeface(typeface, Typeface.BOLD)
            includeFontPadding = false
            this.text = context.getString(R.string.point_label)
            addView(this)
        }
        this.valueView = TextView(context).apply {
            id = View.generateViewId()
            textSize = 11f
            setTypeface(typeface, Typeface.BOLD)
            includeFontPadding = false
            addView(this)
        }
        this.percentSign = TextView(context).apply {
            id = View.generateViewId()
            textSize = 11f
            setTypeface(typeface, Typeface.BOLD)
            includeFontPadding = false
            text = "%"
            addView(this)
        }

        // clone(this) copies the constraints of the children already added, so it must follow the
        // three addView calls; applyTo then writes the edited set back.
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        // Id 0 is ConstraintSet.PARENT_ID, so the label hangs from the parent's start with a 5dp
        // margin and sits 1dp below its top.
        constraintSet.connect(label.id, ConstraintSet.START, 0, ConstraintSet.START, applyDpAlt(resources, 5f))
        constraintSet.connect(label.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, applyDpAlt(resources, 1f))
        constraintSet.connect(label.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)

        // The number shares the label's baseline and sits between the label's end and the percent
        // sign's start; with both sides connected it is centered in that gap.
        constraintSet.connect(valueView.id, ConstraintSet.BASELINE, label.id, ConstraintSet.BASELINE)
        constraintSet.connect(valueView.id, ConstraintSet.START, label.id, ConstraintSet.END)
        constraintSet.connect(valueView.id, ConstraintSet.END, percentSign.id, ConstraintSet.START)

        constraintSet.connect(percentSign.id, ConstraintSet.BASELINE, valueView.id, ConstraintSet.BASELINE)
        // The percent sign follows the number's baseline and keeps 5dp from the parent's end,
        // mirroring the label's start margin.
        constraintSet.connect(percentSign.id, ConstraintSet.END, 0, ConstraintSet.END, applyDpAlt(resources, 5f))

        constraintSet.applyTo(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.label = TextView(context).apply {
            id = View.generateViewId()
            textSize = 11f
            setTypeface(typeface, Typeface.BOLD)
            includeFontPadding = false
            this.text = context.getString(R.string.point_label)
            addView(this)
        }
        this.valueView = TextView(context).apply {
            id = View.generateViewId()
            textSize = 11f
            setTypeface(typeface, Typeface.BOLD)
            includeFontPadding = false
            addView(this)
        }
        this.percentSign = TextView(context).apply {
            id = View.generateViewId()
            textSize = 11f
            setTypeface(typeface, Typeface.BOLD)
            includeFontPadding = false
            text = "%"
            addView(this)
        }

        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        constraintSet.connect(label.id, ConstraintSet.START, 0, ConstraintSet.START, applyDpAlt(resources, 5f))
        constraintSet.connect(label.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, applyDpAlt(resources, 1f))
        constraintSet.connect(label.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)

        constraintSet.connect(valueView.id, ConstraintSet.BASELINE, label.id, ConstraintSet.BASELINE)
        constraintSet.connect(valueView.id, ConstraintSet.START, label.id, ConstraintSet.END)
        constraintSet.connect(valueView.id, ConstraintSet.END, percentSign.id, ConstraintSet.START)

        constraintSet.connect(percentSign.id, ConstraintSet.BASELINE, valueView.id, ConstraintSet.BASELINE)
        constraintSet.connect(percentSign.id, ConstraintSet.END, 0, ConstraintSet.END, applyDpAlt(resources, 5f))

        constraintSet.applyTo(this)

        // Runs after applyTo so the value setter finds every child created and constrained.
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.label = TextView(context).apply {
            id = View.generateViewId()
            textSize = 11f
            setTypeface(typeface, Typeface.BOLD)
            includeFontPadding = false
            this.text = context.getString(R.string.point_label)
            addView(this)
        }
        this.valueView = TextView(context).apply {
            id = View.generateViewId()
            textSize = 11f
            setTypeface(typeface, Typeface.BOLD)
            includeFontPadding = false
            addView(this)
        }
        this.percentSign = TextView(context).apply {
            id = View.generateViewId()
            textSize = 11f
            setTypeface(typeface, Typeface.BOLD)
            includeFontPadding = false
            text = "%"
            addView(this)
        }

        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        constraintSet.connect(label.id, ConstraintSet.START, 0, ConstraintSet.START, applyDpAlt(resources, 5f))
        constraintSet.connect(label.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, applyDpAlt(resources, 1f))
        constraintSet.connect(label.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)

        constraintSet.connect(valueView.id, ConstraintSet.BASELINE, label.id, ConstraintSet.BASELINE)
        constraintSet.connect(valueView.id, ConstraintSet.START, label.id, ConstraintSet.END)
        constraintSet.connect(valueView.id, ConstraintSet.END, percentSign.id, ConstraintSet.START)

        constraintSet.connect(percentSign.id, ConstraintSet.BASELINE, valueView.id, ConstraintSet.BASELINE)
        constraintSet.connect(percentSign.id, ConstraintSet.END, 0, ConstraintSet.END, applyDpAlt(resources, 5f))

        constraintSet.applyTo(this)
        initAttributes(context, attrs)
    }

    // Only the rates 10, 4 and 2 are shown; any other value hides the label
    private fun applyStyle() {
        // For example, 10 gives strong stroke and text on a strong background fill, 4 the same
        // stroke and text on a transparent fill, and 2 the weak color on a transparent fill; null
        // and any other number set GONE.
        when (value) {
            10 -> {
                visibility = View.VISIBLE
                // A new GradientDrawable is built on every call, so each style change replaces the
                // background rather than editing a shared one.
                background = createStrokedDrawable(strongColor, strokeWidth, strongBackgroundColor)
                label.setTextColor(strongColor)
                valueView.setTextColor(strongColor)
                percentSign.setTextColor(strongColor)
            }
            4 -> {
                visibility = View.VISIBLE
                background = createStrokedDrawable(strongColor, strokeWidth, transparentColor)
                label.setTextColor(strongColor)
                valueView.setTextColor(strongColor)
                percentSign.setTextColor(strongColor)
            }
            2 -> {
                visibility = View.VISIBLE
                background = createStrokedDrawable(weakColor, strokeWidth, transparentColor)
                label.setTextColor(weakColor)
                valueView.setTextColor(weakColor)
                percentSign.setTextColor(weakColor)
            }
            else -> {
                visibility = View.GONE
            }
        }
    }

    /**
     * Reads back by parsing the number view's text, so it returns the last Int set; text that is
     * not a whole number reads as null.
     */
    var value: Int?
        get() = valueView.text?.toString()?.toIntOrNull()
        set(value) {
            // Writing null clears the number text and falls to the else branch of applyStyle,
            // hiding the badge.
            valueView.text = value?.toString()
            applyStyle()
        }

    companion object {
        /**
         * A rectangle by default, outlined with strokeColor at strokeWidth pixels and filled with
         * fillColor.
         */
        private fun createStrokedDrawable(strokeColor: Int, strokeWidth: Int, fillColor: Int) =
            GradientDrawable().apply {
                setStroke(strokeWidth, strokeColor)
                setColor(fillColor)
            }

        /**
         * Converts dp to pixels with the display density and truncates toward zero, e.g. 5dp at
         * density 1.5 gives 7.5 and so 7 px; applyDpAlt computes the same.
         */
        fun applyDp(r: Resources, dp: Float): Int {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.displayMetrics).toInt()
        }

        fun applyDpAlt(resources: Resources, dp: Float): Int {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
        }
    }
}
