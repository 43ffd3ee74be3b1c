/*
 * Shows the accommodation-type rows from DpProviderContract as a multiple-choice list, topped by a
 * header row that clears every check. A CursorLoader fills a SimpleCursorAdapter; on the first
 * load after a loader is created the checks are restored from the host's DpHotelCondition, and
 * onSaveInstanceState writes them back. The host activity must implement DpConditionProvider,
 * which onAttach enforces. The code in cursor column 4 selects one of five condition fields, where
 * "1" means checked and null unchecked.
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
import androidx.fragment.app.ListFragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import app.database2.DatabaseContract;
import app.database2.DpProviderContract;

import app.history.DpConditionProvider;

import androidx.loader.app.LoaderManager;

import net.brisavik.android.R;
import net.brisavik.android.condition.DpHotelCondition;

/**
 * ダイナミックパッケージ宿泊施設タイプリストフラグメント
 */
public final class DpHotelTypeListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /** 取得列リスト */
    public static final String[] PROJECTION_COLUMNS = new String[] {
        DatabaseContract.Columns.ID,
        DatabaseContract.Columns.CATEGORY,
        DatabaseContract.Columns.NAME,
        DatabaseContract.Columns.VALUE,
        DatabaseContract.Columns.CODE,
        DatabaseContract.Columns.POSITION };
    
    /** リスト */
    public ListView listView;

    /** アダプタ */
    public CursorAdapter adapter;

    /** ヘッダビュー */
    public TextView headerView;

    /** 状態復元が必要か */
    public boolean needsRestore;

    /** 選択条件保持インターフェイス */
    public DpConditionProvider conditionGetter;
    
    /**
     * Retained so conditionGetter, adapter and needsRestore survive configuration changes while
     * the list view is rebuilt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The header is inflated without a parent and added to the list here, before
        // onActivityCreated sets the adapter.
        headerView = (TextView)inflater.inflate(R.layout.dp_list_header_item, null);
        headerView.setText(R.string.label_housing_all);

        listView = (ListView)v.findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.addHeaderView(headerView);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Detaches the header from the old list before its view is destroyed; a new header is
        // inflated on the next onCreateView.
        if(listView != null && listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(headerView);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new SimpleCursorAdapter(
                getActivity(),
                R.layout.dp_checkbox_list_item,
                null,
                new String[] { DatabaseContract.Columns.NAME },
                new int[] { android.R.id.checkbox },
                0);
        setListAdapter(adapter);

        setListShown(false);
        // Loader id 0 is the only loader this fragment uses; the list stays hidden until the first
        // cursor arrives.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            conditionGetter = (DpConditionProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DpOtherConditionGetters");
        }
    }
    
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current checks are written into the provider's condition when state is saved while
        // the view exists.
        if(getView() != null) {
            saveCheckedConditions();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Only a click on the header does anything: it unchecks every position, the header's
        // included.
        if(v.equals(headerView)) {
            clearCheckedItems(l);
        }
    }

    public void saveCheckedConditions() {
        DpHotelCondition hotelCondition = conditionGetter.getDpHotelCondition();
        if(hotelCondition == null) {
            return;
        }

        ListView listview = getListView();
        // List positions include header rows, so the loop starts after them and stops before any
        // footer; getItemAtPosition returns the adapter's cursor moved to that row.
        int count = listview.getCount() - listview.getFooterViewsCount();
        for(int i = listview.getHeaderViewsCount(); i < count; i++) {
            Cursor cursor = (Cursor)listview.getItemAtPosition(i);
            // Column 4 is CODE in PROJECTION_COLUMNS, so that array's order must not change.
            String typeCode = cursor.getString(4);
            // Unknown type codes match no branch below and are left out of the condition.
            String checked = listview.isItemChecked(i) ? "1" : null;
            if("yadHb".equalsIgnoreCase(typeCode)) {
                hotelCondition.typeStandardBusiness = checked;
            } else if("yadRk".equalsIgnoreCase(typeCode)) {
                hotelCondition.typeRyokan = checked;
            } else if("yadPm".equalsIgnoreCase(typeCode)) {
                hotelCondition.typePension = checked;
            } else if("yadKc".equalsIgnoreCase(typeCode)) {
                hotelCondition.typeRental = checked;
            } else if("yadKy".equalsIgnoreCase(typeCode)) {
                hotelCondition.typePublic = checked;
            }
        }
    }

    public final void restoreCheckedItems() {
        DpHotelCondition hotelCondition = conditionGetter.getDpHotelCondition();
        if(hotelCondition == null) {
            return;
        }

        ListView listview = getListView();
        Cursor cursor = adapter.getCursor();
        // Walks cursor rows until moveToPosition fails and maps row i to list position headerCount
        // + i; a row is checked only when its field is non-empty, and rows with unknown codes are
        // unchecked.
        for(int i = 0; cursor.moveToPosition(i); i++) {
            boolean checked = true;
            String typeCode = cursor.getString(4);
            if("yadHb".equalsIgnoreCase(typeCode)) {
                checked = TextUtils.isEmpty(hotelCondition.typeStandardBusiness);
            } else if("yadRk".equalsIgnoreCase(typeCode)) {
                checked = TextUtils.isEmpty(hotelCondition.typeRyokan);
            } else if("yadPm".equalsIgnoreCase(typeCode)) {
                checked = TextUtils.isEmpty(hotelCondition.typePension);
            } else if("yadKc".equalsIgnoreCase(typeCode)) {
                checked = TextUtils.isEmpty(hotelCondition.typeRental);
            } else if("yadKy".equalsIgnoreCase(typeCode)) {
                checked = TextUtils.isEmpty(hotelCondition.typePublic);
            }
            listview.setItemChecked(listview.getHeaderViewsCount() + i, !checked);
        }
    }

    /**
     * Covers every position, header rows included, since setItemChecked is called for each index
     * up to getCount.
     */
    public static void clearCheckedItems(ListView listView) {
        int count = listView.getCount();
        for(int i = 0; i < count; i++) {
            listView.setItemChecked(i, false);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Set on each loader creation so only the first cursor after it restores checks; later
        // reloads keep what the user has checked.
        needsRestore = true;
        return new CursorLoader(
                getActivity(),
                DpProviderContract.CONTENT_URI,
                PROJECTION_COLUMNS,
                DatabaseContract.Columns.CATEGORY + " = ?",
                new String[] { "宿タイプ" },
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
        if(needsRestore) {
            restoreCheckedItems();
            needsRestore = false;
        }

        // Shows the list with an animation only when resumed, and without one during startup.
        if(isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor once the loader resets.
        adapter.changeCursor(null);
    }
}
