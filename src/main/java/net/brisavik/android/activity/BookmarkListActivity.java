/*
 * Shows the locally stored hotel bookmarks in a list and lets the user sort, select, delete, mail
 * and sync them with a member account. A HotelBookmarkDao supplies the cursor behind a
 * BookmarkAdapter, and applySortOrder and refreshBookmarkList share both and rebuild them. Sync
 * runs through one of two paths: startSyncOrLogin goes either to startSync or to the login screen,
 * whose result in onActivityResult runs an AuthTask and then startSync. SyncResultReceiverImpl
 * gets the outcome, resets the UI and maps result codes to showErrorDialog. The A/B mode read in
 * onCreate decides whether row taps reach the adapter's item listener or the ListView click
 * listeners.
 */
package net.brisavik.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.res.ResourcesCompat;

import abtest.AbTestRepository;

import adapter.BookmarkAdapter;
import app.database.HotelBookmarkDao;
import app.dialog.ConfirmCallbackDialog;
import app.dialog.ConfirmClearDialog;
import app.dialog.ConfirmDialog;
import app.dialog.DeleteConfirmDialog;
import app.dialog.FinishableDialog;
import app.dialog.InfoDialog;
import app.dialog.LoginDialog;
import app.dialog.MessageDialog;
import app.location3.FlutterScreen;
import app.history.ConditionHelper;
import app.listener.JwsTask;
import app.net.NetworkUtils;
import app.net.ToastUtils;
import app.search.CalendarUtils;
import app.search.FeatureToggle;
import app.search.LoginLauncher;
import app.search.AppSettings;
import sync.BookmarkSyncPrefs;
import app.xml.ApiTask;
import app.xml.AreaSearchHandler;
import app.xml.ReservationListHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.State;
import net.brisavik.android.auth.AuthTask;
import net.brisavik.android.auth.BookmarkSyncService;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.bookmark.BookmarkSyncManager;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.FooterSortItem;
import net.brisavik.android.ui.BetterSpinner;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.util.ActivityHelper;

/**
 * Implements the callbacks of the dialogs this screen shows (clear, delete-all, login, confirm,
 * confirm-callback) and the area-load task's result callback, so each of those returns control
 * here once the dialog or task finishes.
 */
public final class BookmarkListActivity extends AbstractFragmentActivity
        implements ConfirmClearDialog.Listener, DeleteConfirmDialog.DeleteAllListener, LoginDialog.Callback2,
        ConfirmDialog.Callback2, ConfirmCallbackDialog.Callback2, JwsTask.ResultCallback<AreaSearchHandler>
{
    /**
     * Shows the sync progress bar and, via setTotal, the count of bookmarks that are not yet
     * synced.
     */
    public JalanActionBar actionBar;
    /**
     * Holds the sort spinner and the sync and delete buttons used below.
     */
    public JalanFooterBar footerBar;

    /**
     * Null until refreshBookmarkList or applySortOrder builds it; its cursor is released with
     * changeCursor(null) before it is replaced and in onDestroy.
     */
    public BookmarkAdapter bookmarkAdapter;
    /**
     * Shows either the sync-in-progress text or the formatted last update date, and is hidden when
     * no date is stored.
     */
    public TextView lastUpdateText;
    public ListView listView;
    /**
     * Only the most recent dialog is kept here; it stays null until showProgressDialog first runs,
     * which is why dismissProgressDialog checks it.
     */
    public ProgressDialog progressDialog;
    /**
     * Restored from the saved instance state or from the stored basic condition, and handed to
     * every hotel detail launch.
     */
    public SearchCondition searchCondition;

    /**
     * Area reload task; cancelHotelLoad stops a running one before loadHotelList starts another.
     */
    public ApiTask<AreaSearchHandler> hotelLoadTask;
    /**
     * Reassigned by applySortOrder and by refreshBookmarkList when the adapter is missing, so the
     * store and adapter are always created together there.
     */
    public HotelBookmarkDao bookmarkStore;

    /* ABテスト用に追加 */
    @AbTestAnnotation(targetVersion = "SMJALAN_20307")
    public String mode;

    /**
     * Set when a detail screen returns RESULT_CANCELED, read once in onResume to skip the
     * automatic resync, then cleared there.
     */
    public boolean returnedFromDetail = false;

    /**
     * Registered in a field initializer because AndroidX requires registerForActivityResult to be
     * called before the activity reaches STARTED; registering later throws.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_20307")
    public final ActivityResultLauncher<Intent> hotelDetailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        onHotelDetailResult(result);
    });

    /* ABテスト用に追加 */
    @AbTestAnnotation(targetVersion = "SMJALAN_20307")
    public BookmarkAdapter.ItemListener bookmarkItemListener = new BookmarkAdapter.ItemListener() {
        // Opens the clear dialog with this hotel's code, so confirmation comes back to
        // onClearConfirmed on its single-hotel path.
        @Override
        public void onDeleteRequested(String hotelCode) {
            ConfirmClearDialog.newInstanceWithHotelCode(hotelCode).show(getSupportFragmentManager(), null);
        }

        // Differs from onShowDetail only in adding default_tab 1 and logging a different analytics
        // action.
        @Override
        public void onShowPlanList(int position) {
            final Cursor cursor = bookmarkAdapter.getCursor();
            // The adapter's cursor is shared, so it must be moved to the tapped row before any
            // column is read.
            cursor.moveToPosition(position);

            // The isVisible24_4 flag picks the Flutter hotel detail screen, otherwise the native
            // HotelDetailActivity gets the same extras.
            final Intent intent = AbTestRepository.ensureInstance(BookmarkListActivity.this).isVisible24_4()
                    ? JalanFlutterActivity.createIntent((JalanApplication) getApplication(), FlutterScreen.hotelDetail)
                    : new Intent(BookmarkListActivity.this, HotelDetailActivity.class);

            // Latitude is read from column y and longitude from column x, both as ints; the result
            // comes back to onHotelDetailResult.
            hotelDetailLauncher.launch(intent
                    .putExtra("hotel_code", cursor.getString(cursor.getColumnIndexOrThrow("hotel_code")))
                    .putExtra("hotel_name", cursor.getString(cursor.getColumnIndexOrThrow("hotel_name")))
                    .putExtra("hotel_picture_url", cursor.getString(cursor.getColumnIndexOrThrow("picture_url")))
                    .putExtra("latitude", cursor.getInt(cursor.getColumnIndexOrThrow("y")))
                    .putExtra("longitude", cursor.getInt(cursor.getColumnIndexOrThrow("x")))

                    .putExtra("search_condition", searchCondition)
                    .putExtra("default_tab", 1));

            AnalyticsUtils.getInstance(BookmarkListActivity.this.getApplication()).trackAction(Action.BOOKMARK_TAP_SHOW_PLAN_LIST);
        }

        // Same launch as onShowPlanList but without the default tab extra, so the detail screen
        // opens on its own default tab.
        @Override
        public void onShowDetail(int position) {
            final Cursor cursor = bookmarkAdapter.getCursor();
            cursor.moveToPosition(position);

            final Intent intent = AbTestRepository.ensureInstance(BookmarkListActivity.this).isVisible24_4()
                    ? JalanFlutterActivity.createIntent((JalanApplication) getApplication(), FlutterScreen.hotelDetail)
                    : new Intent(BookmarkListActivity.this, HotelDetailActivity.class);

            hotelDetailLauncher.launch(intent
                    .putExtra("hotel_code", cursor.getString(cursor.getColumnIndexOrThrow("hotel_code")))
                    .putExtra("hotel_name", cursor.getString(cursor.getColumnIndexOrThrow("hotel_name")))
                    .putExtra("hotel_picture_url", cursor.getString(cursor.getColumnIndexOrThrow("picture_url")))
                    .putExtra("latitude", cursor.getInt(cursor.getColumnIndexOrThrow("y")))
                    .putExtra("longitude", cursor.getInt(cursor.getColumnIndexOrThrow("x")))

                    .putExtra("search_condition", searchCondition));

            AnalyticsUtils.getInstance(BookmarkListActivity.this.getApplication()).trackAction(Action.BOOKMARK_TAP_CASSETTE);
        }
    };

    /**
     * Shared zero-length array for List.toArray; when the list is non-empty toArray allocates a
     * correctly sized array instead.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * An empty code means the bulk path started from onDeleteClick's dialog with no hotel code; a
     * non-empty code clears one hotel and syncs just that code.
     */
    @Override
    public void onClearConfirmed(final String hotelCode) {
        if (!TextUtils.isEmpty(hotelCode)) {
            bookmarkStore.resetHotel(hotelCode);
            BookmarkSyncManager.getInstance(getApplicationContext()).syncHotels(hotelCode);
        } else {
            // The selected codes are collected before resetSelected runs, so syncHotels receives
            // exactly the codes that were selected when the user confirmed.
            final ArrayList<String> selectedHotelCodeList = bookmarkStore.selectedHotelCodes();
            BookmarkSyncManager.getInstance(getApplicationContext()).syncHotels(selectedHotelCodeList.toArray(EMPTY_STRING_ARRAY));
            bookmarkStore.resetSelected();
        }

        refreshBookmarkList();

        AnalyticsUtils.getInstance(getApplication()).trackEvent(Action.BOOKMARK_TAP_DELETION, Event.DELETE);
    }

    /**
     * Confirmed from the delete-all dialog opened by menu item 3; every hotel code is read before
     * resetAll so the sync manager gets the full list.
     */
    @Override
    public void onDeleteAll() {
        final ArrayList<String> hotelCodeList = new ArrayList<>();

        final Cursor cursor = bookmarkStore.queryAll();
        // The moveToFirst guard means an empty store adds nothing and syncHotels receives an empty
        // array.
        if (cursor.moveToFirst()) {
            do {
                hotelCodeList.add(cursor.getString(cursor.getColumnIndexOrThrow("hotel_code")));
            } while (cursor.moveToNext());
        }
        // Closed before resetAll so the read cursor is released before the store is changed.
        cursor.close();

        BookmarkSyncManager.getInstance(getApplicationContext()).syncHotels(hotelCodeList.toArray(EMPTY_STRING_ARRAY));
        bookmarkStore.resetAll();
        refreshBookmarkList();

        AnalyticsUtils.getInstance(getApplication()).trackEvent(Action.BOOKMARK_TAP_ALL_DELETION, Event.ALL_DELETE);
    }

    /**
     * Called from LoginDialog, which showErrorDialog opens for codes 6 and 7.
     */
    @Override
    public void onLogin() {
        launchLoginForSync();
    }

    /**
     * Persists the order under clip_order in the same preferences that getSavedSortOrder reads,
     * then rebuilds the store and adapter so the list is queried again in the new order.
     */
    public void applySortOrder(final String sortOrder) {
        final SharedPreferences sharedPreferences = getSharedPreferences((String) null, MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("clip_order", sortOrder);
        editor.apply();

        bookmarkStore = new HotelBookmarkDao(getApplicationContext());
        bookmarkStore.setSortOrder(sortOrder);

        if (bookmarkAdapter != null) {
            // Drops the old adapter's cursor before it is replaced so that cursor is closed.
            bookmarkAdapter.changeCursor(null);
        }
        bookmarkAdapter = new BookmarkAdapter(this, bookmarkStore, mode);
        // Row actions go through the item listener only in this A/B mode; otherwise onCreate
        // attaches ListView click listeners instead.
        if (AbTestRepository.isSmjalan20307(mode))
            bookmarkAdapter.setItemListener(bookmarkItemListener);
        listView.setAdapter(bookmarkAdapter);

        refreshBookmarkList();
    }

    /**
     * cancel(true) also allows the running task's thread to be interrupted; a null or
     * already-cancelled task is left alone.
     */
    public final void cancelHotelLoad()
    {
        if ((hotelLoadTask != null) && (!hotelLoadTask.isCancelled()))
        {
            hotelLoadTask.cancel(true);
        }
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * When the area load finishes, only the list binding and date label are refreshed.
     */
    @Override
    public void onResult(final AreaSearchHandler result) {
        refreshList();
    }

    /* ローカルのブックマークを破棄して同期し直す */
    @Override
    public void onConfirm() {
        // Unlike startSync, this path does not check the code returned by syncWithReceiver; the
        // adapter is marked syncing at once and the receiver, built with true, later dismisses the
        // dialog and shows any error dialog.
        setSyncButtonEnabled(false);
        showProgressDialog(false);
        setProgressBarVisible(true);
        BookmarkSyncPrefs.clearSyncState(getApplicationContext());
        bookmarkStore.resetAll();
        bookmarkAdapter.setSyncing(true);
        bookmarkAdapter.notifyDataSetChanged();
        // The Handler is bound to the looper of the thread that runs this callback, and the
        // receiver is given it.
        final Handler handler = new Handler();
        BookmarkSyncManager.getInstance(getApplicationContext()).syncWithReceiver(new SyncResultReceiverImpl(handler, true));
        setSyncButtonEnabled(false);

        AnalyticsUtils.getInstance(getApplication()).trackEvent(Action.BOOKMARK_TAP_OVERWRITING_PERMISSION, Event.BOOKMARK_EXEMPTION_B);
    }

    /* 同期の同意を保存して同期する */
    @Override
    public void onConfirm2() {
        // Reached from ConfirmCallbackDialog, which showErrorDialog opens for code 9; it records
        // the exemption acceptance and syncs without clearing local bookmarks or sync state.
        setSyncButtonEnabled(false);
        showProgressDialog(false);
        setProgressBarVisible(true);
        AppSettings.setBookmarkSyncExemptionAccepted(getApplicationContext(), true);
        bookmarkAdapter.setSyncing(true);
        bookmarkAdapter.notifyDataSetChanged();
        final Handler handler = new Handler();
        BookmarkSyncManager.getInstance(getApplicationContext()).syncWithReceiver(new SyncResultReceiverImpl(handler, true));

        AnalyticsUtils.getInstance(getApplication()).trackEvent(Action.BOOKMARK_TAP_SYNCHRONIZATION_PERMISSION, Event.BOOKMARK_EXEMPTION_A);
    }

    /**
     * Falls back to "1" when nothing is stored; the spinner treats "2" as area order and logs
     * every other tag as newest-first.
     */
    public final String getSavedSortOrder() {
        final SharedPreferences sharedPreferences = getSharedPreferences((String) null, MODE_PRIVATE);
        final String value = sharedPreferences.getString("clip_order", null);
        return value != null ? value : "1";
    }

    /**
     * isAuto is true only for the daily reload from onCreate. Offline, the list is just rebound
     * and the offline dialog appears only for a manual load. Online, the task calls back into
     * onResult.
     */
    public final void loadHotelList(final boolean isAuto)
    {
        cancelHotelLoad();

        if (NetworkUtils.isConnected(getApplicationContext()) == false) {
            refreshList();
            if (!isAuto) {
                FinishableDialog.newInstance().show(getSupportFragmentManager(), null);
            }
        } else {
            hotelLoadTask = new ApiTask<>(this, new AreaSearchHandler(getApplicationContext()));
            hotelLoadTask.setCallback(this);
            hotelLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Request 10001 comes from launchLoginForSync and request 1 from onHotelItemClick. The sync
     * button is re-enabled after login whatever the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10001) {
            setSyncButtonEnabled(true);

            // After a successful login, the error is marked as displayed and a POST AuthTask is
            // started to fetch the member id; its result lands in onAuthCallback.
            if (resultCode == RESULT_OK) {
                // ログイン成功時
                BookmarkSyncService.setBookmarkSyncErrorDisplayed(getApplicationContext());

                // 会員ID取得のリクエストを生成・実行
                final ReservationListHandler handler = new ReservationListHandler(null, null, null);
                final AuthTask<ReservationListHandler> checkAuth = new AuthTask<>(this, handler, AuthTask.HttpMethod.POST);
                checkAuth.setOnCallback(this::onAuthCallback);
                checkAuth.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        ReservationListHandler.createAuthParams("11", 1, 1));
            }
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            // Same flag that onHotelDetailResult sets for launches made through
            // hotelDetailLauncher.
            returnedFromDetail = true;
        }
    }

    /**
     * The checks run in order: 503 gives dialog 5; an error code with no usable access token gives
     * 11; any other non-200 status gives 5; only a 200 stores the member id in both places and
     * starts a user-visible sync.
     */
    private void onAuthCallback(final ReservationListHandler handler) {
        /* 認証APIのエラー種別に応じる */
        if (handler.httpStatusCode == 503) {
            showErrorDialog(5);

        } else if (!TextUtils.isEmpty(handler.mErrorCode)
                && !JalanAuth.isAccessTokenAvailable(getApplicationContext())) {

            showErrorDialog(11);

        } else if (handler.httpStatusCode != 200){
            showErrorDialog(5);

        } else {
            JalanAuth.saveCapId(getApplicationContext(), handler.capMemberId);
            BookmarkSyncPrefs.saveCapId(handler.capMemberId, getApplicationContext());
            // When BookmarkSyncPrefs reports a sync is required, the last sync date is set to 0
            // before the sync starts.
            if (BookmarkSyncPrefs.isSyncRequired(getApplicationContext())) {
                BookmarkSyncService.updateLastSyncDate(getApplicationContext(), 0);
            }
            /*　同期*/
            startSync(true);
        }
    }

    /**
     * The clicked view is not used; the mail button behaves the same however it is pressed.
     */
    private void onMailClick(final View view) {
        sendBookmarkMail();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // searchCondition and mode are both set before any adapter is built, because
        // BookmarkAdapter takes mode and detail launches take searchCondition.
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            searchCondition = savedInstanceState.getParcelable("last_search_condition");
        } else {
            searchCondition = (SearchCondition) ConditionHelper.restoreBasicSearchCondition(getApplicationContext(), null);
        }

        /* ABテスト */
        mode = AbTestRepository.ensureInstance(getApplicationContext()).getSmjalan20307Case();

        // Inflated without a parent, so layout params are set by hand before setContentView.
        final View rootView = getLayoutInflater().inflate(R.layout.bookmark_tabbed, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootView);

        actionBar = rootView.findViewById(R.id.app_actionbar);
        setSupportActionBar(actionBar);
        actionBar.setTitle(getTitle());

        actionBar.addImageButton(R.drawable.ic_mail_white_24dp, view -> onMailClick(view));

        final ViewGroup tabContentView = rootView.findViewById(android.R.id.tabcontent);

        // The store is created here with the saved sort order, but no adapter yet.
        bookmarkStore = new HotelBookmarkDao(getApplicationContext());
        bookmarkStore.setSortOrder(getSavedSortOrder());

        final View tabView = getLayoutInflater().inflate(R.layout.hotel_bookmark_tab, null);
        lastUpdateText = tabView.findViewById(R.id.last_bookmark_update);
        lastUpdateText.setVisibility(View.VISIBLE);
        listView = tabView.findViewById(android.R.id.list);
        final TextView emptyView = tabView.findViewById(android.R.id.empty);
        emptyView.setText(R.string.message_no_bookmark_hotel);
        listView.setEmptyView(emptyView);
        listView.setSelector(R.drawable.list_item_drawable_extended_hitarea);
        tabContentView.addView(tabView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Reloads area data at most once a day, based on the time stored under this key. Otherwise
        // only refreshList runs, and since bookmarkAdapter is still null here it binds no adapter;
        // the adapter is first built by refreshBookmarkList in onResume or by applySortOrder.
        if (AppSettings.isDayElapsedSince(getApplicationContext(), "net.brisavik.android.area_update"))
        {
            loadHotelList(true);
        }
        else
        {
            refreshList();
        }

        footerBar = tabView.findViewById(R.id.footer_bar);
        footerBar.setupSortSpinner();
        footerBar.getSyncButton().setOnClickListener(view -> {
            onSyncClick(view);
        });
        // When the feature toggle is on, the sync button is hidden and an info dialog is shown at
        // the end of onCreate.
        if (FeatureToggle.isEnabled()) {
            footerBar.getSyncButton().setVisibility(View.GONE);
        }
        footerBar.getDeleteButton().setOnClickListener(view -> onDeleteClick(view));

        // Must run after footerBar is assigned, since it selects the saved order and attaches the
        // spinner listener there.
        setupSortSpinner();

        // Outside the 20307 mode the ListView handles taps and long presses; inside it the
        // adapter's ItemListener handles them instead.
        if (!AbTestRepository.isSmjalan20307(mode)) {
            listView.setOnItemClickListener((adapterView, view, i, l) -> {
                onHotelItemClick(adapterView, view, i, l);
            });

            listView.setOnItemLongClickListener((adapterView, view, i, l) -> onHotelItemLongClick(adapterView, view, i, l));
        }

        if (FeatureToggle.isEnabled()) {
            InfoDialog.newInstance().show(getSupportFragmentManager(), null);
        }
    }

    /**
     * A cancelled detail screen sets the flag that keeps onResume from starting an automatic
     * resync.
     */
    private void onHotelDetailResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_CANCELED) {
            returnedFromDetail = true;
        }
    }

    /**
     * Casts the row item to a Cursor and reads the same columns as the item listener; request code
     * 1 routes the result to onActivityResult.
     */
    private void onHotelItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        final Cursor cursor = (Cursor) adapterView.getItemAtPosition(i);

        final Intent intent = AbTestRepository.ensureInstance(BookmarkListActivity.this).isVisible24_4()
                ? JalanFlutterActivity.createIntent((JalanApplication) getApplication(), FlutterScreen.hotelDetail)
                : new Intent(BookmarkListActivity.this, HotelDetailActivity.class);

        startActivityForResult(intent
                        .putExtra("hotel_code", cursor.getString(cursor.getColumnIndexOrThrow("hotel_code")))
                        .putExtra("hotel_name", cursor.getString(cursor.getColumnIndexOrThrow("hotel_name")))
                        .putExtra("hotel_picture_url", cursor.getString(cursor.getColumnIndexOrThrow("picture_url")))
                        .putExtra("latitude", cursor.getInt(cursor.getColumnIndexOrThrow("y")))
                        .putExtra("longitude", cursor.getInt(cursor.getColumnIndexOrThrow("x")))
                        .putExtra("search_condition", searchCondition)
                , 1);
    }

    /**
     * Opens the single-hotel clear dialog; returning true consumes the long press so no click
     * follows it.
     */
    private boolean onHotelItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        final Cursor cursor = (Cursor) adapterView.getItemAtPosition(i);

        ConfirmClearDialog.newInstanceWithHotelCode(cursor.getString(cursor.getColumnIndexOrThrow("hotel_code"))).show(
                getSupportFragmentManager(), null);
        return true;
    }

    /**
     * The saved order is selected before the listener is attached; every later selection persists
     * the new order, rebuilds the list and logs the choice.
     */
    public final void setupSortSpinner() {
        footerBar.setSpinnerSelectItem(getSavedSortOrder());
        footerBar.getSortSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                final BetterSpinner spinner = (BetterSpinner) adapterView;
                final FooterSortItem item = (FooterSortItem) spinner.getSelectedItem();

                if (item != null) {
                    final String numTag = item.getItemSortTagNum();
                    applySortOrder(numTag);
                    // Tag "2" is logged as the area sort; any other tag is logged as
                    // newest-to-oldest.
                    if ("2".equals(numTag)) {
                        AnalyticsUtils.getInstance(BookmarkListActivity.this.getApplication()).trackEvent(Action.BOOKMARK_TAP_SORT_IN_AREA, Event.AREA);
                    } else {
                        AnalyticsUtils.getInstance(BookmarkListActivity.this.getApplication()).trackEvent(Action.BOOKMARK_TAP_SORT_IN_NEWEST_TO_OLDEST, Event.REGIST);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Item ids 1, 2 and 3 (select all, deselect all, clear all) must match those used in
     * onOptionsItemSelected and onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // The drawable is mutated once per item so the two items do not share its drawable state.
        final Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu_selecton_all, null);
        menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.menu_select_all_bookmark))
            .setIcon(drawable != null ? drawable.mutate() : null);
        menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.menu_deselect_all_bookmark))
            .setIcon(drawable != null ? drawable.mutate() : null);
        menu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.menu_clear_all_bookmark))
            .setIcon(R.drawable.ic_menu_allclear);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Sync is stopped and its UI reset before the adapter's cursor is released.
        stopSync();

        if (bookmarkAdapter != null) {
            bookmarkAdapter.changeCursor(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        final int itemId = item.getItemId();
        if (itemId == 1) {
            // Selection is capped at 10 in total. For example, with 7 already selected, 3
            // unselected codes are marked; with 10 or more, nothing changes and no event is
            // logged, though the list is still refreshed.
            int selectableCount = 10 - bookmarkStore.countSelected();
            if (selectableCount > 0) {
                for(String hotelCode : bookmarkStore.listUnselectedCodes(selectableCount)) {
                    bookmarkStore.setSelected(hotelCode, true);
                }
                AnalyticsUtils.getInstance(getApplication()).trackEvent(Action.BOOKMARK_TAP_ALL_SELECTION, Event.ALLCHECK);
            }

            refreshBookmarkList();

            return true;
        }
        else if (itemId == 2) {
            // Clears every selection, then refreshes so the checkboxes and counts update.
            bookmarkStore.setAllSelected(false);
            AnalyticsUtils.getInstance(getApplication()).trackEvent(Action.BOOKMARK_TAP_ALL_DESELECTION, Event.UNCHECK);

            refreshBookmarkList();

            return true;
        }
        else if (itemId == 3) {
            // The dialog's confirmation arrives in onDeleteAll.
            DeleteConfirmDialog.newInstance(getString(R.string.alert_delete_bookmark_hotel_all), true)
                .show(getSupportFragmentManager(), null);
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Example: with 12 rows and 10 selected, select-all is disabled by the cap; with 5 rows
        // and 5 selected, it is disabled because nothing is left to select.
        final int count = bookmarkAdapter.getCount();
        final int selected = bookmarkStore.countSelected();
        menu.findItem(1).setEnabled(count > selected && selected < 10);
        menu.findItem(2).setEnabled(count > 0 &&  selected > 0);
        menu.findItem(3).setEnabled(count > 0);
        menu.findItem(3).setTitle(getString(R.string.menu_clear_all_bookmark));

        return true;
    }

    @Override
    public void onResume() {
        // refreshBookmarkList builds the adapter here if onCreate left it null.
        super.onResume();

        actionBar.requestFocus();

        refreshBookmarkList();

        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.BOOKMARK);

        boolean isDisplayed = BookmarkSyncService.getBookmarkSyncErrorDisplayed(getApplicationContext());
        int errCode = BookmarkSyncService.getBookmarkSyncErrorCode(getApplicationContext());
        // An error not yet displayed is shown once as a toast for codes 6–9. An error already
        // displayed triggers a silent resync for codes 2, 4, 5 and 11, unless the user just came
        // back from a detail screen.
        if (!isDisplayed) {
            /* 表示完了していなければToastを表示 */
            switch (errCode) {
                case 6:
                case 7:
                    ToastUtils.show(getApplicationContext(), R.string.error_message_bookmark_sync_not_logged_in);
                    break;
                case 8:
                    ToastUtils.show(getApplicationContext(), R.string.error_message_bookmark_sync_on_hold);
                    break;
                case 9:
                    ToastUtils.show(getApplicationContext(), R.string.error_message_bookmark_sync_on_hold_another_login);
                    break;
                default:
            }
        } else {
            /* 表示済みのエラーなら詳細画面から戻った時以外は再同期 */
            if ((errCode == 2 || errCode == 11
                    || errCode == 4
                            || errCode == 5) && !returnedFromDetail) {

                startSync(false);
            }
        }

        // Marked as displayed on every resume, so a stored error is toasted at most once and later
        // resumes take the resync branch.
        BookmarkSyncService.setBookmarkSyncErrorDisplayed(getApplicationContext());
        returnedFromDetail = false;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        outState.putParcelable("last_search_condition", searchCondition);

        super.onSaveInstanceState(outState);
    }

    /**
     * Opens the clear dialog without a hotel code, which sends onClearConfirmed down its bulk
     * path; with nothing selected, only a toast appears.
     */
    private void onDeleteClick(final View view)
    {
        if (bookmarkStore.countSelected() > 0) {
            ConfirmClearDialog.newInstance().show(getSupportFragmentManager(), null);
        } else {
            ToastUtils.show(getApplicationContext(), R.string.message_attention_select_bookmark);
        }
    }

    private void onSyncClick(final View view)
    {
        startSyncOrLogin();
    }

    /**
     * [同期]ボタン押下で同期実行
     */
    public void startSyncOrLogin() {
        // A usable access token starts a user-visible sync; without one, the login screen opens
        // and the sync continues from onActivityResult.
        if (JalanAuth.isAccessTokenAvailable(this)) {
            startSync(true);
        } else  {
            launchLoginForSync();
        }
    }

    /**
     * 同期を開始する。
     */
    public final void startSync(boolean showProgressDialog) {
        // True means a user-started sync: any running sync is stopped first, and a progress dialog
        // whose dismissal stops the sync is shown.
        if (showProgressDialog) {
            stopSync();
            setSyncButtonEnabled(false);
            showProgressDialog(false);

            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.BOOKMARK_TAP_SYNCHRONIZATION);
        }

        setProgressBarVisible(true);
        updateLastUpdateLabel(true);

        final Handler handler = new Handler();
        // A return of 1 means the sync is under way and the receiver will report later; any other
        // value is treated as an immediate finish and, for a user-started sync, goes straight to
        // showErrorDialog.
        final int result = BookmarkSyncManager.getInstance(getApplicationContext()).syncWithReceiver(new SyncResultReceiverImpl(handler, showProgressDialog));
        if (result == 1) {
            bookmarkAdapter.setSyncing(true);
            bookmarkAdapter.notifyDataSetChanged();
        } else {
            /* すぐリターンする場合同期完了と同じUIにする */
            bookmarkAdapter.setSyncing(false);
            bookmarkAdapter.notifyDataSetChanged();
            setProgressBarVisible(false);
            updateLastUpdateLabel(false);
            if (showProgressDialog) {
                setSyncButtonEnabled(true);
                dismissProgressDialog();
                showErrorDialog(result);
            }
        }
    }

    /**
     * ログイン画面を表示する。
     */
    public void launchLoginForSync() {
        // Marking the error as displayed before leaving means the later onResume skips the
        // stored-error toast.
        BookmarkSyncService.setBookmarkSyncErrorDisplayed(getApplicationContext());
        final Intent loginIntent = LoginLauncher.create(this).createLoginIntent();
        startActivityForResult(loginIntent, 10001);
    }

    public void sendBookmarkMail()
    {
        // Mail needs at least one selected bookmark; otherwise only a toast appears.
        if (bookmarkStore.countSelected() <= 0)
        {
            ToastUtils.show(getApplicationContext(), R.string.message_attention_select_bookmark);
            return;
        }

        final StringBuilder builder = new StringBuilder();
        final Cursor cursor = bookmarkStore.querySelected();
        try
        {
            // moveToNext from the cursor's start position visits every selected row and appends
            // one link per hotel; the finally block closes the cursor even if a read throws.
            while (cursor.moveToNext())
            {
                ActivityHelper.appendYadLink(builder, cursor.getString(cursor.getColumnIndexOrThrow("hotel_code")),
                    cursor.getString(cursor.getColumnIndexOrThrow("hotel_name")));
            }
        }
        finally
        {
            cursor.close();
        }

        AnalyticsUtils.getInstance(getApplication()).trackEvent(Action.BOOKMARK_TAP_MAIL, Event.BOOKMARK_MAIL);

        ActivityHelper.of(this).sendEmail(getString(R.string.menu_send_bookmarks), builder.toString());
    }

    /**
     * Builds the store and adapter only when none exists, then updates the date label and the
     * action bar's unsynced count.
     */
    public void refreshBookmarkList() {
        if (bookmarkAdapter == null) {
            bookmarkStore = new HotelBookmarkDao(getApplicationContext());
            bookmarkStore.setSortOrder(getSavedSortOrder());
            bookmarkAdapter = new BookmarkAdapter(this, bookmarkStore, mode);
            listView.setAdapter(bookmarkAdapter);
            if (AbTestRepository.isSmjalan20307(mode))
                bookmarkAdapter.setItemListener(bookmarkItemListener);
        }
        updateLastUpdateLabel(false);
        actionBar.setTotal(bookmarkStore.countNotSynced());
    }

    /* 一覧更新のみ */
    public final void refreshList() {
        // Rebinding the same adapter makes the list redraw its rows; when the adapter is still
        // null, this leaves the list without one.
        listView.setAdapter(bookmarkAdapter);
        updateLastUpdateLabel(false);
    }

    public final void setProgressBarVisible(final boolean visible) {
        /* 同期アニメ開始/停止 */
        actionBar.setProgressBarVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /* [同期]ボタンの有効/無効を制御する */
    public final void setSyncButtonEnabled(final boolean enabled) {
        footerBar.getSyncButton().setEnabled(enabled);
    }

    /**
     * 同期を停止する。
     */
    public void stopSync() {
        // Restarts the sync manager and returns every sync control to idle; it runs from
        // onDestroy, at the start of a user-started sync, and from the progress dialog's onStop.
        BookmarkSyncManager.getInstance(getApplicationContext()).restartSync();
        setSyncButtonEnabled(true);
        dismissProgressDialog();
        setProgressBarVisible(false);
        updateLastUpdateLabel(false);
    }

    /* Serviceからブックマーク同期完了報告 */
    public final class SyncResultReceiverImpl extends BookmarkSyncManager.SyncResultReceiver {
        /**
         * The flag given to the superclass is the one read back as resultEnabled, and marks a
         * user-started sync that may show dialogs.
         */
        public SyncResultReceiverImpl(final Handler handler, final boolean showProgressDialog) {
            super(handler, showProgressDialog);
        }

        @Override
        public void onReceiveResult(final int resultCode, final Bundle resultData) {
            // Only the result code is used; resultData is ignored.
            handleSyncResult(resultCode);
        }

        /**
         * The UI is always reset to idle first. Code 2 refreshes the list. Codes 5–8 and 11 show a
         * dialog and mark the error displayed only for user-started syncs; silent syncs leave the
         * flag for onResume to handle.
         */
        public final void handleSyncResult(final Integer result) {
            if (resultEnabled) {
                dismissProgressDialog();
            }
            setSyncButtonEnabled(true);
            updateLastUpdateLabel(false);
            setProgressBarVisible(false);

            switch(result) {
                case 2:
                    refreshBookmarkList();
                    break;

                case 6:
                case 7:
                    if (resultEnabled) {
                        /* 完了フラグを立てる */
                        BookmarkSyncService.setBookmarkSyncErrorDisplayed(getApplicationContext());
                        showErrorDialog(result);
                    }
                    break;

                case 5:
                case 8:
                case 11:
                    if (resultEnabled) {
                        /* 完了フラグを立てる */
                        BookmarkSyncService.setBookmarkSyncErrorDisplayed(getApplicationContext());
                        showErrorDialog(result);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * @param errCode エラーの種類。複数種ある
     */
    public final void showErrorDialog(final int errCode) {
        // Codes map to dialogs as follows: 6 and 7 lead to onLogin, 9 leads to onConfirm2, and 10
        // leads to onConfirm. Any code not listed throws IllegalArgumentException, so callers may
        // only pass 4 through 11.
        switch(errCode) {
            case 4:
                FinishableDialog.newInstance().show(getSupportFragmentManager(), null);
                break;

            case 5:
                MessageDialog.newInstanceFromResId(R.string.msg_auth_fail).show(getSupportFragmentManager(), null);
                break;

            case 6:
            case 7:
                /* 再ログインを促すダイアログを出す */
                LoginDialog.newInstance().show(getSupportFragmentManager(), null);
                break;

            case 8:
                MessageDialog.newInstanceFromResId(R.string.error_message_bookmark_sync_on_hold)
                        .show(getSupportFragmentManager(), null);
                break;

            case 9:
                ConfirmCallbackDialog.newInstance().show(getSupportFragmentManager(), null);
                break;
            case 10:
                ConfirmDialog.newInstance(getString(R.string.alert_sync_bookmark_another_login)).show(getSupportFragmentManager(), null);
                break;

            case 11:
                MessageDialog.newInstanceFromResId(R.string.hairsearch_error_illegal_input).show(getSupportFragmentManager(), null);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Every caller here passes false. That variant stops the sync in onStop, which runs whenever
     * the dialog is dismissed, including by dismissProgressDialog after a sync result.
     */
    public final void showProgressDialog(final boolean indeterminate) {
        if (indeterminate)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.msg_bookmark_syncing));
        }
        else
        {
            // 閉じられたら同期を停止する
            progressDialog = new ProgressDialog(this)
            {
                @Override
                public void onStop()
                {
                    stopSync();
                    super.onStop();
                }
            };

            progressDialog.setMessage(getString(R.string.msg_bookmark_sync_progress));
        }

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelable, so back-press dismissal also reaches onStop and stops the sync.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /** 最終更新日を表示する。
     */
    public final void updateLastUpdateLabel(final boolean sync)
    {
        // True shows the in-progress text; false formats the stored last update date.
        if (sync) {
            lastUpdateText.setText(getString(R.string.msg_bookmark_sync_progress));
        } else {
            final Date lastUpdate = BookmarkSyncService.getLastUpdate(getApplicationContext());
            if (lastUpdate != null) {
                lastUpdateText.setVisibility(View.VISIBLE);

                SimpleDateFormat sdf;
                /* 実行年度と最新更新日の年度が異なる場合は年度を明示する。同じ場合は「月日(曜日)」のみでよい */
                final Calendar today = CalendarUtils.getTokyoCalendar();
                // The current year is read before setTime reuses the same Calendar for the last
                // update date; swapping the order would compare the date's year with itself.
                final int currentYear = today.get(Calendar.YEAR);
                today.setTime(lastUpdate);
                final int lastUpdateYear = today.get(Calendar.YEAR);
                if (currentYear != lastUpdateYear) {
                    /* 年が違う */
                    sdf = new SimpleDateFormat(getString(R.string.update_date_format), Locale.getDefault());
                } else {
                    sdf = new SimpleDateFormat(getString(R.string.update_dateonly_format), Locale.getDefault());
                }

                lastUpdateText.setText(sdf.format(lastUpdate));
            } else {
                // Hidden when no last update date is stored; it becomes visible again once a date
                // exists.
                lastUpdateText.setVisibility(View.GONE);
            }
        }
    }
}
