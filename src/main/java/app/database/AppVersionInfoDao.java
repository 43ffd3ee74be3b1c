/*
 * Stores per-version records, each a version string with an update code, a message and a read
 * flag, through the content resolver at AppVersionInfoContract.APP_VERSION_INFO_URI. save is the
 * upsert path. It looks the version up with getByVersion, then calls insert for a new version with
 * the read flag "0", or calls update and carries over the stored flag, so refreshing a message
 * never clears it. deleteVersionsExcept removes every row whose version is outside a given list,
 * and updateAlreadyRead changes only the flag.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.search.LogUtils;
import app.sds.AppVersionInfoContract;

public class AppVersionInfoDao {
    public final ContentResolver resolver;

    public AppVersionInfoDao(Context context) {
        this.resolver = context.getContentResolver();
    }
    public void deleteAll() {
        resolver.delete(AppVersionInfoContract.APP_VERSION_INFO_URI, null, null);
    }

    /**
     * Builds one placeholder per element and passes the array as the bound arguments, so version
     * strings are never spliced into the SQL text. For three versions the loop appends " ?", ",?",
     * ",?", and the clause becomes "version NOT IN ( ?,?,? )".
     */
    public void deleteVersionsExcept(@NonNull String[] xmlVersionList) {
        final StringBuilder builder = new StringBuilder();
        builder.append("version NOT IN (");
        for (int i = 0; i < xmlVersionList.length; i++) {
            if (i > 0) {
                builder.append(",?");
            } else {
                builder.append(" ?");
            }
        }
        builder.append(" )");
        resolver.delete(AppVersionInfoContract.APP_VERSION_INFO_URI, builder.toString(), xmlVersionList);
    }

    public void insert(String version, String versionUpCd, String message, String alreadyRead) {
        final ContentValues values = new ContentValues();
        values.put("version", version);
        values.put("version_up_cd", versionUpCd);
        values.put("message", message);
        values.put("already_read", alreadyRead);
        resolver.insert(AppVersionInfoContract.APP_VERSION_INFO_URI, values);
    }

    /**
     * If the query returns a null cursor, the method ends without writing anything. Any exception
     * is logged rather than thrown, and the finally block closes the cursor on every path.
     */
    public void save(String version, String versionUpCd, String message) {
        Cursor cur = null;
        try {
            cur = getByVersion(version);
            if(cur == null) {
                return;
            }
            if(cur.getCount() < 1){
                insert(version, versionUpCd, message, "0");
            } else {
                // Only the first matching row is read. Its already_read value is passed to update
                // so the stored flag survives the rewrite.
                if(cur.moveToFirst()){
                    update(version, versionUpCd, message,
                            cur.getString(cur.getColumnIndex("already_read")));
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("SdsAppVersionInfoDao", e.getMessage(), e);
        } finally {
            if(cur != null){
                cur.close();
            }
        }

    }

    @Nullable
    public Cursor getAll() {
        return resolver.query(
                AppVersionInfoContract.APP_VERSION_INFO_URI,
                AppVersionInfoDao.columns,
                null,
                null,
                null
        );
    }

    /**
     * バージョンに合った情報のみを取得する
     * @return バージョンに合う情報のカーソル
     */
    @Nullable
    public Cursor getByVersion(String version) {
        return resolver.query(
                AppVersionInfoContract.APP_VERSION_INFO_URI,
                AppVersionInfoDao.columns,
                "version = ?",
                new String[]{ version },
                null
        );
    }

    /**
     * Overwrites all four columns on every row whose version matches. The version column is
     * rewritten with the same value it was matched on.
     */
    public void update(final String version, final String versionUpCd, final String message, String alreadyRead) {
        final ContentValues values = new ContentValues();

        values.put("version", version);
        values.put("version_up_cd", versionUpCd);
        values.put("message", message);
        values.put("already_read", alreadyRead);
        resolver.update(AppVersionInfoContract.APP_VERSION_INFO_URI, values,
                "version= ?", new String[] {version});

    }

    /**
     * Writes only version and already_read, so version_up_cd and message keep their stored values.
     */
    public void updateAlreadyRead(@NonNull String version, @NonNull String alreadyRead) {
        final ContentValues values = new ContentValues();
        values.put("version", version);
        values.put("already_read", alreadyRead);
        resolver.update(AppVersionInfoContract.APP_VERSION_INFO_URI, values,
                "version= ?", new String[] {version});
    }

    /**
     * Projection used by getAll and getByVersion. Any column a caller looks up with getColumnIndex
     * on those cursors must be listed here, as save does for already_read.
     */
    public static final String[] columns = new String[] {
            "_id",
            "version",
            "version_up_cd",
            "message",
            "already_read"
    };
}
