/*
 * Checks a form field when it loses focus or when validate() is called. It pulls the current value
 * from a ValueProvider, stores it and restyles the target view. Two picker text views, matched by
 * id, get one of two background drawables. A TextInputLayout gets box background and stroke
 * colours, with red only when its text exceeds the layout's counter maximum. Line separators count
 * as two characters, as in CharCounterWatcher, and the last value read backs getValue and
 * hasValue.
 */
package app.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

import net.brisavik.android.auth.R;

public class FocusValidator implements View.OnFocusChangeListener {
    public static final Pattern lineBreakPattern = Pattern.compile(System.getProperty("line.separator"));
    public final ValueProvider provider;
    public final View target;
    public boolean required;
    public String value;

    public FocusValidator(View view, boolean required, @NonNull ValueProvider valueProvider) {
        this.provider = valueProvider;
        this.target = view;
        this.required = required;
    }

    public String getValue() {
        return value;
    }

    public boolean hasValue() {
        return !TextUtils.isEmpty(value);
    }

    /**
     * Returns false when the layout has no EditText and for empty text. For example, with maximum
     * 10, "abcd\nefgh" becomes "abcd##efgh" of length 10 and does not exceed; one more character
     * does. A negative maximum makes any non-empty text exceed.
     */
    public final boolean exceedsMaxLength(@NonNull TextInputLayout inputLayout) {
        EditText editText = inputLayout.getEditText();

        if (editText == null)
            return false;

        int maxLength = inputLayout.getCounterMaxLength();
        Editable editable = inputLayout.getEditText().getText();

        String value = lineBreakPattern.matcher(editable).replaceAll("##");

        if (!TextUtils.isEmpty(value) && value.length() > maxLength)
            return true;

        return false;
    }

    public final void applyStyle(View view, String value) {
        // The first branch runs only for a required field with a non-empty value; every other case
        // gets the plain picker background or the plain box colours.
        if (required && !TextUtils.isEmpty(value)) {
            // Views that match neither id and are not a TextInputLayout are left unchanged in both
            // branches.
            if (view.getId() == R.id.textView || view.getId() == R.id.tv_contact_message_postal_select) {
                view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.custom_background_picker_spinner_error));
            } else if (view instanceof TextInputLayout) {
                TextInputLayout inputLayout = (TextInputLayout) view;

                if (exceedsMaxLength(inputLayout)) {
                    inputLayout.setBoxBackgroundColor(ContextCompat.getColor(inputLayout.getContext(), R.color.text_input_error));
                    inputLayout.setBoxStrokeColor(ContextCompat.getColor(inputLayout.getContext(), R.color.jalan_design_red));
                } else {
                    inputLayout.setBoxBackgroundColor(ContextCompat.getColor(inputLayout.getContext(), R.color.highlight));
                    inputLayout.setBoxStrokeColor(ContextCompat.getColor(inputLayout.getContext(), R.color.jalan_design_primary));
                }
            }
        } else {
            if (view.getId() == R.id.textView || view.getId() == R.id.tv_contact_message_postal_select) {
                view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.custom_background_picker_spinner));
            } else if (view instanceof TextInputLayout) {
                TextInputLayout inputLayout = (TextInputLayout) view;
                inputLayout.setBoxBackgroundColor(ContextCompat.getColor(inputLayout.getContext(), R.color.box_stroke_background));
                inputLayout.setBoxStrokeColor(ContextCompat.getColor(inputLayout.getContext(), R.color.jalan_design_primary));
            }
        }
    }

    /**
     * Stores and restyles as on focus loss, then returns true when the provided value is null or
     * empty.
     */
    public boolean validate() {
        value = provider.provideValue();

        applyStyle(target, value);

        return !hasValue();
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        // Runs only on focus loss and always restyles the target given to the constructor, not the
        // view passed in.
        if (!focus) {
            value = provider.provideValue();

            applyStyle(target, value);
        }
    }

    public interface ValueProvider {
        String provideValue();
    }

}
