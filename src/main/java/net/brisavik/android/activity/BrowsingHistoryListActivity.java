/*
 * Shows the hotel browsing history held in HotelHistoryStore as a list, through a HotelListAdapter
 * that is created once and refreshed on each resume, while the action bar shows the total entry
 * count. Users can mail or search the selected entries, tap an entry to open its detail screen, or
 * long-press it to delete it through DeleteHotelHistoryDialog, which calls back into
 * onHotelHistoryDeleted. A SearchCondition is restored from saved state or from ConditionHelper,
 * passed to the detail screen, and re-read whenever that screen returns.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.dialog.DeleteHotelHistoryDialog;

import app.net.ToastUtils;

import app.adapter.HotelListAdapter;

import app.database.HotelHistoryStore;

import app.history.ConditionHelper;

import app.location3.FlutterScreen;

import abtest.AbTestRepository;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.util.ActivityHelper;

public final class BrowsingHistoryListActivity extends AbstractFragmentActivity implements DeleteHotelHistoryDialog.OnDeleteListener {
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED; every returning result, whatever its code, triggers
     * reloadSearchCondition.
     */
    public final ActivityResultLauncher<Intent> hotelDetailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::reloadSearchCondition);

    public ListView listView;
    public JalanActionBar actionBar;
    public HotelHistoryStore historyStore;
    public HotelListAdapter adapter;
    /**
     * Forwarded to each detail screen and kept across recreation under the "last_search_condition"
     * key.
     */
    public SearchCondition searchCondition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the saved copy is used; only a fresh start reads the condition from
        // ConditionHelper.
        if (savedInstanceState != null) {
            searchCondition = savedInstanceState.getParcelable("last_search_condition");
        } else {
            searchCondition = ConditionHelper.restoreFullSearchCondition(getApplicationContext(), null);
        }

        LayoutInflater inflater = getLayoutInflater();
        View root = inflater.inflate(R.layout.list, null);
        // The root fills the height but only wraps its content horizontally.
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        actionBar = (JalanActionBar) root.findViewById(R.id.action_bar);
        setSupportActionBar(actionBar);

        actionBar.setTitle(getTitle());

        // メールボタン
        actionBar.addImageButton(R.drawable.selector_button_ad_mail, this::onMailButtonClick);

        ViewGroup tabContent = (ViewGroup) root.findViewById(android.R.id.tabcontent);

        // DBアダプター
        historyStore = new HotelHistoryStore(getApplicationContext());

        // コンテンツ
        View content = inflater.inflate(R.layout.browsing_history_list_content, null);

        // リストビュー
        listView = (ListView) content.findViewById(android.R.id.list);
        TextView emptyText = (TextView) content.findViewById(android.R.id.empty);
        emptyText.setText(R.string.msg_empty_history_list);
        // The empty text also shows until onResume sets the adapter, since a list with no adapter
        // counts as empty.
        listView.setEmptyView(emptyText);
        listView.setSelector(R.drawable.selector_list_item_background);
        tabContent.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 検索ボタン
        View hotelButton = content.findViewById(R.id.hotel_button);
        hotelButton.setOnClickListener(this::onSearchButtonClick);

        // リストビュー：タップ＆長押し
        listView.setOnItemClickListener(this::onHotelItemClick);
        // The long-click handler returns true, so a long press does not also fire the tap handler.
        listView.setOnItemLongClickListener(this::onHotelItemLongClick);
    }

    @Override
    public void onDestroy() {
        // The adapter exists only after the first onResume, hence the null check; its cursor is
        // detached before the activity is torn down.
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        actionBar.requestFocus();

        // リストの更新
        updateList();

        AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(getApplication());
        analyticsUtils.trackPageView(State.BROWSING_HISTORY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate when the activity is recreated.
        outState.putParcelable("last_search_condition", searchCondition);
        super.onSaveInstanceState(outState);
    }

    private void onMailButtonClick(View view) {
        sendHistoryByMail();
    }

    /**
     * Refuses with a toast when nothing is selected, tracking nothing. Otherwise it walks every
     * selected row and appends one link per hotel to a single body. The cursor is closed by
     * try-with-resources even if an append throws. The event is tracked before the mail is sent.
     */
    public final void sendHistoryByMail() {
        // 1つも選択されていない場合
        if (historyStore.countSelected() <= 0) {
            ToastUtils.show(getApplicationContext(), R.string.msg_require_standard_plan_selected);
            return;
        }

        StringBuilder sb = new StringBuilder();

        try (Cursor c = historyStore.querySelected()) {

            while (c.moveToNext()) {
                String hotelCode = c.getString(c.getColumnIndex("hotel_code"));
                String hotelName = c.getString(c.getColumnIndex("hotel_name"));
                ActivityHelper.appendYadLink(sb, hotelCode, hotelName);
            }
        }

        AnalyticsUtils.getInstance(getApplication()).trackEvent(Action.BROWSING_HISTORY_TAP_MAIL , Event.BOOKMARK_MAIL);
        ActivityHelper.of(this).sendEmail(getString(R.string.mail_title_browsing_history), sb.toString());
    }

    private void onSearchButtonClick(View view) {
        // 1つも選択されていない場合
        if (historyStore.countSelected() == 0) {
            ToastUtils.show(getApplicationContext(), R.string.msg_require_standard_plan_selected);
            return;
        }
        trackSearchButtonClick();
        // The extras give the search screen its page and title and ask it to hide the room-type
        // and hotel-condition inputs.
        Intent intent = new Intent(this, SearchActivity.class)
                .putExtra("page", Page.BROWSE_LIST)
                .putExtra("title", getString(R.string.label_browsing_history_list))
                .putExtra("key_hide_room_type", true)
                .putExtra("is_hotel_condition_hidden", true);
        startActivity(intent);
    }

    private void trackSearchButtonClick() {
        // The tracked page depends on the selected count; with 3 selected it is
        // Page.getHistoryCountPage(3).
        Page historyCount = Page.getHistoryCountPage(historyStore.countSelected());
        AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(getApplication());
        analyticsUtils.trackPageView(historyCount);
    }

    private void onHotelItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at this position is cast to a Cursor and read for the tapped row.
        Cursor c = (Cursor) parent.getItemAtPosition(position);
        Intent intent;
        // The A/B flag picks either the Flutter hotel-detail screen or the native
        // HotelDetailActivity; both get the same extras below.
        if (AbTestRepository.ensureInstance(this).isVisible24_4()) {
            intent = JalanFlutterActivity.createIntent((JalanApplication) getApplication(), FlutterScreen.hotelDetail);
        } else {
            intent = new Intent(this, HotelDetailActivity.class);
        }
        // getColumnIndexOrThrow fails loudly if a column is missing. Latitude comes from column
        // "y" and longitude from "x", both stored as int extras.
        intent.putExtra("hotel_code", c.getString(c.getColumnIndexOrThrow("hotel_code")))
              .putExtra("hotel_name", c.getString(c.getColumnIndexOrThrow("hotel_name")))
              .putExtra("hotel_picture_url", c.getString(c.getColumnIndexOrThrow("picture_url")))
              .putExtra("latitude", Integer.valueOf(c.getInt(c.getColumnIndexOrThrow("y"))))
              .putExtra("longitude", Integer.valueOf(c.getInt(c.getColumnIndexOrThrow("x"))))
              .putExtra("search_condition", searchCondition);
        // Started through the launcher so the search condition is reloaded when the detail screen
        // closes.
        hotelDetailLauncher.launch(intent);
    }

    private boolean onHotelItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor c = (Cursor) parent.getItemAtPosition(position);
        // Only the hotel code of the pressed row goes to the dialog, which reports it back through
        // onHotelHistoryDeleted.
        DeleteHotelHistoryDialog.newInstance(c.getString(c.getColumnIndexOrThrow(
                "hotel_code"))).show(getSupportFragmentManager(), null);
        return true;
    }

    @Override
    public void onHotelHistoryDeleted(String hotelCode) {
        // A non-empty code deletes that one hotel; a null or empty code deletes every selected
        // entry instead. The list and count are then refreshed and the deletion is tracked.
        if (!TextUtils.isEmpty(hotelCode)) {
            historyStore.deleteByHotelCode(hotelCode);
        } else {
            historyStore.deleteSelected();
        }
        updateList();
        analyticsTapDeletion();
    }

    private void analyticsTapDeletion() {
        AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(getApplication());
        analyticsUtils.trackEvent(Action.BROWSING_HISTORY_TAP_DELETION, Event.DELETE);
    }

    public final void updateList() {
        if (adapter == null) {
            adapter = new HotelListAdapter(this, historyStore);
            listView.setAdapter(adapter);
        }

        // The total counts all history rows, not just the selected ones.
        int total = historyStore.count();
        actionBar.setTotal(total);
    }

    private void reloadSearchCondition(ActivityResult result) {
        // The result is not inspected; the condition is re-read from ConditionHelper, just as on a
        // fresh start.
        searchCondition = ConditionHelper.restoreFullSearchCondition(getApplicationContext(), null);
    }
}
