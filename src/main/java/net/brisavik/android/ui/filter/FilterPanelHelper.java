/*
 * Toggles the visibility of a filter view and a content view.
 */
package net.brisavik.android.ui.filter;

import android.app.Activity;
import android.view.View;

/** Shows a screen's filter panel over its content, or the content alone. */
public final class FilterPanelHelper {

    private final View content;
    private final View filter;

    /**
     * The views are found once here, so the activity's layout must already be set. Otherwise
     * findViewById returns null.
     */
    public FilterPanelHelper(Activity activity, int contentId, int filterId) {
        this.content = activity.findViewById(contentId);
        this.filter = activity.findViewById(filterId);
    }

    /**
     * Only shows the filter. The content view keeps whatever visibility it had.
     */
    public void open(boolean force) {
        filter.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the filter and always makes the content visible again.
     */
    public void close(boolean force) {
        filter.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    /**
     * Reports the filter's visibility, for example View.GONE after close().
     */
    public int getVisibility() {
        return filter.getVisibility();
    }
}
