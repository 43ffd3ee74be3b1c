/*
 * Shows each use-scene row in the platform's single-choice list item, with use_scene_name in
 * text1. A cursor without that column makes binding throw, and flags of 0 mean no automatic
 * requery.
 */
package net.brisavik.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * Rows of hotel_review_use_scenes as single-choice items showing use_scene_name.
 */
public final class UseSceneCursorAdapter extends ResourceCursorAdapter {

    public UseSceneCursorAdapter(Context context, Cursor cursor) {
        super(context, android.R.layout.simple_list_item_single_choice, cursor, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(cursor.getString(cursor.getColumnIndexOrThrow("use_scene_name")));
    }
}
