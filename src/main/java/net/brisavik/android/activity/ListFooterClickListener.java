package net.brisavik.android.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

/** The list footer: loads the next page of plans. */
final class ListFooterClickListener implements View.OnClickListener {

    private final ForeignHotelDetailActivity activity;

    ListFooterClickListener(ForeignHotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        loadMore(activity, (AbsListView) v.getParent());
    }

    /** The next page, when the last search has finished and more plans are left than shown. */
    static void loadMore(ForeignHotelDetailActivity activity, AbsListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        int shown = adapter.getCount();
        if (activity.searchTask != null && activity.searchTask.getStatus() == AsyncTask.Status.FINISHED
                && shown < activity.planTotal) {
            activity.searchParams.put("start", String.valueOf(shown + 1));
            activity.loadSearchResults(false, true);
        }
    }
}
