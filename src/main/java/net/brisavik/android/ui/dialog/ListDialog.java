/*
 * Lists ListDialogItems in a ListView inside an AlertDialog. A row tap runs that item's click and
 * then dismisses.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/** A dialog listing the labels of its items; a tap runs that item's listener and closes it. */
public class ListDialog extends DialogFragment {

    /**
     * Starts as an empty list, so a dialog built before setAdapter shows no rows.
     */
    private List<ListDialogItem> items = new ArrayList<ListDialogItem>();

    /**
     * Must be called before onCreateDialog, which reads items once to build the adapter. The list
     * is kept only in this field, so a re-created fragment starts from the empty list.
     */
    public void setAdapter(List<ListDialogItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        list.setId(android.R.id.list);
        // ArrayAdapter shows each item's toString(), which ListDialogItem returns as its label.
        list.setAdapter(new ArrayAdapter<ListDialogItem>(requireContext(), android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener((parent, row, position, id) -> {
            // The tapped row View is passed to the item's listener. The dialog closes even when
            // the item has no listener.
            items.get(position).click(row);
            dismiss();
        });
        return new AlertDialog.Builder(requireContext()).setView(list).create();
    }
}
