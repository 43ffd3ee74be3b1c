/*
 * Shows a single-choice list of age-range labels and reports the tapped label with its numeric
 * code. The labels are the keys of ReservationActivity.AGE_RANGE_CODES, and the label passed to
 * newInstance is marked checked when the list is built. A tap goes through OnYearSelectedListener
 * to the target fragment if one was set, otherwise to the host activity, and then the dialog
 * closes. Unlike the other dialogs here, it can be cancelled with Back or a touch outside.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.adapter.StringSpinnerAdapter;
import app.search.AlertDialogFactory;
import app.widget.ReservationDialogFragment;

import java.util.ArrayList;
import java.util.Objects;

import net.brisavik.android.R;
import net.brisavik.android.activity.ReservationActivity;

public final class YearPickerDialogFragment extends ReservationDialogFragment {

    public static YearPickerDialogFragment newInstance(Fragment targetFragment, String selectedAgeLabel) {
        YearPickerDialogFragment fragment = new YearPickerDialogFragment();
        Bundle args = new Bundle();
        args.putString("key_selected_label", selectedAgeLabel);
        fragment.setArguments(args);

        // Without a target fragment, the host activity receives the result instead.
        if (targetFragment != null) {
            fragment.setTargetFragment(targetFragment, 0);
        }
        return fragment;
    }

    public YearPickerDialogFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateDialog, so the label is ready when checkSelectedItem runs.
        selectedLabel = getArguments().getString("key_selected_label");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance and its fields are kept across configuration changes instead of
        // being rebuilt.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = (View) getHostActivity().getLayoutInflater().inflate(R.layout.dialog_spinner, null);

        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                OnYearSelectedListener listener = null;
                // Whichever receives the result, fragment or activity, must implement
                // OnYearSelectedListener or the cast throws.
                if (getTargetFragment() != null) {
                    listener = (OnYearSelectedListener) getTargetFragment();
                }
                else {
                    listener = (OnYearSelectedListener) getHostActivity();
                }

                if (listener != null) {
                    String label = (String) adapterView.getItemAtPosition(position).toString();
                    // The tapped label must be a key of AGE_RANGE_CODES whose value parses as an
                    // int; otherwise this throws.
                    String age = Objects.requireNonNull(ReservationActivity.AGE_RANGE_CODES.get(label));
                    listener.onYearSelected(label, Integer.parseInt(age));
                }

                dismiss();
            }
        });

        // List order follows the key iteration order of AGE_RANGE_CODES.
        labels = new ArrayList<String>(ReservationActivity.AGE_RANGE_CODES.size());
        labels.addAll(ReservationActivity.AGE_RANGE_CODES.keySet());

        listView.setAdapter(new StringSpinnerAdapter(getHostActivity().getApplicationContext(), labels));
        // This runs after the adapter is set because it reads the items back from the list view.
        checkSelectedItem();

        final Dialog dialog = AlertDialogFactory.createDialogBuilder(getHostActivity())
                .setTitle("年代を指定")
                .setView(view)
                .create();

        // Back or a touch outside closes the dialog without any listener call.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public ListView listView;

    public String selectedLabel;

    public ArrayList<String> labels;

    /**
     * Walks the labels in order, setting each row's checked state until the first row whose text
     * equals selectedLabel; that row is checked and scrolled to, and later rows are left
     * untouched. With no match, including a null selectedLabel, every visited row ends unchecked.
     * setItemChecked adds the header count to the position.
     */
    public void checkSelectedItem() {
        boolean isSelected = false;
        for (int i = 0; i < labels.size(); i++) {
            isSelected = TextUtils.equals(selectedLabel, listView.getItemAtPosition(i).toString());
            listView.setItemChecked(i + listView.getHeaderViewsCount(), isSelected);

            if (isSelected) {
                listView.setSelection(i);
                break;
            }
        }
    }

    public interface OnYearSelectedListener {
        void onYearSelected(String key, int age);
    }
}
