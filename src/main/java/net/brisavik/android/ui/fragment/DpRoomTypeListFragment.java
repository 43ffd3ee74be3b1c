/*
 * Shows a multi-choice list of room-type rows from DpProviderContract.CONTENT_URI with category
 * "部屋タイプ" and keeps the checks in the DpPlanCondition supplied by the host activity. Seven
 * recognised JWS_NAME values each map to one room field, stored as "1" when checked and null when
 * not. The fields are turned into checks on the first load after the loader is created, and
 * written back when instance state is saved.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;

import app.history.DpConditionProvider;

import net.brisavik.android.R;
import net.brisavik.android.condition.DpPlanCondition;

import app.database2.DatabaseContract;
import app.database2.DpProviderContract;

public final class DpRoomTypeListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * JWS_NAME is read by index 4 in save and restore, so entries must stay in this order.
     */
    public static final String[] PROJECTION = new String[]{
            DatabaseContract.Columns.ID, // 0
            DatabaseContract.Columns.TYPE, // 1
            DatabaseContract.Columns.TEXT1, // 2
            DatabaseContract.Columns.TEXT2, // 3
            DatabaseContract.Columns.JWS_NAME, // 4
            DatabaseContract.Columns.JWS_VALUE, // 5
    };

    public DpConditionProvider conditionGetters;

    public CursorAdapter adapter;

    public ListView listView;

    public TextView headerView;

    /**
     * Limits restoreCheckedItems to the first result of each newly created loader; a reload after
     * that leaves the user's checks alone.
     */
    public boolean pendingRestore;

    /**
     * Unchecks every position, the header's included.
     */
    public static void clearChecked(ListView listView) {
        int position;
        for (position = 0; position < listView.getCount(); ++position) {
            listView.setItemChecked(position, false);
        }
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        pendingRestore = true;
        String selection = "category = ?";
        final String params[] = new String[]{
                "部屋タイプ"
        };
        // One-placeholder selection with no sort order, so row order is whatever the provider
        // returns.
        return new androidx.loader.content.CursorLoader(
                getActivity(),
                DpProviderContract.CONTENT_URI,
                PROJECTION,
                selection,
                params,
                null
        );
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        // The adapter gives up its cursor when the loader resets.
        adapter.swapCursor(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int pos, long id) {
        // ヘッダーが選択されたらクリア
        if (v.equals(headerView)) {
            clearChecked(l);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String[] from = new String[]{DatabaseContract.Columns.TEXT1};
        int[] to = new int[]{android.R.id.checkbox};
        // TEXT1 fills the android.R.id.checkbox view of each list_multiple_item row; flags 0
        // registers no content observer on the adapter, so new data arrives through
        // onLoadFinished.
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.list_multiple_item, null, from, to, 0);
        setListAdapter(adapter);
        setListShown(false);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            conditionGetters = (DpConditionProvider) activity;
        } catch (ClassCastException e) {
            // Rethrows with the activity's name in the message; the host must provide the plan
            // condition.
            throw new ClassCastException(activity.toString() + " must implement OtherConditionGetters");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        headerView = (TextView) inflater.inflate(R.layout.list_simple_item, null);
        headerView.setText(R.string.list_header_room_type);
        listView = (ListView) root.findViewById(android.R.id.list);
        // Multiple choice lets several room types be checked at once.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.addHeaderView(headerView);

        return root;
    }

    @Override
    public void onDestroyView() {
        if (listView != null) {
            if (listView.getHeaderViewsCount() > 0) {
                listView.removeHeaderView(headerView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveSelectedRoomTypes();
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        // restoreCheckedItems reads adapter.getCursor(), so this block stays after
        // adapter.swapCursor(data).
        if (pendingRestore) {
            restoreCheckedItems();
            pendingRestore = false;
        }
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    /**
     * Returns without writing if there is no plan condition. Every data row between headers and
     * footers is visited, and a row with a recognised JWS_NAME, compared ignoring case, sets its
     * field to "1" when checked and null when unchecked; other names change nothing. Example:
     * roomSingle checked and roomTwin unchecked give singleRoom "1" and twinRoom null, while
     * fourBedsRoom keeps its value if no room4bed row is loaded.
     */
    public void saveSelectedRoomTypes() {
        DpPlanCondition condition = conditionGetters.getDpPlanCondition();
        if (condition == null) {
            return;
        }
        ListView listView = getListView();
        int count = listView.getCount() - listView.getFooterViewsCount();

        for (int position = listView.getHeaderViewsCount(); position < count; ++position) {
            // getItemAtPosition returns the adapter's cursor moved to this row, so the column
            // reads below apply to it.
            Cursor cursor = (Cursor) listView.getItemAtPosition(position);
            String value = null;
            String type = cursor.getString(4);
            if (listView.isItemChecked(position)) {
                value = "1";
            }

            if ("roomSingle".equalsIgnoreCase(type)) {
                condition.singleRoom = value;
            } else if ("roomTwin".equalsIgnoreCase(type)) {
                condition.twinRoom = value;
            } else if ("roomDouble".equalsIgnoreCase(type)) {
                condition.doubleRoom = value;
            } else if ("roomTriple".equalsIgnoreCase(type)) {
                condition.tripleRoom = value;
            } else if ("room4bed".equalsIgnoreCase(type)) {
                condition.fourBedsRoom = value;
            } else if ("roomJstyle".equalsIgnoreCase(type)) {
                condition.japaneseStyleRoom = value;
            } else if ("roomHwstyle".equalsIgnoreCase(type)) {
                condition.japaneseWesternRoom = value;
            }
        }
    }

    /**
     * checked means the field is empty, and the row gets its negation: a non-empty field checks
     * the row, a null or "" field unchecks it. Example: tripleRoom "1" makes isEmpty false, so the
     * roomTriple row is checked. Starting from true leaves rows with other names unchecked, and
     * every row is set with no early exit.
     */
    public final void restoreCheckedItems() {
        DpPlanCondition condition = conditionGetters.getDpPlanCondition();
        if (condition == null) {
            return;
        }
        ListView listView = getListView();
        boolean checked;

        Cursor cursor = adapter.getCursor();
        // The loop ends when moveToPosition runs past the last row; cursor row n maps to list
        // position n plus the header count.
        for (int position = 0; cursor.moveToPosition(position); ++position) {
            String type = cursor.getString(4);
            checked = true;
            if ("roomSingle".equalsIgnoreCase(type)) {
                checked = TextUtils.isEmpty(condition.singleRoom);
            } else if ("roomTwin".equalsIgnoreCase(type)) {
                checked = TextUtils.isEmpty(condition.twinRoom);
            } else if ("roomDouble".equalsIgnoreCase(type)) {
                checked = TextUtils.isEmpty(condition.doubleRoom);
            } else if ("roomTriple".equalsIgnoreCase(type)) {
                checked = TextUtils.isEmpty(condition.tripleRoom);
            } else if ("room4bed".equalsIgnoreCase(type)) {
                checked = TextUtils.isEmpty(condition.fourBedsRoom);
            } else if ("roomJstyle".equalsIgnoreCase(type)) {
                checked = TextUtils.isEmpty(condition.japaneseStyleRoom);
            } else if ("roomHwstyle".equalsIgnoreCase(type)) {
                checked = TextUtils.isEmpty(condition.japaneseWesternRoom);
            }
            listView.setItemChecked(position + listView.getHeaderViewsCount(), !checked);
        }
    }
}
