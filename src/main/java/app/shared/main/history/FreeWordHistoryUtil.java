package app.shared.main.history;

import android.content.Context;

import app.history.SearchHistory2;

/**
 * Sets up the search history on the first launch: a new, empty history, then the callback.
 */
public final class FreeWordHistoryUtil {

    public interface Callback {
        void onEntryCompleted();
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void createEntry(Context context, boolean keepLocal, int index) {
        new SearchHistory2(context, keepLocal).clearHistory();
        if (callback != null) {
            callback.onEntryCompleted();
        }
    }
}
