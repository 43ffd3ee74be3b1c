/*
 * Hides the hotel list's filter layout when its close control is clicked; the list itself stays as
 * it is.
 */
package net.brisavik.android.activity;

import android.view.View;

import net.brisavik.android.R;

/** Closes the filter panel over the list. */
final class ForeignHotelsFilterCloseListener implements View.OnClickListener {

    private final ForeignHotelsActivity owner;

    ForeignHotelsFilterCloseListener(ForeignHotelsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The layout is looked up by id on each click, so the owner does not need to keep a
        // reference to it.
        owner.findViewById(R.id.filter_layout).setVisibility(View.GONE);
    }
}
