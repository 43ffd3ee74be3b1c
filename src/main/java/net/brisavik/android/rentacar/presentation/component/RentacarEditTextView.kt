/*
 * Changes an edit field's IME behaviour in two ways. It turns the keyboard's NEXT action into DONE
 * when no editable field follows downward. While focused, it keeps its frame at least one pixel
 * wide and high.
 */
package net.brisavik.android.rentacar.presentation.component

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText

class RentacarEditTextView: AppCompatEditText {

    private val bounds = Rect()

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle)

    // 次の入力欄が無ければNEXTをDONEに置き換える
    override fun onEditorAction(actionCode: Int) {
        var code: Int = actionCode

        // The check runs only when a next-focus-down id is set; otherwise NEXT passes through
        // unchanged.
        if (actionCode == EditorInfo.IME_ACTION_NEXT && nextFocusDownId != View.NO_ID) {
            val nextField: View? = focusSearch(View.FOCUS_DOWN)
            // Any view that is neither EditText nor ValidationEditText, or no view at all, ends
            // input with DONE.
            if (nextField == null || nextField !is EditText && nextField !is ValidationEditText)
                code = EditorInfo.IME_ACTION_DONE
        }

        super.onEditorAction(code)
    }

    // フォーカス中は幅・高さが最低1になるよう補正する
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // Kotlin's indexed set calls Rect.set(l, t, r, b).
        bounds[l, t, r] = b
        if (isFocused) {
            // A focused frame of (50, 10, 50, 40) has zero width, so it is laid out as (0, 10, 1,
            // 40).
            if (bounds.width() <= 0) {
                bounds.left = 0
                bounds.right = 1
            }
            if (bounds.height() <= 0) {
                bounds.top = 0
                bounds.bottom = 1
            }
        }
        return super.setFrame(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }
}
