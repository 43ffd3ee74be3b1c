package net.brisavik.android.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * A hotel's gallery photos kept under a key (JalanProvider's photo_gallery table, _version the key):
 * columns _id, category, URL, caption.
 */
public final class HotelFavoriteStore {
    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/photo_gallery");

    private final Context context;
    private final String key;

    public HotelFavoriteStore(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    public Cursor query() {
        return context.getContentResolver().query(CONTENT_URI,
                new String[] {"_id", "photo_gallery_category", "photo_gallery_url", "photo_gallery_caption"},
                "_version = ?", new String[] {key == null ? "" : key}, "_id");
    }
}
