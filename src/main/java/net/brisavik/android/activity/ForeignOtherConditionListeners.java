package net.brisavik.android.activity;

import android.app.Activity;
import android.view.View;

/**
 * The foreign other-condition screen's footer: the positive button hands the edited condition back,
 * the negative one closes the screen without it.
 */
final class FooterPositiveListener implements View.OnClickListener {
    final ForeignOtherConditionActivity activity;

    FooterPositiveListener(ForeignOtherConditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.applyAndFinish();
    }
}

final class FooterNegativeListener implements View.OnClickListener {
    final ForeignOtherConditionActivity activity;

    FooterNegativeListener(ForeignOtherConditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
