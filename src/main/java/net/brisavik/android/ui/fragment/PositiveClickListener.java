/*
 * Click handler for applying the filter. It hands all result building and delivery to the owner
 * fragment's finishWithResult.
 */
package net.brisavik.android.ui.fragment;

import android.view.View;

/** Applies the filter. */
final class PositiveClickListener implements View.OnClickListener {

    private final ForeignFilterFragment owner;

    PositiveClickListener(ForeignFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finishWithResult();
    }
}
