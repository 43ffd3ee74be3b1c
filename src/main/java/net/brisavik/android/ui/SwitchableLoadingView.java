/*
 * Shows a loading indicator on a white, centered background. Horizontal mode uses a horizontal
 * progress bar with the text label shown; otherwise another progress bar from the layout is used
 * and the label is hidden. The mode is read once, at construction, from an unnamespaced horizontal
 * attribute. init creates the child views, so it must run before any setter. setProgress applies
 * only in horizontal mode and only moves forward, and both setText overloads also show or hide the
 * label.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.brisavik.android.R;

public class SwitchableLoadingView extends RelativeLayout {

    private LayoutInflater inflater;
    private LinearLayout container;
    private ProgressBar progressBar;
    private TextView textView;
    private boolean horizontal = false;

    public SwitchableLoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public SwitchableLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SwitchableLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Lower values are ignored so progress never goes back. With progress at 400, setProgress(300)
     * does nothing and setProgress(700) applies, on a scale whose maximum is 1000.
     */
    public synchronized void setProgress(int value) {
        if (!horizontal || progressBar == null) {
            return;
        }
        if (value > progressBar.getProgress()) {
            progressBar.setProgress(value);
        }
    }

    public void setText(int resId) {
        // A resource id of 0 hides the label instead of loading a string.
        if (resId == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(resId);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        // Null or empty text still replaces the label's text, then hides the label.
        if (text != null && text.length() > 0) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.setBackgroundColor(Color.WHITE);
        this.setGravity(Gravity.CENTER);

        // Inflated without a parent, so the layout root gets no parent layout params, and it is
        // added as the only child at the end of init.
        container = (LinearLayout)inflater.inflate(R.layout.view_switchable_loading, null);
        textView = (TextView)container.findViewById(R.id.datalist_loading_text);
        textView.setText("読み込み中...");

        if (attrs != null) {
            // With a null namespace, only a plain horizontal attribute matches; one under the app
            // or android prefix does not.
            horizontal = attrs.getAttributeBooleanValue(null, "horizontal", false);
        }

        if (horizontal) {
            // horizontal bar with a visible text label
            progressBar = (ProgressBar)container.findViewById(R.id.datalist_loading_progress_horizontal);
            // Sets the scale that setProgress values are measured against.
            progressBar.setMax(1000);
            textView.setVisibility(View.VISIBLE);
        } else {
            progressBar = (ProgressBar)container.findViewById(R.id.datalist_loading_progress);
            textView.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.VISIBLE);

        this.addView(container);
    }

}
