/*
 * Tracks a current version string for sightseeing rows. Queries and deletes filter by it, and
 * updateVersion sends an old-to-new row through the provider and then switches the field.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database2.VersionTable;

public final class VersionStore {
    public final ContentResolver resolver;
    /**
     * Mutable; updateVersion replaces it, so later deleteVersion and queryRows calls use the new
     * value.
     */
    public String version;

    public VersionStore(final Context context, final String version) {
        this.resolver = context.getContentResolver();
        this.version = version;
    }

    /**
     * 現在のバージョンの行を削除する。
     */
    public void deleteVersion() {
        resolver.delete(VersionTable.SIGHTSEEING_CONTENT_URI, "_version = ?", new String[]{this.version});
    }

    /**
     * 現在のバージョンのうち、x と y が設定された行を返す。
     *
     * @param selection 取得するカラム。
     * @return 該当する行の {@link Cursor}。
     */
    public Cursor queryRows(final String[] selection) {
        // The selection argument is passed as the projection, so it chooses columns; rows lacking
        // x or y are filtered out.
        return resolver.query(
                VersionTable.SIGHTSEEING_CONTENT_URI,
                selection,
                "_version = ? AND x IS NOT NULL AND y IS NOT NULL",
                new String[]{version},
                null);
    }

    /**
     * 新たなバージョンに更新する。
     *
     * @param newVersion 新しいバージョン。
     */
    public void updateVersion(final String newVersion) {
        final ContentValues values = new ContentValues();
        values.put("old_version", version);
        values.put("new_version", newVersion);
        // The old and new versions go as a single-row bulkInsert; the field changes only after
        // that call returns, so an exception leaves the old version in place.
        resolver.bulkInsert(VersionTable.SIGHTSEEING_CONTENT_URI, new ContentValues[]{values});
        this.version = newVersion;
    }

}
