package net.brisavik.android.provider.suggest;

import android.content.Context;
import android.provider.SearchRecentSuggestions;

import jp.co.velravik.rs1.androidlib.SearchRecentSuggestionsProvider;

/**
 * Recent hotel keyword searches, kept under AUTHORITY with the "keyword_" prefix.
 */
public final class HotelKeywordSearchRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {

    public static final String AUTHORITY = "net.brisavik.android.suggest.keyword";
    private static final String DATABASE_PREFIX = "keyword_";
    private static final int DATABASE_VERSION = 1;

    public HotelKeywordSearchRecentSuggestionsProvider() {
        // The constructor and getRecentSuggestions both pass DATABASE_VERSION, so changing the
        // constant keeps the two in step.
        super(AUTHORITY, DATABASE_PREFIX, DATABASE_VERSION);
    }

    /**
     *  Convenience method for getting new SearchRecentSuggestions instances.
     *
     * @param mContext context for getting a new SearchRecentSuggestions instance
     * @return new SearchRecentSuggestions instance
     */
    public static SearchRecentSuggestions getRecentSuggestions(Context mContext) {
        // SearchRecentSuggestions treats its third argument as a mode, and that mode has to match
        // how the provider was set up. A new instance is returned on every call.
        return new SearchRecentSuggestions(mContext, AUTHORITY, DATABASE_VERSION);
    }
}
