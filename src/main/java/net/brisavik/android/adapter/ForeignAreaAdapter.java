package net.brisavik.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * Areas found by name (ForeignLargeAreas with _id, prefecture_code, large_area_code,
 * large_area_eng_name, large_area_jpn_name), each by its name, the English one without it.
 */
public final class ForeignAreaAdapter extends ForeignCodeAdapter {

    public ForeignAreaAdapter(Context context) {
        super(context, 4);
    }

    @Override
    String text(Cursor cursor) {
        return TextUtils.isEmpty(cursor.getString(4)) ? cursor.getString(3) : cursor.getString(4);
    }
}
