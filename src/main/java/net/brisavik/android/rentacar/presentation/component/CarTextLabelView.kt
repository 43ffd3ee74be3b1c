/*
 * A ConstraintLayout that inflates a single-text layout and shows a string taken from its text
 * attribute or set later through text. Every constructor ends in initView. In a running app it
 * inflates through data binding and keeps the result in binding. In the layout editor it inflates
 * plainly and fills the text view by id.
 */
package net.brisavik.android.rentacar.presentation.component

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import app.databinding.SingleTextBinding
import net.brisavik.android.rentacar.R

class CarTextLabelView : ConstraintLayout {
    constructor(context: Context) : super(context) { initView(context) }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initView(context, attrs) }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs, defStyleAttr)
    }

    lateinit var binding: SingleTextBinding

    /**
     * Reads the text attribute through attrs and defStyleAttr; with no attrs, as from the
     * context-only constructor, getString gives null and the text setter hides the view.
     */
    fun initView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) {
        val ta = context.theme.obtainStyledAttributes(
                attrs, R.styleable.CarTextLabelView, defStyleAttr, 0
        )
        if (isInEditMode) {
            setupInEditMode(ta)
        } else {
            binding = DataBindingUtil.inflate(
                    LayoutInflater.from(context), R.layout.jalan_rentacar_view_car_label, this, true)
            // The try/finally recycles the TypedArray even if the text setter throws.
            try {
                text = ta.getString(R.styleable.CarTextLabelView_text)
            } finally {
                ta.recycle()
            }
        }
    }

    // The layout editor cannot run data binding, so the layout is inflated directly
    private fun setupInEditMode(ta: TypedArray) {
        val v = LayoutInflater.from(context).inflate(R.layout.jalan_rentacar_view_car_label, this, true)
        val text = ta.getString(R.styleable.CarTextLabelView_text)
        v.findViewById<TextView>(R.id.text_view)?.apply {
            this.text = text
        }
    }

    var text: String?
        get() = binding.textView.text?.toString()
        set(value) {
            binding.textView.text = value
            // Null, empty or whitespace-only text such as " " sets GONE so the view takes no
            // space; any other text makes it VISIBLE.
            visibility = if (value.isNullOrBlank()) View.GONE else View.VISIBLE
        }
}
