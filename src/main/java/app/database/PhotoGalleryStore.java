/*
 * Keeps photo gallery rows tagged with a _version string that is fixed when the store is built.
 * Inserts stamp that version on each row, while queries, counts and deletes only see rows with it.
 * Rows written under another version stay in the table untouched.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import app.database2.PhotoGalleryContract;

public final class PhotoGalleryStore {

    private static final ContentValues[] EMPTY_VALUES = new ContentValues[0];

    private static final String[] PROJECTION = {
            "_id",
            "photo_gallery_category",
            "photo_gallery_url",
            "photo_gallery_caption" };

    private final ContentResolver resolver;
    /**
     * Scopes every operation of this instance to one version value.
     */
    private final String version;

    public PhotoGalleryStore(Context context, String version) {
        this.resolver = context.getContentResolver();
        this.version = version;
    }

    public int deleteByVersion() {
        // Removes only rows stamped with this store's version.
        return resolver.delete(PhotoGalleryContract.CONTENT_URI, "_version = ?", new String[] {version});
    }

    public int countRows() {
        // Counting goes through queryAll, so only this version's rows are counted. The finally
        // block closes the cursor after the count is read.
        Cursor cursor = queryAll();
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public int insertAll(List<ContentValues> datas) {
        for (ContentValues cv : datas) {
            // Stamps every row in place, modifying the caller's ContentValues, so later reads by
            // version find these rows.
            cv.put("_version", version);
        }
        return resolver.bulkInsert(PhotoGalleryContract.CONTENT_URI, datas.toArray(EMPTY_VALUES));
    }

    public Cursor queryAll() {
        return resolver.query(PhotoGalleryContract.CONTENT_URI, PROJECTION, "_version = ?",
                new String[] {version}, null);
    }
}
