/*
 * Click handler for the destination row. It calls the owner's openDestinationPicker, which the
 * area row's listener also calls.
 */
package net.brisavik.android.ui.fragment;

import android.view.View;

/** The filter's destination row: the destination picker. */
final class DestinationClickListener implements View.OnClickListener {

    private final ForeignFilterFragment owner;

    DestinationClickListener(ForeignFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openDestinationPicker();
    }
}
