/*
 * Passes a click on the hotel's header panel to the detail activity's showBasicInfo, the same call
 * the basic info tab makes.
 */
package net.brisavik.android.activity;

import android.view.View;

/** The hotel's header: shows its basic info. */
final class InfoPanelClickListener implements View.OnClickListener {

    private final ForeignHotelDetailActivity activity;

    InfoPanelClickListener(ForeignHotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showBasicInfo();
    }
}
