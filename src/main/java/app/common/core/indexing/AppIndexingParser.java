package app.common.core.indexing;

import com.google.gson.Gson;

import net.brisavik.android.ws.json.model.AppIndexingData;

/**
 * Looks up one screen's app indexing entry (by its number) in the list the server returns, given
 * as the array or as its stored JSON.
 */
public final class AppIndexingParser {

    private final AppIndexingData[] items;

    public AppIndexingParser(AppIndexingData[] items) {
        this.items = items;
    }

    public AppIndexingParser(String json) {
        AppIndexingData[] parsed = null;
        try {
            parsed = new Gson().fromJson(json, AppIndexingData[].class);
        } catch (RuntimeException e) {
            // broken JSON: no entries
        }
        this.items = parsed;
    }

    /** The entry with the given number, or fallback when there is none. */
    public AppIndexingData find(String number, AppIndexingData fallback) {
        if (items != null && number != null) {
            for (AppIndexingData item : items) {
                if (item != null && number.equals(item.number)) {
                    return item;
                }
            }
        }
        return fallback;
    }
}
