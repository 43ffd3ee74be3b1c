/*
 * Fills the two text lines of the stock two-line list row from a notice cursor. The columns are
 * looked up by name, so a missing title or notification_date column throws.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

/**
 * Rows of the stored notices (NotificationDao.columns): the title, and the notice date under it.
 */
public final class FormField extends ResourceCursorAdapter {

    public FormField(Context context, Cursor cursor) {
        // Flag 0 registers no content observer, so the list changes only when a new cursor is
        // swapped in.
        super(context, android.R.layout.simple_list_item_2, cursor, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        ((TextView) view.findViewById(android.R.id.text2))
                .setText(cursor.getString(cursor.getColumnIndexOrThrow("notification_date")));
    }
}
