/*
 * Builds an AlertDialog list from the titles of a list of ActionItems. A tap calls the tapped
 * item's listener.
 */
package net.brisavik.android.ui.action;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

/** A list of ActionItems shown as a dialog; a tap runs the item's listener. */
public final class ActionMenu {

    private final Context context;
    private final List<ActionItem> items;

    public ActionMenu(Context context, List<ActionItem> items) {
        this.context = context;
        // The list is kept by reference, so changes made to it before show() appear in the dialog.
        this.items = items;
    }

    public void show() {
        // Titles are copied at each show(), so index which in the click handler matches the same
        // position in items.
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getTitle();
        }
        new AlertDialog.Builder(context)
                .setItems(titles, (dialog, which) -> {
                    // An item without a listener only closes the dialog. Listeners receive a null
                    // View, so they must not rely on their argument.
                    if (items.get(which).getListener() != null) {
                        items.get(which).getListener().onClick(null);
                    }
                })
                .show();
    }
}
