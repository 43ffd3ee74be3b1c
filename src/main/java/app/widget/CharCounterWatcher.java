/*
 * Counts characters in an edited text with every platform line separator counted as two
 * characters. On every change it reports that count and the raw text to a listener. After each
 * change it writes the count and the maximum into an optional counter view. It colours that view
 * and the optional layout's box red when the count is over the maximum, and in primary colours
 * otherwise. setInputLayout supplies the maximum, which is copied once from the layout's counter
 * setting.
 */
package app.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

import net.brisavik.android.auth.R;

public final class CharCounterWatcher implements TextWatcher {
    /**
     * Compiled from the line separator itself, so replacing each match with "##" makes a line
     * break count as two; for example "ab\ncd" becomes "ab##cd", length 6 rather than 5.
     */
    public static final Pattern lineBreakPattern = Pattern.compile(System.getProperty("line.separator"));
    public final CountListener listener;
    public TextInputLayout inputLayout;
    public TextView counterView;
    public int maxLength;

    public CharCounterWatcher(CountListener listener) {
        this.listener = listener;
    }

    public CharCounterWatcher setCounterView(TextView textView) {
        this.counterView = textView;

        return this;
    }

    public CharCounterWatcher setInputLayout(TextInputLayout textInputLayout) {
        this.inputLayout = textInputLayout;

        // Read only here, so a later change to the layout's counter maximum is not seen until
        // setInputLayout is called again.
        maxLength = textInputLayout.getCounterMaxLength();

        return this;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String value = lineBreakPattern.matcher(editable).replaceAll("##");

        // The counter is left untouched when no counter view was set or the maximum is negative.
        if (maxLength >= 0 && counterView != null) {
            counterView.setText(counterView.getContext().getString(R.string.counter_hint, value.length(), maxLength));

            // Strictly greater, so a count equal to the maximum keeps the normal colours.
            if (value.length() > maxLength) {
                counterView.setTextColor(ContextCompat.getColor(counterView.getContext(), R.color.jalan_design_red));

                if (inputLayout != null)
                    inputLayout.setBoxStrokeColor(ContextCompat.getColor(inputLayout.getContext(), R.color.jalan_design_red));
            } else {
                counterView.setTextColor(ContextCompat.getColor(counterView.getContext(), R.color.jalan_design_primary2));

                if (inputLayout != null)
                    inputLayout.setBoxStrokeColor(ContextCompat.getColor(inputLayout.getContext(), R.color.jalan_design_primary));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String value = lineBreakPattern.matcher(charSequence).replaceAll("##");

        // The listener receives the substituted length but the unmodified text.
        listener.onCountChanged(value.length(), charSequence.toString());
    }

    public interface CountListener {
        void onCountChanged(int count, String text);
    }

}
