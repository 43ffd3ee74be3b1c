package net.brisavik.android.activity;

import android.view.View;

/** The foreign condition screen's cancel button: closes it without a result. */
final class CancelClickListener implements View.OnClickListener {

    private final ForeignSearchConditionActivity activity;

    CancelClickListener(ForeignSearchConditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
