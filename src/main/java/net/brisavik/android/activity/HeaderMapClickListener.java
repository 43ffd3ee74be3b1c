/*
 * Passes a click on the header's map control to the detail activity's openMap, the same call the
 * address and map listeners make.
 */
package net.brisavik.android.activity;

import android.view.View;

/** Opens the hotel on the map. */
final class HeaderMapClickListener implements View.OnClickListener {

    private final ForeignHotelDetailActivity activity;

    HeaderMapClickListener(ForeignHotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openMap();
    }
}
