/*
 * Shows a single-choice list of meal-type rows from DpProviderContract.CONTENT_URI whose category
 * is "食事タイプ", and keeps the choice in the DpPlanCondition supplied by the host activity. When a
 * load finishes, the row whose value equals condition.mealType is checked, but only on the first
 * load after the loader is created. When instance state is saved, the checked row's value is
 * written back to condition.mealType. The instance is retained, so fields survive configuration
 * changes while the views are rebuilt in onCreateView.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import app.history.DpConditionProvider;

import net.brisavik.android.R;
import net.brisavik.android.condition.DpPlanCondition;

import app.database2.DatabaseContract;
import app.database2.DpProviderContract;

public final class DpMealTypeListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Save and restore read columns by index, 4 for JWS_NAME and 5 for JWS_VALUE, so the order
     * here must not change.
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
     * True from loader creation until the first onLoadFinished restores checks, so later reloads
     * of the same loader keep whatever the user has checked.
     */
    public boolean pendingRestore;

    public static void clearChecked(ListView listView) {
        int position;
        for (position = 0; position < listView.getCount(); ++position) {
            listView.setItemChecked(position, false);
        }
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        pendingRestore = true;
        final List<String> params = new ArrayList<>();
        params.add("食事タイプ");
        return new androidx.loader.content.CursorLoader(
                getActivity(),
                DpProviderContract.CONTENT_URI,
                PROJECTION,
                "category IN (?)",
                params.toArray(new String[params.size()]),
                null
        );
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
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
        // TEXT1 is bound into the view with id android.R.id.checkbox in each list_radio_item row;
        // the cursor stays null until onLoadFinished swaps one in.
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.list_radio_item, null, from, to, 0);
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
            throw new ClassCastException(activity.toString() + " must implement DpOtherConditionGetters");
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

        // Inflated with no parent; it is added here, before onActivityCreated sets the adapter,
        // which older ListView versions require for header views.
        headerView = (TextView) inflater.inflate(R.layout.list_simple_item, null);
        headerView.setText(R.string.list_header_none);
        listView = (ListView) root.findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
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
        saveSelectedMealType();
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
     * Scans data rows from after the headers up to before the footers; getItemAtPosition returns
     * the adapter's cursor moved to that row. The first checked row whose JWS_NAME is "mealType"
     * sets mealType to its JWS_VALUE and ends the scan. Example: one header and rows at positions
     * 1 to 3, with position 2 checked, gives mealType the JWS_VALUE of cursor row 1.
     */
    public void saveSelectedMealType() {
        DpPlanCondition condition = conditionGetters.getDpPlanCondition();
        if (condition == null) {
            return;
        }
        ListView listView = getListView();
        int count = listView.getCount() - listView.getFooterViewsCount();

        // Cleared first so that no qualifying checked row leaves mealType null rather than a stale
        // value.
        condition.mealType = null;

        for (int position = listView.getHeaderViewsCount(); position < count; ++position) {
            Cursor cursor = (Cursor) listView.getItemAtPosition(position);
            String type = cursor.getString(4);

            if ("mealType".equalsIgnoreCase(type)) {
                if (listView.isItemChecked(position)) {
                    condition.mealType = cursor.getString(5);
                    break;
                }
            }
        }
    }

    /**
     * Walks cursor rows from 0, mapping cursor row n to list position n plus the header count, and
     * unchecks each row until one whose JWS_VALUE equals mealType, which it checks before
     * stopping. Example: with one header and a match at cursor row 2, list positions 1 and 2 are
     * unchecked and 3 is checked, and later rows are left as they were. A null mealType matches
     * nothing, so every data row is unchecked.
     */
    public final void restoreCheckedItems() {
        DpPlanCondition condition = conditionGetters.getDpPlanCondition();
        if (condition == null) {
            return;
        }
        ListView listView = getListView();
        boolean checked;

        Cursor cursor = adapter.getCursor();
        for (int position = 0; cursor.moveToPosition(position); ++position) {
            checked = false;
            String type = cursor.getString(4);
            if ("mealType".equalsIgnoreCase(type)) {
                checked = cursor.getString(5).equals(condition.mealType);
            }
            listView.setItemChecked(position + listView.getHeaderViewsCount(), checked);
            if (checked) {
                break;
            }
        }
    }
}
