/*
 * Text view that keeps its own copy of the last text and buffer type given to setText and answers
 * getText and length from that copy. On every layout pass it sets the same text again, so the
 * WrapTextFilter installed by each constructor filters it once more.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.kana.WrapTextFilter;

public class TrailingNewlineTextView extends AppCompatTextView {

    public CharSequence text;
    public BufferType bufferType;

    public TrailingNewlineTextView(Context context) {
        super(context);
        setFilters(new InputFilter[]{new WrapTextFilter(this)});
    }

    public TrailingNewlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new WrapTextFilter(this)});
    }

    public TrailingNewlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(new InputFilter[]{new WrapTextFilter(this)});
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Reapplies the stored text, which runs it through the filters again after layout.
        setText(text, bufferType);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null is stored as an empty string so getText and length see no null, while super still
        // receives the original value.
        this.text = text == null ? "" : text;
        this.bufferType = type;
        super.setText(text, type);
    }
}
