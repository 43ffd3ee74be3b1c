/*
 * Stores and reads article rows through the content resolver, scoped to one version: bulkInsert
 * stamps _version on each row, and queryByArticleId and deleteAll match only rows carrying that
 * same version.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import app.database2.ArticleContract;

public final class ArticleDao2 {
    public final ContentResolver contentResolver;
    public final String version;

    public ArticleDao2(Context context, String version) {
        this.contentResolver = context.getContentResolver();
        this.version = version;
    }

    public int bulkInsert(List<ContentValues> list) {
        for (ContentValues values : list) {
            values.put("_version", this.version);
        }
        return this.contentResolver.bulkInsert(ArticleContract.CONTENT_URI, list.toArray(EMPTY_VALUES));
    }

    public Cursor queryByArticleId(String articleId) {
        // A null projection returns every column of the matching rows, and the cursor is left open
        // for the caller.
        return this.contentResolver.query(ArticleContract.CONTENT_URI, null, "_version = ? AND article_id = ?", new String[]{this.version, articleId}, null);
    }

    public void deleteAll() {
        this.contentResolver.delete(ArticleContract.CONTENT_URI, "_version = ?", new String[]{this.version});
    }

    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];

}
