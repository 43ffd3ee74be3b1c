/*
 * Tracks a current version string and uses it to delete or read VersionTable rows that carry that
 * version. updateVersion records an old/new pair through the provider and then switches this
 * object to the new version, so later calls target the new version.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database2.VersionTable;

/**
 * バージョン付きのデータにアクセスします
 */
public final class VersionDao {

    public final ContentResolver resolver;

    public String version;

    public VersionDao(Context context, String version) {
        resolver = context.getContentResolver();
        this.version = version;
    }

    /**
     * versionに該当するデータをすべて削除します
     */
    public void deleteByVersion() {
        resolver.delete(VersionTable.CONTENT_URI, "_version = ?", new String[]{ version });
    }

    /**
     * versionに該当し座標を持つデータの指定したカラム群をすべて取得します
     *
     * @param columns 取得するカラム群
     */
    public Cursor queryLocated(String[] columns) {
        // Only rows where both x and y are non-null are returned, in the order the provider gives.
        return resolver.query(
                VersionTable.CONTENT_URI,
                columns,
                "_version = ? AND x IS NOT NULL AND y IS NOT NULL",
                new String[]{ version },
                null);
    }

    /**
     * バージョンを更新します
     *
     * @param newVersion 新しいバージョン
     */
    public void updateVersion(String newVersion) {
        ContentValues value = new ContentValues();
        value.put("old_version", this.version);
        value.put("new_version", newVersion);
        resolver.bulkInsert(VersionTable.CONTENT_URI, new ContentValues[] { value });
        // The field changes only after bulkInsert returns, so an insert that throws leaves the old
        // version in place.
        this.version = newVersion;
    }
}
