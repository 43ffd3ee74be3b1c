/*
 * Builds its choices from every row that PrefectureLookup returns and reports the picked row's
 * name and code, with the index passed to newInstance, to the target fragment or the host
 * activity. Names and codes are kept in two lists filled together, so one position refers to the
 * same row in both; the click handler and highlightSelection depend on that pairing. A fixed entry
 * is appended after the database rows, so the list has at least one item even when the table is
 * empty. The preselected row is found by code, not by name.
 */
package net.brisavik.android.ui.dialog.resrvation;

import android.annotation.SuppressLint;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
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
import app.database.PrefectureLookup;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;
import net.brisavik.android.R;

/**
 * Single-choice dialog of prefecture names from PrefectureLookup, plus a trailing "その他" entry. It
 * reports the name, the index it was opened with, and the code.
 */
public final class PrefectureSelectDialogFragment extends BetterDialogFragment {
    /** 都道府県データ用DB. */
    private PrefectureLookup prefectureDb;
    /** リスナ. */
    public interface OnPrefectureSelectedListener {
        /**
         * prefectureIdx is not derived from the choice; it echoes what the caller passed to
         * newInstance.
         */
        void onPrefectureSelected(String prefecture, int prefectureIdx, String code);
    }
    /** 都道府県Index. */
    private int prefectureIndex;
    /** 都道府県名一覧. */
    private List<String> prefectureNames;
    /** 選択されている都道府県コード. */
    private String prefectureCode;
    /** 都道府県コード一覧. */
    private List<String> prefectureCodes;
    /** リストビュー. */
    private ListView listView;
    /** ダイアログ */
    public static PrefectureSelectDialogFragment newInstance(Fragment targetFragment,
                                                             int prefectureIdx, String prefecture) {
        // prefecture is a code, not a name, and is matched against the codes read from the
        // database.
        final PrefectureSelectDialogFragment dialog = new PrefectureSelectDialogFragment();
        final Bundle args = new Bundle();
        args.putInt("key_prefecture_index", prefectureIdx);
        args.putString("key_prefecture_code", prefecture);
        dialog.setArguments(args);
        if (targetFragment != null) {
            dialog.setTargetFragment(targetFragment, 0);
        }
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        prefectureIndex = getArguments().getInt("key_prefecture_index");
        prefectureCode = getArguments().getString("key_prefecture_code");
        // A new lookup is created on every attach, before onCreateDialog queries it.
        prefectureDb = new PrefectureLookup(getActivity()
                .getApplicationContext());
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
        final View layout = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_prefecture_select_dialog, null);
        // リストを構成
        listView = (ListView) layout.findViewById(android.R.id.list);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // 項目選択時のイベント
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                // 親あるいは親のアクティビティのデータを変更する
                final OnPrefectureSelectedListener listener;
                // The receiver must implement OnPrefectureSelectedListener, or the cast throws
                // ClassCastException.
                if (getTargetFragment() != null) {
                    listener = (OnPrefectureSelectedListener) getTargetFragment();
                } else {
                    listener = (OnPrefectureSelectedListener) getActivity();
                }
                if (listener != null) {
                    // One position indexes both lists, which stay aligned because they are filled
                    // in lockstep below.
                    listener.onPrefectureSelected(prefectureNames.get(position), prefectureIndex, prefectureCodes.get(position));
                }
                dismiss();
            }
        });
        // Both lists are rebuilt from scratch on every onCreateDialog, so a retained instance does
        // not collect duplicate rows.
        prefectureNames = new ArrayList<>();
        prefectureCodes = new ArrayList<>();
        Cursor c = null;
        try {
            c = prefectureDb.queryAll();
            // Moving to before the first row makes the loop start at row 0 whatever position the
            // cursor is in. Column 2 is taken as the name and column 1 as the code.
            for (c.moveToPosition(-1); c.moveToNext(); ) {
                prefectureNames.add(c.getString(2));
                prefectureCodes.add(c.getString(1));
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        // その他を最後に追加
        prefectureNames.add("その他");
        prefectureCodes.add("999998");
        listView.setAdapter(new ChoiceListAdapter(getActivity()
                .getApplicationContext(), prefectureNames));
        // Needs prefectureCodes filled first, including the appended entry.
        highlightSelection();
        // ダイアログの構成
        final AlertDialog dialog = AlertDialogFactory.createBuilder(getActivity())
                .setTitle("都道府県を選択").setView(layout).create();
        // Back or an outside tap closes the dialog without reporting a choice.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void highlightSelection() {
        // With no code, nothing is checked and the list stays at the top.
        if (TextUtils.isEmpty(prefectureCode)) {
            return;
        }
        for (int idx = 0; idx < prefectureCodes.size(); idx++) {
            final boolean selected = TextUtils.equals(prefectureCodes.get(idx), prefectureCode);
            listView.setItemChecked(idx + listView.getHeaderViewsCount(), selected);
            if (selected) {
                // Both calls add the header count, so with one header and a match at idx 3,
                // position 4 is checked and scrolled to.
                listView.setSelection(idx + listView.getHeaderViewsCount());
                break;
            }
        }
    }

}
