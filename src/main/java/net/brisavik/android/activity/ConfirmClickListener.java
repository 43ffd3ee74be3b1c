package net.brisavik.android.activity;

import android.view.View;

/** The foreign condition screen's confirm button: applies the tabs and returns the conditions. */
final class ConfirmClickListener implements View.OnClickListener {

    private final ForeignSearchConditionActivity activity;

    ConfirmClickListener(ForeignSearchConditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmCondition();
    }
}
