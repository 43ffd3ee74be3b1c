package net.brisavik.android.activity;

import android.view.View;

/** The plan tab: shows the plans, searching them the first time. */
final class PlanButtonClickListener implements View.OnClickListener {

    private final ForeignHotelDetailActivity activity;

    PlanButtonClickListener(ForeignHotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPlanList(false);
    }
}
