/*
 * Shows a multi-choice list of feature rows from DpProviderContract.CONTENT_URI and keeps the
 * checks in the DpHotelCondition and DpPlanCondition supplied by the host activity. Rows of
 * category "部屋・プラン条件" are always queried, and rows of "施設条件" are added when the intent extra
 * "enable_hotel_condition" is true. Each recognised jws_name maps to one condition field, stored
 * as "1" when checked and null when not. Checks are restored from the conditions on the first load
 * after the loader is created, and written back when instance state is saved.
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
import androidx.loader.app.LoaderManager;

import java.util.ArrayList;
import java.util.List;

import app.history.DpConditionProvider;

import net.brisavik.android.R;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpPlanCondition;

import app.adapter.OtherFeatureCursorAdapter;

import app.database2.DpProviderContract;

public final class DpOtherFeatureListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * This projection includes "category", so jws_name is column 5 and jws_value column 6, one
     * later than in the meal and room type lists; save and restore read index 5.
     */
    public static final String[] PROJECTION = new String[]{
            "_id",
            "type",
            "category",
            "text1",
            "text2",
            "jws_name",
            "jws_value",
    };

    public DpConditionProvider conditionGetters;

    public OtherFeatureCursorAdapter adapter;

    public ListView listView;

    public TextView headerView;

    /**
     * Set when the loader is created and cleared after the first restore, so reloads do not
     * overwrite checks the user has changed.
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
        String selection;
        List<String> params = new ArrayList<>();
        // Example: with the extra true the selection is "category IN (?, ?)" with both categories
        // as arguments; with it false or absent only "部屋・プラン条件" is queried.
        if (getActivity().getIntent().getBooleanExtra("enable_hotel_condition", false)) {
            selection = "category IN (?, ?)";
            params.add("施設条件");
            params.add("部屋・プラン条件");
        } else {
            selection = "category = ?";
            params.add("部屋・プラン条件");
        }

        // Rows come back sorted by type in descending order.
        return new androidx.loader.content.CursorLoader(
                getActivity(),
                DpProviderContract.CONTENT_URI,
                PROJECTION,
                selection,
                params.toArray(new String[params.size()]),
                "type DESC"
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
        adapter = new OtherFeatureCursorAdapter(getActivity(), null);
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

        // Created with no parent and added before onActivityCreated sets the adapter, keeping
        // ListView's rule on older platforms that headers precede setAdapter.
        headerView = (TextView) inflater.inflate(R.layout.list_simple_item, null);
        headerView.setText(R.string.list_header_other_condition);
        listView = (ListView) root.findViewById(android.R.id.list);
        // Multiple choice, so each feature row is checked independently.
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
        // Writes the checks into the shared condition objects rather than into outState.
        saveSelectedFeatures();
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
     * Both conditions are required; if either is null nothing is written. Every data row between
     * headers and footers is visited, and for each jws_name it recognises, compared ignoring case,
     * the matching field becomes "1" if the row is checked or null if not; other names are
     * skipped. Fields whose row is absent from the cursor, such as hotel fields when the hotel
     * category was not queried, keep their values.
     */
    public void saveSelectedFeatures() {
        DpHotelCondition hotelCondition = conditionGetters.getDpHotelCondition();
        DpPlanCondition planCondition = conditionGetters.getDpPlanCondition();
        if (hotelCondition == null || planCondition == null) {
            return;
        }
        ListView listView = getListView();
        // Footers are cut from the upper bound and headers from the start, so only adapter rows
        // are cast to Cursor.
        int count = listView.getCount() - listView.getFooterViewsCount();

        for (int position = listView.getHeaderViewsCount(); position < count; ++position) {
            Cursor cursor = (Cursor) listView.getItemAtPosition(position);
            String value = null;
            String type = cursor.getString(5);
            if (listView.isItemChecked(position)) {
                value = "1";
            }

            if ("carePak".equalsIgnoreCase(type)) {
                hotelCondition.freeParking = value;
            } else if ("careOnsen".equalsIgnoreCase(type)) {
                hotelCondition.hotSpring = value;
            } else if ("careBath".equalsIgnoreCase(type)) {
                hotelCondition.publicBath = value;
            } else if ("careBathRent".equalsIgnoreCase(type)) {
                hotelCondition.privateBath = value;
            } else if ("careDinRoom".equalsIgnoreCase(type)) {
                planCondition.dinnerInGuestRoom = value;
            } else if ("careNsmr".equalsIgnoreCase(type)) {
                planCondition.noSmokingRoom = value;
            } else if ("careItnr".equalsIgnoreCase(type)) {
                planCondition.internetAccessible = value;
            } else if ("carePribateBath".equalsIgnoreCase(type)) {
                planCondition.outdoorBathRoom = value;
            }
        }
    }

    /**
     * Here checked holds whether the field is empty, and the row is set to its negation, so a
     * non-empty field checks the row. Example: freeParking "1" makes isEmpty false, so the carePak
     * row is checked, while null or "" leaves it unchecked. Because checked starts true, a row
     * with an unrecognised name ends unchecked. Unlike the meal type list, every row is set and
     * the loop never stops early.
     */
    public final void restoreCheckedItems() {
        DpHotelCondition hotelCondition = conditionGetters.getDpHotelCondition();
        DpPlanCondition planCondition = conditionGetters.getDpPlanCondition();
        if (hotelCondition == null || planCondition == null) {
            return;
        }
        ListView listView = getListView();
        boolean checked;

        Cursor cursor = adapter.getCursor();
        for (int position = 0; cursor.moveToPosition(position); ++position) {
            String type = cursor.getString(5);
            checked = true;
            if ("carePak".equalsIgnoreCase(type)) {
                checked = TextUtils.isEmpty(hotelCondition.freeParking);
            } else if ("careOnsen".equalsIgnoreCase(type)) {
                checked = TextUtils.isEmpty(hotelCondition.hotSpring);
            } else if ("careBath".equalsIgnoreCase(type)) {
                checked = TextUtils.isEmpty(hotelCondition.publicBath);
            } else if ("careBathRent".equalsIgnoreCase(type)) {
                checked = TextUtils.isEmpty(hotelCondition.privateBath);
            } else if ("careDinRoom".equalsIgnoreCase(type)) {
                checked = TextUtils.isEmpty(planCondition.dinnerInGuestRoom);
            } else if ("careNsmr".equalsIgnoreCase(type)) {
                checked = TextUtils.isEmpty(planCondition.noSmokingRoom);
            } else if ("careItnr".equalsIgnoreCase(type)) {
                checked = TextUtils.isEmpty(planCondition.internetAccessible);
            } else if ("carePribateBath".equalsIgnoreCase(type)) {
                checked = TextUtils.isEmpty(planCondition.outdoorBathRoom);
            }
            // Cursor row n sits at list position n plus the header count.
            listView.setItemChecked(position + listView.getHeaderViewsCount(), !checked);
        }
    }
}
