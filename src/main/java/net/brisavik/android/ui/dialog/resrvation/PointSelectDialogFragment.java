/*
 * Lets the user pick one value from a caller-supplied list of integers and reports it, with a
 * caller-chosen id, to the target fragment or the host activity. newInstance packs the list, the
 * id, a title string resource and the preselected value into arguments, and onAttach unpacks them.
 * onCreateDialog turns each value into a label, marks the preselected row and builds the titled
 * dialog. The list order passed in is the display order, and a tap's position indexes straight
 * back into the list.
 */
package net.brisavik.android.ui.dialog.resrvation;

import android.annotation.SuppressLint;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.adapter.ChoiceListAdapter;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;
import net.brisavik.android.R;

public final class PointSelectDialogFragment extends BetterDialogFragment {

    /** リスナ */
    public interface OnPointSelectedListener {
        /**
         * titleid is the id given to newInstance, passed back untouched so that one listener can
         * tell several such dialogs apart; point is the chosen list value.
         */
        void onPointSelected(int titleid,int point);
    }

    /** タイトルID. */
    private int titleId;

    /** タイトル表示文字列ID */
    private int displayTitleId;

    /** 選択されている項目. */
    private String selectedPoint;

    /** ポイントの一覧. */
    private ArrayList<Integer> pointList;

    /** リストビュー. */
    private ListView listView;

    /** ダイアログ */
    public static PointSelectDialogFragment newInstance(Fragment targetFragment, int titleId, int displayTitle, ArrayList<Integer> pointList, String point) {
        // point is the preselected value as a string and is compared as text against each list
        // value, with null or empty preselecting the first entry; displayTitle is a string
        // resource id whose text is inserted into the dialog title.
        final PointSelectDialogFragment dialog = new PointSelectDialogFragment();
        final Bundle args = new Bundle();
        args.putInt("key_title_id", titleId);
        args.putInt("key_display_title_id", displayTitle);
        args.putIntegerArrayList("key_point_list", pointList);
        args.putString("key_point", point);
        dialog.setArguments(args);

        // With no target fragment, results go to the host activity instead.
        if (targetFragment != null) {
            dialog.setTargetFragment(targetFragment, 0);
        }
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        titleId = getArguments().getInt("key_title_id");
        displayTitleId = getArguments().getInt("key_display_title_id");
        pointList = getArguments().getIntegerArrayList("key_point_list");
        selectedPoint = getArguments().getString("key_point");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the unpacked fields across configuration changes.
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
                final PointSelectDialogFragment.OnPointSelectedListener listener;
                // The receiver must implement OnPointSelectedListener; otherwise the cast throws
                // ClassCastException.
                if (getTargetFragment() != null) {
                    listener = (PointSelectDialogFragment.OnPointSelectedListener) getTargetFragment();
                } else {
                    listener = (PointSelectDialogFragment.OnPointSelectedListener) getActivity();
                }
                if (listener != null) {
                    listener.onPointSelected(titleId, pointList.get(position));
                }
                dismiss();
            }
        });

        final List<String> pointListStr = new ArrayList<>(pointList.size());

        for (final Integer point : pointList) {
            // A value of 0 gets its own fixed label, and every other value is formatted into a
            // second string resource, so [0, 100] uses two different templates.
            if (point == 0) {
                pointListStr.add(getString(2131822168));
            } else {
                pointListStr.add(getString(2131822177, point));
            }
        }

        listView.setAdapter(new ChoiceListAdapter(getActivity().getApplicationContext(), pointListStr));

        // Runs after the adapter is set, so the checked state applies to the rows just built.
        highlightSelection();

        // ダイアログの構成
        final AlertDialog dialog = AlertDialogFactory.createBuilder(getActivity())
                .setTitle(getString(2131823067, getString(displayTitleId))).setView(layout).create();
        // Back or an outside tap closes the dialog without reporting a value.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private void highlightSelection() {
        for (int idx = 0; idx < pointList.size(); idx++) {
            boolean selected = false;

            // 未選択のときは先頭の項目を選択する
            if ((TextUtils.isEmpty(selectedPoint) && 0 == idx) || TextUtils.equals(selectedPoint, String.valueOf(pointList.get(idx)))) {
                selected = true;
            }

            listView.setItemChecked(idx + listView.getHeaderViewsCount(), selected);
            if (selected) {
                listView.setSelection(idx);
                break;
            }
        }
    }
}
