/*
 * Lists saved search-condition history from a ConditionDao through a ReservationCursorAdapter and
 * lets the user reuse or delete entries. A tap reads the row's _id, loads the search, hotel and
 * plan conditions stored under it, packs them into an Intent and returns them with RESULT_OK
 * before finishing. A long press asks for confirmation and deletes that one row. The options item
 * with id 1 opens managed dialog 2, which deletes every row. The DAO created in onCreate is shared
 * by the adapter and by every handler.
 */
package net.brisavik.android.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

import app.search.CalendarUtils;
import app.search.DialogFactory;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.JalanActionBar;

import app.adapter.ReservationCursorAdapter;

import app.database.ConditionDao;

import app.history.ConditionHelper;

import dates.DateUtils;

/**
 * 絞込条件履歴画面
 */
public final class FilterHistoryListActivity extends AbstractFragmentActivity
        implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    /**
     * Created in onCreate and handed to the adapter, so the list's reads and the lookups and
     * deletes below all go through the same instance.
     */
    public ConditionDao historyStore;
    public ReservationCursorAdapter adapter;
    public JalanActionBar actionBar;
    public ListView listView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        historyStore = new ConditionDao(getApplicationContext());

        setContentView(R.layout.activity_action_bar_list);
        actionBar = (JalanActionBar) findViewById(R.id.action_bar);
        setSupportActionBar(actionBar);
        actionBar.setTitle(getTitle());

        listView = (ListView) findViewById(android.R.id.list);

        final TextView emptyText = (TextView) findViewById(android.R.id.empty);
        emptyText.setText(R.string.msg_no_filter_history);
        listView.setEmptyView(emptyText);

        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setSelector(R.drawable.list_row_selector);

        adapter = new ReservationCursorAdapter(this, historyStore);
        listView.setAdapter(adapter);
    }

    @Override
    public Dialog onCreateDialog(final int id) {
        final AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
        // Only dialog id 2, the delete-all confirmation opened from onOptionsItemSelected, is
        // built here; any other id throws.
        if (id != 2) {
            throw new IllegalArgumentException();
        }
        return builder.setMessage(R.string.filter_history_delete_all_message)
                .setPositiveButton(R.string.label_delete, (dialog, whichButton) -> deleteAllHistory(id, dialog, whichButton))
                .setNegativeButton(R.string.common_cancel, (dialog, whichButton) -> closeDialog(id, dialog, whichButton))
                .setOnDismissListener(dialog -> onDialogDismissed(id, dialog)).create();
    }

    /**
     * Positive button of the delete-all dialog: clears every history row, then calls removeDialog
     * so the cached dialog is dropped and onCreateDialog builds it again on the next
     * showDialog(2).
     */
    private void deleteAllHistory(int id, final DialogInterface dialog, final int whichButton) {
        historyStore.deleteAll();
        removeDialog(id);
    }

    private void closeDialog(int id, final DialogInterface dialog, final int whichButton) {
        removeDialog(id);
    }

    private void onDialogDismissed(int id, DialogInterface dialog) {
        removeDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Item id 1 is the value onPrepareOptionsMenu looks up and onOptionsItemSelected switches
        // on, so the three must stay in step.
        menu.add(Menu.NONE, 1, Menu.NONE, "すべて削除")
                .setIcon(android.R.drawable.ic_menu_delete);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Gives the adapter a null cursor before the activity goes away, so it no longer holds the
        // history cursor.
        adapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        final MenuItem closeAllMenu = menu.findItem(1);
        // Delete-all is enabled only while the list shows at least one row; with an empty history
        // the item cannot be chosen.
        closeAllMenu.setEnabled(listView.getCount() > 0);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
        case 1:
            showDialog(2);
            return true;
        default:
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();
        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.SEARCH_CONDITION_HISTORY);
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
        // Each long press builds a fresh dialog. The row position is captured in the lambda and
        // turned into an _id only when Delete is pressed. Returning true consumes the press, so
        // onItemClick does not also fire.
        builder.setMessage(R.string.filter_history_delete_message)
            .setPositiveButton(R.string.label_delete, (dialog, whichButton) -> deleteHistoryItem(parent, position, dialog, whichButton))
            .setNegativeButton(R.string.common_cancel, (dialog, whichButton) -> dismissDialog(dialog, whichButton)).show();
        return true;
    }

    private void deleteHistoryItem(AdapterView l, final int position, final DialogInterface dialog, final int whichButton) {
        // The adapter item is cast to a Cursor positioned on this row, and its _id column
        // identifies the history entry to delete.
        final Cursor cursor = (Cursor) l.getItemAtPosition(position);
        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
        historyStore.deleteById(id);

        dialog.dismiss();
    }

    public static void dismissDialog(final DialogInterface dialog, final int whichButton) {
        dialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        int viewIdx = position;
        Cursor cursor = (Cursor) l.getItemAtPosition(viewIdx);
        // Nothing happens when the adapter yields no cursor for the tapped position; otherwise the
        // activity finishes.
        if (cursor != null) {
            final int historyID = cursor
                    .getInt(cursor.getColumnIndex("_id"));
            // All three condition parts are looked up by the same _id, so a history entry comes
            // back as one matched search, hotel and plan set.
            SearchCondition condition = historyStore.getSearchCondition(historyID);
            HotelCondition hotelCondition = historyStore.getHotelCondition(historyID);
            PlanCondition planCondition = historyStore.getPlanCondition(historyID);

            Calendar calendar = CalendarUtils.getTokyoCalendar();
            calendar.get(Calendar.HOUR_OF_DAY);
            DateUtils.stripTime(calendar.getTime());
            condition.resetIfPast();

            // 戻り値として通知
            Intent intent = new Intent(this, HotelsActivity.class);
            ConditionHelper.putConditionExtras(intent, condition, hotelCondition, planCondition);
            // The Intent is not started; it only carries the condition extras back to the caller
            // as the activity result.
            setResult(RESULT_OK, intent);

            finish();
        }
    }

}
