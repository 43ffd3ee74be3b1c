/*
 * Passes a click on the map control to the detail activity's openMap, as the other two map
 * listeners do.
 */
package net.brisavik.android.activity;

import android.view.View;

/** Opens the hotel on the map. */
final class MapClickListener implements View.OnClickListener {

    private final ForeignHotelDetailActivity activity;

    MapClickListener(ForeignHotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openMap();
    }
}
