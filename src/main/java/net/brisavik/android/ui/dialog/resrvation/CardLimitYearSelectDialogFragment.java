/*
 * Offers 21 consecutive years, starting with the year taken from a today string, as a cancelable
 * single-choice list, and reports the tapped year as text. onAttach reads the selected value and
 * the today string from the arguments, so the creator must supply both "key_selected_value" and
 * "key_today". onCreateDialog fills parallel value and label lists, and checkSelectedItem
 * pre-checks the row that matches the selected value.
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

public final class CardLimitYearSelectDialogFragment extends BetterDialogFragment {

    public interface OnYearSelectedListener {
        void onYearSelected(String value);
    }

    private ListView listView;

    private String selectedValue;
    /**
     * Its first four characters must be decimal digits, or onCreateDialog fails when it parses the
     * start year.
     */
    private String todayValue;
    private ArrayList<String> yearValues;
    private ArrayList<String> yearLabels;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arguments = getArguments();
        selectedValue = arguments.getString("key_selected_value");
        todayValue = arguments.getString("key_today");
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
                OnYearSelectedListener listener;
                // The target fragment wins over the activity; the receiver must implement
                // OnYearSelectedListener.
                if (getTargetFragment() != null) {
                    listener = (OnYearSelectedListener)getTargetFragment();
                } else {
                    listener = (OnYearSelectedListener)getActivity();
                }

                if (listener != null) {
                    // Sends the plain year string, without the 年 suffix shown in the label.
                    listener.onYearSelected(yearValues.get(position));
                }
                dismiss();
            }

        });

        yearValues = new ArrayList<String>(21);
        yearLabels = new ArrayList<String>(yearValues.size());
        // Only the first four characters are parsed: a today value starting with year Y gives
        // values Y through Y+20, and a shorter string makes substring throw.
        int thisYear = Integer.valueOf(todayValue.substring(0, 4));
        for (int i = 0; i < 21; i++) {
            yearValues.add(String.valueOf(thisYear + i));
            yearLabels.add(String.valueOf(thisYear + i) + "年");
        }
        listView.setAdapter(new ChoiceListAdapter(getActivity().getApplicationContext(), yearLabels));
        // Runs after yearValues is filled, because checkSelectedItem loops over it.
        checkSelectedItem();

        final AlertDialog dialog = AlertDialogFactory.newBuilder(getActivity())
                .setTitle("カードの有効期限年を指定")
                .setView(contentView)
                .create();
        // Back press and outside touches close the dialog without calling the listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private void checkSelectedItem() {
        // A null or empty value leaves every row unchecked, and so does a year outside the 21
        // listed years.
        if (TextUtils.isEmpty(selectedValue)) {
            return;
        }
        boolean isChecked;
        for (int i = 0; i < yearValues.size(); i++) {
            isChecked = TextUtils.equals(selectedValue, yearValues.get(i));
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
