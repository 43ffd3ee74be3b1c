/*
 * Asks ListFooterClickListener.loadMore for the next page of plans whenever a scroll callback
 * finds the list's last row on screen.
 */
package net.brisavik.android.activity;

import android.widget.AbsListView;

/** Loads the next page of plans when the list's end shows. */
final class SearchResultScrollListener implements AbsListView.OnScrollListener {

    private final ForeignHotelDetailActivity activity;

    SearchResultScrollListener(ForeignHotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        // visibleCount 0 skips an unlaid-out list; rows 10 to 19 shown of 20 give 10 + 10 >= 20,
        // and this holds on every callback while the end stays visible.
        if (visibleCount > 0 && firstVisible + visibleCount >= totalCount) {
            ListFooterClickListener.loadMore(activity, view);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
