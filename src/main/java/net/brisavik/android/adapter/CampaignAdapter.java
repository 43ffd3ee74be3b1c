/*
 * Binds each campaign cursor row into a one-line platform list row, finding the campaign_name
 * column by name.
 */
package net.brisavik.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

/** Rows of the campaign list, each showing campaign_name. */
public final class CampaignAdapter extends ResourceCursorAdapter {

    public CampaignAdapter(Context context, Cursor cursor) {
        // Flags 0: no automatic requery and no content observer on the cursor.
        super(context, android.R.layout.simple_list_item_1, cursor, 0);
    }

    /**
     * getColumnIndexOrThrow fails at once if the cursor has no campaign_name column.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(cursor.getString(cursor.getColumnIndexOrThrow("campaign_name")));
    }
}
