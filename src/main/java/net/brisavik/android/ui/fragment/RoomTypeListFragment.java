/*
 * Shows a multiple-choice list of room types loaded through a CursorLoader and mirrors the checked
 * rows into the PlanCondition supplied by the host activity. Each row's key maps to one of seven
 * condition fields, written as "1" when checked and null otherwise. When the FilterCallback is
 * present and ready, every click writes the condition at once and calls onApply. Otherwise the
 * checks live only in the list and are copied into the condition by syncConditionFromList when
 * state is saved. The first load after the loader is created restores checks from the condition,
 * and tapping the header row clears all checks.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import androidx.loader.app.LoaderManager;

import util.DisplayUtils;

import app.history.ConditionProvider;

import net.brisavik.android.R;
import net.brisavik.android.condition.PlanCondition;

import org.jetbrains.annotations.NotNull;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.cursoradapter.widget.CursorAdapter;

import app.database2.DatabaseContract;

public final class RoomTypeListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Projection for the loader. KEY selects which condition field a row controls, and NAME is the
     * text bound to each row.
     */
    public static final String[] ROOM_TYPE_COLUMNS = {
            DatabaseContract.Columns.ID,
            DatabaseContract.Columns.CATEGORY,
            DatabaseContract.Columns.NAME,
            DatabaseContract.Columns.SORT_ORDER,
            DatabaseContract.Columns.KEY,
            DatabaseContract.Columns.UPDATED_AT,
    };

    public TextView headerView;
    public ListView listView;

    public FilterCallback callbacks;
    public CursorAdapter cursorAdapter;
    /**
     * Set when a loader is created and cleared after the first onLoadFinished, so checks are
     * copied from the condition only once. Later reloads leave the user's checks as they are.
     */
    public boolean needsCheckRestore;

    /**
     * Host activity, cast in onAttach. It supplies the PlanCondition that every read and write
     * goes through.
     */
    public ConditionProvider conditionHost;

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        needsCheckRestore = true;
        // Loads only rows whose CATEGORY equals the fixed category argument. No sort order is
        // given, so row order is whatever the provider returns.
        return new CursorLoader(
                getActivity(),
                DatabaseContract.CONTENT_URI,
                ROOM_TYPE_COLUMNS,
                DatabaseContract.Columns.CATEGORY + " = ?",
                new String[]{"部屋タイプ"},
                null);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is about to release.
        cursorAdapter.swapCursor(null);
    }

    @Override
    public void onListItemClick(@NonNull ListView list, @NonNull View v, int position, long id) {
        // When not ready, only the list's check state changes here. A header tap unchecks every
        // row, and the condition is left for syncConditionFromList to update.
        if (callbacks == null || !callbacks.isReady()) {
            if (v.equals(headerView)) {
                uncheckAll(list);
            }
            return;
        }

        boolean dirty = false;
        if (v.equals(headerView)) {
            dirty = clearCheckedRooms();
        } else {
            // The item is the adapter's cursor moved to this row. isItemChecked already reflects
            // the toggle made by the click, so a newly checked row writes "1" and a newly
            // unchecked row writes null.
            Cursor cursor = (Cursor) list.getItemAtPosition(position);
            String key = cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.KEY));
            String value = list.isItemChecked(position) ? "1" : null;
            applyRoomValue(key, value);
            dirty = true;
        }
        // onApply runs only if a field may have changed. A header tap with nothing checked returns
        // false and skips it.
        if (dirty) {
            callbacks.onApply();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds the NAME column to the checkbox in each row layout. The cursor starts null and
        // arrives through onLoadFinished, and flags 0 turns off the adapter's own requery and
        // content observer.
        cursorAdapter = new SimpleCursorAdapter(
                getActivity(),
                R.layout.view_dialog_filter_spinner_row_multiple_choice,
                null,
                new String[]{DatabaseContract.Columns.NAME},
                new int[]{android.R.id.checkbox},
                0
        );
        setListAdapter(cursorAdapter);
        // Shows the progress state until onLoadFinished delivers the first cursor.
        setListShown(false);

        // With a retained fragment, initLoader reuses an existing loader and its last result
        // instead of calling onCreateLoader again, so needsCheckRestore is not set a second time.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // A host that does not implement ConditionProvider fails here with a ClassCastException
        // that includes the activity's toString().
        try {
            conditionHost = (ConditionProvider) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OtherConditionGetters");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps fields such as callbacks and needsCheckRestore across configuration changes, while
        // the views are still rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listView = view.findViewById(android.R.id.list);
        // With multiple choice, the list itself holds the checked state that the condition methods
        // read.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        // ヘッダを追加
        headerView = (TextView) inflater.inflate(R.layout.view_dialog_filter_spinner_row, null);
        headerView.setText(R.string.item_room_choice_clear);
        // Added here, before onActivityCreated sets the adapter, so the header takes position 0
        // and every room row is shifted by getHeaderViewsCount().
        listView.addHeaderView(headerView);

        listView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.item_background));
        // The extra 16dp of bottom padding, with clipToPadding off, lets the last row scroll clear
        // of the list's bottom edge while rows still draw inside the padding.
        listView.setPaddingRelative(listView.getPaddingStart(), listView.getPaddingTop(), listView.getPaddingEnd(),
                listView.getPaddingBottom() + DisplayUtils.dpToPx(getContext(), 16));
        listView.setClipToPadding(false);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the header from the old ListView before it is destroyed. The checks guard
        // against a view that was never created or has already lost its header.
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
        // Runs only when clicks did not write the condition directly. The list's checks are copied
        // into the condition so they are kept across the save.
        if (callbacks == null || !callbacks.isReady()) {
            syncConditionFromList();
        }
    }

    /**
     * Keys are matched exactly and case-sensitively. A null condition, an empty key or an unknown
     * key changes nothing, and passing null clears the field.
     */
    public final void applyRoomValue(String key, String value) {
        PlanCondition condition = conditionHost.getPlanCondition();
        if (condition == null || TextUtils.isEmpty(key)) {
            return;
        }
        switch (key) {
            case "sng_room":
                condition.singleRoom = value;
                break;
            case "twn_room":
                condition.twinRoom = value;
                break;
            case "dbl_room":
                condition.doubleRoom = value;
                break;
            case "tri_room":
                condition.tripleRoom = value;
                break;
            case "4bed_room":
                condition.fourBedRoom = value;
                break;
            case "jpn_room":
                condition.japaneseRoom = value;
                break;
            case "j_w_room":
                condition.japaneseWesternRoom = value;
        }
    }

    /**
     * Unchecks every checked room row and nulls its condition field. It returns true only if at
     * least one row was checked.
     */
    public final boolean clearCheckedRooms() {
        boolean dirty = false;
        Cursor cursor = cursorAdapter.getCursor();
        // 先頭のヘッダーをスキップ
        for (int i = listView.getHeaderViewsCount(); i < listView.getCount(); i++) {
            if (listView.isItemChecked(i)) {
                listView.setItemChecked(i, false);

                // List positions include the header but cursor rows do not. With one header, list
                // position 3 is cursor row 2.
                cursor.moveToPosition(i - listView.getHeaderViewsCount());
                applyRoomValue(cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.KEY)), null);
                dirty = true;
            }
        }
        return dirty;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        cursorAdapter.swapCursor(data);
        // The restore runs after swapCursor so that restoreCheckedFromCondition reads the new
        // cursor.
        if (needsCheckRestore) {
            restoreCheckedFromCondition();
            needsCheckRestore = false;
        }
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    /**
     * Clears checks from position 0, header included, without touching any condition.
     */
    public static void uncheckAll(ListView listView) {
        int count = listView.getCount();
        for (int i = 0; i < count; i++) {
            listView.setItemChecked(i, false);
        }
    }

    public void syncConditionFromList() {
        PlanCondition condition = conditionHost.getPlanCondition();
        if (condition == null) {
            return;
        }
        ListView listView = getListView();
        // Walks the list positions after the headers and before any footers. Each room field is
        // set to "1" or null from its row's check, so unchecked rows also clear their field, and
        // keys are compared ignoring case.
        int count = listView.getCount() - listView.getFooterViewsCount();
        int i = listView.getHeaderViewsCount();
        for (; i < count; i++) {
            Cursor cursor = (Cursor) listView.getItemAtPosition(i);
            String key = cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.KEY));
            String value = listView.isItemChecked(i) ? "1" : null;
            if ("sng_room".equalsIgnoreCase(key)) {
                condition.singleRoom = value;
            } else if ("twn_room".equalsIgnoreCase(key)) {
                condition.twinRoom = value;
            } else if ("dbl_room".equalsIgnoreCase(key)) {
                condition.doubleRoom = value;
            } else if ("tri_room".equalsIgnoreCase(key)) {
                condition.tripleRoom = value;
            } else if ("4bed_room".equalsIgnoreCase(key)) {
                condition.fourBedRoom = value;
            } else if ("jpn_room".equalsIgnoreCase(key)) {
                condition.japaneseRoom = value;
            } else if ("j_w_room".equalsIgnoreCase(key)) {
                condition.japaneseWesternRoom = value;
            }
        }
    }

    public void setCallbacks(FilterCallback callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Checks each row whose condition field is non-empty. For a row with key "dbl_room" and
     * doubleRoom "1", isEmpty gives false and the row is checked. A key matching no field leaves
     * checked true, so that row ends up unchecked.
     */
    public final void restoreCheckedFromCondition() {
        PlanCondition condition = conditionHost.getPlanCondition();
        if (condition == null) {
            return;
        }
        ListView listView = getListView();
        Cursor cursor = cursorAdapter.getCursor();

        // moveToPosition returns false past the last row, which ends the loop, so an empty cursor
        // checks nothing.
        for (int i = 0; cursor.moveToPosition(i); i++) {
            String key = cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.KEY));
            boolean checked = true;
            if ("sng_room".equalsIgnoreCase(key)) {
                checked = TextUtils.isEmpty(condition.singleRoom);
            } else if ("twn_room".equalsIgnoreCase(key)) {
                checked = TextUtils.isEmpty(condition.twinRoom);
            } else if ("dbl_room".equalsIgnoreCase(key)) {
                checked = TextUtils.isEmpty(condition.doubleRoom);
            } else if ("tri_room".equalsIgnoreCase(key)) {
                checked = TextUtils.isEmpty(condition.tripleRoom);
            } else if ("4bed_room".equalsIgnoreCase(key)) {
                checked = TextUtils.isEmpty(condition.fourBedRoom);
            } else if ("jpn_room".equalsIgnoreCase(key)) {
                checked = TextUtils.isEmpty(condition.japaneseRoom);
            } else if ("j_w_room".equalsIgnoreCase(key)) {
                checked = TextUtils.isEmpty(condition.japaneseWesternRoom);
            }

            listView.setItemChecked(listView.getHeaderViewsCount() + i, !checked);
        }
    }
}
