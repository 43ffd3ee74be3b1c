/*
 * Passes a click on the basic info tab to the detail activity's showBasicInfo, the same call
 * InfoPanelClickListener makes for the header.
 */
package net.brisavik.android.activity;

import android.view.View;

/** The basic info tab. */
final class BasicInfoClickListener implements View.OnClickListener {

    private final ForeignHotelDetailActivity activity;

    BasicInfoClickListener(ForeignHotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showBasicInfo();
    }
}
