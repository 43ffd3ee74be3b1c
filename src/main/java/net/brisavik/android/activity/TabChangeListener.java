/*
 * Shows the chosen tab's photo in the info_picture image, using the tab id as an index into the
 * hotel detail's picture list.
 */
package net.brisavik.android.activity;

import android.widget.TabHost;

import calvizo.core.view.WebImageView;
import net.brisavik.android.R;

/** The photo tabs: the picture above shows the chosen photo. */
final class TabChangeListener implements TabHost.OnTabChangeListener {

    private final ForeignHotelDetailActivity activity;

    TabChangeListener(ForeignHotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab changes before the detail loads are ignored; the tab id must be a decimal index
        // within pictures.
        if (activity.hotelDetail != null) {
            ((WebImageView) activity.findViewById(R.id.info_picture)).setUri(
                    activity.hotelDetail.pictures.get(Integer.parseInt(tabId)).value);
        }
    }
}
