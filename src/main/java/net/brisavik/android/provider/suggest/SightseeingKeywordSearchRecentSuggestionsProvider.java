package net.brisavik.android.provider.suggest;

import android.content.Context;
import android.provider.SearchRecentSuggestions;

import jp.co.velravik.rs1.androidlib.SearchRecentSuggestionsProvider;

/**
 * Recent sightseeing keyword searches, kept under AUTHORITY with the "sightseeing_keyword_"
 * prefix.
 */
public final class SightseeingKeywordSearchRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {

    public static final String AUTHORITY = "net.brisavik.android.suggest.sightseeing";
    private static final String DATABASE_PREFIX = "sightseeing_keyword_";
    private static final int DATABASE_VERSION = 1;

    public SightseeingKeywordSearchRecentSuggestionsProvider() {
        // The constructor and getRecentSuggestions both pass DATABASE_VERSION, so changing the
        // constant keeps the two in step.
        super(AUTHORITY, DATABASE_PREFIX, DATABASE_VERSION);
    }

    /**
     * Convenience method for getting new SearchRecentSuggestions instances.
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
