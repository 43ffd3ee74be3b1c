/*
 * Labels a guest as male or female, with text and a background color looked up from the Sex enum.
 * The label can come from the guestSex XML attribute, read once in the three-argument constructor,
 * or later from setLabel. Both paths go through setup, which ignores null. The one-argument
 * constructor skips the attribute read and leaves the view unlabelled.
 */
package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import net.brisavik.android.R;

public class SexLabelView extends BaseLabelView {

    public SexLabelView(Context context) {
        super(context);
    }

    public SexLabelView(Context context, @Nullable AttributeSet attrs) {
        // Delegating to the three-argument constructor means a view inflated from XML, which uses
        // this two-argument form, also reads guestSex.
        this(context, attrs, 0);
    }

    public SexLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SexLabelView);
        // Integer.MIN_VALUE matches no Sex code, so a missing attribute makes fromCode return null
        // and setup leaves text and background untouched.
        int sexCode = a.getInt(R.styleable.SexLabelView_guestSex, Integer.MIN_VALUE);
        a.recycle();
        Sex sex = Sex.fromCode(sexCode);
        setup(sex);
    }

    @ColorInt
    @Override
    public int getDefaultTextColor() {
        return ContextCompat.getColor(getContext(), R.color.review_adapter_color);
    }

    /**
     * A null sex returns early, so setLabel(null) keeps whatever label was shown before instead of
     * clearing it.
     */
    private void setup(@Nullable Sex sex) {
        if (sex == null) {
            return;
        }

        setText(getContext().getText(Sex.getTextResId(sex)));
        setBackgroundColor(ContextCompat.getColor(getContext(), Sex.getColorResId(sex)));
    }

    public void setLabel(@Nullable Sex sex) {
        setup(sex);
    }

    /**
     * 男性・女性
     */
    public enum Sex {
        MALE(R.string.male, R.color.blue_c, 0),
        FEMALE(R.string.female, R.color.red_b, 1),
        ;

        @StringRes
        public final int textResId;
        @ColorRes
        public final int colorResId;
        public final int code;

        Sex(@StringRes int textResId, @ColorRes int colorResId, int code) {
            this.textResId = textResId;
            this.colorResId = colorResId;
            this.code = code;
        }

        public static int getTextResId(Sex sex) {
            return sex.textResId;
        }
        public static int getColorResId(Sex sex) {
            return sex.colorResId;
        }

        /**
         * Linear search over the constants by their code field. For example, 1 gives FEMALE, and
         * any value other than 0 or 1 gives null.
         */
        @Nullable
        public static Sex fromCode(int code) {
            for (Sex sex : values()) {
                if (sex.code == code) {
                    return sex;
                }
            }
            return null;
        }
    }
}
