/*
 * Keeps one process-wide list of top banner entries from AppSettingsParser, created lazily on the
 * first getInstance call. getValues returns a new list, so callers cannot change the cached
 * entries, and updateValues replaces the whole content.
 */
package net.brisavik.android.model;

import java.util.ArrayList;
import java.util.List;

import app.xml.AppSettingsParser;

/**
 * トップバナーキャッシュシングルトンクラス.
 */
public class TopBannerPropertiesCache {

    /** インスタンス */
    private static TopBannerPropertiesCache instance;
    private final List<AppSettingsParser.Banner> values = new ArrayList<>();

    private TopBannerPropertiesCache() {
    }

    public static TopBannerPropertiesCache getInstance() {
        if (instance == null) {
            instance = new TopBannerPropertiesCache();
        }
        return instance;
    }

    /**
     * トップバナー情報を取得する.
     *
     * @return トップバナー情報
     */
    public List<AppSettingsParser.Banner> getValues() {
        return new ArrayList<>(values);
    }

    /**
     * トップバナー情報を設定する.
     *
     * @param aList トップバナー情報
     */
    public void updateValues(final List<AppSettingsParser.Banner> aList) {
        // aList must be non-null, because addAll throws NullPointerException on null.
        values.clear();
        values.addAll(aList);
    }

}
