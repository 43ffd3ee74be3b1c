/*
 * Handles yes on the clear-history dialog. It empties the stored destinations, makes the history
 * fragment reload, and then removes the dialog by its id.
 */
package net.brisavik.android.activity;

import android.content.DialogInterface;

import net.brisavik.android.R;

/** The clear-history dialog's yes: removes every foreign destination entry, reloads the history list, closes the dialog. */
final class ConfirmPositiveListener implements DialogInterface.OnClickListener {

    private final ForeignDestinationActivity owner;
    private final int id;

    ConfirmPositiveListener(ForeignDestinationActivity owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.destinationHistory.clear();
        // The history fragment is found by its layout id; this expects it to be present.
        androidx.fragment.app.Fragment history = owner.getSupportFragmentManager().findFragmentById(R.id.foreign_destination_history);
        // The cast requires the fragment to implement LoaderCallbacks; restarting loader 0 makes
        // it load again, so it shows the emptied history.
        history.getLoaderManager().restartLoader(0, null, (androidx.loader.app.LoaderManager.LoaderCallbacks) history);
        owner.removeDialog(id);
    }
}
