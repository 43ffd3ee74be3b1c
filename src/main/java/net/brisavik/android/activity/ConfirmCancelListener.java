/*
 * Cancelling the destination screen's confirmation dialog, for example with back, removes that
 * dialog by the id given when this listener was built.
 */
package net.brisavik.android.activity;

import android.content.DialogInterface;

/** The confirmation dialog cancelled: removes it. */
final class ConfirmCancelListener implements DialogInterface.OnCancelListener {

    private final ForeignDestinationActivity owner;
    private final int id;

    ConfirmCancelListener(ForeignDestinationActivity owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // removeDialog drops the managed dialog, so the next showDialog with this id builds it
        // again.
        owner.removeDialog(id);
    }
}
