/*
 * Passes a finished plan search's response to the hotel detail screen's onSearchResultResponse,
 * holding the activity only for that call.
 */
package net.brisavik.android.activity;

import app.listener.JwsTask;
import net.brisavik.android.ws.SearchResultResponse;

/** Hands the plan search to the screen. */
final class SearchResultCallback implements JwsTask.ResultCallback<SearchResultResponse> {

    private final ForeignHotelDetailActivity activity;

    SearchResultCallback(ForeignHotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SearchResultResponse result) {
        activity.onSearchResultResponse(result);
    }
}
