package net.brisavik.android.activity;

import android.view.View;

/** The list's footer: the next page of hotels. */
final class ForeignHotelsFooterClickListener implements View.OnClickListener {

    private final ForeignHotelsActivity owner;

    ForeignHotelsFooterClickListener(ForeignHotelsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.search(false, false);
    }
}
