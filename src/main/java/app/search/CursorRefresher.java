package app.search;

import android.database.Cursor;

import widget.CursorAdapterBase;

public class CursorRefresher {
    public static void refreshCursor(CursorAdapterBase adapter) {
        Cursor cursor = adapter.getCursor();
        if (cursor != null && cursor.requery()) {
            adapter.notifyDataSetChanged();
        }
    }
}
