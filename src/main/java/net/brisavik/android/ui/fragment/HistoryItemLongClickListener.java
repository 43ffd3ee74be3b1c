/*
 * Long-press handler for the history list. It shows a yes/no dialog, and on yes deletes the row
 * from the owner's historyDatabase and restarts loader 0 so the list is queried again.
 */
package net.brisavik.android.ui.fragment;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import net.brisavik.android.R;
import net.brisavik.android.db.ForeignHistoryStore;

import app.search.DialogFactory;

/** A long press on a foreign destination history row: asks, then removes the entry and reloads the list. */
final class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final ForeignDestinationHistoryListFragment owner;

    HistoryItemLongClickListener(ForeignDestinationHistoryListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is read now, while the cursor is on the pressed row, and is captured as a final
        // value for the yes callback.
        final int rowId = ((Cursor) parent.getItemAtPosition(position)).getInt(ForeignHistoryStore.COLUMN_ID);
        DialogFactory.createDialogBuilder(owner.getActivity())
                .setTitle(R.string.dialog_confirm_delete_destination_message)
                .setPositiveButton(R.string.label_button_yes, (dialog, which) -> {
                    owner.historyDatabase.delete(rowId);
                    // The owner serves as the loader callbacks, so the requery feeds the same list
                    // without the deleted row.
                    owner.getLoaderManager().restartLoader(0, null, owner);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.label_button_no, (dialog, which) -> dialog.dismiss())
                .show();
        // Returning true marks the long press as handled, so no item click follows it.
        return true;
    }
}
