/*
 * The dialog's button removes the destination screen's dialog with the id given when this listener
 * was built, as cancelling does.
 */
package net.brisavik.android.activity;

import android.content.DialogInterface;

/** Its dialog's button: closes the dialog. */
final class ConfirmNegativeListener implements DialogInterface.OnClickListener {

    private final ForeignDestinationActivity owner;
    private final int id;

    ConfirmNegativeListener(ForeignDestinationActivity owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // removeDialog rather than dismiss, so the next showDialog with this id creates the dialog
        // again.
        owner.removeDialog(id);
    }
}
