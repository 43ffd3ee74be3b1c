/*
 * Builds a heading row from two children created in code: a small rounded accent bar and a text
 * view placed 8dp after it, both centered vertically. Each constructor reads the heading text and
 * the widget's own layout_width from XML and applies that width to the inner text view. It then
 * adds the bar and wires the constraints through a ConstraintSet cloned from the current layout.
 * The text property reads and writes the inner text view directly.
 */
package net.brisavik.android.design.widget

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import net.brisavik.android.design.R

class SecondHeadingTextView : ConstraintLayout {

    companion object {
        /**
         * Single-attribute array so obtainStyledAttributes can read layout_width at index 0.
         */
        @JvmField
        val layoutWidthAttr = intArrayOf(
            android.R.attr.layout_width
        )
    }

    /**
     * Property initializers run before the secondary constructor bodies, so this view exists when
     * applyAttributes adds it; size and color are set after the style is applied and so override
     * it.
     */
    val textView = TextView(context, null, 0, R.style.secondHeadingText).apply {
        id = View.generateViewId()
        includeFontPadding = false
        textSize = 16f
        setTextColor(ContextCompat.getColor(context, R.color.headingText))
    }

    var text: String?
        get() = textView.text?.toString()
        set(value) {
            textView.text = value
        }

    constructor(context: Context) : super(context) {
        applyAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyAttributes(context, attrs)
    }

    fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SecondHeadingTextView,
            0,
            0,
        )
        val layoutWidthTypedArray = context.theme.obtainStyledAttributes(
            attrs,
            layoutWidthAttr,
            0,
            0,
        )
        // The try expression yields the width, and finally recycles both arrays even if reading
        // throws.
        val layoutWidth = try {
            text = typedArray.getString(R.styleable.SecondHeadingTextView_text)

            // A dimension such as 120dp becomes pixels (360 at density 3); otherwise the value is
            // read as an int, so match_parent gives -1, wrap_content -2, and an absent attribute
            // 0, which ConstraintLayout treats as match-constraint.
            when (layoutWidthTypedArray.getType(0)) {
                TypedValue.TYPE_DIMENSION -> layoutWidthTypedArray.getDimensionPixelSize(0, 0)
                else -> layoutWidthTypedArray.getInt(0, 0)
            }

        } finally {
            typedArray.recycle()
            layoutWidthTypedArray.recycle()
        }
        addView(textView, layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        (textView.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // Keeps a wrap_content text from growing past its start and end constraints.
            constrainedWidth = true
            textView.layoutParams = this
        }

        addAccentBar()
    }

    fun dpToPx(dp: Float, displayMetrics: DisplayMetrics): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics)
    }

    fun addAccentBar() {
        val displayMetrics = resources.displayMetrics
        val imageView = ImageView(context).apply {
            id = View.generateViewId()
        }
        // Eight radii, an x and y pair per corner, all 2dp; with no inset the shape is filled
        // solid.
        val rectShape = RoundRectShape(
            floatArrayOf(
                dpToPx(2f, displayMetrics), dpToPx(2f, displayMetrics),
                dpToPx(2f, displayMetrics), dpToPx(2f, displayMetrics),
                dpToPx(2f, displayMetrics), dpToPx(2f, displayMetrics),
                dpToPx(2f, displayMetrics), dpToPx(2f, displayMetrics),
            ),
            null,
            null
        )
        val shapeDrawable = ShapeDrawable(rectShape).apply {
            // An intrinsic size of 4dp by 18dp, which is 8 by 36 px at density 2, lets the
            // wrap_content ImageView size itself to the bar.
            intrinsicWidth = dpToPx(4f, resources.displayMetrics).toInt()
            intrinsicHeight = dpToPx(18f, resources.displayMetrics).toInt()
            paint.color = ContextCompat.getColor(context, R.color.headingAccent)
        }
        imageView.setImageDrawable(shapeDrawable)

        addView(imageView)

        // Both children must be added before cloning, since clone copies constraints only for
        // children that already exist.
        val constraintSet = ConstraintSet().apply {
            // copies the current constraints of this layout
            clone(this@SecondHeadingTextView)
            connect(imageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(imageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(
                textView.id,
                ConstraintSet.START,
                imageView.id,
                ConstraintSet.END,
                dpToPx(8f, resources.displayMetrics).toInt()
            )
            connect(textView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(textView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(textView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        }
        // applies the constraints back to this layout
        constraintSet.applyTo(this@SecondHeadingTextView)
    }
}
