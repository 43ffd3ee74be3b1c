/*
 * Connects a JwsTask that returns a HotelDetailResponse to the detail activity: each result is
 * passed on unchanged to onHotelDetailResponse, which decides how to show it.
 */
package net.brisavik.android.activity;

import app.listener.JwsTask;
import net.brisavik.android.ws.HotelDetailResponse;

/** Hands the hotel detail to the screen. */
final class HotelDetailCallback implements JwsTask.ResultCallback<HotelDetailResponse> {

    private final ForeignHotelDetailActivity activity;

    HotelDetailCallback(ForeignHotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(HotelDetailResponse result) {
        activity.onHotelDetailResponse(result);
    }
}
