package app.shared.main.history;

import android.content.Context;

import net.brisavik.android.provider.suggest.HotelKeywordSearchRecentSuggestionsProvider;

/**
 * Sets up the keyword suggestion history on the first launch: it starts empty, then the
 * callback.
 */
public final class AreaHistoryUtil {

    public interface Callback {
        void onEntryCreated();
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void createEntry(Context context) {
        HotelKeywordSearchRecentSuggestionsProvider.getRecentSuggestions(context).clearHistory();
        if (callback != null) {
            callback.onEntryCreated();
        }
    }
}
