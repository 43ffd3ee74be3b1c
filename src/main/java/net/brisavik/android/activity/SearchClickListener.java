package net.brisavik.android.activity;

import android.view.View;

/** The empty list's message: searches the areas by the field's text. */
final class SearchClickListener implements View.OnClickListener {

    private final ForeignDestinationActivity owner;

    SearchClickListener(ForeignDestinationActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onSearchSubmit(v);
    }
}
