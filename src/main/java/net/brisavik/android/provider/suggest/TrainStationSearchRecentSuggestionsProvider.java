/*
 * Declares a recent-search-suggestions provider for train stations by passing its authority,
 * database name prefix and version 1 to the library base constructor.
 */
package net.brisavik.android.provider.suggest;

import jp.co.velravik.rs1.androidlib.SearchRecentSuggestionsProvider;

public final class TrainStationSearchRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {

    /**
     * This must equal the authority declared for the provider in the manifest.
     */
    public static final String AUTHORITY = "net.brisavik.android.suggest.train";
    private static final String DATABASE_PREFIX = "train_station_";
    private static final int DATABASE_VERSION = 1;

    public TrainStationSearchRecentSuggestionsProvider() {
        super(AUTHORITY, DATABASE_PREFIX, DATABASE_VERSION);
    }
}
