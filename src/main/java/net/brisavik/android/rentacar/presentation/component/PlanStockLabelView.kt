/*
 * Shows a bordered one-row label: a bold number between a fixed prefix and a fixed suffix string,
 * and the label hides itself unless that number is 1. Each constructor builds the three TextViews
 * in code, gives each one a generated id and adds it. It then sets the border background and lays
 * the children out with a ConstraintSet cloned from the now-populated layout. The XML constructors
 * then read the value attribute and set a minimum height. The value property is the only state: it
 * stores the number as the value TextView's text and reads it back by parsing that text.
 */
package net.brisavik.android.rentacar.presentation.component

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BASELINE
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat

import net.brisavik.android.rentacar.R

class PlanStockLabelView : ConstraintLayout {

    /**
     * Holds the number and is the only child kept as a field, because value reads and writes its
     * text after construction, while the prefix and suffix never change.
     */
    private val valueText: TextView

    /**
     * Parsed back from the displayed text, so there is no separate backing field; empty or
     * non-numeric text yields null.
     */
    var value: Int?
        get() = valueText.text?.toString()?.toIntOrNull()
        set(value) {
            valueText.text = value?.toString()
            // Visibility follows the value on every set: only exactly 1 shows the label, while
            // null, 0, 2 or any other number makes it GONE, so it takes no room in the parent
            // layout.
            visibility = when {
                value == 1 -> View.VISIBLE
                else -> View.GONE
            }
        }

    /**
     * Used when the view is created from code. It builds the same children as the XML constructors
     * but skips applyAttributes, so the label starts visible with empty value text and no minimum
     * height until value is assigned.
     */
    constructor(context: Context) : super(context) {
        // valueText
        valueText = TextView(context).also {
            // An id is required before the ConstraintSet below can address this child;
            // generateViewId gives one that does not clash with ids declared in resources.
            it.id = View.generateViewId()
            // A plain textSize assignment is in sp, so 13 here and 11 on the prefix and suffix
            // scale with the user's font size.
            it.textSize = 13f
            it.setTypeface(it.typeface, Typeface.BOLD)
            it.setTextColor(ContextCompat.getColor(context, R.color.jalan_design_text_price))
            it.includeFontPadding = false
            // Aligns the digits to the bottom of this TextView's own box.
            it.gravity = Gravity.BOTTOM
            addView(it)
        }

        // background
        background = context.createBorderDrawable(R.color.jalan_design_text_weak)

        // prefix
        val prefixText = TextView(context).also {
            it.id = View.generateViewId()
            it.textSize = 11f
            it.setTypeface(it.typeface, Typeface.BOLD)
            it.setTextColor(ContextCompat.getColor(context, R.color.jalan_design_text_weak))
            it.includeFontPadding = false
            it.text =
                context.getString(R.string.jalan_rentacar_component_plan_stock_label_prefix)
            addView(it)
        }

        // suffix
        val suffixText = TextView(context).also {
            it.id = View.generateViewId()
            it.textSize = 11f
            it.setTypeface(it.typeface, Typeface.BOLD)
            it.setTextColor(ContextCompat.getColor(context, R.color.jalan_design_text_weak))
            it.includeFontPadding = false
            it.text =
                context.getString(R.string.jalan_rentacar_component_plan_stock_label_suffix)
            addView(it)
        }

        // constraint set
        ConstraintSet().also { constraintSet ->
            constraintSet.clone(this)
            // clone(this) just above copies the current children, so it must run after all three
            // addView calls. Margins are dp converted to whole pixels, e.g. 5 dp at density 2.0 is
            // 10 px.
            constraintSet.connect(prefixText.id, START, PARENT_ID, START, 5f.toDp(resources))
            // The prefix and suffix share the value's baseline, so the 11 sp captions sit on the
            // same text line as the larger 13 sp number rather than being centred or top-aligned.
            constraintSet.connect(prefixText.id, BASELINE, valueText.id, BASELINE)
            constraintSet.connect(valueText.id, START, prefixText.id, END)
            constraintSet.connect(valueText.id, END, suffixText.id, START)
            // Only the value is tied to the top and bottom, so its height sets the row's height
            // and the captions follow it through their baselines.
            constraintSet.connect(valueText.id, TOP, PARENT_ID, TOP, 1f.toDp(resources))
            constraintSet.connect(valueText.id, BOTTOM, PARENT_ID, BOTTOM)
            constraintSet.connect(suffixText.id, END, PARENT_ID, END, 5f.toDp(resources))
            constraintSet.connect(suffixText.id, BASELINE, valueText.id, BASELINE)
            // None of the connections above take effect until applyTo copies them into the
            // children's layout params.
            constraintSet.applyTo(this)
        }
    }

    /**
     * Inflation path: same construction as the code-only constructor, then applyAttributes, so the
     * value from the layout file, or 0 when absent, decides the initial visibility.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        // valueText
        valueText = TextView(context).also {
            it.id = View.generateViewId()
            it.textSize = 13f
            it.setTypeface(it.typeface, Typeface.BOLD)
            it.setTextColor(ContextCompat.getColor(context, R.color.jalan_design_text_price))
            it.includeFontPadding = false
            it.gravity = Gravity.BOTTOM
            addView(it)
        }

        // background
        background = context.createBorderDrawable(R.color.jalan_design_text_weak)

        // prefix
        val prefixText = TextView(context).also {
            it.id = View.generateViewId()
            it.textSize = 11f
            it.setTypeface(it.typeface, Typeface.BOLD)
            it.setTextColor(ContextCompat.getColor(context, R.color.jalan_design_text_weak))
            it.includeFontPadding = false
            it.text =
                context.getString(R.string.jalan_rentacar_component_plan_stock_label_prefix)
            addView(it)
        }

        // suffix
        val suffixText = TextView(context).also {
            it.id = View.generateViewId()
            it.textSize = 11f
            it.setTypeface(it.typeface, Typeface.BOLD)
            it.setTextColor(ContextCompat.getColor(context, R.color.jalan_design_text_weak))
            it.includeFontPadding = false
            it.text =
                context.getString(R.string.jalan_rentacar_component_plan_stock_label_suffix)
            addView(it)
        }

        // constraint set
        ConstraintSet().also { constraintSet ->
            constraintSet.clone(this)
            constraintSet.connect(prefixText.id, START, PARENT_ID, START, 5f.toDp(resources))
            constraintSet.connect(prefixText.id, BASELINE, valueText.id, BASELINE)
            constraintSet.connect(valueText.id, START, prefixText.id, END)
            constraintSet.connect(valueText.id, END, suffixText.id, START)
            constraintSet.connect(valueText.id, TOP, PARENT_ID, TOP, 1f.toDp(resources))
            constraintSet.connect(valueText.id, BOTTOM, PARENT_ID, BOTTOM)
            constraintSet.connect(suffixText.id, END, PARENT_ID, END, 5f.toDp(resources))
            constraintSet.connect(suffixText.id, BASELINE, valueText.id, BASELINE)
            constraintSet.applyTo(this)
        }

        // attribute from xml
        applyAttributes(context, attributeSet)
    }

    /**
     * The default style attribute is passed only to the superclass; applyAttributes reads its
     * attributes with both style arguments set to 0, so defStyleAttr does not feed the value.
     */
    constructor(
        context: Context,
        attributeSet: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {
        // valueText
        valueText = TextView(context).also {
            it.id = View.generateViewId()
            it.textSize = 13f
            it.setTypeface(it.typeface, Typeface.BOLD)
            it.setTextColor(ContextCompat.getColor(context, R.color.jalan_design_text_price))
            it.includeFontPadding = false
            it.gravity = Gravity.BOTTOM
            addView(it)
        }

        // background
        background = context.createBorderDrawable(R.color.jalan_design_text_weak)

        // prefix
        val prefixText = TextView(context).also {
            it.id = View.generateViewId()
            it.textSize = 11f
            it.setTypeface(it.typeface, Typeface.BOLD)
            it.setTextColor(ContextCompat.getColor(context, R.color.jalan_design_text_weak))
            it.includeFontPadding = false
            it.text =
                context.getString(R.string.jalan_rentacar_component_plan_stock_label_prefix)
            addView(it)
        }

        // suffix
        val suffixText = TextView(context).also {
            it.id = View.generateViewId()
            it.textSize = 11f
            it.setTypeface(it.typeface, Typeface.BOLD)
            it.setTextColor(ContextCompat.getColor(context, R.color.jalan_design_text_weak))
            it.includeFontPadding = false
            it.text =
                context.getString(R.string.jalan_rentacar_component_plan_stock_label_suffix)
            addView(it)
        }

        // constraint set
        ConstraintSet().also { constraintSet ->
            constraintSet.clone(this)
            constraintSet.connect(prefixText.id, START, PARENT_ID, START, 5f.toDp(resources))
            constraintSet.connect(prefixText.id, BASELINE, valueText.id, BASELINE)
            constraintSet.connect(valueText.id, START, prefixText.id, END)
            constraintSet.connect(valueText.id, END, suffixText.id, START)
            constraintSet.connect(valueText.id, TOP, PARENT_ID, TOP, 1f.toDp(resources))
            constraintSet.connect(valueText.id, BOTTOM, PARENT_ID, BOTTOM)
            constraintSet.connect(suffixText.id, END, PARENT_ID, END, 5f.toDp(resources))
            constraintSet.connect(suffixText.id, BASELINE, valueText.id, BASELINE)
            constraintSet.applyTo(this)
        }

        // attribute from xml
        applyAttributes(context, attributeSet)
    }

    private fun applyAttributes(context: Context, attributeSet: AttributeSet) {
        val typedArray = context.theme.obtainStyledAttributes(
            attributeSet, R.styleable.PlanStockLabelView, 0, 0
        )
        try {
            // A missing attribute falls back to 0, and assigning through the value setter both
            // fills the text and hides the label, since only 1 is shown.
            value = typedArray.getInt(R.styleable.PlanStockLabelView_value, 0)
        } finally {
            // Recycling in finally returns the TypedArray even if reading throws; the array must
            // not be used afterwards.
            typedArray.recycle()
        }
        // 16 sp converted to pixels, e.g. 48 px at density 3 with font scale 1; because it is in
        // sp, the minimum height grows with the user's font size.
        minHeight = 16f.toSp(resources)
    }

    companion object {
        /**
         * Builds an outline-only rectangle in the given colour resource; Paint.Style.STROKE leaves
         * the inside unfilled, so the children show through.
         */
        private fun Context.createBorderDrawable(@ColorRes color: Int): ShapeDrawable {
            return ShapeDrawable(RectShape()).apply {
                paint.style = Paint.Style.STROKE
                // A stroke is centred on the rectangle's edge, so only its inner half lies inside
                // the bounds. Doubling the dimension, e.g. from 1 px to a 2 px stroke, makes that
                // inner half as wide as the dimension.
                paint.strokeWidth = resources.getDimension(R.dimen.jalan_design_border_width) * 2
                paint.color = ContextCompat.getColor(this@createBorderDrawable, color)
            }
        }

        /**
         * Treats the receiver as dp and returns pixels, truncating toward zero: 1 dp at density
         * 1.5 is 1.5 px and becomes 1.
         */
        private fun Float.toDp(resources: Resources): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics
            ).toInt()
        }

        /**
         * Treats the receiver as sp, so both the density and the user's font scale apply before
         * truncation to Int.
         */
        private fun Float.toSp(resources: Resources): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, this, resources.displayMetrics
            ).toInt()
        }
    }
}
