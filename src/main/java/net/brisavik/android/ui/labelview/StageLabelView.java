/*
 * Shows a membership stage name on a color taken from MemberRank.getColorRes. setStage reports
 * through its return value whether the name was recognized, and on false it changes nothing about
 * the view.
 */
package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import net.brisavik.android.R;
import net.brisavik.android.activity.MemberRank;

/**
 * ステージを出すラベルView
 *
 */
public class StageLabelView extends BaseLabelView {

    public StageLabelView(Context context) {
        super(context);
    }

    public StageLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StageLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean setStage(@NonNull String stageName) {
        int colorRes = MemberRank.getColorRes(stageName);
        // A color resource id of 0 counts as an unknown stage. The caller then has to hide or
        // otherwise handle the view, since its text and colors stay as they were.
        if (colorRes != 0) {
            setText(stageName);
            // Only the literal name "レギュラー" gets dark text; every other recognized stage gets
            // white text on its own color.
            setTextColor("レギュラー".equals(stageName) ? ResourcesCompat.getColor(getResources(), R.color.black_1, null) : ResourcesCompat.getColor(getResources(), R.color.white, null));
            setBackgroundColor(ResourcesCompat.getColor(getResources(), colorRes, null));
            return true;
        } else {
            return false;
        }
    }
}
