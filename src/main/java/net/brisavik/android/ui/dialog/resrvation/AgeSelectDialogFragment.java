/*
 * Lists ReservationActivity.AGE_LABELS as a cancelable single-choice list. It reports the tapped
 * label and its position to the target fragment, or to the activity when no target is set. The
 * current value passed to newInstance is read in onAttach, and checkSelectedItem uses it to
 * pre-check one row after onCreateDialog fills the list.
 */
package net.brisavik.android.ui.dialog.resrvation;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.brisavik.android.activity.ReservationActivity;
import net.brisavik.android.adapter.ChoiceListAdapter;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

public final class AgeSelectDialogFragment extends BetterDialogFragment {

    public interface OnAgeSelectedListener {
        void onAgeSelected(String value, int position);
    }

    private ListView listView;

    /**
     * Holds a row index as decimal text, not a label; for example, "2" pre-checks the third label.
     */
    private String selectedValue;
    private ArrayList<String> ages;

    public static AgeSelectDialogFragment newInstance(Fragment targetFragment, String currentValue) {
        final AgeSelectDialogFragment fragment = new AgeSelectDialogFragment();

        final Bundle bundle = new Bundle();
        bundle.putString("key_selected_value", currentValue);
        fragment.setArguments(bundle);
        if (targetFragment != null) {
            fragment.setTargetFragment(targetFragment, 0);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        selectedValue = getArguments().getString("key_selected_value");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View contentView = getActivity().getLayoutInflater().inflate(2131493128, null);
        listView = (ListView) contentView.findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnAgeSelectedListener listener;
                // The target fragment wins over the activity; the receiver must implement
                // OnAgeSelectedListener.
                if (getTargetFragment() != null) {
                    listener = (OnAgeSelectedListener)getTargetFragment();
                } else {
                    listener = (OnAgeSelectedListener)getActivity();
                }

                if (listener != null) {
                    // The label is taken from the same array that filled the adapter, so row
                    // position and label always match.
                    listener.onAgeSelected(ReservationActivity.AGE_LABELS[position], position);
                }
                dismiss();
            }

        });

        // Copied in array order, so ages and AGE_LABELS share their indices.
        ages = new ArrayList<String>(ReservationActivity.AGE_LABELS.length);
        for (int i = 0; i < ReservationActivity.AGE_LABELS.length; i++) {
            ages.add(ReservationActivity.AGE_LABELS[i]);
        }
        listView.setAdapter(new ChoiceListAdapter(getActivity().getApplicationContext(), ages));
        // Runs after ages is filled, because checkSelectedItem loops over it.
        checkSelectedItem();

        final AlertDialog dialog = AlertDialogFactory.newBuilder(getActivity())
                .setTitle("年代を指定")
                .setView(contentView)
                .create();
        // Back press and outside touches close the dialog without calling the listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Compares selectedValue with each index written as text. Each row before the match is
     * unchecked; the matching row, offset by any header views, is checked and scrolled to, and the
     * loop stops there. A null or unmatched value leaves every row unchecked.
     */
    private void checkSelectedItem() {
        boolean isChecked;
        for (int i = 0; i < ages.size(); i++) {
            isChecked = TextUtils.equals(selectedValue, String.valueOf(i));
            listView.setItemChecked(i + listView.getHeaderViewsCount(), isChecked);
            if (isChecked) {
                listView.setSelection(i);
                break;
            }
        }
    }

}
