package net.brisavik.android.adapter;

import android.content.Context;

/** A country's areas (AreaLookup.createLoader's columns), each by its name. */
public final class ForeignLargeAreaAdapter extends ForeignCodeAdapter {

    public ForeignLargeAreaAdapter(Context context) {
        super(context, 3);
    }
}
