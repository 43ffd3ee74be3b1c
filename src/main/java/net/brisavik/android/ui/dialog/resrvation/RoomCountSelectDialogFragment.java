/*
 * Offers a fixed choice of 1 to 10 rooms and reports both the shown label and the number to the
 * target fragment or the host activity. onAttach reads the preselected count from the arguments.
 * onCreateDialog fills the count and label lists, which the click handler and highlightSelection
 * then read by the same index.
 */
package net.brisavik.android.ui.dialog.resrvation;

import android.annotation.SuppressLint;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.brisavik.android.adapter.ChoiceListAdapter;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;
import net.brisavik.android.R;

public final class RoomCountSelectDialogFragment extends BetterDialogFragment {

    /** リスナ. */
    public interface OnRoomCountSelectedListener {
        /**
         * countStr is the displayed label, such as 3部屋, and count is its number, taken from the
         * same position.
         */
        void onRoomCountSelected(String countStr, int count);
    }

    /** 表示名一覧. */
    private ArrayList<String> roomLabels;

    /** 選択されている項目. */
    private int selectedRoomCount;

    /** 部屋数一覧. */
    private ArrayList<Integer> roomCounts;

    /** リストビュー. */
    private ListView listView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A missing key reads as 0, which matches no entry, so nothing is preselected.
        selectedRoomCount = getArguments().getInt("key_selected_value");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
                OnRoomCountSelectedListener listener;
                // The receiver must implement OnRoomCountSelectedListener, or the cast throws
                // ClassCastException.
                if (getTargetFragment() != null) {
                    listener = (OnRoomCountSelectedListener) getTargetFragment();
                } else {
                    listener = (OnRoomCountSelectedListener) getActivity();
                }
                if (listener != null) {
                    listener.onRoomCountSelected(roomLabels.get(position), roomCounts.get(position));
                }
                dismiss();
            }
        });

        // Values are i + 1, so the ten entries run from 1 to 10 rather than 0 to 9.
        final int countMax = 10;

        roomCounts = new ArrayList<>(countMax);
        for (int i = 0; i < countMax; i++) {
            roomCounts.add(i + 1);
        }

        roomLabels = new ArrayList<>(roomCounts.size());

        for (final Integer count : roomCounts) {
            roomLabels.add(count + "部屋");
        }

        listView.setAdapter(new ChoiceListAdapter(getActivity().getApplicationContext(), roomLabels));

        // Must follow the adapter setup, because it checks rows of the list just built.
        highlightSelection();

        AlertDialog dialog = AlertDialogFactory.createBuilder(getActivity())
                .setTitle("部屋数を指定")
                .setView(layout)
                .create();
        // Back or an outside tap closes the dialog without reporting a count.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private void highlightSelection() {

        for (int idx = 0; idx < roomCounts.size(); idx++) {
            // The list value is unboxed for an int comparison. A selected count of 3 matches idx
            // 2, which is checked, and the loop stops, leaving later rows untouched.
            final boolean selected = (selectedRoomCount == roomCounts.get(idx));

            // The header count is added because checked positions include header rows.
            listView.setItemChecked(idx + listView.getHeaderViewsCount(), selected);
            if (selected) {
                listView.setSelection(idx);
                break;
            }
        }
    }
}
