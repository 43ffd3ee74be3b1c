/*
 * Provides a bottom bar with a progress button and a negative button, inflated into itself and
 * bound in the constructor. Its setters forward text, enabled state and click listeners to the two
 * buttons. setSearchResultToProgressButton switches the progress button from showing progress to a
 * fixed label with centre text.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.R;

public class ShowSearchResultFooterBar extends LinearLayout {
    @BindView(R.id.progressButton)
    ProgressButton mProgressButton;
    @BindView(R.id.buttonNegative)
    MaterialButton mNegativeButton;

    public ShowSearchResultFooterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflate with this bar as root returns the bar itself, so binding searches its children;
        // only this constructor is declared, so creating the bar in code needs an AttributeSet
        // argument.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_show_search_result_footer_bar, this));
    }

    public void setTextToProgressButton(String text) {
        mProgressButton.setText(text);
    }

    public void setProgressButtonEnabled(boolean flag) {
        mProgressButton.setEnabled(flag);
    }

    public void setOnNegativeButtonClickListener(OnClickListener onClickListener) {
        mNegativeButton.setOnClickListener(onClickListener);
    }

    public void setOnProgressButtonClickListener(OnClickListener onClickListener) {
        mProgressButton.setOnClickListener(onClickListener);
    }

    public void setSearchResultToProgressButton(String text) {
        mProgressButton.setText(getResources().getString(R.string.progress_button_text));
        mProgressButton.hideProgressBar();
        mProgressButton.showCenterText();
        mProgressButton.setCenterText(text);
    }
}
