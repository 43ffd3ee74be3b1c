/*
 * A compound input field: a ConstraintLayout that inflates a layout with an edit text, a clear
 * button, title, label and error texts and a divider, and configures them from XML styleable
 * attributes and from data binding adapters. At runtime, initialize reads the attributes and
 * assigns them through the public properties, whose setters write into the binding and keep the
 * divider and the inner layout's empty, error and required state in step. In the layout editor a
 * separate path inflates without data binding and sets the child views by id instead. Focus given
 * to the container is passed to the inner edit text, and the clear button shows only while that
 * field is focused and non-empty. Two-way binding on "text" swaps one stored TextWatcher per bind,
 * and companion helpers measure the edit text's offsets inside its parent.
 */
package net.brisavik.android.rentacar.presentation.component

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener
import app.databinding.InputFieldBinding
import app.ui.util.hideSoftKeyboard
import kotlin.jvm.JvmStatic
import net.brisavik.android.rentacar.R

class ValidationEditText : ConstraintLayout {

    /**
     * Each constructor forwards whatever it received to initialize, which falls back to null
     * attributes and a defStyle of 0.
     */
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs, defStyleAttr)
    }

    /**
     * Assigned only by the runtime path of initialize; in edit mode, or after a null context,
     * every property that reads binding throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: InputFieldBinding
    /**
     * Holds the watcher installed by setTextWithChangeListener, so the next bind can detach it
     * before attaching its replacement.
     */
    private var textWatcher: TextWatcher? = null

    override fun setVisibility(visibility: Int) {
        // Focus is captured before super.setVisibility, because hiding the view can move focus
        // away and the check would then miss the field that had the keyboard.
        val visible = binding.editText.isFocused

        super.setVisibility(visibility)

        if (visible && visibility != VISIBLE) {
            binding.editText.hideSoftKeyboard()
        }
    }

    fun initialize(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) {
        // A null context returns before inflation, leaving binding unset.
        if (context == null) return

        // 解析
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.ValidationEditText, defStyle, 0)

        // The layout editor skips data binding and the listeners and only mirrors the attribute
        // values onto the plain inflated views.
        if (isInEditMode) {
            setupInEditMode(a)
            return
        }

        // attachToRoot is true, so the inflated views become children of this layout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.jalan_rentacar_view_validation_edit, this, true)
        // Clearing goes through the text property, so the layout's empty flag is reset together
        // with the content.
        binding.clearButton.setOnClickListener {
            text = null
        }

        var inputType = -1
        a.apply {
            try {
                // Every attribute is routed through its property setter, so XML values get the
                // same side effects as runtime assignment.
                text = getString(R.styleable.ValidationEditText_editTextText)
                hint = getString(R.styleable.ValidationEditText_editTextHint)
                required = getBoolean(R.styleable.ValidationEditText_required, false)
                title = getString(R.styleable.ValidationEditText_title)
                label = getString(R.styleable.ValidationEditText_label)
                errorText = getString(R.styleable.ValidationEditText_errorText)
                // The backing field starts at 0, so even the default Int.MAX_VALUE counts as a
                // change and installs a LengthFilter(Int.MAX_VALUE).
                maxTextLength = getInt(R.styleable.ValidationEditText_maxTextLength, Int.MAX_VALUE)
                // The default 1 maps to TYPE_CLASS_TEXT in the textInputType setter.
                textInputType = getInt(R.styleable.ValidationEditText_editTextInputType, 1)
                // The default 0 is none of the whitelisted IME actions, so the setter leaves the
                // edit text's own imeOptions unchanged.
                imeOptions = getInt(R.styleable.ValidationEditText_editTextIMEOptions, 0)

                val resourceId = getResourceId(R.styleable.ValidationEditText_nextFocusDownId, View.NO_ID)
                if (resourceId != 0) {
                    // Goes to the override below, which targets the inner edit text rather than
                    // the container.
                    setNextFocusDownId(resourceId)
                }

                // Only the five IMPORTANT_FOR_AUTOFILL constants (0, 1, 2, 4, 8) are kept; for
                // example 2 stays NO, while 3 or an absent attribute (-1) becomes -1 and the edit
                // text keeps its default.
                inputType = when (getInt(R.styleable.ValidationEditText_inputType, -1)) {
                    View.IMPORTANT_FOR_AUTOFILL_AUTO -> View.IMPORTANT_FOR_AUTOFILL_AUTO
                    View.IMPORTANT_FOR_AUTOFILL_YES -> View.IMPORTANT_FOR_AUTOFILL_YES
                    View.IMPORTANT_FOR_AUTOFILL_NO -> View.IMPORTANT_FOR_AUTOFILL_NO
                    View.IMPORTANT_FOR_AUTOFILL_YES_EXCLUDE_DESCENDANTS -> View.IMPORTANT_FOR_AUTOFILL_YES_EXCLUDE_DESCENDANTS
                    View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS -> View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
                    else -> -1
                }

                // autofill
                if (inputType != -1) {
                    binding.editText.importantForAutofill = inputType
                }

                // getString returns null when the attribute is absent, and the hints are then left
                // untouched.
                getString(R.styleable.ValidationEditText_autofillHints)?.let {
                    binding.editText.setAutofillHints(it)
                }
            } finally {
                // Runs in finally, so the TypedArray is recycled even if a setter throws.
                recycle()
            }
        }

        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A whitespace-only entry counts as empty for the layout, which matches the rule
                // in the text setter.
                binding.editLayout.empty = s.isNullOrBlank()
                updateClearButton(binding.editText.isFocused, s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Entering or leaving the field re-evaluates the clear button against the current text.
        binding.editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            updateClearButton(hasFocus, text)
        }
    }

    /**
     * Mirrors the runtime setters through findViewById with safe calls: each text view is hidden
     * when its value is blank, and the divider shows if any of them is visible.
     */
    private fun setupInEditMode(a: TypedArray) {
        LayoutInflater.from(context).inflate(R.layout.jalan_rentacar_view_validation_edit, this, true)

        a.getString(R.styleable.ValidationEditText_editTextText).also {
            findViewById<TextView>(R.id.edit_text)?.apply {
                setText(it, TextView.BufferType.EDITABLE)
            }
        }

        a.getString(R.styleable.ValidationEditText_editTextHint).also {
            findViewById<TextView>(R.id.edit_text)?.apply {
                hint = it
            }
        }

        a.getBoolean(R.styleable.ValidationEditText_required, false).also {
            findViewById<CustomDrawableStateConstraintLayout>(R.id.edit_layout)?.required = it
        }

        // Set when any of title, label or error is shown; read at the end to decide the divider.
        var visible = false

        a.getString(R.styleable.ValidationEditText_title).also {
            findViewById<TextView>(R.id.title_text)?.apply {
                text = it
                if (it.isNullOrBlank()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    visible = true
                }
            }
        }
        a.getString(R.styleable.ValidationEditText_label).also {
            findViewById<TextView>(R.id.label_text)?.apply {
                text = it
                if (it.isNullOrBlank()) visibility = View.GONE else {
                    visibility = View.VISIBLE
                    visible = true
                }
            }
        }
        a.getString(R.styleable.ValidationEditText_errorText).also {
            findViewById<TextView>(R.id.error_text)?.apply {
                text = it
                if (it.isNullOrBlank()) visibility = View.GONE else {
                    visibility = View.VISIBLE
                    visible = true
                }
            }
        }
        findViewById<View>(R.id.divider)?.apply {
            visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    var title: CharSequence?
        get() = binding.titleText.text
        set(value) {
            binding.titleText.text = value
            // A null or blank title hides its view, and the divider is recomputed afterwards
            // because it depends on this value.
            binding.titleText.visibility = if (value.isNullOrBlank()) GONE else VISIBLE
            updateTitleVisibility()
        }

    var label: CharSequence?
        get() = binding.labelText.text
        set(value) {
            binding.labelText.text = value
            binding.labelText.visibility = if (value.isNullOrBlank()) GONE else VISIBLE
            updateTitleVisibility()
        }

    /**
     * Returns an empty string for an empty field; null only when the editable itself is null.
     */
    var text: String?
        get() = binding.editText.text?.toString()
        set(value) {
            binding.editText.setText(value, TextView.BufferType.NORMAL)
            // The empty flag is set directly here as well as in afterTextChanged.
            binding.editLayout.empty = value.isNullOrBlank()
        }

    val editText: RentacarEditTextView
        get() = binding.editText

    //region !!! Simple setters/getters

    var required: Boolean
        get() = binding.editLayout.isRequired()
        set(value) {
            binding.editLayout.required = value
        }

    var hint: CharSequence?
        get() = binding.editText.hint
        set(value) {
            binding.editText.hint = value
        }

    /**
     * Only a changed value rebuilds the filters: any existing LengthFilter is removed, other
     * filters are kept, and the new one is appended, e.g. [AllCaps, LengthFilter(10)] set to 20
     * becomes [AllCaps, LengthFilter(20)].
     */
    var maxTextLength: Int = 0
        set(value) {
            if (field != value) {
                field = value
                binding.editText.apply {
                    val lengthFilter = InputFilter.LengthFilter(value)
                    val filters = filters.toMutableList().also {
                        it.removeAll { filter -> filter is InputFilter.LengthFilter }
                    }
                    this.filters = filters.apply {
                        add(lengthFilter)
                    }.toTypedArray()
                }
            }
        }

    var imeOptions: Int
        get() = binding.editText.imeOptions
        set(value) {
            // Only exact single IME action values pass; 0 (unspecified) or an action combined with
            // flags, such as IME_ACTION_DONE or IME_FLAG_NO_EXTRACT_UI, maps to -1 and is ignored.
            val inputType = when (value) {
                EditorInfo.IME_ACTION_NONE -> EditorInfo.IME_ACTION_NONE
                EditorInfo.IME_ACTION_GO -> EditorInfo.IME_ACTION_GO
                EditorInfo.IME_ACTION_SEARCH -> EditorInfo.IME_ACTION_SEARCH
                EditorInfo.IME_ACTION_SEND -> EditorInfo.IME_ACTION_SEND
                EditorInfo.IME_ACTION_NEXT -> EditorInfo.IME_ACTION_NEXT
                EditorInfo.IME_ACTION_DONE -> EditorInfo.IME_ACTION_DONE
                EditorInfo.IME_ACTION_PREVIOUS -> EditorInfo.IME_ACTION_PREVIOUS
                else -> -1
            }
            if (inputType != -1) {
                binding.editText.imeOptions = inputType
            }
        }

    @Suppress("deprecation")
    var textInputType: Int
        get() = binding.editText.inputType
        set(inputType) {
            // The setter takes local codes (1 text, 2 phone, 4 email) while the getter returns
            // real InputType bits: setting 4 reads back 33 (TYPE_CLASS_TEXT 1 plus the email
            // variation 0x20), and setting 2 reads back 3. Other codes keep the current type.
            val it = when (inputType) {
                1 -> InputType.TYPE_CLASS_TEXT
                2 -> InputType.TYPE_CLASS_PHONE
                4 -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                else -> 0
            }
            if (it != 0) {
                binding.editText.inputType = it
            }
        }

    var errorText: CharSequence?
        get() = binding.errorText.text
        set(value) {
            // True when the message is blank; it hides the error text and clears the layout's
            // error state.
            val updateValue = value.isNullOrBlank()

            binding.errorText.apply {
                text = value
                visibility = if (updateValue) GONE else VISIBLE
            }

            // Runs after the text is stored, because updateTitleVisibility reads it back through
            // the errorText getter.
            updateTitleVisibility()

            binding.editLayout.error = !updateValue
        }

    //endregion
    private fun updateTitleVisibility() {
        // The divider is hidden only when title, label and error text are all null or blank.
        binding.divider.visibility = if (
            title.isNullOrBlank() &&
            label.isNullOrBlank() &&
            errorText.isNullOrBlank()
        ) GONE else VISIBLE
    }

    //region!!! Focus utility
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            // Focus landing on the container is handed to the inner edit text so that typing
            // starts there.
            binding.editText.requestFocus()
        }
    }

    /**
     * Sets both the down and the forward target on the inner edit text, so the keyboard's next
     * action and arrow navigation lead to the same view; the container's own value is left
     * unchanged.
     */
    override fun setNextFocusDownId(@IdRes nextFocusId: Int) {
        binding.editText.apply {
            nextFocusDownId = nextFocusId
            nextFocusForwardId = nextFocusId
        }
    }

    private fun updateClearButton(hasFocus: Boolean, text: CharSequence?) {
        // Unlike the empty flag, whitespace counts as content here, so a focused field holding "
        // " shows the clear button while the layout is marked empty.
        val targetVisibility = if (hasFocus && !text.isNullOrEmpty()) View.VISIBLE else View.GONE
        val currentVisibility = binding.clearButton.visibility
        // The INVISIBLE step makes sure a visibility change is issued even when the button already
        // has its target state.
        if (hasFocus && (currentVisibility == targetVisibility)) {
            // Briefly switch to INVISIBLE before applying the target visibility
            binding.clearButton.visibility = View.INVISIBLE
        }
        binding.clearButton.visibility = targetVisibility
    }

    // endregion

    // region !!! InputField utility
    companion object {

        /**
         * Adds the edit text's bottom padding, its bottom margin and, when its parent is a
         * CustomDrawableStateConstraintLayout, that parent's bottom padding; for example 8 + 4 +
         * 12 gives 24. Null or another view type gives 0.
         */
        fun computeBottomInset(editText: View?): Int = when (editText) {
            is RentacarEditTextView -> {
                val parent = editText.parent
                editText.paddingBottom +
                        ((editText.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) +
                        if (parent is CustomDrawableStateConstraintLayout)
                            parent.paddingBottom
                        else 0
            }
            else -> 0
        }

        /**
         * Also includes the top positions of the edit text and of its parent, so the result is
         * measured from the grandparent's top; for example edit text top 10, padding 6, margin 0
         * plus parent top 40, padding 8, margin 4 gives 68.
         */
        fun computeTopInset(editText: View?): Int = when (editText) {
            is RentacarEditTextView -> {
                val parent = editText.parent
                editText.top + editText.paddingTop +
                        ((editText.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        if (parent is CustomDrawableStateConstraintLayout)
                            parent.top + parent.paddingTop +
                                    ((parent.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                        else 0
            }
            else -> 0
        }
    }
    // endregion

    // region !!! Kotlin Binding utility
    @Suppress("unused")
    object BindingAdapters {

        @BindingAdapter(value = ["autofillHints"], requireAll = false)
        @JvmStatic
        fun setAutofillHintsBinding(view: ValidationEditText, hints: Array<String?>?) {
            // A null array clears the hints; otherwise the entries are spread into the vararg.
            if (hints == null) {
                view.editText.setAutofillHints(null)
            } else {
                view.editText.setAutofillHints(*hints)
            }
        }

        @BindingAdapter(value = ["text", "textChanged"], requireAll = false)
        @JvmStatic
        fun setTextWithChangeListener(
            view: ValidationEditText,
            text: String?,
            listener: InverseBindingListener?
        ) {
            // The previous watcher is detached first, so assigning text from the model does not
            // call back into binding.
            view.editText.removeTextChangedListener(view.textWatcher)

            // Text is rewritten only when it differs, which avoids resetting the cursor when the
            // model echoes back what the user typed.
            if (view.text != text) {
                view.text = text
            }

            // Every edit triggers onChange, and binding then reads the value back through
            // getTextForBinding.
            view.textWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    listener?.onChange()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            }

            view.editText.addTextChangedListener(view.textWatcher)
        }

        @InverseBindingAdapter(attribute = "text", event = "textChanged")
        @JvmStatic
        fun getTextForBinding(view: ValidationEditText): String? {
            return view.text
        }

        @BindingAdapter(value = ["title"], requireAll = true)
        @JvmStatic
        fun setTitleBinding(view: ValidationEditText, title: String?) {
            // Goes through the property setter, so visibility and the divider follow the value.
            view.title = title
        }

        @BindingAdapter(value = ["label"], requireAll = true)
        @JvmStatic
        fun setLabelBinding(view: ValidationEditText, label: String?) {
            view.label = label
        }

        @BindingAdapter(value = ["errorText"], requireAll = true)
        @JvmStatic
        fun setErrorTextBinding(view: ValidationEditText, errorText: String?) {
            // Through the setter, a null or blank message also clears the layout's error state.
            view.errorText = errorText
        }

        @BindingAdapter(value = ["imeOptions"], requireAll = true)
        @JvmStatic
        fun setImeOptionsBinding(view: ValidationEditText, imeOptions: Int) {
            // Subject to the same single-action whitelist as the property.
            view.imeOptions = imeOptions
        }

        @BindingAdapter(value = ["editTextId"], requireAll = true)
        @JvmStatic
        fun setEditTextIdBinding(view: ValidationEditText, @IdRes id: Int) {
            // Gives the inner edit text an id, so another field's nextFocusDownId can target it.
            view.editText.id = id
        }

        @BindingAdapter(value = ["importantForAutofill"], requireAll = true)
        @JvmStatic
        fun setImportantForAutofillBinding(view: ValidationEditText, inputType: Int) {
            // The value is applied directly, without the whitelist that initialize applies to the
            // XML attribute.
            view.editText.importantForAutofill = inputType
        }

    }
    // endregion
}
