/*
 * Lays out a left text, a right text, a centre text and a progress bar, and splits one text on the
 * marker "@center" so the centre slot sits between the two halves. The constructors inflate
 * view_progress_text and bind the children before setAttribute applies XML attributes, and
 * ProgressButton calls the same public methods. Ids, layout, colour and dimensions come from
 * net.brisavik.android.auth.R, while the attribute array comes from net.brisavik.android.R.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.brisavik.android.auth.R;

public class ProgressText extends RelativeLayout {

    @BindView(R.id.progress_bar) ProgressBar mProgressBar;
    @BindView(R.id.center_text) TextView mCenterText;
    @BindView(R.id.left_text) TextView mLeftText;
    @BindView(R.id.right_text) TextView mRightText;

    public ProgressText(Context context) {
        super(context);
        initView();
    }

    public ProgressText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        setAttribute(attrs);
    }

    public ProgressText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        setAttribute(attrs);
    }

    /**
     * Reads R.styleable.ProgressText by index through the theme with no default style. The indices
     * are 5 text colour, 4 text, 0 centre colour, 1 centre size, 2 centre style and 3 progress bar
     * size, with sizes in pixels. setText runs first, so it shows or hides the progress bar and
     * centre text before the remaining setters, which change only colour, style and size.
     */
    private void setAttribute(AttributeSet attrs) {
        int defaultColor = ContextCompat.getColor(getContext(), R.color.progress_button_default_color);
        int defaultCenterTextSize = getResources().getDimensionPixelSize(R.dimen.progress_text_default_center_text_size);
        int defaultProgressSize = getResources().getDimensionPixelSize(R.dimen.progress_text_default_progress_size);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, net.brisavik.android.R.styleable.ProgressText, 0, 0);
        int textColor;
        String text;
        int centerTextColor;
        float centerTextSize;
        int centerTextStyle;
        int progressSize;
        try {
            textColor = a.getColor(5, defaultColor);
            text = a.getString(4);
            centerTextColor = a.getColor(0, defaultColor);
            centerTextSize = a.getDimensionPixelSize(1, defaultCenterTextSize);
            centerTextStyle = a.getInt(2, 0);
            progressSize = a.getDimensionPixelSize(3, defaultProgressSize);
        } finally {
            a.recycle();
        }

        setText(text);
        setTextColor(textColor);
        setCenterTextColor(centerTextColor);
        setCenterTextStyle(centerTextStyle);
        setCenterTextSize(centerTextSize);
        setProgressSize(progressSize);
    }

    public void hideCenterText() {
        mCenterText.setVisibility(View.GONE);
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_progress_text, this);
        ButterKnife.bind(this);
    }

    public void showCenterText() {
        mCenterText.setVisibility(View.VISIBLE);
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void setCenterText(String centerText) {
        mCenterText.setText(centerText);
    }

    public void setCenterTextColor(int color) {
        mCenterText.setTextColor(color);
    }

    public void setCenterTextSize(float size) {
        mCenterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * 0, 1 and 2 apply normal, bold and italic on top of the current typeface; any other value
     * leaves the typeface as it is.
     */
    public void setCenterTextStyle(int style) {
        switch (style) {
            case 0 :
                mCenterText.setTypeface(mCenterText.getTypeface(), Typeface.NORMAL);
                break;
            case 1 :
                mCenterText.setTypeface(mCenterText.getTypeface(), Typeface.BOLD);
                break;
            case 2 :
                mCenterText.setTypeface(mCenterText.getTypeface(), Typeface.ITALIC);
                break;
            default:
        }
    }

    /**
     * Makes the progress bar a square of the given pixel size, using the layout params it received
     * when it was inflated into this layout.
     */
    public void setProgressSize(int size) {
        ViewGroup.LayoutParams params = mProgressBar.getLayoutParams();
        params.height = size;
        params.width = size;
        mProgressBar.setLayoutParams(params);
    }

    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (text.contains("@center")) {
            // 末尾の空文字も残して左右のテキストに分ける
            String[] texts = text.split("@center", -1);
            mLeftText.setVisibility(View.VISIBLE);
            mRightText.setVisibility(View.VISIBLE);
            mLeftText.setText(texts[0]);
            mRightText.setText(texts[1]);
            showProgressBar();
        } else {
            mLeftText.setVisibility(View.VISIBLE);
            mRightText.setVisibility(View.GONE);
            mLeftText.setText(text);
            hideCenterText();
            hideProgressBar();
        }
    }

    public void setTextColor(int color) {
        mLeftText.setTextColor(color);
        mRightText.setTextColor(color);
    }

    /**
     * Applies one style resource to both halves; the single-argument setTextAppearance is
     * available from API level 23.
     */
    public void setTextStyle(int style) {
        mLeftText.setTextAppearance(style);
        mRightText.setTextAppearance(style);
    }
}
