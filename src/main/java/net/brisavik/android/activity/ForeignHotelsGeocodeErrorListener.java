/*
 * The geocode error dialog's button asks the hotel list to remove the dialog with the id given
 * when this listener was built.
 */
package net.brisavik.android.activity;

import android.content.DialogInterface;

/** Its dialog's button: closes the dialog. */
final class ForeignHotelsGeocodeErrorListener implements DialogInterface.OnClickListener {

    private final ForeignHotelsActivity owner;
    private final int id;

    ForeignHotelsGeocodeErrorListener(ForeignHotelsActivity owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // removeDialog makes the next showDialog with this id create the dialog again.
        owner.removeDialog(id);
    }
}
