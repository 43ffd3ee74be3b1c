/*
 * Lets the user pick one accommodation type from rows loaded through a CursorLoader, with a header
 * row standing for all types. The chosen type is written into the HotelCondition that the host
 * activity supplies through ConditionProvider. The FilterCallback listener is told to apply it
 * only when the selection really changed, as tracked by selectedPosition and selectedValue. While
 * the listener is not ready, taps only move the check marks, and the checked row is copied into
 * the condition when state is saved. After each loader creation the check marks are restored once
 * from the condition, where "0" means all types.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import androidx.loader.app.LoaderManager;

import util.DisplayUtils;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import app.database2.DatabaseContract;

import app.history.ConditionProvider;

import net.brisavik.android.R;
import net.brisavik.android.condition.HotelCondition;

import org.jetbrains.annotations.NotNull;

/**
 * 宿タイプ選択のリスト部分のフラグメント
 */
public final class AccommodationTypeListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public FilterCallback listener;

    public ListView listView;

    public TextView headerView;

    public CursorAdapter adapter;

    /**
     * Set when a loader is created and cleared after its first result. Check marks are therefore
     * rebuilt from the condition only then, not on later reloads of the same loader.
     */
    public boolean loadRequested;

    /**
     * Last applied selection, in list positions that count the header as 0. It starts at position
     * 0 with no value.
     */
    public int selectedPosition;
    public String selectedValue;

    public ConditionProvider conditionGetter;

    public static final String[] PROJECTION = new String[]{DatabaseContract.Columns.ID, DatabaseContract.Columns.CATEGORY_NAME,
            DatabaseContract.Columns.NAME, DatabaseContract.Columns.DETAIL, DatabaseContract.Columns.CATEGORY_DIV, DatabaseContract.Columns.VALUE};

    @Override
    public void onAttach(@NotNull Context activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement ConditionProvider; otherwise attaching fails at
            // once with a ClassCastException.
            conditionGetter = (ConditionProvider) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OtherConditionGetters");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the selection fields and adapter across configuration
        // changes while the views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        listView = view.findViewById(android.R.id.list);

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        headerView = (TextView) inflater.inflate(R.layout.list_header_common, null);
        headerView.setText(R.string.option_hotel_type_all);
        // The header takes list position 0, so cursor row i appears at position i + 1.
        listView.addHeaderView(headerView);

        int color = ContextCompat.getColor(getContext(), R.color.jl_grey_50);
        listView.setBackgroundColor(color);
        // Extra bottom padding of 16 dp, with clipToPadding off, lets the last row scroll clear of
        // the bottom edge instead of being cut off.
        int paddingBottom = DisplayUtils.dpToPx(getContext(), 16f);
        listView.setPaddingRelative(listView.getPaddingStart(), listView.getPaddingTop(),
                listView.getPaddingEnd(), listView.getPaddingBottom() + paddingBottom);

        listView.setClipToPadding(false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The adapter starts with no cursor, and onLoadFinished swaps the loaded one in. Only the
        // NAME column is bound, into the checkbox view of each row.
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.list_item_single_choice,
                null, new String[]{DatabaseContract.Columns.NAME}, new int[]{android.R.id.checkbox}, 0);

        setListAdapter(adapter);
        setListShown(false);
        // initLoader reuses an existing loader for id 0 if there is one, so onCreateLoader runs
        // only when none exists.
        LoaderManager.getInstance(this).initLoader(0, null, this);

    }

    @Override
    public void onListItemClick(@NonNull ListView listView, @NonNull View view, int position, long id) {

        // When the listener cannot apply yet, a header tap clears every check mark, and any other
        // tap just keeps the check state the list already set.
        if (listener == null || !listener.isReady()) {
            if (view.equals(headerView)) {
                clearChecked(listView);
            }
            return;
        }

        boolean isChanged = true;

        if (view.equals(headerView)) {
            isChanged = selectAllItem(listView);
        } else {
            HotelCondition searchCondition = conditionGetter.getHotelCondition();
            if (searchCondition == null) {
                return;
            }

            Cursor cursor = (Cursor) listView.getItemAtPosition(position);
            String categoryDiv = cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.CATEGORY_DIV));
            String value = cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.VALUE));

            // A row only applies when it is an h_type row below the header, is now checked, and
            // differs from the last applied selection in both position and value. Any other row
            // tap leaves isChanged false.
            if ("h_type".equalsIgnoreCase(categoryDiv) && position > 0 && listView.isItemChecked(position) && isSelectionChanged(position, value)) {
                searchCondition.hotelType = value;
                selectedPosition = position;
                selectedValue = value;
            } else {
                isChanged = false;
            }

        }

        if (isChanged) {
            listener.onApply();
        }

    }

    /**
     * Unchecks every position, headers and footers included, since getCount counts them.
     */
    public static void clearChecked(ListView listView) {
        int count = listView.getCount();

        for (int i = 0; i < count; i++) {
            listView.setItemChecked(i, false);
        }
    }

    @Override
    public void onDestroyView() {
        if (listView != null && listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(headerView);
        }

        super.onDestroyView();
    }

    /**
     * Resets the condition to "0", then copies the value of the first checked h_type data row.
     * With nothing checked, the condition ends up meaning all types. The scan skips header and
     * footer positions.
     */
    public void restoreSelection() {
        HotelCondition searchCondition = conditionGetter.getHotelCondition();
        if (searchCondition == null) {
            return;
        }

        ListView listView = getListView();
        int end = listView.getCount() - listView.getFooterViewsCount();

        searchCondition.hotelType = "0";

        for (int i = listView.getHeaderViewsCount(); i < end; i++) {
            Cursor cursor = (Cursor) listView.getItemAtPosition(i);
            String categoryDiv = cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.CATEGORY_DIV));

            if ("h_type".equalsIgnoreCase(categoryDiv) && listView.isItemChecked(i)) {
                searchCondition.hotelType = cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.VALUE));
                return;
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        loadRequested = true;
        // Selects only rows whose category name equals the fixed category string, in the
        // provider's default order.
        return new CursorLoader(getActivity(), DatabaseContract.CONTENT_URI,
                PROJECTION, DatabaseContract.Columns.CATEGORY_NAME + " = ?", new String[]{"宿タイプ"}, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        if (loadRequested) {
            restoreCheckedState();
            loadRequested = false;
        }

        // The list fades in only when the fragment is resumed; otherwise it appears at once.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

        adapter.swapCursor(null);
    }

    public void setListener(FilterCallback listener) {
        this.listener = listener;
    }

    /**
     * Checks the first h_type row whose value equals the condition's hotelType, unchecks the rows
     * before it, and stops at the match. Example: hotelType "3" found in cursor row 2 checks list
     * position 3. With the listener ready, selectedPosition becomes 3 and selectedValue "3", while
     * a hotelType of "0" points selectedPosition back to the header.
     */
    public final void restoreCheckedState() {
        HotelCondition searchCondition = conditionGetter.getHotelCondition();
        if (searchCondition == null) {
            return;
        }

        // An empty hotelType is stored as "0", the same value the header row stands for.
        if (TextUtils.isEmpty(searchCondition.hotelType)) {
            searchCondition.hotelType = "0";
        }

        ListView listView = getListView();
        boolean checked;
        String categoryDiv;
        Cursor cursor = adapter.getCursor();

        // moveToPosition returns false past the last row, which ends the loop.
        for (int i = 0; cursor.moveToPosition(i); i++) {

            checked = false;
            categoryDiv = cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.CATEGORY_DIV));

            if ("h_type".equalsIgnoreCase(categoryDiv)) {
                checked = cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.VALUE)).equals(searchCondition.hotelType);
            }

            listView.setItemChecked(listView.getHeaderViewsCount() + i, checked);

            if (listener != null && listener.isReady()) {
                selectedPosition = listView.getHeaderViewsCount() + i;
                selectedValue = searchCondition.hotelType;
                if ("0".equals(selectedValue)) {
                    selectedPosition = 0;
                }
            }

            if (checked) {
                break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only when the listener is not ready has the checked row not yet been written to the
        // condition, so it is copied now.
        if (listener == null || !listener.isReady()) {
            restoreSelection();
        }
    }

    /**
     * Sets hotelType to "0" for any checked position that passes isSelectionChanged with value
     * "0", and returns true if one did. Example: after "3" was applied at position 3, tapping the
     * header checks position 0 and returns true. Tapping it again returns false, because position
     * 0 is already the last selection.
     */
    public final boolean selectAllItem(ListView listView) {
        int count = listView.getCount();
        boolean isChanged = false;
        HotelCondition searchCondition = conditionGetter.getHotelCondition();
        if (searchCondition == null) {
            return false;
        }

        for (int i = 0; i < count; i++) {
            if (listView.isItemChecked(i) && isSelectionChanged(i, "0")) {
                searchCondition.hotelType = "0";
                isChanged = true;
                selectedPosition = i;
                selectedValue = "0";
            }
        }

        return isChanged;
    }

    /**
     * Both the position and the value must differ. A row at a new position carrying the same value
     * as the last selection does not count as a change.
     */
    public final boolean isSelectionChanged(int position, String value) {
        return selectedPosition != position && !TextUtils.equals(selectedValue, value);
    }
}
