/*
 * Re-runs the adapter's current cursor query and asks the adapter to redraw only when that requery
 * succeeds.
 */
package app.search;

import android.database.Cursor;

import androidx.cursoradapter.widget.CursorAdapter;

public class CursorRefresher {
    public static void refreshCursor(CursorAdapter adapter) {
        Cursor cursor = adapter.getCursor();
        if (cursor != null && cursor.requery()) {
            adapter.notifyDataSetChanged();
        }
    }
}
