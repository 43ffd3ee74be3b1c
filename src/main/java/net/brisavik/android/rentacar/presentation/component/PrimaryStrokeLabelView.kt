/*
 * Draws a compact label: a bold 11sp TextView inside a rectangle with a white fill and a
 * primary-colored stroke, with the text also in the primary color. The inner TextView is created,
 * added and constrained while properties initialize, which in Kotlin runs before any secondary
 * constructor body. So when a constructor calls applyAttributes, the label already exists and can
 * take the styled text. Every text assignment goes through the setter, which rebuilds the
 * background and text color, so appearance is applied in every constructor.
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

class PrimaryStrokeLabelView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        applyAttributes(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(context, attrs, defStyleAttr)
    }

    /**
     * Resolved lazily on the first updateAppearance call, which happens in every constructor
     * through the text assignment in applyAttributes.
     */
    private val color: Int by lazy {
        ContextCompat.getColor(context, R.color.primary)
    }
    private val backgroundColor: Int by lazy {
        ContextCompat.getColor(context, android.R.color.white)
    }
    private val strokeWidth: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.stroke_width)
    }

    /**
     * The TextView is added before the ConstraintSet clones the parent, because clone copies
     * constraints only for children already present; afterwards applyTo writes the new constraints
     * back.
     */
    private val label: TextView = TextView(context).apply {
        id = View.generateViewId()
        textSize = 11f
        setTypeface(typeface, Typeface.BOLD)
        includeFontPadding = false
        this@PrimaryStrokeLabelView.addView(this)

        ConstraintSet().apply {
            clone(this@PrimaryStrokeLabelView)
            // Conversion truncates, so at density 2.75 the 5dp margin is 13.75 pixels and becomes
            // 13.
            connect(id, ConstraintSet.START, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.START, dpToPixelsAlt(resources, 5f))
            connect(id, ConstraintSet.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.TOP, dpToPixelsAlt(resources, 1f))
            // Bottom is pinned with no margin, so the only vertical offset is the 1dp at the top.
            connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(id, ConstraintSet.END, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.END, dpToPixelsAlt(resources, 5f))
            applyTo(this@PrimaryStrokeLabelView)
        }
    }

    fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // With null attrs and a defStyleAttr of 0, getString returns null, yet assigning it still
        // runs the setter and so still sets the background.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.PrimaryStrokeLabelView, defStyleAttr, 0)
        try {
            text = typedArray.getString(R.styleable.PrimaryStrokeLabelView_text)
        } finally {
            typedArray.recycle()
        }
        // The 16dp minimum height applies to the whole view, converted with the same truncation as
        // the margins.
        minHeight = dpToPixels(resources, 16f)
    }

    /**
     * A new GradientDrawable is built on every call rather than changing the current one.
     */
    fun updateAppearance() {
        background = createStrokeBackground(color, strokeWidth, backgroundColor)
        label.setTextColor(color)
    }

    /**
     * The getter reads straight from the inner TextView, so it has no separate backing field.
     */
    var text: String?
        get() = label.text?.toString()
        set(value) {
            label.text = value
            updateAppearance()
        }

    companion object {
        private fun dpToPixels(resources: Resources, value: Float): Int {
            val pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
            return pixels.toInt()
        }

        private fun dpToPixelsAlt(resources: Resources, value: Float): Int {
            val pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
            return pixels.toInt()
        }

        /**
         * GradientDrawable defaults to a rectangle shape, so this gives a rectangle filled with
         * background and outlined with a stroke of width pixels in color.
         */
        private fun createStrokeBackground(color: Int, width: Int, background: Int): GradientDrawable {
            val drawable = GradientDrawable()
            drawable.setStroke(width, color)
            drawable.setColor(background)
            return drawable
        }
    }
}
