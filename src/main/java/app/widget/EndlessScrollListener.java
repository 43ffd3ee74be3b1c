package app.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public int previousTotal = 0;
    public boolean loading;
    public int visibleThreshold;
    public int lastVisiblePosition = 0;
    public LinearLayoutManager layoutManager;
    public boolean endReached;

    public EndlessScrollListener(LinearLayoutManager layoutManager, int visibleThreshold) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Zero deltas come from layout passes rather than user scrolling, and are ignored.
        if (dx == 0 && dy == 0) {
            return;
        }

        int totalItemCount = layoutManager.getItemCount();

        // Identify the last visible item position.
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // If the item count changed since loading started.
        if (loading && totalItemCount != previousTotal) {
            loading = false;
            endReached = false;
        }
        previousTotal = totalItemCount;

        // If we're beyond the threshold, load more!
        if (!loading && lastVisibleItemPosition >= totalItemCount - visibleThreshold) {
            // E.g. with 50 items and threshold 5, loading starts once the last visible position
            // reaches 45.
            if (!endReached) {
                // The return value becomes the loading flag, so true blocks further calls until
                // the item count changes.
                loading = onLoadMore();
            }
        }

        // Once endReached is set, a scroll while not loading calls onLoadMore again, and its result
        // becomes the loading flag as above, so a load it starts is not repeated until the item
        // count changes.
        if (endReached && !loading) {
            loading = onLoadMore();
        }

        // Fires only when the previous last visible position sat exactly on the threshold, e.g. 45
        // of 50, and is now lower.
        if (lastVisiblePosition == totalItemCount - visibleThreshold) {
            if (lastVisibleItemPosition < lastVisiblePosition) {
                onScrolledBack();
            }
        }

        lastVisiblePosition = lastVisibleItemPosition;
    }

    public void markEndReached() {
        this.endReached = true;
    }

    public abstract void onScrolledBack();

    public abstract boolean onLoadMore();
}
