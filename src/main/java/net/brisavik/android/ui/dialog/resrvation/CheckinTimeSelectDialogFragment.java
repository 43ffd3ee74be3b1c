/*
 * Builds a list of check-in times between a start and an end time, shows it as a single-choice
 * dialog and passes the chosen time string back. newInstance puts start, end and the current value
 * into the arguments, and onAttach copies them into fields. onCreateDialog then expands start and
 * end into timeList, and selectCheckedItem marks the entry equal to the current value. The tapped
 * entry goes through OnTimeSelectListener to the target fragment if one is set, otherwise to the
 * activity.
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

import net.brisavik.android.R;
import net.brisavik.android.adapter.ChoiceListAdapter;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

/**
 * チェックイン予定時刻のリスト選択肢を出します。
 *
 */
public final class CheckinTimeSelectDialogFragment extends BetterDialogFragment {

    private static final String KEY_CHECKIN_START = "key_checkin_start";
    private static final String KEY_CHECKIN_END = "key_checkin_end";
    private static final String KEY_SELECTED_VALUE = "key_selected_value";

    private ListView listView;

    private String checkinStart;
    private String checkinEnd;
    private String selectedValue;

    private ArrayList<String> timeList;

    /**
     * checkinStart and checkinEnd must be "hour:minute" strings; checkinTime may be empty, in
     * which case nothing is preselected.
     */
    public static CheckinTimeSelectDialogFragment newInstance(Fragment targetFragment, String checkinStart, String checkinEnd, String checkinTime) {
        CheckinTimeSelectDialogFragment fragment = new CheckinTimeSelectDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CHECKIN_START, checkinStart);
        args.putString(KEY_CHECKIN_END, checkinEnd);
        args.putString(KEY_SELECTED_VALUE, checkinTime);
        fragment.setArguments(args);
        if (targetFragment != null) {
            fragment.setTargetFragment(targetFragment, 0);
        }

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        checkinStart = getArguments().getString(KEY_CHECKIN_START);
        checkinEnd = getArguments().getString(KEY_CHECKIN_END);
        selectedValue = getArguments().getString(KEY_SELECTED_VALUE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, including timeList, across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.better_list_dialog, null);

        listView = (ListView) contentView.findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnTimeSelectListener listener;
                if (getTargetFragment() != null) {
                    // The receiver must implement OnTimeSelectListener, or the cast throws
                    // ClassCastException.
                    listener = (OnTimeSelectListener) getTargetFragment();
                } else {
                    listener = (OnTimeSelectListener) getActivity();
                }
                if (listener != null)
                    listener.onTimeSelected(timeList.get(position));

                dismiss();
            }
        });

        // Rebuilt each time the dialog is created, so it follows the current start and end values.
        timeList = new ArrayList<String>();

        // 開始時刻と終了時刻を「時:分」から分解する
        int startHour = Integer.valueOf(checkinStart.split(":")[0]);
        int startMin = Integer.valueOf(checkinStart.split(":")[1]);
        int endHour = Integer.valueOf(checkinEnd.split(":")[0]);
        int endMin = Integer.valueOf(checkinEnd.split(":")[1]);

        // Adds one entry per hour from the start hour through the end hour inclusive; only the
        // first entry keeps the start minutes and the rest fall on the hour. For "15:30" to
        // "18:00" this yields 15:30, 16:00, 17:00 and 18:00, each rendered through
        // format_time_of_day. If the end hour is before the start hour, the loop adds nothing.
        for (int i = startHour; i < endHour + 1; i++) {
            if (i == startHour) {
                timeList.add(getString(R.string.format_time_of_day, i, startMin));
            } else {
                timeList.add(getString(R.string.format_time_of_day, i, 0));
            }
        }
        // 終了時刻の分が0でなければ終了時刻そのものも追加する
        if (endMin != 0) {
            // With an end of "18:30", the list gets a final 18:30 entry after 18:00, so the exact
            // end time stays selectable.
            timeList.add(getString(R.string.format_time_of_day, endHour, endMin));
        }
        ChoiceListAdapter adapter = new ChoiceListAdapter(getActivity().getApplicationContext(), timeList);
        listView.setAdapter(adapter);

        selectCheckedItem();

        AlertDialog dialog = AlertDialogFactory.createBuilder(getActivity()).setTitle("チェックイン予定時刻を指定").setView(contentView).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private void selectCheckedItem() {
        // An empty or null current value leaves every row unchecked.
        if (TextUtils.isEmpty(selectedValue)) {
            return;
        }
        for (int i = 0; i < timeList.size(); i++) {
            // This is an exact text comparison, so the stored value must be in the same format
            // that format_time_of_day produces.
            boolean checked = TextUtils.equals(selectedValue, timeList.get(i));
            // Rows before the match are explicitly unchecked, and the loop stops at the first
            // match, leaving later rows untouched.
            listView.setItemChecked(listView.getHeaderViewsCount() + i, checked);

            if (checked) {
                listView.setSelection(i);
                break;
            }
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelected(String selectedTime);
    }

}
