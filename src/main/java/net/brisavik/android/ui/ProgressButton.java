/*
 * Puts a MaterialButton and a ProgressText in one frame and lets callers treat them as a single
 * button. Enabled state and click listeners go to both the frame and the inner button, while XML
 * attributes and text calls go to the ProgressText. setSearchResultToProgressButton turns a
 * loading state into a result by swapping the progress bar for the centre text. Each constructor
 * must run initView before setAttribute, since setAttribute writes to the bound ProgressText.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.R;

public class ProgressButton extends FrameLayout {

    @BindView(R.id.button_2) MaterialButton mButton;
    @BindView(R.id.progress_text) ProgressText mProgressText;

    /**
     * 検索結果取得完了後のプログレスボタンに表示するテキストのパターン保持
     */
    public String progressTextPattern;

    /**
     * This constructor reads no attributes, so the ProgressText keeps what its layout defines.
     */
    public ProgressButton(Context context) {
        super(context);
        initView();
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        setAttribute(attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        setAttribute(attrs);
    }

    /**
     * Reads R.styleable.ProgressButton by index: 5 is text colour, 4 is text, 0 is centre colour,
     * 1 is centre size in pixels, and 2 is centre style (0 normal, 1 bold, 2 italic). A missing
     * text leaves the ProgressText unchanged, because its setText ignores null. The TypedArray is
     * recycled in finally even if a read throws.
     */
    private void setAttribute(AttributeSet attrs) {
        int defaultColor = ContextCompat.getColor(getContext(), R.color.progress_button_default_color);
        int defaultCenterTextSize = getResources().getDimensionPixelSize(R.dimen.progress_button_default_center_text_size);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressButton);
        int textColor;
        String text;
        int centerTextColor;
        float centerTextSize;
        int centerTextStyle;
        try {
            // XML属性の取得
            textColor = a.getColor(5, defaultColor);
            text = a.getString(4);
            centerTextColor = a.getColor(0, defaultColor);
            centerTextSize = a.getDimensionPixelSize(1, defaultCenterTextSize);
            centerTextStyle = a.getInt(2, 0);
        } finally {
            a.recycle();
        }

        // セットしていく
        mProgressText.setTextColor(textColor);
        mProgressText.setText(text);
        mProgressText.setCenterTextColor(centerTextColor);
        mProgressText.setCenterTextSize(centerTextSize);
        mProgressText.setCenterTextStyle(centerTextStyle);
    }

    public void hideCenterText() {
        mProgressText.hideCenterText();
    }

    public void hideProgressBar() {
        mProgressText.hideProgressBar();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_progress_button, this);
        ButterKnife.bind(this);
    }

    public void showCenterText() {
        mProgressText.showCenterText();
    }

    public void showProgressBar() {
        mProgressText.showProgressBar();
    }

    public void setCenterText(String centerText) {
        mProgressText.setCenterText(centerText);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mButton.setEnabled(enabled);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        mButton.setOnClickListener(l);
    }

    public void setText(String text) {
        mProgressText.setText(text);
    }


    /**
     * 検索結果を取得するボタンにおいて、検索結果取得後の表示文言のパターンを保持する。
     */
    public void setProgressTextPattern(String pattern) {
        progressTextPattern = pattern;
    }

    /**
     * 検索結果を取得するボタンに検索結果を表示する
     */
    public void setSearchResultToProgressButton(String num) {
        // An empty stored pattern falls back to progress_button_text. Order matters here: when the
        // pattern contains "@center", ProgressText.setText shows the progress bar, and otherwise
        // it hides the centre text, so the bar is hidden and the centre text shown only
        // afterwards. For example, pattern "@center hits" with num "12" shows an empty left text,
        // "12" in the centre and " hits" on the right.
        String pattern;
        //パターン保持がある場合はそれを、ない場合はリソースに記載のものを使う。
        if (TextUtils.isEmpty(progressTextPattern)) {
            pattern = this.getResources().getString(R.string.progress_button_text);
        } else {
            pattern = progressTextPattern;
        }
        mProgressText.setText(pattern);

        hideProgressBar();

        showCenterText();
        setCenterText(num);
    }
}
