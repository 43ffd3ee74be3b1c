/*
 * Reads and writes article rows through ArticleContract.CONTENT_URI, with every operation scoped
 * to the version given at construction. Inserts stamp that version into the _version column, and
 * deletes and queries filter on it, so rows of other versions are left untouched.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import app.database2.ArticleContract;
import app.xml.ArticleHandler;

public final class ArticleDao {

    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];

    public final String version;
    public final ContentResolver resolver;

    public void deleteAll() {
        resolver.delete(ArticleContract.CONTENT_URI, "_version = ?", new String[]{version});
    }

    /**
     * Adds _version to each caller-supplied ContentValues in place before the bulk insert, so the
     * caller's objects are changed. Returns the count reported by bulkInsert.
     */
    public int insertAll(List<ContentValues> values) {
        for (ContentValues it : values) {
            it.put("_version", version);
        }
        // The zero-length EMPTY_VALUES only supplies the array type; toArray allocates a correctly
        // sized array when the list is not empty.
        return resolver.bulkInsert(ArticleContract.CONTENT_URI, values.toArray(EMPTY_VALUES));
    }

    public Cursor getByArticleId(String id) {
        return resolver.query(ArticleContract.CONTENT_URI,
                null,
                "_version = ? AND article_id = ?",
                new String[]{version, id},
                null);
    }

    /**
     * Binds the type's getValue() string against article_type, together with the version filter.
     */
    public Cursor getByArticleType(ArticleHandler.ArticleType type) {
        return resolver.query(ArticleContract.CONTENT_URI,
                null,
                "_version = ? AND article_type = ?",
                new String[]{version, type.getValue()},
                null);
    }

    public ArticleDao(Context context, String version) {
        this.resolver = context.getContentResolver();
        this.version = version;
    }

}
