/*
 * Passes a click on the hotel's address to the detail activity's openMap, so the map is opened by
 * the activity alone.
 */
package net.brisavik.android.activity;

import android.view.View;

/** Opens the hotel on the map. */
final class AddressClickListener implements View.OnClickListener {

    private final ForeignHotelDetailActivity activity;

    AddressClickListener(ForeignHotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openMap();
    }
}
