/*
 * Click handler for the cancel action. It only calls the owner's filterListener.onFilterClosed, so
 * no chosen condition is passed back.
 */
package net.brisavik.android.ui.fragment;

import android.view.View;

/** Closes the filter unapplied. */
final class NegativeClickListener implements View.OnClickListener {

    private final ForeignFilterFragment owner;

    NegativeClickListener(ForeignFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.filterListener.onFilterClosed();
    }
}
