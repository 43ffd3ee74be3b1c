/*
 * Passes a click on the extra button to the hotel list's startFilter, the same call
 * ForeignHotelsFilterClickListener makes.
 */
package net.brisavik.android.activity;

import android.view.View;

/** Opens the filter. */
final class ForeignHotelsExtraButtonClickListener implements View.OnClickListener {

    private final ForeignHotelsActivity owner;

    ForeignHotelsExtraButtonClickListener(ForeignHotelsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startFilter();
    }
}
