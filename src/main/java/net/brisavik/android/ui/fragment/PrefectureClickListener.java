/*
 * Click handler for the area row. It calls the owner's openDestinationPicker, the same picker the
 * destination row opens.
 */
package net.brisavik.android.ui.fragment;

import android.view.View;

/** The filter's area row: the destination picker. */
final class PrefectureClickListener implements View.OnClickListener {

    private final ForeignFilterFragment owner;

    PrefectureClickListener(ForeignFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openDestinationPicker();
    }
}
