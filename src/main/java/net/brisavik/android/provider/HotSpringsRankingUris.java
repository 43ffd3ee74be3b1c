/*
 * Publishes the content URI for hot-spring ranking large areas, built by appending one path
 * segment to JalanProvider.BASE_URI. It also defines the column names that rows at that URI use.
 */
package net.brisavik.android.provider;

import android.net.Uri;

public class HotSpringsRankingUris {
    public static final Uri CONTENT_URI = JalanProvider.BASE_URI.buildUpon().appendPath("hot_springs_ranking_large_areas").build();

    /**
     * Each constant holds the literal SQL column name, so renaming a constant does not change the
     * stored column. columnName and getColumnName return the same string.
     */
    public static enum HotSpringsRankingColumn {
        ID("_id"),
        KEY_ONSEN_CODE("key_onsen_code"),
        RANKING("ranking"),
        REGION_CODE("region_code"),
        PREFECTURE_CODE("prefecture_code"),
        PREFECTURE_NAME("prefecture_name"),
        LARGE_ONSEN_CODE("large_onsen_code"),
        LARGE_ONSEN_NAME("large_onsen_name");

        public final String columnName;

        private HotSpringsRankingColumn(String name){
            columnName = name;
        }

        public String getColumnName(){
            return columnName;
        }
    }
}
