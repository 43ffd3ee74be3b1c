package net.brisavik.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * A list of foreign destinations from a cursor: each row shows one column's text, and a row is
 * found by its code (column 1).
 */
abstract class ForeignCodeAdapter extends CursorAdapter {

    private final int textColumn;

    ForeignCodeAdapter(Context context, int textColumn) {
        super(context, null, 0);
        this.textColumn = textColumn;
    }

    /** The row of that code, or ListView.INVALID_POSITION. */
    public int findPosition(String code) {
        Cursor c = getCursor();
        if (c != null && code != null) {
            for (int i = 0; c.moveToPosition(i); i++) {
                if (code.equals(c.getString(1))) {
                    return i;
                }
            }
        }
        return ListView.INVALID_POSITION;
    }

    String text(Cursor cursor) {
        return cursor.getString(textColumn);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(text(cursor));
    }
}
