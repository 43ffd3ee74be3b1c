/*
 * Shows a checkable list of meal types read from the content provider and keeps the checks in step
 * with the PlanCondition that the host activity supplies through ConditionProvider. A CursorLoader
 * fetches rows of one fixed type and leaves out the four lunch-related codes unless the intent is
 * a day-use search. The first cursor from a newly created loader has its checks restored from the
 * condition. After that, each tap writes the tapped row's field through applyCondition and calls
 * the FilterCallback's onApply, and a tap on the header row clears every check together with its
 * field. When no ready callback is set at save time, saveConditions copies every check into the
 * condition in one pass.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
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

import app.history.ConditionProvider;
import app.database2.DatabaseContract;
import app.database2.DatabaseContract.Columns;
import util.DisplayUtils;
import app.search.IntentExtras;

import androidx.loader.app.LoaderManager;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.condition.PlanCondition;

import org.jetbrains.annotations.NotNull;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import net.brisavik.android.R;

/**
 * List positions include the header row, so a data row at cursor position r sits at list position
 * r plus the header count; resetChecked, saveConditions and restoreChecks all rely on this offset.
 */
public final class MealTypeListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * CODE is the column that maps a row to a PlanCondition field, and NAME is the only column
     * shown.
     */
    public static final String[] PROJECTION = new String[] {
            Columns.ID, Columns.TYPE, Columns.NAME,
            Columns.SORT_NO, Columns.CODE, Columns.DESCRIPTION
    };

    /**
     * Stored in onAttach; onCreateLoader and saveConditions read its intent.
     */
    public Activity activity;
    public androidx.cursoradapter.widget.CursorAdapter cursorAdapter;
    public ListView listView;
    public TextView headerView;
    /**
     * The host activity, cast in onAttach; getPlanCondition may return null, and every writer
     * returns early in that case.
     */
    public ConditionProvider conditionSource;
    /**
     * Null until setListener is called; while it is null or not ready, taps change only the
     * visible checks.
     */
    public FilterCallback listener;
    /**
     * Set by onCreateLoader and cleared by onLoadFinished after one restore.
     */
    public boolean pendingRestore;
    /**
     * Read from the "is_keyword" extra in onAttach; it selects single or multiple choice and the
     * row layout.
     */
    public boolean keywordSearch;

    /**
     * getCount includes header rows, so this also clears header positions, not just data rows.
     */
    public static void uncheckAll(@NonNull ListView listView) {
        int count = listView.getCount();
        for (int i = 0; i < count; i++) {
            listView.setItemChecked(i, false);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Flags the next cursor handed to onLoadFinished for a one-time restore of checks from the condition;
        // onLoadFinished clears the flag, so later deliveries keep the user's current marks.
        pendingRestore = true;

        List<String> list = new ArrayList<>();
        String where = Columns.TYPE + " IN (?)";

        // Bound to the TYPE IN (?) placeholder; the arguments are bound in list order, so this
        // entry must come first.
        list.add("\u98df\u4e8b\u30bf\u30a4\u30d7");

        // Outside day-use search, four more placeholders are added for the lunch-related codes, so
        // the argument count goes from one to five; the number of "?" marks must match the list
        // size.
        if (!IntentExtras.isDayuse(activity.getIntent())) {
            where += " AND "
                    + Columns.CODE + " NOT IN (?, ?, ?, ?)";
            list.add("l_only");
            list.add("bl_meals");
            list.add("ld_meals");
            list.add("3_meals");
        }

        // A null sort order leaves the row order to the provider.
        return new CursorLoader(
                activity, DatabaseContract.CONTENT_URI, PROJECTION,
                where, list.toArray(new String[0]), null);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader releases its cursor.
        cursorAdapter.swapCursor(null);
    }

    @Override
    public void onListItemClick(@NotNull ListView l, @NotNull View v, int position, long id) {

        // Without a ready callback, data-row taps keep only the check the ListView has already
        // toggled; a header tap still clears all visible checks.
        if (listener == null || !listener.isReady()) {
            if (v.equals(headerView)) {
                uncheckAll(l);
            }
            return;
        }

        boolean needsUpdate;

        // resetChecked returns true only when at least one row was checked, so clearing an already
        // empty list does not call onApply.
        if (v.equals(headerView)) {
            needsUpdate = resetChecked();
        } else {
            // getItemAtPosition already accounts for the header, so the returned cursor sits on
            // the tapped data row.
            Cursor cursor = (Cursor) l.getItemAtPosition(position);

            // 他の条件を設定
            String code = cursor.getString(cursor.getColumnIndex(Columns.CODE));
            // The ListView toggles the check before onListItemClick runs, so this is the new
            // state: checked stores "1", unchecked stores null to clear the field.
            boolean checked = l.isItemChecked(position);
            applyCondition(code, checked ? "1" : null);

            needsUpdate = true;
        }

        if (needsUpdate) {
            listener.onApply();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both layouts bind NAME to android.R.id.checkbox; only the layout resource differs
        // between keyword and other searches.
        int layout = isKeywordSearch()
                ? R.layout.fragment_meal_type_list
                : R.layout.fragment_meal_type_list_2;
        // Starts with no cursor, and flag 0 registers no content observer; new data arrives only
        // through onLoadFinished.
        cursorAdapter = new SimpleCursorAdapter(
                activity, layout, null,
                new String[] { Columns.NAME },
                new int[] { android.R.id.checkbox }, 0);
        setListAdapter(cursorAdapter);

        // Shows the progress state until onLoadFinished delivers the first cursor.
        setListShown(false);

        // initLoader reuses an existing loader with id 0, so onCreateLoader, and with it
        // pendingRestore, runs only when a new loader is created.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement ConditionProvider fails here at attach, not on first
            // use.
            conditionSource = (ConditionProvider) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OtherConditionGetters");
        }

        activity = getActivity();
        if (activity != null) {
            // Must be read before onCreateView, which picks the choice mode from it.
            keywordSearch = activity.getIntent().getBooleanExtra("is_keyword", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 画面再生成時に Loader を再生成しない.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // ListFragment's default view contains the android.R.id.list ListView.
        listView = v.findViewById(android.R.id.list);

        // 選択モード
        if (isKeywordSearch()) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }

        // ヘッダー追加
        headerView = (TextView) inflater.inflate(R.layout.fragment_meal_type_list_3, null);
        headerView.setText(R.string.meal_type_list_fragment_text);
        // The header is added before onActivityCreated sets the adapter and takes list position 0,
        // which shifts every data row down by one.
        listView.addHeaderView(headerView);

        listView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.age_label_view_color));

        // Adds 16dp of bottom padding; with clipping off, rows scroll through the padding and the
        // last row can rise above it.
        listView.setPaddingRelative(
                listView.getPaddingStart(),
                listView.getPaddingTop(),
                listView.getPaddingEnd(),
                listView.getPaddingBottom() + DisplayUtils.dpToPx(getContext(), 16.0F));
        listView.setClipToPadding(false);

        return v;
    }

    @Override
    public void onDestroyView() {
        // This retained fragment outlives its view; the header is detached here, and onCreateView
        // inflates a new one.
        if (listView != null && listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(headerView);
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // When no ready callback exists, taps never reached the condition, so the whole check
        // state is written now.
        if (listener == null || !listener.isReady()) {
            saveConditions();
        }
    }

    /**
     * Ignores an absent PlanCondition, an empty code and any code other than the eight handled
     * here.
     */
    public final void applyCondition(String condition, String value) {
        // A value of "1" sets a field and null clears it; codes match exactly here, while
        // saveConditions and restoreChecks ignore case.
        PlanCondition planCondition = conditionSource.getPlanCondition();
        if (planCondition == null || TextUtils.isEmpty(condition)) {
            return;
        }

        switch (condition) {
            case "no_meal":
                planCondition.noMeal = value;
                break;
            case "b_only":
                planCondition.breakfastOnly = value;
                break;
            case "d_only":
                planCondition.dinnerOnly = value;
                break;
            case "2_meals":
                planCondition.breakfastDinner = value;
                break;
            case "l_only":
                planCondition.lunchOnly = value;
                break;
            case "bl_meals":
                planCondition.breakfastLunch = value;
                break;
            case "ld_meals":
                planCondition.lunchDinner = value;
                break;
            case "3_meals":
                planCondition.breakfastLunchDinner = value;
                break;
        }
    }

    // リセットした項目があればtrueを返す
    public final boolean resetChecked() {
        // Returns whether any data row was checked before the reset.
        boolean changed = false;

        Cursor cursor = cursorAdapter.getCursor();
        int headerCount = listView.getHeaderViewsCount();

        // 選択状態をリセット
        for (int i = headerCount; i < listView.getCount(); i++) {
            if (listView.isItemChecked(i)) {
                listView.setItemChecked(i, false);

                // 他の条件もリセット
                cursor.moveToPosition(i - headerCount);
                String code = cursor.getString(cursor.getColumnIndex(Columns.CODE));
                // A null value clears the field that matches this row's code.
                applyCondition(code, null);

                changed = true;
            }
        }

        return changed;
    }

    /**
     * キーワード検索から来ているか
     * @return キーワード検索の場合には true.
     */
    public final boolean isKeywordSearch() {
        return keywordSearch;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // swapCursor returns the old cursor without closing it; the loader owns and closes its
        // cursors.
        cursorAdapter.swapCursor(data);
        // Runs after the swap so that the rows being checked exist.
        if (pendingRestore) {
            restoreChecks();

            pendingRestore = false;
        }

        // Animates only when the fragment is resumed; otherwise the list is shown immediately.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    /**
     * リスト選択状態を画面の条件に書き込み
     */
    public void saveConditions() {
        // Lunch-related fields are written only in day-use search, the only case in which onCreateLoader loads
        // those rows.
        PlanCondition condition = conditionSource.getPlanCondition();
        if (condition == null) {
            return;
        }

        // ヘッダーとフッター以外が対象
        ListView list = getListView();
        // Data rows lie between the headers and the footers. For example, one header, eight rows
        // and no footer give a count of 9, so the loop runs over positions 1 to 8.
        int lastIndex = list.getCount() - list.getFooterViewsCount();
        final boolean daySearch = IntentExtras.isDayuse(activity.getIntent());
        int startIndex = list.getHeaderViewsCount();

        for (int i = startIndex; i < lastIndex; i++) {
            Cursor cursor = (Cursor) list.getItemAtPosition(i);
            String code = cursor.getString(cursor.getColumnIndex(Columns.CODE));
            // Unchecked rows write null, so every listed code is overwritten, not only the checked
            // ones.
            String value = list.isItemChecked(i) ? "1" : null;

            if ("no_meal".equalsIgnoreCase(code)) {
                condition.noMeal = value;
            } else if ("b_only".equalsIgnoreCase(code)) {
                condition.breakfastOnly = value;
            } else if ("d_only".equalsIgnoreCase(code)) {
                condition.dinnerOnly = value;
            } else if ("2_meals".equalsIgnoreCase(code)) {
                condition.breakfastDinner = value;
            }

            // Outside day-use search the lunch-related fields are not touched and keep any value
            // they already had.
            if (daySearch) {
                if ("l_only".equalsIgnoreCase(code)) {
                    condition.lunchOnly = value;
                } else if ("bl_meals".equalsIgnoreCase(code)) {
                    condition.breakfastLunch = value;
                } else if ("ld_meals".equalsIgnoreCase(code)) {
                    condition.lunchDinner = value;
                } else if ("3_meals".equalsIgnoreCase(code)) {
                    condition.breakfastLunchDinner = value;
                }
            }
        }
    }

    public void setListener(FilterCallback listener) {
        this.listener = listener;
    }

    /**
     * 画面の条件をリスト選択状態に転写
     */
    public final void restoreChecks() {
        PlanCondition condition = conditionSource.getPlanCondition();
        if (condition == null) {
            return;
        }

        ListView list = getListView();
        Cursor cursor = cursorAdapter.getCursor();
        // moveToPosition returns false past the last row, which ends the loop; an empty cursor
        // checks nothing.
        for (int i = 0; cursor.moveToPosition(i); i++) {
            String code = cursor.getString(cursor.getColumnIndex(Columns.CODE));

            boolean checked = false;
            if ("no_meal".equalsIgnoreCase(code)) {
                // A field counts as checked when it holds any non-empty string, not only "1".
                checked = !TextUtils.isEmpty(condition.noMeal);
            } else if ("b_only".equalsIgnoreCase(code)) {
                checked = !TextUtils.isEmpty(condition.breakfastOnly);
            } else if ("l_only".equalsIgnoreCase(code)) {
                checked = !TextUtils.isEmpty(condition.lunchOnly);
            } else if ("d_only".equalsIgnoreCase(code)) {
                checked = !TextUtils.isEmpty(condition.dinnerOnly);
            } else if ("bl_meals".equalsIgnoreCase(code)) {
                checked = !TextUtils.isEmpty(condition.breakfastLunch);
            } else if ("2_meals".equalsIgnoreCase(code)) {
                checked = !TextUtils.isEmpty(condition.breakfastDinner);
            } else if ("ld_meals".equalsIgnoreCase(code)) {
                checked = !TextUtils.isEmpty(condition.lunchDinner);
            } else if ("3_meals".equalsIgnoreCase(code)) {
                checked = !TextUtils.isEmpty(condition.breakfastLunchDinner);
            }
            // Adds the header offset to the cursor row. Rows whose code matches none of the eight
            // branches are unchecked.
            list.setItemChecked(list.getHeaderViewsCount() + i, checked
            );
        }
    }
}
