package net.brisavik.android.adapter;

import android.content.Context;

import net.brisavik.android.db.ForeignHistoryStore;

/** The foreign destinations searched before (ForeignHistoryStore rows), each by its destination text. */
public final class ForeignDestinationHistoryAdapter extends ForeignCodeAdapter {

    public ForeignDestinationHistoryAdapter(Context context) {
        super(context, ForeignHistoryStore.COLUMN_DESTINATION);
    }
}
