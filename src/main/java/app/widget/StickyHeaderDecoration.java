/*
 * Pins a copy of the nearest header row at or above the first visible item on top of a
 * RecyclerView. Each onDraw calls updateHeader, which resets state when the adapter changes and
 * accepts only a HeaderAdapter. It then scans backwards for a header position, caching each
 * answer. When that position changes it creates, binds, measures and lays out a separate view
 * holder and notifies the listener; onDrawOver draws it at the top. A LinearLayoutManager is
 * required; the cache is cleared only by clearHeader, reset or an adapter change.
 */
package app.widget;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    public RecyclerView.Adapter adapter = null;
    public View headerView = null;
    public int headerPosition = -1;
    /**
     * Maps each position to whether the adapter reported it as a header; entries are never
     * refreshed, so call reset after the header positions change.
     */
    public Map<Integer, Boolean> headerCache = new HashMap<>();
    public HeaderListener listener;

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Runs before items are drawn, so the header state is current when onDrawOver draws it
        // above them.
        updateHeader(parent);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (headerView != null) {
            canvas.save();
            canvas.translate(0, 0);
            // Drawn at the canvas origin over the items; it takes no space in the layout.
            this.headerView.draw(canvas);

            canvas.restore();
        }
    }

    public final void updateAdapter(RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();

        // A reference comparison, so only a different adapter instance clears the pinned header
        // and cache.
        if (this.adapter != adapter) {
            clearHeader();

            if (adapter instanceof HeaderAdapter) {
                this.adapter = adapter;
            } else {
                this.adapter = null;
            }
        }
    }

    public final void updateHeader(RecyclerView parent) {
        updateAdapter(parent);

        if (adapter == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            // An empty list yields -1 here, for which findHeaderPosition finds nothing and the
            // header is cleared.
            int firstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

            int headerPosition = findHeaderPosition(firstPosition);

            if (headerPosition < 0) {
                // onHeaderDetached fires only if a header was actually showing.
                if (listener != null && headerView != null) {
                    listener.onHeaderDetached();
                }

                this.headerPosition = -1;
                this.headerView = null;
                return;
            }

            // The same position keeps the existing view, so changed content in the pinned header
            // appears only after the position changes or reset is called.
            if (this.headerPosition != headerPosition) {
                this.headerPosition = headerPosition;

                int viewType = adapter.getItemViewType(headerPosition);
                // A separate holder from the one on screen, so pinning or binding it never alters
                // the visible row.
                RecyclerView.ViewHolder headerViewHolder = adapter.createViewHolder(parent, viewType);

                if (headerViewHolder instanceof PinnableHolder) {
                    ((PinnableHolder) headerViewHolder).setPinned(true);
                }

                headerView = headerViewHolder.itemView;

                adapter.bindViewHolder(headerViewHolder, this.headerPosition);

                ViewGroup.LayoutParams h = headerView.getLayoutParams();

                if (h == null) {
                    h = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    headerView.setLayoutParams(h);
                }

                // The layout height is decoded as if it were a measure spec; a fixed pixel height
                // gives mode UNSPECIFIED, which is turned into EXACTLY at that size.
                int mode = View.MeasureSpec.getMode(h.height);
                int maxHeight = View.MeasureSpec.getSize(h.height);
                int height;

                if (mode == View.MeasureSpec.UNSPECIFIED) {
                    mode = View.MeasureSpec.EXACTLY;
                }

                // For example, a list 800 pixels high with 16 pixels of padding top and bottom
                // allows 768, so a 1000-pixel header is measured at 768.
                int maxChildHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();

                if (maxHeight > maxChildHeight) {
                    height = maxChildHeight;
                } else {
                    height = maxHeight;
                }

                int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(height, mode);

                headerView.measure(widthSpec, heightSpec);

                // Laid out at 0,0 with no parent, matching the untranslated draw in onDrawOver.
                headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());

                if (this.listener != null) {
                    this.listener.onHeaderAttached(headerView, headerPosition);
                }
            }
        }
    }

    public final void clearHeader() {
        headerView = null;
        headerPosition = -1;

        headerCache.clear();
    }

    public final int findHeaderPosition(int firstPosition) {
        // A start equal to the item count still scans; the loop checks every position down to 0
        // and caches each answer.
        if (adapter == null || firstPosition > adapter.getItemCount())
            return -1;

        for (int position = firstPosition; position >= 0; position--) {
            if (isHeaderCached(position)) {
                return position;
            }
        }

        return -1;
    }

    public final boolean isHeaderCached(int position) {
        if (!headerCache.containsKey(position)) {
            // The cast holds because updateAdapter stores only HeaderAdapter instances; each
            // position is asked at most once until the cache is cleared.
            headerCache.put(position, ((HeaderAdapter) adapter).isHeaderPosition(position));
        }

        return headerCache.get(position);
    }

    public void setHeaderListener(HeaderListener listener) {
        this.listener = listener;
    }

    public void reset() {
        clearHeader();
    }

    public interface HeaderListener {
        void onHeaderAttached(View header, int position);

        void onHeaderDetached();
    }

    public interface PinnableHolder {
        void setPinned(boolean pinned);
    }

    public interface HeaderAdapter {
        boolean isHeaderPosition(int position);
    }

}
