/*
 * Shows the user's saved sightseeing entries (spots "1", gourmet "3", events "2") as tabs over a
 * cursor-backed list, whose rows live in a per-session local DAO. Most flows start with loadData,
 * which checks sign-in with a mail-address query and hands a numbered sub-action to
 * handleLoadResult. That method starts a sync, re-sorts by the "near" order, or begins removal on
 * the server. Each entry's details are then fetched one id at a time: each finished request starts
 * the next, moving through the shared index fields spot, then gourmet, then event. Sync and
 * removal results come back through the manager callbacks (onSyncState, onStateChanged, onResult),
 * which refresh the header, the progress dialog and the list.
 */
package net.brisavik.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import app.adapter.SightseeingListAdapter;
import app.net.NetworkUtils;
import app.net.ToastUtils;
import app.database2.SightseeingSyncContract;
import app.database.SightseeingSpotDao;
import app.dialog.DeleteConfirmDialog;
import app.dialog.MessageDialog;
import app.dialog.MessageDialog3;
import app.dialog.NonCancelableDialog;
import util.DisplayUtils;
import app.xml.SightseeingWannaGoManager;
import app.search.AppSettings;
import app.search.CursorRefresher;
import app.search.DialogFactory;
import app.search.LoginLauncher;
import app.search.TaskRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.AuthJsonTask;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.json.model.MailAddress;
import net.brisavik.android.rest.SightSeeingWannaGoResponse;
import net.brisavik.android.rest.SightseeingListResponse;
import net.brisavik.android.rest.client.SightseeingListClient;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.ListFooterView;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.ws.json.AuthJsonWsManager;

import retrofit.RetrofitError;
import net.brisavik.android.R;

/**
 * 行きたい観光をリスト表示します。
 */
public final class SightseeingWannaGoActivity extends AbstractFragmentActivity
        implements AdapterView.OnItemClickListener, View.OnTouchListener, NonCancelableDialog.Callback2,
        MessageDialog3.Callback2, DeleteConfirmDialog.DeleteAllListener, DeleteConfirmDialog.DeleteListener,
        DialogInterface.OnDismissListener, SightseeingWannaGoManager.SyncStateListener,
        SightseeingWannaGoManager.SyncProgressListener, SightseeingWannaGoManager.SyncResultCallback {

    /**
     * この画面起動時に取得するカテゴリ種別を指定するIntent Extraキー
     */
    private static final String CATEGORY_TYPE = "categoryType";

    /**
     * エラーダイアログID
     */
    private static final int DIALOG_ERROR_MESSAGE = 1;

    /**
     * Request code for the login screen; a RESULT_OK reply to it makes onActivityResult call
     * loadData(2), which retries the sync now that the user is signed in.
     */
    private static final int LOGIN_REQUEST_CODE = 1000;

    /**
     * 絞込み結果を受信する場合に使用するRequest Code
     */
    private static final int FILTER_REQUEST_CODE = 1100;

    /**
     * Extra key the filter screen receives set to true, marking that it was opened from this list.
     */
    private static final String FILTER_WANNA_GO = "filterWannaGo";

    /**
     * Keys for the three per-category sort-order labels; the same keys are used to send the
     * current labels to the filter screen and to read the chosen ones back in onActivityResult.
     */
    private static final String FILTER_WANNA_GO_SPOT_SORT_ORDER = "filterWannaGoSpotSortOrder";

    private static final String FILTER_WANNA_GO_GOURMET_SORT_ORDER = "filterWannaGoGourmetSortOrder";

    private static final String FILTER_WANNA_GO_EVENT_SORT_ORDER = "filterWannaGoEventSortOrder";

    /**
     * Keys for the three per-category sort list positions, sent to the filter screen and read back
     * with a default of 0.
     */
    private static final String FILTER_WANNA_GO_SPOT_SORT_POSITION = "filterWannaGoSpotSortPosition";

    private static final String FILTER_WANNA_GO_GOURMET_SORT_POSITION = "filterWannaGoGourmetSortPosition";

    private static final String FILTER_WANNA_GO_EVENT_SORT_POSITION = "filterWannaGoEventSortPosition";

    /**
     * Latitude and longitude keys, read only from the filter result as ints defaulting to 0, then
     * passed to manager.setLocation before each sync.
     */
    private static final String FILTER_WANNA_GO_LATITUDE = "filterWannaGoLatitude";

    private static final String FILTER_WANNA_GO_LONGITUDE = "filterWannaGoLongitude";

    /**
     * List of the current category's entries; bound in onCreate to the adapter over the session
     * DAO cursor.
     */
    public ListView listView;

    /**
     * リストが空の場合に表示するTextView
     */
    public TextView emptyView;

    /**
     * 下部のフッターバー
     */
    public JalanFooterBar footerBar;

    /**
     * 読み込み中表示用のリストフッター
     */
    public ListFooterView listFooterView;

    /**
     * 表示中のカテゴリ種別("1"-"3")
     */
    public String categoryType;

    /**
     * 絞込表示ヘッダーの件数表示TextView
     */
    public TextView countText;

    /**
     * 絞込表示ヘッダーのカテゴリ表示TextView
     */
    public TextView categoryText;

    /**
     * 絞込表示ヘッダーのソート順表示TextView
     */
    public TextView sortText;

    /**
     * 行きたい同期日表示TextView
     */
    public TextView syncDateText;

    /**
     * 削除対象として選択されたID
     */
    public String checkedIds;

    /**
     * 絞込み画面で選択された観光スポット用のソート順
     */
    public String spotSortOrder;

    /**
     * 絞込み画面で選択された飲食店用のソート順
     */
    public String gourmetSortOrder;

    /**
     * 絞込み画面で選択されたイベント用のソート順
     */
    public String eventSortOrder;

    /**
     * Sort positions are only carried to the filter screen and back so it can reselect them;
     * nothing in this class reads them otherwise.
     */
    public int spotSortPosition;

    public int gourmetSortPosition;

    public int eventSortPosition;

    /**
     * 詳細を未取得の件数
     */
    public int remainingCount;

    /**
     * 絞込み画面で選択された緯度
     */
    public int latitude;

    /**
     * 絞込み画面で選択された経度
     */
    public int longitude;

    /**
     * 詳細画面を表示したスポットのID
     */
    public String selectedSpotId;

    /**
     * Detail responses gathered by fetchForDelete, one per requested id, and read by
     * showResultMessage to build the mail body; sendCheckedItems replaces it with a new list
     * before each run.
     */
    public ArrayList<SightseeingListResponse> deleteResponses;

    /**
     * 観光スポットのIDリスト
     */
    public List<String> spotIds;

    /**
     * 飲食店のIDリスト
     */
    public List<String> gourmetIds;

    /**
     * イベントのIDリスト
     */
    public List<String> eventIds;

    /**
     * Position in the id list of the category being processed, shared by the server removal chain
     * (onResult) and the detail-for-send chain (fetchForDelete); each chain sets it back to 0 when
     * it moves to the next category.
     */
    public int deleteIndex;

    /**
     * 詳細を取得できなかったIDのリスト
     */
    public List<String> missingIds;

    /**
     * 同期が終了した場合true
     */
    public boolean syncFinished;

    /**
     * 詳細を取得するIDのリスト
     */
    public List<String> fetchIds;

    /**
     * Index into fetchIds of the next detail request; fetchList raises it only after a response
     * whose category matches the current tab.
     */
    public int fetchIndex;

    /**
     * Error text that fetchList shows in the empty view; set to the generic error at the start of
     * each task and cleared to null after a successful response.
     */
    public String errorMessage;

    /**
     * ネットワーク未接続時に絞込みを行った場合true
     */
    public boolean offlineFilterApplied;

    /**
     * 削除中のカテゴリ種別
     */
    public String deletingCategory;

    /**
     * 全ての行きたい削除を選択した場合true
     */
    public boolean deleteAll;

    /**
     * 削除完了メッセージの表示を保留している場合true
     */
    public boolean deleteMessagePending;

    /**
     * 削除確認ダイアログを表示中の場合true
     */
    public boolean deleteDialogShowing;

    /**
     * Manager for the saved entries and their server sync; this activity is its state, progress
     * and result listener, so sync and removal outcomes come back through onSyncState,
     * onStateChanged and onResult.
     */
    public SightseeingWannaGoManager manager;

    /**
     * DAO bound to sessionId; reloadList replaces it with a new instance after clearing the old
     * session's rows.
     */
    public SightseeingSpotDao dao;

    /**
     * 閲覧セッションのデータベースを区別するID
     */
    public String sessionId;

    /**
     * Cursor adapter over the session DAO; setupViews runs before it is created, so the listeners
     * that use it only fire after onCreate has finished.
     */
    public SightseeingListAdapter adapter;

    /**
     * 同期に失敗した場合true
     */
    public boolean syncFailed;

    /**
     * The sub-action of the latest loadData call, kept so the async auth callback can pass it on
     * to handleLoadResult.
     */
    public int subAction;

    /**
     * Category tab group; each RadioButton's tag holds the category type string it stands for.
     */
    public RadioGroup tabs;

    /**
     * Only the most recently created progress dialog is kept here; showDeleteProgress and
     * showSyncProgress overwrite it, and dismissProgress closes only that one.
     */
    public ProgressDialog progressDialog;

    /**
     * DB更新中にクローズされないためのロックオブジェクト
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Session id is the current epoch milliseconds in lowercase hex, so a time of 4096 ms would
     * give "1000"; calls in different milliseconds give different ids.
     */
    public static String newSessionId() {
        String result = Long.toHexString(new Date().getTime());
        return result;
    }

    /**
     * Starts the login screen for a result so that onActivityResult can continue with loadData(2).
     */
    private void startLogin() {
        Intent intent = LoginLauncher.create(this).createLoginIntent();
        startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Handler for the action bar send button; it starts the detail fetch that ends in a composed
     * mail.
     */
    private void onSendButtonClick(View view) {
        sendCheckedItems();
    }

    /**
     * Sets syncFinished first so that the dismiss listener from showSyncProgress, fired by
     * dismissProgress below, does not turn the sync indicator on. State 0 records the sync
     * timestamp, state 1 shows the failure dialog and sets syncFailed, and any other state only
     * refreshes the view.
     */
    @Override
    public void onSyncState(int state) {
        syncFinished = true;
        switch (state) {
            case 0:
                AppSettings.setTimestampForKey(this, "net.brisavik.android.sightseeing_wanna_go");
                break;
            case 1:
                MessageDialog3.newInstance(getString(R.string.sightseeing_sync_failed)).show(
                        getSupportFragmentManager(), null);
                syncFailed = true;
                break;
            default:
                break;
        }
        // getLastSyncDate returns null when no timestamp is stored; TextUtils.isEmpty treats null
        // as empty, so the date view is hidden in that case.
        if (!TextUtils.isEmpty(getLastSyncDate())) {
            syncDateText.setText(getLastSyncDate());
            syncDateText.setVisibility(View.VISIBLE);
        } else {
            syncDateText.setVisibility(View.GONE);
        }

        final boolean isWannaGo = isWannaGoOrder();
        updateHeader(isWannaGo);
        dismissProgress();

        // The "near" order needs a server re-sort (sub-action 4); every other order is rebuilt
        // from local ids by reloadList.
        if (isWannaGoOrder()) {
            loadData(4);
        } else {
            reloadList();
        }

    }

    /**
     * Each server reply moves the removal chain one id forward, taking categories in the order
     * spot "1", gourmet "3", event "2". For example, with spotIds=[a,b], no gourmet ids and
     * eventIds=[c]: b is posted after a, then the index reaches 2 (the size), resets to 0, and the
     * chain switches to "2" and posts c; when c returns, index 1 equals size 1 and
     * finishDelete(true) runs.
     */
    @Override
    public void onResult(SightSeeingWannaGoResponse result, RetrofitError error) {
        // A null response or a non-zero result code stops the chain at once and falls back to
        // local-only removal through finishDelete(false).
        if (result == null || result.result != 0) {
            finishDelete(false);
        } else {
            if ("1".equals(deletingCategory)) {
                deleteIndex++;
                if (spotIds.size() != deleteIndex) {
                    manager.postSpotEdit("1", spotIds.get(deleteIndex), "2", "2");
                } else {
                    deleteIndex = 0;
                    // Empty or null lists are skipped so that the chain never indexes an empty
                    // category.
                    if (gourmetIds != null && !gourmetIds.isEmpty()) {
                        deletingCategory = "3";
                        manager.postSpotEdit("3", gourmetIds.get(deleteIndex), "2", "2");
                    } else if (eventIds != null && !eventIds.isEmpty()) {
                        deletingCategory = "2";
                        manager.postSpotEdit("2", eventIds.get(deleteIndex), "2", "2");
                    } else {
                        finishDelete(true);
                    }
                }
            } else if ("3".equals(deletingCategory)) {
                deleteIndex++;
                if (gourmetIds.size() != deleteIndex) {
                    manager.postSpotEdit("3", gourmetIds.get(deleteIndex), "2", "2");
                } else {
                    deleteIndex = 0;
                    if (eventIds != null && !eventIds.isEmpty()) {
                        deletingCategory = "2";
                        manager.postSpotEdit("2", eventIds.get(deleteIndex), "2", "2");
                    } else {
                        finishDelete(true);
                    }
                }
            } else if ("2".equals(deletingCategory)) {
                deleteIndex++;
                if (eventIds.size() != deleteIndex) {
                    manager.postSpotEdit("2", eventIds.get(deleteIndex), "2", "2");
                } else {
                    finishDelete(true);
                }
            }
        }
    }

    /**
     * The user accepted the first-sync prompt; the stored flag keeps handleLoadResult case 1 from
     * showing that prompt again, and the sync runs as sub-action 3.
     */
    @Override
    public void onOk() {
        AppSettings.setWannaGoSyncDialogDisplayed(getApplicationContext(), true);
        loadData(3);
    }

    @Override
    public void onConfirm() {
        // do nothing
    }

    /**
     * Deletes rows from the session DAO, and from the near-order list when that order is active,
     * then re-queries the adapter with the current order key. When includesAll is false it uses
     * checkedIds, so callers must set checkedIds before calling this.
     */
    public final void updateListAfterChange(final boolean includesAll) {
        if (includesAll) {
            dao.deleteAll();
            if (isWannaGoOrder()) {
                manager.clearWannaGoOrders();
            }
        } else {
            dao.deleteByCodes(checkedIds);
            if (isWannaGoOrder()) {
                manager.removeWannaGoOrder(checkedIds);
            }
        }
        adapter.setResultCursorForKey(dao, getOrderType(getSortOrder(categoryType)));
        adapter.notifyDataSetChanged();
        updateHeader(isWannaGoOrder());
        dismissProgress();
    }

    /**
     * true means the server removal chain finished, so each posted id is removed locally; false
     * means it failed or could not start, so removal is local only. deleteAll is cleared
     * afterwards so that the next single removal is not treated as remove-all.
     */
    public final void finishDelete(final boolean includesAll) {
        if (includesAll) {
            removeDeletedItems(deleteAll);
        } else {
            removeLocal(deleteAll);
        }
        deleteAll = false;
    }

    /**
     * Maps a category type to its display label: "3" gives gourmet, "2" gives event, and anything
     * else, including null, gives spot.
     */
    public final String getSortLabel(String categoryType) {
        String sortLabel = getString(R.string.sightseeing_category_spot);
        if ("3".equals(categoryType)) {
            sortLabel = getString(R.string.sightseeing_category_gourmet);
        } else if ("2".equals(categoryType)) {
            sortLabel = getString(R.string.sightseeing_category_event);
        }
        return sortLabel;
    }

    /**
     * Returns the chosen sort-order label for the category, with the same fallback to the spot
     * order for anything other than "3" or "2".
     */
    public final String getSortOrder(String categoryType) {
        String sortOrder = spotSortOrder;
        if ("3".equals(categoryType)) {
            sortOrder = gourmetSortOrder;
        } else if ("2".equals(categoryType)) {
            sortOrder = eventSortOrder;
        }
        return sortOrder;
    }

    /**
     * Shows the missing-entries message that removeMissingItems held back while a sync had failed,
     * once this dialog is cancelled.
     */
    @Override
    public void onCancelled2() {

        if (deleteMessagePending) {
            MessageDialog.newInstanceFromText(getString(R.string.sightseeing_missing_removed, missingIds.size())).show(
                    getSupportFragmentManager(), null);
        }
    }

    /**
     * Maps a sort label to the DAO order key: null or empty gives "1", the registered label gives
     * "1", the area label gives "2", and any other label, such as the near label, gives "3".
     */
    public final String getOrderType(String category) {
        String ret = "1";
        if (!TextUtils.isEmpty(category)) {
            if (category.equals(getString(R.string.sightseeing_sort_registered))) {
                ret = "1";
            } else if (category.equals(getString(R.string.sightseeing_sort_area))) {
                ret = "2";
            } else {
                ret = "3";
            }
        }

        return ret;
    }

    /**
     * A stored value of 0 means no sync has been recorded; the method then returns null rather
     * than a formatted date.
     */
    public final String getLastSyncDate() {
        long time = AppSettings.getLongForKey(this, "net.brisavik.android.sightseeing_wanna_go");
        String strDate = null;

        if (time != 0) {
            Date date = new Date(time);
            strDate = new SimpleDateFormat(getString(R.string.sightseeing_last_sync_format),
                    Locale.getDefault()).format(date);
        }
        return strDate;
    }

    /**
     * Rebuilds the list for the current category from scratch. missingIds starts as every id in
     * the category, and each successful detail response removes its id. Whatever is left when the
     * chain ends is deleted by removeMissingItems. The detail requests run one at a time: this
     * method sends the first, and fetchList sends each next one.
     */
    public final void reloadList() {
        fetchIndex = 0;
        missingIds = null;
        listView.setEmptyView(null);
        listFooterView.setDescriptionText(getString(R.string.sightseeing_result_description, getSortLabel(categoryType), getSortOrder(categoryType)));
        if (isWannaGoOrder()) {
            fetchIds = manager.listWannaGoOrders(categoryType);
        } else {
            fetchIds = manager.listSpotIdsByType(categoryType);
        }
        missingIds = manager.getAllIdsByCategory(categoryType);
        // Clears the old session's rows before replacing the DAO, so those rows are not left
        // behind; the adapter is pointed at the new DAO right after.
        dao.deleteAll();
        sessionId = newSessionId();
        dao = new SightseeingSpotDao(getApplicationContext(), sessionId);

        adapter.setSortMode(getOrderType(getSortOrder(categoryType)));
        adapter.setResultCursorForKey(dao, getOrderType(getSortOrder(categoryType)));
        updateListMode();

        // A null id list means nothing to fetch, so only the empty message is shown; otherwise
        // remainingCount counts down in fetchList until the last request.
        if (fetchIds != null) {
            remainingCount = fetchIds.size();
            listFooterView.setLoading(true);
            requestDetail(categoryType, fetchIds.get(fetchIndex), false);
        } else {
            emptyView.setText(getResources().getString(R.string.sightseeing_wannago_empty,
                    getSortLabel(categoryType)));
            listView.setEmptyView(emptyView);
        }

    }

    /**
     * Posts to the UI thread because this can be called from the auth task's callback.
     */
    public final void requestLogin() {
        runOnUiThread(() -> startLogin());
    }

    /**
     * 行きたいの同期状態が変更されたことを通知します。
     *
     * @param state 状態
     */
    @Override
    public void onStateChanged(int state) {
        // State 1 is treated as a load failure: the session rows and the cursor are cleared, so
        // the list shows only the empty view.
        if (1 == state) {
            // ローカルデータを消去して空表示にする
            MessageDialog.newInstanceFromText(getString(R.string.sightseeing_wannago_load_failed)).show(getSupportFragmentManager(),
                    null);
            dao.deleteAll();
            adapter.changeCursor(null);
            emptyView.setText(getResources().getString(R.string.sightseeing_wannago_empty,
                    getSortLabel(categoryType)));
            listView.setEmptyView(emptyView);
            dismissProgress();
        } else {
            emptyView.setText(getResources().getString(R.string.sightseeing_wannago_empty,
                    getSortLabel(categoryType)));
            listView.setEmptyView(emptyView);
            updateHeader(isWannaGoOrder());
            reloadList();
            dismissProgress();
        }
    }

    /**
     * カテゴリに応じた詳細画面を表示します。
     */
    public final void startDetailActivity(final String id, final String sightseeingName, String pictureUrl,
            final String category) {
        // Category "2" (compared ignoring case) opens the event detail screen, and every other
        // category opens the spot detail screen. selectedSpotId is remembered so that onResume can
        // refresh that row on return.
        final Intent intent;
        if ("2".equalsIgnoreCase(category)) {
            intent = new Intent(SightseeingWannaGoActivity.this, SightseeingEventDetailActivity.class);
        } else {
            intent = new Intent(SightseeingWannaGoActivity.this, SightseeingSpotDetailActivity.class);
        }
        selectedSpotId = id;
        intent.putExtra("id", id)
                .putExtra("title", sightseeingName)
                .putExtra("picture", pictureUrl)
                .putExtra("category", category);
        startActivity(intent);
    }

    /**
     * Safe to call when no dialog was ever created; it closes only the dialog stored most
     * recently.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the views and wires their listeners. It must run after categoryType is set, because
     * the footer description and the initial tab choice read it.
     */
    public final void setupViews() {
        setContentView(R.layout.activity_sightseeing_wanna_go);

        final JalanActionBar actionBar = findViewById(R.id.action_bar);
        setSupportActionBar(actionBar);

        actionBar.setTitle(getString(R.string.sightseeing_wannago_title));

        actionBar.addImageButton(R.drawable.sightseeing_ic_send, view -> onSendButtonClick(view));

        syncDateText = findViewById(R.id.last_consider_plan_view);
        if (!TextUtils.isEmpty(getLastSyncDate())) {
            syncDateText.setText(getLastSyncDate());
            syncDateText.setVisibility(View.VISIBLE);
        } else {
            syncDateText.setVisibility(View.GONE);
        }

        countText = findViewById(R.id.sightseeing_result_count);
        categoryText = findViewById(R.id.sightseeing_genre_text);
        sortText = findViewById(R.id.sightseeing_condition_text);
        // Every category starts with the registered order, so isWannaGoOrder is false and
        // getOrderType gives "1" until the filter screen returns something else.
        spotSortOrder = getString(R.string.sightseeing_sort_registered);
        gourmetSortOrder = getString(R.string.sightseeing_sort_registered);
        eventSortOrder = getString(R.string.sightseeing_sort_registered);

        final LinearLayout filterLayout = findViewById(R.id.sightseeing_filter_layout);
        // Sends the full sort state to the filter screen so it can show the current choice; the
        // reply is handled under FILTER_REQUEST_CODE.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            /**
             * 絞込み画面を表示します。
             */
            @Override
            public void onClick(final View takeView) {
                Intent intent = new Intent(SightseeingWannaGoActivity.this, SightseeingFilterActivity.class);
                intent.putExtra("category", categoryType);
                intent.putExtra(SightseeingWannaGoActivity.FILTER_WANNA_GO, true);
                intent.putExtra(SightseeingWannaGoActivity.FILTER_WANNA_GO_SPOT_SORT_ORDER, spotSortOrder);
                intent.putExtra(SightseeingWannaGoActivity.FILTER_WANNA_GO_GOURMET_SORT_ORDER, gourmetSortOrder);
                intent.putExtra(SightseeingWannaGoActivity.FILTER_WANNA_GO_EVENT_SORT_ORDER, eventSortOrder);
                intent.putExtra(SightseeingWannaGoActivity.FILTER_WANNA_GO_SPOT_SORT_POSITION, spotSortPosition);
                intent.putExtra(SightseeingWannaGoActivity.FILTER_WANNA_GO_GOURMET_SORT_POSITION, gourmetSortPosition);
                intent.putExtra(SightseeingWannaGoActivity.FILTER_WANNA_GO_EVENT_SORT_POSITION, eventSortPosition);
                startActivityForResult(intent, SightseeingWannaGoActivity.FILTER_REQUEST_CODE);
            }
        });

        listView = findViewById(android.R.id.list);

        listView.setOnItemClickListener(this);

        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setDivider(null);

        emptyView = findViewById(android.R.id.empty);

        // The footer consumes all touches, so tapping the loading row does nothing.
        listFooterView = new ListFooterView(this);
        listFooterView.setDescriptionText(getString(R.string.sightseeing_result_description, getSortLabel(categoryType), getSortOrder(categoryType)));
        listView.addFooterView(listFooterView);
        listFooterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });

        // タブを設定する。
        tabs = findViewById(android.R.id.tabs);

        // Checks the tab whose tag matches categoryType, or an untagged tab when categoryType is
        // null. The check-change listener is attached only after this loop, so the initial check
        // does not trigger a reload.
        for (int i = 0, n = tabs.getChildCount(); i < n; ++i) {
            View child = tabs.getChildAt(i);

            if (!(child instanceof RadioButton)) {
                continue;
            }

            if (categoryType == null && child.getTag() == null
                    || categoryType != null && categoryType.equals(child.getTag())) {
                tabs.check(child.getId());
                break;
            }
        }

        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View checkedView = group.findViewById(checkedId);
                if (null == checkedView) {
                    return;
                }

                // The category is switched (and the list reloaded) before the adapter's view type
                // is changed.
                changeCategoryType((String) checkedView.getTag());

                adapter.setViewType((String) checkedView.getTag());

            }
        });

        // 下部のフッターバーを設定する。
        footerBar = (JalanFooterBar) findViewById(R.id.onsen_footer_bar);
        // onTouch always returns true, so touches given to the bar itself do not reach anything
        // behind it.
        footerBar.setOnTouchListener(this);

        // The sync button goes through the auth check as sub-action 3, which sends the user to
        // login when not signed in.
        footerBar.getSyncButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(3);
            }
        });

        footerBar.getDeleteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no saved entries a toast is shown instead of the confirm dialog.
                if (manager.countAllSightseeing() <= 0) {
                    ToastUtils.show(getApplicationContext(),
                            getString(R.string.sightseeing_no_checked));
                } else {
                    // Builds one label, separator and count block for each category with a count
                    // above zero; categories with zero are left out of the message.
                    int spotCount = manager.countByType("1");
                    int gourmetCount = manager.countByType("3");
                    int eventsCount = manager.countByType("2");
                    StringBuilder str = new StringBuilder();
                    if (spotCount > 0) {
                        str.append(getString(R.string.sightseeing_count_spot));
                        str.append(getString(R.string.sightseeing_label_separator));
                        str.append(getString(R.string.sightseeing_count_format, spotCount));
                        str.append(getString(R.string.sightseeing_block_separator));
                    }
                    if (gourmetCount > 0) {
                        str.append(getString(R.string.sightseeing_count_gourmet));
                        str.append(getString(R.string.sightseeing_label_separator));
                        str.append(getString(R.string.sightseeing_count_format, gourmetCount));
                        str.append(getString(R.string.sightseeing_block_separator));
                    }
                    if (eventsCount > 0) {
                        str.append(getString(R.string.sightseeing_count_event));
                        str.append(getString(R.string.sightseeing_label_separator));
                        str.append(getString(R.string.sightseeing_count_format, eventsCount));
                        str.append(getString(R.string.sightseeing_block_separator));
                    }
                    // Cuts the final character of the text, the end of the trailing block
                    // separator; at least one block exists here because the total count is above
                    // zero.
                    String msg = str.toString().substring(0, str.toString().length() - 1);

                    // deleteDialogShowing stops a second confirm dialog from stacking on the
                    // first; onDismiss clears it.
                    if (!deleteDialogShowing) {
                        deleteDialogShowing = true;
                        DeleteConfirmDialog.newInstance(
                                getString(R.string.sightseeing_delete_confirm, msg), false)
                                .show(getSupportFragmentManager(), null);
                    }
                }
            }
        });
    }

    /**
     * Resets the three id lists and the shared index before a removal or send chain fills them
     * again.
     */
    public final void clearDeleteLists() {
        spotIds = null;
        gourmetIds = null;
        eventIds = null;
        deleteIndex = 0;
    }

    /**
     * True when the current category's sort label equals the near label, which decides between the
     * server re-sort path and the local reload path.
     */
    public final boolean isWannaGoOrder() {
        return getSortOrder(categoryType).equals(getString(R.string.sightseeing_sort_near));
    }

    /**
     * Local-only removal: remove-all clears everything through the manager, otherwise the ids to
     * delete are read into checkedIds and removed.
     */
    public final void removeLocal(final boolean includesAll) {
        if (includesAll) {
            manager.clearSightseeing();
        } else {
            // Read before deleteSpotEvent so updateListAfterChange deletes the same ids from the
            // DAO.
            checkedIds = manager.getLastSyncDate();
            manager.deleteSpotEvent(checkedIds);
        }

        updateListAfterChange(includesAll);
    }

    /**
     * 認証状態を確認してから行きたいの処理を行います。
     *
     * @param subAction 処理種別
     */
    public final void loadData(int subAction) {
        this.subAction = subAction;
        if (!JalanAuth.isAccessTokenAvailable(this)) {
            handleLoadResult(this.subAction, false, false);
        } else {
            Map<String, Object> parameters = new LinkedHashMap<String, Object>();
            parameters.put("query_type", "1");
            AuthJsonWsManager wsManager = new AuthJsonWsManager(this);
            wsManager.post(AuthJsonWsManager.AuthAction.MAIL_ADDRESS, parameters, MailAddress.class, "").setCallback(
                    new AuthJsonTask.Callback<MailAddress>() {
                        @Override
                        public void onAuthJsonTaskFinished(ResponseEntity<MailAddress> entity) {
                            // A finishing activity or a null entity counts as no response; a 401
                            // is an auth error; any other response counts as signed in.
                            boolean isResponseAvailable = !isFinishing() && (null != entity);
                            boolean isAuthError = isResponseAvailable
                                    && entity.getStatusCode() == 401;
                            boolean hasEntity = isResponseAvailable && !isAuthError;
                            handleLoadResult(SightseeingWannaGoActivity.this.subAction, hasEntity, isAuthError);
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 認証確認後の処理を行います。
     *
     * @param subAction   処理種別
     * @param hasEntity   認証済みでレスポンスを取得できた場合true
     * @param isAuthError 認証エラーの場合true
     */
    public final void handleLoadResult(int subAction, boolean hasEntity, boolean isAuthError) {
        switch (subAction) {
            case 1:
                if (hasEntity) {
                    if (NetworkUtils.isConnected(getApplicationContext())) {
                        // The first time, a non-cancelable prompt is shown and the method returns;
                        // onOk continues with sub-action 3.
                        if (!AppSettings.isDisplayedWannaGoSyncDialog(this)) {
                            NonCancelableDialog.newInstance(getString(R.string.sightseeing_first_sync_confirm)).show(
                                    getSupportFragmentManager(), null);
                            return;
                        }
                        y4Sync();
                        listFooterView.setLoading(false);
                        syncFinished = false;
                        manager.setLocation(latitude, longitude);
                        manager.startSync();
                        syncFailed = false;
                    } else {
                        // ネットワーク未接続時
                        emptyView.setText(getResources().getString(R.string.sightseeing_genre_list_fragment_text_3));
                        listView.setEmptyView(emptyView);
                    }
                } else {
                    // An auth error is reported as a sync failure once; after that, or when there
                    // is simply no response, the local list is rebuilt.
                    if (isAuthError && !syncFailed) {
                        onSyncState(1);
                    } else {
                        reloadList();
                    }
                }

                break;

            // After login, a missing entity does nothing, so there is no loop back into the login
            // screen.
            case 2:
                if (hasEntity) {
                    if (NetworkUtils.isConnected(getApplicationContext())) {
                        y4Sync();
                        listFooterView.setLoading(false);
                        syncFinished = false;
                        manager.setLocation(latitude, longitude);
                        manager.startSync();
                        syncFailed = false;

                    } else {
                        // ネットワーク未接続時
                        MessageDialog.newInstanceFromResId(R.string.sightseeing_genre_list_fragment_text_3).show(
                                getSupportFragmentManager(), null);
                    }
                }

                break;

            // Sync button path: without a response it asks for login, and the login result comes
            // back as sub-action 2.
            case 3:
                if (hasEntity) {
                    if (NetworkUtils.isConnected(getApplicationContext())) {
                        syncDateText.setVisibility(View.VISIBLE);
                        syncDateText.setText(getString(R.string.sightseeing_syncing));
                        showSyncProgress(true, getString(R.string.sightseeing_syncing));
                        syncFinished = false;
                        manager.setLocation(latitude, longitude);
                        manager.startSync();
                        syncFailed = false;
                    } else {
                        MessageDialog.newInstanceFromResId(R.string.sightseeing_genre_list_fragment_text_3).show(
                                getSupportFragmentManager(), null);
                    }
                } else {
                    if (isAuthError && !syncFailed) {
                        onSyncState(1);
                    } else {
                        requestLogin();
                    }
                }
                break;

            // Near re-sort: clears the session rows and calls restartSync rather than startSync.
            // The progress dialog is shown in its non-cancelable mode.
            case 4:
                if (hasEntity) {
                    if (NetworkUtils.isConnected(getApplicationContext())) {

                        listView.setEmptyView(null);
                        listFooterView.setDescriptionText(
                                getString(R.string.sightseeing_result_description, getSortLabel(categoryType), getSortOrder(categoryType)));
                        dao.deleteAll();

                        showSyncProgress(false, getString(R.string.sightseeing_sorting_near));
                        manager.setLocation(latitude, longitude);
                        manager.restartSync();
                    } else {
                        // When the filter was applied offline, onResume shows the offline message
                        // while the flag is still set, so this path only clears it.
                        if (!offlineFilterApplied) {
                            // ネットワーク未接続時
                            MessageDialog.newInstanceFromResId(R.string.sightseeing_genre_list_fragment_text_3).show(
                                    getSupportFragmentManager(), null);
                        } else {
                            offlineFilterApplied = false;
                        }
                    }
                } else {
                    offlineFilterApplied = false;
                    requestLogin();
                }
                break;

            // Sub-action 6 (remove all) takes every id of each type; sub-action 5 takes the
            // listByType ids. Only the first post is sent here, and onResult sends the rest.
            case 5:
            case 6:
                if (hasEntity) {
                    if (NetworkUtils.isConnected(getApplicationContext())) {

                        // 一時リストを初期化
                        clearDeleteLists();
                        if (deleteAll) {
                            spotIds = manager.listSpotIdsByType("1");
                            gourmetIds = manager.listSpotIdsByType("3");
                            eventIds = manager.listSpotIdsByType("2");
                        } else {
                            spotIds = manager.listByType("1");
                            gourmetIds = manager.listByType("3");
                            eventIds = manager.listByType("2");
                        }

                        showDeleteProgress();

                        // deleteIndex is 0 after clearDeleteLists, so the chain starts at the
                        // first id of the first non-empty category.
                        if (spotIds != null && !spotIds.isEmpty()) {
                            deletingCategory = "1";
                            manager.postSpotEdit("1", spotIds.get(deleteIndex), "2", "2");
                        } else if (gourmetIds != null && !gourmetIds.isEmpty()) {
                            deletingCategory = "3";
                            manager.postSpotEdit("3", gourmetIds.get(deleteIndex), "2", "2");
                        } else if (eventIds != null && !eventIds.isEmpty()) {
                            deletingCategory = "2";
                            manager.postSpotEdit("2", eventIds.get(deleteIndex), "2", "2");
                        } else {
                            dismissProgress();
                        }

                    } else {
                        // Offline or not signed in: entries are removed only locally, using the
                        // ids the manager reports.
                        finishDelete(false);
                    }
                } else {
                    finishDelete(false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 同期中のプログレスと同期中表示を行います。
     */
    private void y4Sync() {
        showSyncProgress(true, getString(R.string.sightseeing_syncing));

        syncDateText.setVisibility(View.VISIBLE);
        syncDateText.setText(getString(R.string.sightseeing_syncing));
    }

    /**
     * Switches the tab and reloads through the same near/local split that onSyncState and the
     * filter result use.
     */
    public final void changeCategoryType(String tag) {
        categoryType = tag;

        updateHeader(isWannaGoOrder());
        if (isWannaGoOrder()) {
            loadData(4);
        } else {
            reloadList();
        }
    }

    /**
     * May be called from a task thread, so the work is posted to the UI thread. An empty or null
     * msg means the fetch chain succeeded and unfetched ids are removed; any other msg is shown as
     * the empty-view text.
     */
    public final void setErrorMessageAndUpdate(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(msg)) {
                    removeMissingItems();
                } else {
                    emptyView.setText(msg);
                    listView.setEmptyView(emptyView);
                }

                adapter.notifyDataSetChanged();
                listFooterView.setLoading(false);

                // invalidateViews is posted to run after the current UI-thread work, so rows are
                // redrawn after the adapter change.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listView.invalidateViews();
                    }
                });
            }
        });
    }

    /**
     * 詳細を取得できなかった行きたいを削除します。
     */
    public final void removeMissingItems() {
        // Takes the lock that onDestroy also holds, so the DAO is not cleared while these
        // deletions and the cursor refresh run.
        lock.lock();
        try {
            deleteMessagePending = false;
            if (missingIds != null && !missingIds.isEmpty()) {
                for (String id : missingIds) {
                    manager.deleteSightseeing(id);
                }
                // After a failed sync the count message is held back (deleteMessagePending) and
                // shown from onCancelled2 instead.
                if (!syncFailed) {
                    MessageDialog.newInstanceFromText(getString(R.string.sightseeing_missing_removed, missingIds.size()))
                            .show(getSupportFragmentManager(), null);
                } else {
                    deleteMessagePending = true;
                }

                boolean isWannaGo = isWannaGoOrder();
                updateHeader(isWannaGo);
            }

            emptyView.setText(getResources().getString(R.string.sightseeing_wannago_empty,
                    getSortLabel(categoryType)));
            listView.setEmptyView(emptyView);

            CursorRefresher.refreshCursor(adapter);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled, and the filter branch reads extras from data without
        // a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FILTER_REQUEST_CODE:
                    spotSortOrder = data.getStringExtra(SightseeingWannaGoActivity.FILTER_WANNA_GO_SPOT_SORT_ORDER);
                    gourmetSortOrder = data.getStringExtra(SightseeingWannaGoActivity.FILTER_WANNA_GO_GOURMET_SORT_ORDER);
                    eventSortOrder = data.getStringExtra(SightseeingWannaGoActivity.FILTER_WANNA_GO_EVENT_SORT_ORDER);
                    spotSortPosition = data.getIntExtra(SightseeingWannaGoActivity.FILTER_WANNA_GO_SPOT_SORT_POSITION, 0);
                    gourmetSortPosition = data.getIntExtra(SightseeingWannaGoActivity.FILTER_WANNA_GO_GOURMET_SORT_POSITION, 0);
                    eventSortPosition = data.getIntExtra(SightseeingWannaGoActivity.FILTER_WANNA_GO_EVENT_SORT_POSITION, 0);
                    // Location comes back as int values with a default of 0 and is passed as is to
                    // manager.setLocation.
                    latitude = data.getIntExtra(SightseeingWannaGoActivity.FILTER_WANNA_GO_LATITUDE, 0);
                    longitude = data.getIntExtra(SightseeingWannaGoActivity.FILTER_WANNA_GO_LONGITUDE, 0);
                    // The offline flag is set before loadData(4), so case 4 and onResume show the
                    // offline message only once.
                    if (isWannaGoOrder()) {
                        if (!NetworkUtils.isConnected(getApplicationContext())) {
                            offlineFilterApplied = true;
                        }
                        loadData(4);
                    } else {
                        reloadList();
                    }
                    break;

                case LOGIN_REQUEST_CODE:
                    loadData(2);
                    break;
            }
        }
    }

    /**
     * 行きたい画面を作成します。
     *
     * @param savedInstanceState 状態
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionId = newSessionId();
        categoryType = getIntent().getStringExtra(SightseeingWannaGoActivity.CATEGORY_TYPE);
        // A missing or empty extra falls back to the spot category "1".
        if (TextUtils.isEmpty(categoryType)) categoryType = "1";

        dao = new SightseeingSpotDao(getApplicationContext(), sessionId);
        manager = new SightseeingWannaGoManager(this, this);
        manager.setStateListener(this);
        manager.setProgressListener(this);
        // ビューを設定する。
        setupViews();

        adapter = new SightseeingListAdapter(this, dao);
        adapter.setViewType(categoryType);
        listView.setAdapter(adapter);

        loadData(1);
        AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.SIGHTSEEING_WANNA_GO);
    }

    /**
     * ダイアログを新しく生成し、引数で指定されたダイアログIDと関連づけます。
     *
     * @param id ダイアログID
     * @return ダイアログオブジェクト
     */
    @Override
    public Dialog onCreateDialog(final int id) {
        final AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
        final Dialog dialog;
        switch (id) {
            case DIALOG_ERROR_MESSAGE:
                dialog = builder.setMessage(R.string.sightseeing_genre_list_fragment_text_3).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface di, final int which) {
                        // ダイアログを削除する。
                        removeDialog(id);
                    }
                }).create();
                break;

            default:
                throw new IllegalArgumentException();
        }

        return dialog;
    }

    /**
     * メニューを生成します。
     *
     * @param menu メニュー
     * @return trueならメニューを表示する、そうでないならfalse
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final Drawable star_on = ResourcesCompat.getDrawable(getResources(), R.drawable.sightseeing_ic_star, null);
        menu.add(Menu.NONE, Menu.FIRST + 0, Menu.NONE, getString(R.string.sightseeing_menu_check_all)).setIcon(star_on.mutate());
        final Drawable star_off = ResourcesCompat.getDrawable(getResources(), R.drawable.sightseeing_ic_star, null);
        menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, getString(R.string.sightseeing_menu_uncheck_all)).setIcon(star_off.mutate());
        menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, getString(R.string.sightseeing_menu_delete_all)).setIcon(
                R.drawable.sightseeing_ic_delete);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * リソースを解放します。
     */
    @Override
    public void onDestroy() {
        lock.lock();
        try {
            adapter.changeCursor(null);

            if (isFinishing()) {
                dao.deleteAll();
            }
        } finally {
            lock.unlock();
        }

        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        deleteDialogShowing = false;
    }

    /**
     * アイテムがクリックされた際の動作を行います。
     *
     * @param parent   親のAdapterView
     * @param view     クリックされたビュー
     * @param position クリックされたアイテムの位置
     * @param id       クリックされたアイテムのID（行ID）
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Cursor cur = (Cursor) parent.getItemAtPosition(position);
        if (cur != null) {
            final String sightseeingId =
                    cur.getString(cur.getColumnIndexOrThrow("sightseeing_code"));
            final String sightseeingName =
                    cur.getString(cur.getColumnIndexOrThrow("sightseeing_name"));
            final String pictureUrl =
                    cur.getString(cur.getColumnIndexOrThrow("picture_url"));
            final String category =
                    cur.getString(cur.getColumnIndexOrThrow("sightseeing_genre"));

            startDetailActivity(sightseeingId, sightseeingName, pictureUrl, category);
        }
    }

    /**
     * メニューが選択された場合の動作を行います。
     *
     * @param item 選択されたメニュー
     * @return 処理した場合true、そうでないならfalse
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST + 0:
                manager.setSyncIndicator(true);
                listView.invalidateViews();
                return true;

            case Menu.FIRST + 1:
                manager.setSyncIndicator(false);
                listView.invalidateViews();
                return true;

            case Menu.FIRST + 2:
                DeleteConfirmDialog.newInstance(getString(R.string.sightseeing_delete_all_confirm), true).show(
                        getSupportFragmentManager(), null);
                return true;
        }
        return false;
    }

    /**
     * メニューを表示する直前に呼び出されます。こちらでメニュー表示前の処理を行います。
     *
     * @param menu メニュー
     * @return trueならメニューを表示する、そうでないならfalse
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        final int done_count = manager.countPendingSpots();
        final int total_count = manager.countAllSightseeing();

        menu.findItem(Menu.FIRST + 0).setEnabled(done_count != total_count); // 全てチェック
        menu.findItem(Menu.FIRST + 1).setEnabled(total_count > 0); // 全てをクリア
        menu.findItem(Menu.FIRST + 2).setEnabled(done_count > 0); // 全て削除
        return true;
    }

    /**
     * 行きたい画面を再開します。
     */
    @Override
    public void onResume() {
        super.onResume();

        if (offlineFilterApplied) {
            MessageDialog.newInstanceFromResId(R.string.sightseeing_genre_list_fragment_text_3).show(getSupportFragmentManager(), null);
        }

        // 詳細画面から戻ってきた場合は、指定されたスポットを更新する
        if (!TextUtils.isEmpty(selectedSpotId)) {
            // The returned-from row is removed from the session DAO when isSpotDeleted is false or
            // its category equals STATE_DELETED; either way the id is cleared so it is checked
            // only once.
            if (!manager.isSpotDeleted(selectedSpotId) ||
                    SightseeingSyncContract.STATE_DELETED.equals(manager.getSpotCategory(selectedSpotId))) {
                dao.deleteByCodes(selectedSpotId);
                adapter.setResultCursorForKey(dao, getOrderType(getSortOrder(categoryType)));
                adapter.notifyDataSetChanged();
            }
            selectedSpotId = null;
        }

        final boolean isWannaGo = isWannaGoOrder();
        updateHeader(isWannaGo);
    }

    /**
     * インスタンス状態を保存します。
     *
     * @param outState インスタンス状態
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * タッチイベントを消費して、クリックイベントを無効にします。
     *
     * @param view  タッチされたビュー
     * @param event タッチイベント
     * @return 常にtrueを返します。
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        return true;
    }

    /**
     * 削除済みのIDをローカルから削除します。
     *
     * @param ids IDリスト
     */
    public final void removeIds(List<String> ids) {
        if (ids != null && !ids.isEmpty()) {
            for (String id : ids) {
                manager.deleteSpotEvent(id);
            }
        }
    }

    /**
     * ret false reads checkedIds before removeIds runs, the same order removeLocal uses, so
     * updateListAfterChange deletes a matching set from the DAO.
     */
    public final void removeDeletedItems(boolean ret) {

        if (!ret) {
            checkedIds = manager.getLastSyncDate();
        }

        removeIds(spotIds);
        removeIds(gourmetIds);
        removeIds(eventIds);

        updateListAfterChange(ret);
    }


    /**
     * スポット詳細を取得するリクエストを開始する
     *
     * @param categoryType  カテゴリ種別
     * @param spotEventCode スポット・イベントコード
     * @param isDelete      送信用の取得時はtrue
     */
    public void requestDetail(String categoryType, String spotEventCode, boolean isDelete) {
        final HashMap<String, String> data = new HashMap<String, String>();
        data.put("categoryType", categoryType);
        data.put("spotEventId", spotEventCode);
        data.put("order", "1");

        int size = DisplayUtils.getDisplaySize(this);
        if (size > 480) {
            data.put("pictSize", "5");
        } else if (size > 320) {
            data.put("pictSize", "4");
        } else {
            data.put("pictSize", "3");
        }
        if (isDelete) {
            fetchForDelete(data, categoryType);
        } else {
            fetchList(data);
        }
    }

    /**
     * 全ての行きたい削除を選択した場合
     */
    @Override
    public void onDeleteAll() {
        deleteAll = true;
        loadData(6);
    }

    /**
     * 選択されたスポットの詳細を順に取得する
     */
    public final void fetchForDelete(final HashMap<String, String> data, final String category) {
        TaskRunner.enqueue(new TaskRunner.Task("", 0, "") {

            @Override
            public void runTask() {
                String errMsg = getResources().getString(R.string.coupon_calendar_adapter_text);

                if (!NetworkUtils.isConnected(getApplicationContext())) {
                    String message = getResources().getString(R.string.sightseeing_genre_list_fragment_text_3);
                    showResultMessage(message);
                    return;
                }

                try {
                    try {
                        SightseeingListClient cli = new SightseeingListClient(getApplicationContext(), dao);
                        SightseeingListResponse results = cli.search(data);
                        // A null response or a result code other than "0" is treated like a
                        // request error.
                        if (results == null || !"0".equals(results.result)) {
                            showResultMessage(errMsg);
                            return;
                        }
                        deleteResponses.add(results);
                    } catch (RetrofitError e) {
                        showResultMessage(errMsg);
                        return;
                    }
                } catch (Exception e) {
                    showResultMessage(errMsg);
                    return;
                }

                if ("1".equals(category)) {
                    deleteIndex++;
                    if (spotIds.size() != deleteIndex) {
                        requestDetail("1", spotIds.get(deleteIndex), true);
                    } else {
                        deleteIndex = 0;
                        if (gourmetIds != null && !gourmetIds.isEmpty()) {
                            requestDetail("3", gourmetIds.get(deleteIndex), true);
                        } else if (eventIds != null && !eventIds.isEmpty()) {
                            requestDetail("2", eventIds.get(deleteIndex), true);
                        } else {

                            showResultMessage(null);
                        }
                    }
                } else if ("3".equals(category)) {
                    deleteIndex++;
                    if (gourmetIds.size() != deleteIndex) {
                        requestDetail("3", gourmetIds.get(deleteIndex), true);
                    } else {
                        deleteIndex = 0;
                        if (eventIds != null && !eventIds.isEmpty()) {
                            requestDetail("2", eventIds.get(deleteIndex), true);
                        } else {
                            showResultMessage(null);
                        }
                    }
                } else if ("2".equals(category)) {
                    deleteIndex++;
                    if (eventIds.size() != deleteIndex) {
                        requestDetail("2", eventIds.get(deleteIndex), true);
                    } else {
                        showResultMessage(null);
                    }
                }
            }
        });
    }

    /**
     * Background step of the list chain. The network call runs on the task, and the result is
     * applied on the UI thread. For fetchIds [a,b,c], remainingCount starts at 3: after a,
     * fetchIndex is 1 and b is requested; after c it reaches 0 and the chain finishes through
     * setErrorMessageAndUpdate(null).
     */
    public final void fetchList(final HashMap<String, String> data) {
        listFooterView.setLoading(true);

        TaskRunner.enqueue(new TaskRunner.Task("", 0, "") {

            @Override
            public void runTask() {
                errorMessage = getResources().getString(R.string.coupon_calendar_adapter_text);

                if (!NetworkUtils.isConnected(getApplicationContext())) {
                    errorMessage = getResources().getString(R.string.sightseeing_genre_list_fragment_text_3);
                    setErrorMessageAndUpdate(errorMessage);
                    return;
                }

                try {
                    try {
                        final SightseeingListClient cli = new SightseeingListClient(getApplicationContext(), dao);
                        final SightseeingListResponse results = cli.search(data);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (results != null) {
                                    if ("0".equals(results.result)) {
                                        if (results.kankou != null && !results.kankou.isEmpty()) {
                                            // A response for a category other than the current tab
                                            // is dropped, and no further request is made, which
                                            // ends that chain.
                                            if (!categoryType.equals(results.kankou.get(0).categoryType)) {
                                                return;
                                            }
                                            fetchIndex++;
                                            // Registers the details into the session DAO and takes
                                            // the returned ids off missingIds, so those entries
                                            // are kept.
                                            cli.register(results);

                                            for (SightseeingListResponse.Kankou ki : results.kankou) {
                                                if (missingIds != null) {
                                                    missingIds.remove(ki.spotEventId);
                                                }
                                            }

                                            errorMessage = null;
                                            remainingCount = remainingCount - 1;
                                            if (remainingCount > 0) {
                                                requestDetail(categoryType, fetchIds.get(fetchIndex), false);
                                            } else {
                                                if (!categoryType.equals(results.kankou.get(0).categoryType)) {
                                                    return;
                                                }
                                                setErrorMessageAndUpdate(errorMessage);
                                            }

                                        } else {
                                            // A successful response with no entries ends the chain
                                            // as a success, so removeMissingItems runs.
                                            setErrorMessageAndUpdate(null);
                                        }
                                    } else {
                                        setErrorMessageAndUpdate(errorMessage);
                                    }
                                } else {
                                    setErrorMessageAndUpdate(errorMessage);
                                }
                            }
                        });
                    } catch (RetrofitError e) {
                        setErrorMessageAndUpdate(errorMessage);
                    }
                } catch (Exception e) {
                    setErrorMessageAndUpdate(errorMessage);
                }
            }
        });
    }

    /**
     * 選択したアイテムの削除を実行した場合
     */
    @Override
    public void onDelete() {
        loadData(5);
    }

    /**
     * The near order uses list mode 3 and every other order uses 1; the null check covers calls
     * made before the adapter exists.
     */
    public final void updateListMode() {
        if (null != adapter) {
            if (isWannaGoOrder()) {
                adapter.listMode = 3;
            } else {
                adapter.listMode = 1;
            }
        }
    }

    /**
     * 選択されたアイテムの詳細を取得して送信する
     */
    public final void sendCheckedItems() {
        if (manager.countAllSightseeing() <= 0) {
            ToastUtils.show(getApplicationContext(),
                    getString(R.string.sightseeing_no_checked));
        } else {
            deleteResponses = new ArrayList<SightseeingListResponse>();
            clearDeleteLists();

            spotIds = manager.listByType("1");
            gourmetIds = manager.listByType("3");
            eventIds = manager.listByType("2");

            if (spotIds != null && !spotIds.isEmpty()) {
                requestDetail("1", spotIds.get(deleteIndex),
                        true);
            } else if (gourmetIds != null && !gourmetIds.isEmpty()) {
                requestDetail("3", gourmetIds.get(deleteIndex),
                        true);
            } else if (eventIds != null && !eventIds.isEmpty()) {
                requestDetail("2", eventIds.get(deleteIndex),
                        true);
            }
        }
    }

    /**
     * A non-empty argument is an error: it is shown and nothing is sent. Otherwise every collected
     * entry with a name is added to the mail body, flagged as not an event unless the manager's
     * kind for it is "2". Bodies longer than two characters lose their last two, and no mail is
     * sent when nothing was added.
     */
    public final void showResultMessage(String ret) {
        if (!TextUtils.isEmpty(ret)) {
            MessageDialog.newInstanceFromText(ret).show(getSupportFragmentManager(), null);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (SightseeingListResponse results : deleteResponses) {
            for (SightseeingListResponse.Kankou kankou : results.kankou) {
                String id = kankou.spotEventId;
                String name = kankou.spotEventName;
                String genre = manager.getSpotKind(id);
                if (!TextUtils.isEmpty(name)) {
                    ActivityHelper.of(this).appendMessage(true, !"2".equals(genre),
                            sb, id, name, getString(R.string.sightseeing_mail_detail_label));
                }
            }
        }

        if (sb.length() > 0) {
            String message = sb.toString();
            if (!TextUtils.isEmpty(message) && message.length() > 2) {
                message = message.substring(0, message.length() - 2);
            }
            ActivityHelper.of(this).sendEmail(getString(R.string.sightseeing_mail_subject), message);
        }
    }

    /**
     * 削除中のプログレスダイアログを表示します。
     */
    public final void showDeleteProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.sightseeing_wannago_releasing));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Sync mode keeps the dialog cancelable; if it is dismissed before onSyncState sets
     * syncFinished, the sync indicator is turned on. Sort mode makes the dialog non-cancelable,
     * with no dismiss listener.
     */
    public final void showSyncProgress(boolean isWannaGoSync, final String infoMessage) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(infoMessage);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        if (isWannaGoSync) {
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    if (syncFinished) {
                        return;
                    } else {
                        manager.setSyncIndicator(true);
                    }
                }
            });
        } else {
            progressDialog.setCancelable(isWannaGoSync);
        }
        progressDialog.show();
    }

    /**
     * The count comes from the near-order list or from the category total, depending on the flag.
     * The label falls back to gourmet for any category other than "2" or "1", while getSortLabel
     * falls back to spot.
     */
    public final void updateHeader(boolean isWannaGoCategory) {
        int totalItemCount;
        if (isWannaGoCategory) {
            totalItemCount = manager.countWannaGoOrders(categoryType);
        } else {
            totalItemCount = manager.countByCategory(categoryType);
        }

        countText.setText(String.valueOf(totalItemCount));

        String categoryLabel;
        if ("2".equals(categoryType)) {
            categoryLabel = getString(R.string.sightseeing_genre_event_all);
        } else if ("1".equals(categoryType)) {
            categoryLabel = getString(R.string.sightseeing_genre_spot_all);
        } else {
            categoryLabel = getString(R.string.sightseeing_genre_gourmet_all);
        }
        categoryText.setText(categoryLabel);
        sortText.setText(getSortOrder(categoryType));
    }
}
