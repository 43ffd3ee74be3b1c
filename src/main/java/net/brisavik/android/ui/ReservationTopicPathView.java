/*
 * Shows a horizontal strip of four step labels, each a TextView made in code. One step at a time
 * is marked as selected and bold.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.brisavik.android.R;

/**
 * 予約の流れ（入力 → 支払い → 確認 → 完了）のどこにいるかを示す帯。
 * setStep で今の段階（0 から 3）を強調する。
 */
public class ReservationTopicPathView extends LinearLayout {

    /**
     * The order of this array is the step index that setStep takes, from 0 to 3.
     */
    private static final int[] STEP_LABELS = {
            R.string.reservation_step_input, R.string.reservation_step_payment,
            R.string.reservation_step_confirm, R.string.reservation_step_complete};

    private final TextView[] steps = new TextView[STEP_LABELS.length];

    public ReservationTopicPathView(Context context) {
        this(context, null);
    }

    public ReservationTopicPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STEP_LABELS.length; i++) {
            TextView step = new TextView(context);
            step.setText(STEP_LABELS[i]);
            step.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 gives all four labels an equal share of the strip's width.
            addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            steps[i] = step;
        }
        // Without this call no label is highlighted until a caller picks a step.
        setStep(0);
    }

    /**
     * Compares every index with step. For setStep(2) only the third label is selected and bold. A
     * value outside 0 to 3, such as -1, leaves all four plain.
     */
    public void setStep(int step) {
        for (int i = 0; i < steps.length; i++) {
            steps[i].setSelected(i == step);
            steps[i].setTypeface(null, i == step ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
