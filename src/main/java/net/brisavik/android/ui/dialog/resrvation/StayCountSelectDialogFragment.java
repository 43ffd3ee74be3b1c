/*
 * Lets the user pick a stay length of 1 to 9 nights and reports both the label and the number to
 * the target fragment or the host activity. newInstance stores the preselected count and the
 * optional target, and onAttach reads the count back. onCreateDialog fills matching lists of
 * numbers and labels and marks the row that matches. A tap's position indexes both lists.
 */
package net.brisavik.android.ui.dialog.resrvation;

import android.annotation.SuppressLint;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.brisavik.android.adapter.ChoiceListAdapter;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;
import net.brisavik.android.R;

public final class StayCountSelectDialogFragment extends BetterDialogFragment {

    /** リスナ. */
    public interface OnStayCountSelectedListener {
        /**
         * stayCountStr is the formatted label and stayCount is the number, both from the same
         * position.
         */
        void onStayCountSelected(String stayCountStr, int stayCount);
    }

    /** 選択されている項目. */
    private int selectedStayCount;

    /** 泊数. */
    private ArrayList<Integer> stayCounts;

    /** 表示名一覧. */
    private ArrayList<String> stayLabels;

    /** リストビュー. */
    private ListView listView;

    /** 泊数選択ダイアログ */
    public static StayCountSelectDialogFragment newInstance(Fragment targetFragment, int selectedStayCount) {
        // A selectedStayCount outside 1..9 leaves every row unchecked.
        StayCountSelectDialogFragment dialog = new StayCountSelectDialogFragment();
        Bundle args = new Bundle();
        args.putInt("key_selected_value", selectedStayCount);
        dialog.setArguments(args);

        if (targetFragment != null) {
            dialog.setTargetFragment(targetFragment, 0);
        }
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A missing key reads as 0, which matches no row.
        selectedStayCount = getArguments().getInt("key_selected_value");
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
        View layout = getActivity().getLayoutInflater().inflate(R.layout.fragment_stay_count_select_dialog, null);

        // リストを構成
        listView = (ListView) layout.findViewById(android.R.id.list);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // 項目選択時のイベント
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 親あるいは親のアクティビティのデータを変更する
                OnStayCountSelectedListener listener;
                // The receiver must implement OnStayCountSelectedListener, or the cast throws
                // ClassCastException.
                if (getTargetFragment() != null) {
                    listener = (OnStayCountSelectedListener) getTargetFragment();
                } else {
                    listener = (OnStayCountSelectedListener) getActivity();
                }
                if (listener != null) {
                    listener.onStayCountSelected(stayLabels.get(position), stayCounts.get(position));
                }
                dismiss();
            }
        });

        // Both lists get nine entries built in lockstep, so index i holds i + 1 nights and its
        // label.
        stayCounts = new ArrayList<>(9);
        stayLabels = new ArrayList<>(9);

        for (int i = 1; i <= 9; i++) {
            stayCounts.add(i);
            // Each label comes from a string resource used as a format pattern, with the night
            // count as its only argument.
            stayLabels.add(String.format(getString(2131821425), i));
        }

        listView.setAdapter(new ChoiceListAdapter(getActivity().getApplicationContext(), stayLabels));

        // Runs after the adapter is set, because it checks rows of the list just built.
        highlightSelection();

        AlertDialog dialog = AlertDialogFactory.createBuilder(getActivity())
                .setTitle(getString(2131823069))
                .setView(layout)
                .create();
        // Back or an outside tap closes the dialog without reporting a choice.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private void highlightSelection() {

        for (int i = 0; i < stayCounts.size(); i++) {
            boolean selected;
            // The list value is unboxed for the comparison; a selected count of 4 matches i equal
            // to 3.
            if (selectedStayCount == stayCounts.get(i)) {
                selected = true;
            } else {
                selected = false;
            }
            // Only the matching row is checked and non-matching rows are left as they are; the
            // loop stops at the first match.
            if (selected) {
                // The header count is added because checked positions include header rows.
                listView.setItemChecked(i + listView.getHeaderViewsCount(), true);
                listView.setSelection(i);
                break;
            }
        }
    }
}
