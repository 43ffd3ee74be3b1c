package net.brisavik.android.adapter;

import android.content.Context;

/** The foreign destinations' countries (ForeignCountries), each by its shown name. */
public final class ForeignCountryAdapter extends ForeignCodeAdapter {

    public ForeignCountryAdapter(Context context) {
        super(context, 5);
    }
}
