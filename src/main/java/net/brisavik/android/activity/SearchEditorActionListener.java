package net.brisavik.android.activity;

import android.view.KeyEvent;
import android.widget.TextView;

/** The area search field's action: searches the areas by the text. */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    private final ForeignDestinationActivity owner;

    SearchEditorActionListener(ForeignDestinationActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return owner.onSearchSubmit(v);
    }
}
