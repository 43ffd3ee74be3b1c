/*
 * Offers the twelve months as a cancelable single-choice list and reports the tapped month number
 * as text. The result goes to the target fragment, or to the activity when none is set. onAttach
 * reads the current value from the "key_selected_value" argument, so whoever creates this fragment
 * must set arguments containing that key. onCreateDialog builds parallel value and label lists,
 * and checkSelectedItem pre-checks the matching row.
 */
package net.brisavik.android.ui.dialog.resrvation;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import net.brisavik.android.adapter.ChoiceListAdapter;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;
import net.brisavik.android.R;

public final class CardLimitMonthSelectDialogFragment extends BetterDialogFragment {

    public interface OnMonthSelectedListener {
        void onMonthSelected(String value);
    }

    private ListView listView;

    /**
     * Month number as unpadded text; for example "3" matches March, but "03" matches no row.
     */
    private String selectedValue;
    private ArrayList<String> monthValues;
    private ArrayList<String> monthLabels;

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
        final View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_address_select_dialog, null);
        listView = (ListView) contentView.findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnMonthSelectedListener listener;
                // The target fragment wins over the activity; the receiver must implement
                // OnMonthSelectedListener.
                if (getTargetFragment() != null) {
                    listener = (OnMonthSelectedListener)getTargetFragment();
                } else {
                    listener = (OnMonthSelectedListener)getActivity();
                }

                if (listener != null) {
                    // Reports the value, not the label: tapping the row labelled 3月 sends "3".
                    listener.onMonthSelected(monthValues.get(position));
                }
                dismiss();
            }

        });

        monthValues = new ArrayList<String>(12);
        monthLabels = new ArrayList<String>(monthValues.size());
        // The two lists are filled together, so index i holds value i+1 and its label; for
        // example, index 0 holds "1" and "1月".
        for (int i = 0; i < 12; i++) {
            monthValues.add(String.valueOf(i + 1));
            monthLabels.add(String.valueOf(i + 1) + "月");
        }
        listView.setAdapter(new ChoiceListAdapter(getActivity().getApplicationContext(), monthLabels));
        // Runs after monthValues is filled, because checkSelectedItem loops over it.
        checkSelectedItem();

        final AlertDialog dialog = AlertDialogFactory.newBuilder(getActivity())
                .setTitle("カードの有効期限月を指定")
                .setView(contentView)
                .create();
        // Back press and outside touches close the dialog without calling the listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private void checkSelectedItem() {
        // A null or empty value leaves every row unchecked.
        if (TextUtils.isEmpty(selectedValue)) {
            return;
        }
        boolean isChecked;
        for (int i = 0; i < monthValues.size(); i++) {
            isChecked = TextUtils.equals(selectedValue, monthValues.get(i));
            // The header count shifts the checked position past any header rows; the loop stops at
            // the first match.
            listView.setItemChecked(i + listView.getHeaderViewsCount(), isChecked);
            if (isChecked) {
                listView.setSelection(i);
                break;
            }
        }
    }

}
