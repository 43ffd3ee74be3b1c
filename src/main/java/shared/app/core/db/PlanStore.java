/*
 * count queries SpecialContract's URI through the content resolver, and markViewed hands the work
 * to SpecialStore.
 */
package shared.app.core.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import app.database2.SpecialContract;
import app.database.SpecialStore;

/** The special plans stored by the special sync: how many are unread, and marking them read. */
public final class PlanStore {

    private final ContentResolver resolver;
    private final SpecialStore store;

    public PlanStore(Context context) {
        this.resolver = context.getContentResolver();
        this.store = new SpecialStore(context);
    }

    public int count() {
        // Unread means a special id is set and read_flg is null or anything other than 1. Only _id
        // is fetched, because only the row count is used.
        Cursor cursor = resolver.query(SpecialContract.CONTENT_URI, new String[] {"_id"},
                "special_id IS NOT NULL AND (read_flg IS NULL OR read_flg != ?)", new String[] {"1"}, null);
        if (cursor == null) {
            // A null cursor from the resolver counts as nothing unread.
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public void markViewed() {
        store.markAllRead();
    }
}
