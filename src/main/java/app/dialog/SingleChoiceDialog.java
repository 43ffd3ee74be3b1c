/*
 * Shows a list of strings with single-choice radio rows. newInstance puts the request code, the
 * title, an optional preselected index and the strings into the arguments, and links the target
 * fragment. onCreateDialog reads these back into the public fields items, requestCode and listener
 * and builds a ListView over items. A tap reports the request code, the position and that row's
 * string to listener, then closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of strings of which one may be chosen. The choice goes to the target fragment (an
 * {@link ItemChosenListener}) with the caller's request code, the position and that row's string,
 * and the dialog closes.
 */
public class SingleChoiceDialog extends DialogFragment {

    public interface ItemChosenListener {
        void onItemChosen(int requestCode, int position, String text);
    }

    public final List<String> items = new ArrayList<>();

    public ItemChosenListener listener;

    public int requestCode;

    public static SingleChoiceDialog newInstance(int requestCode, String title, int selectedIndex, ArrayList<String> displayList, Fragment targetFragment) {
        SingleChoiceDialog dialog = new SingleChoiceDialog();
        Bundle args = new Bundle();
        args.putInt("args_key_request_code", requestCode);
        args.putString("args_key_dialog_title", title);
        // An index outside the list, such as -1, or 5 for three strings, is not stored, so
        // onCreateDialog reads the -1 default and checks no row.
        if (selectedIndex > -1 && selectedIndex < displayList.size()) {
            args.putInt("args_key_selected_position", selectedIndex);
        }
        args.putStringArrayList("args_key_display_list", displayList);
        if (targetFragment != null) {
            dialog.setTargetFragment(targetFragment, 0);
        }
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        final Dialog dialog = new Dialog(context);
        Bundle args = getArguments();
        // Without arguments, an empty dialog with no list is returned.
        if (args == null) {
            return dialog;
        }

        requestCode = args.getInt("args_key_request_code");
        // Cleared first so that a rebuilt dialog does not add the strings a second time.
        items.clear();
        ArrayList<String> displayList = args.getStringArrayList("args_key_display_list");
        if (displayList != null) {
            items.addAll(displayList);
        }
        Fragment target = getTargetFragment();
        // A target that does not implement ItemChosenListener is not assigned, and then taps only
        // close the dialog.
        if (target instanceof ItemChosenListener) {
            listener = (ItemChosenListener) target;
        }

        String title = args.getString("args_key_dialog_title");
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
        int selectedPosition = args.getInt("args_key_selected_position", -1);
        if (selectedPosition != -1) {
            // setItemChecked marks the row's radio button, and setSelection moves the list to that
            // row.
            listView.setItemChecked(selectedPosition, true);
            listView.setSelection(selectedPosition);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                // position indexes items, the same list that backs the adapter, so the string
                // reported is the tapped row's text.
                listener.onItemChosen(requestCode, position, items.get(position));
            }
            dialog.dismiss();
        });
        dialog.setContentView(listView);
        return dialog;
    }
}
