/*
 * Shows a single-choice list of person counts for one passenger type of one room, and hands the
 * picked count back to the target fragment or, if there is none, to the host activity. onAttach
 * copies the arguments into fields. onCreateDialog then wires the click handler, builds the count
 * list and its labels, marks the preselected entry and builds the dialog, whose title comes from
 * PASSENGER_TYPE_LABELS at personIndex. The click handler and highlightSelection both read counts,
 * which exists only after onCreateDialog has filled it.
 */
package net.brisavik.android.ui.dialog.resrvation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.activity.ReservationActivity;
import net.brisavik.android.adapter.ChoiceListAdapter;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;
import net.brisavik.android.R;

public final class PersonCountSelectDialogFragment extends BetterDialogFragment {
    /** リスナ */
    public interface OnPersonCountSelectedListener {
        /**
         * Receives the room and person indices the dialog was opened with, unchanged, plus the
         * chosen count, which is the list value at the tapped position.
         */
        void onPersonCountSelected(int roomIdx, int personIdx, int count);
    }

    /** 部屋Index. */
    private int roomIndex;

    /** 人数Index. */
    private int personIndex;

    /** 選択されている項目. */
    private String selectedValue;

    /** 人数一覧. */
    private ArrayList<Integer> counts;

    /** リストビュー. */
    private ListView listView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The dialog needs its arguments set before it is attached; a missing int key reads as 0,
        // which for personIndex selects the first passenger label and the 0..9 range.
        roomIndex = getArguments().getInt("key_room");
        personIndex = getArguments().getInt("key_person_index");
        selectedValue = getArguments().getString("key_selected_value");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so the fields survive;
        // onCreateDialog still rebuilds the list each time it runs.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // ダイアログレイアウトの生成
        @SuppressLint("InflateParams")
        final View layout = getActivity().getLayoutInflater().inflate(R.layout.fragment_address_select_dialog, null);

        // リストを構成
        listView = (ListView) layout.findViewById(android.R.id.list);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // 項目選択時のイベント
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 親あるいは親のアクティビティのデータを変更する
                OnPersonCountSelectedListener listener;
                // The target fragment wins over the activity, and whichever is used must implement
                // OnPersonCountSelectedListener or the cast throws ClassCastException.
                if (getTargetFragment() != null) {
                    listener = (OnPersonCountSelectedListener) getTargetFragment();
                } else {
                    listener = (OnPersonCountSelectedListener) getActivity();
                }
                // If getActivity() returns null, nobody is told, but the dialog is still
                // dismissed.
                if (listener != null) {
                    listener.onPersonCountSelected(roomIndex, personIndex, counts.get(position));
                }
                dismiss();
            }
        });

        // リスト表示の用意
        final int countMax;
        // personIndex 0 and 1 allow counts 0 through 9, and any other index allows 0 through 5;
        // for example personIndex 2 gives six entries, 0名 through 5名.
        switch (personIndex) {
            case 0:
            case 1:
                countMax = 10;
                counts = new ArrayList<>(countMax);
                break;
            default:
                countMax = 6;
                counts = new ArrayList<>(countMax);
                break;
        }

        for (int i = 0; i < countMax; i++) {
            counts.add(i);
        }

        final List<String> countsStr = new ArrayList<>(counts.size());

        for (final Integer count : counts) {
            countsStr.add(count + "名");
        }

        listView.setAdapter(new ChoiceListAdapter(getActivity().getApplicationContext(), countsStr));

        // Must run after the adapter is set, because it checks rows of the list built above.
        highlightSelection();

        // ダイアログの構成
        final androidx.appcompat.app.AlertDialog dialog = AlertDialogFactory.newBuilder(getActivity())
                .setTitle(ReservationActivity.PASSENGER_TYPE_LABELS[personIndex] + "の人数を指定").setView(layout).create();
        // Back and a tap outside both close the dialog without calling the listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private void highlightSelection() {
        if (TextUtils.isEmpty(selectedValue)) {
            return;
        }

        for (int idx = 0; idx < counts.size(); idx++) {
            // selectedValue must parse as an integer, or Integer.valueOf throws
            // NumberFormatException. With "4", rows 0 to 3 are unchecked and row 4 is checked,
            // then the loop stops and later rows are left untouched.
            final boolean selected = Integer.valueOf(selectedValue).equals(counts.get(idx));
            // Checked positions include header rows while idx does not, so the header count is
            // added.
            listView.setItemChecked(idx + listView.getHeaderViewsCount(), selected);
            if (selected) {
                listView.setSelection(idx);
                break;
            }
        }
    }
}
