package net.brisavik.android.provider.suggest;

import android.content.Context;
import android.provider.SearchRecentSuggestions;

import jp.co.velravik.rs1.androidlib.SearchRecentSuggestionsProvider;

/**
 * Recent location searches, kept under AUTHORITY with the "location_" prefix.
 */
public final class LocationSearchRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {

    public static final String AUTHORITY = "net.brisavik.android.suggest.location";
    private static final String DATABASE_PREFIX = "location_";
    private static final int DATABASE_VERSION = 1;

    public LocationSearchRecentSuggestionsProvider() {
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
        // Authority and mode must match the constructor's, or saved queries and lookups would not
        // line up. Returns a new instance each call.
        return new SearchRecentSuggestions(mContext, AUTHORITY, DATABASE_VERSION);
    }
}
