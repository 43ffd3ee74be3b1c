/*
 * Shows the signed-in user's current reservations, past reservations or stays awaiting a review in
 * one ListView, picking the mode from a Page value supplied by the host activity or its intent.
 * onCreateView builds version-tagged DAOs, a header, footers and two adapters. loadReservations
 * cancels any running AuthTask, can discard the old versioned rows, and starts a new task whose
 * handler writes into those DAOs. onReservationResponse records the account data and the total
 * count, then calls updateListState, which refreshes the adapter cursor and decides whether the
 * load-more footer appears. Scrolling to the end or tapping the footer asks for the next page. The
 * ReentrantLock keeps loading, response handling and onDestroy from swapping or deleting the DAOs
 * under each other.
 */
package net.brisavik.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import adapter.HistoryListAdapter;
import app.adapter.ReservationListAdapter;
import app.config.AppConfigLoader;
import app.database.CouponDao;
import app.database.ReservationDao;
import app.database.ReservationDetailDao;
import app.database.ReservationStore;
import app.dialog.FinishableDialog;
import app.location3.FlutterScreen;
import app.net.NetworkUtils;
import app.search.AboutDialogs;
import app.search.CursorRefresher;
import util.DisplayUtils;
import app.search.LoginLauncher;
import app.search.AppSettings;
import app.search.ReviewCampaignLoader;
import app.search.UrlResolver;
import app.xml.ApiTask;
import app.xml.CampaignParser;
import app.xml.ReservationListHandler;
import app.xml.UseSceneParser;

import abtest.AbTestRepository;


import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import sync.BookmarkSyncPrefs;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.activity.HotelDetailActivity;
import net.brisavik.android.activity.JalanFlutterActivity;
import net.brisavik.android.activity.PostHotelReviewActivity;
import net.brisavik.android.activity.ReservationDetailActivity;
import net.brisavik.android.activity.ReservationListActivity;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.auth.AuthTask;
import net.brisavik.android.auth.BookmarkSyncService;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.ui.AboutPointButton;
import net.brisavik.android.ui.AboutScoreButton;
import net.brisavik.android.ui.ListFooterImageView;
import net.brisavik.android.ui.ReservationWebLinkFooter;
import net.brisavik.android.util.ActivityHelper;

/**
 * (TOP)予約リストフラグメント
 */
public final class ReservationListFragment extends Fragment
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        ReservationListAdapter.DetailClickListener, HistoryListAdapter.Listener,
        ReviewCampaignLoader.ReviewCampaignListener,
        ReservationListAdapter.ReadyListener,
        AppConfigLoader.LoadListener {

    /**
     * Always returns true, so as an OnTouchListener it marks every touch on the search title layer
     * as handled and the layer's own default touch handling never runs.
     */
    public static boolean ignoreTouchForSearch(View v, MotionEvent e) {
        return true;
    }

    /**
     * Same always-true touch handler, attached to the score layer in onCreateView so touches on
     * that layer are consumed by the listener.
     */
    public static boolean ignoreTouchForList(View v, MotionEvent e) {
        return true;
    }

    /**
     * Builds a token from the current epoch milliseconds written in lowercase hex, for example 255
     * ms gives "ff" and 4096 ms gives "1000". Two tokens made in the same millisecond are equal,
     * which can happen for the two created back to back in onCreateView.
     */
    public static String createVersionToken() {
        long date = new Date().getTime();
        return Long.toHexString(date);
    }

    /**
     * Handles the login screen's result. RESULT_OK syncs the member id and forces a full reload,
     * passing true as forceDialogState. Any other result either tells a ReservationListHost to
     * reload later or, for other hosts, sends the user to the top screen. The result is ignored
     * once the activity is gone.
     */
    private void onLoginResult(@NonNull ActivityResult result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (result.getResultCode() == Activity.RESULT_OK) {
            LoginLauncher.syncCapId(getActivity());
            loadReservations(true, false, true);
        } else if (getActivity() instanceof ReservationListHost) {
            ((ReservationListHost) getActivity()).setReloadRequired(true);
        } else {
            ActivityHelper.of(getActivity()).goToTop();
        }
    }

    /**
     * Receives results from the reservation detail and review post screens. Only a RESULT_CANCELED
     * result whose extras carry "logout" equal to the string "1" leads to the login screen; every
     * other result is ignored.
     */
    private void onLogoutResult(@NonNull ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_CANCELED
                && result.getData() != null) {
            Bundle bundle = result.getData().getExtras();
            if (bundle != null
                    && "1".equals(bundle.getString("logout"))) {
                openLogin();
            }
        }
    }

    /**
     * Registered in a field initializer because the AndroidX API needs launchers registered before
     * the fragment reaches the created state. Results go to onLoginResult.
     */
    public final ActivityResultLauncher<Intent> loginLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> onLoginResult(result));

    /**
     * Shared by onDetailClick and openReviewPost, so both screens report back through
     * onLogoutResult.
     */
    public final ActivityResultLauncher<Intent> reviewLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> onLogoutResult(result));

    /**
     * Server-reported number of rows. -1 means no successful response since the last forced load.
     * cancelLoad reads -1 to decide whether onResume must reload, and onScroll and updateListState
     * compare the loaded row count against it.
     */
    public int total = -1;
    /**
     * firstVisibleItem of the last scroll-triggered request, used to skip repeat requests from the
     * same position. It is reset to -1 on a forced load.
     */
    public int lastRequestedCount = -1;

    /**
     * パラメータロックオブジェクト
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * 予約リスト取得タスク
     */
    public AuthTask<ReservationListHandler> reservationTask;

    /**
     * 現在表示している画面
     */
    public Page page;

    /**
     * リスト用（予約中）
     */
    public ReservationDetailDao reservationData;

    /**
     * リスト用のデータバージョン（予約中）
     */
    public String reservationVersion;

    /**
     * リスト用（履歴）
     */
    public ReservationDao historyData;

    /**
     * リスト用のデータバージョン（履歴）
     */
    public String historyVersion;

    /**
     * リスト表示するクーポンデータ
     */
    public CouponDao historyInfoData;

    /**
     * 1ページあたりの表示件数
     */
    public int pageSize;

    /**
     * ユーザーへの案内表示エリア
     */
    public TextView messageView;

    /**
     * ユーザーへの案内コンテナ
     */
    public View messageContainer;

    /**
     * 表示Flipper
     */
    public ViewFlipper viewFlipper;

    /**
     * スコア説明キー
     */
    public String scoreKey;

    /**
     * 予約リストアダプタ
     */
    public ReservationListAdapter reservationAdapter;

    /**
     * 予約履歴リストアダプタ
     */
    public HistoryListAdapter historyAdapter;

    /**
     * 対象リスト
     */
    public ListView listView;

    /**
     * 該当なし時のエンプティビュー
     */
    public View emptyView;

    /**
     * ヘッダービュー
     */
    public View headerView;

    /**
     * Empty-state block inside the header, not the ListView's own empty view. updateEmptyView
     * shows it only when total is 0, and a forced load hides it again.
     */
    public View emptyStateView;

    /**
     * フッタービュー
     */
    public ListFooterImageView footerView;

    /**
     * 再読み込み不要ならfalseにする
     */
    public boolean needsReload = false;

    /**
     * レビューキャンペーン情報管理
     */
    public ReviewCampaignLoader reviewManager;

    /**
     * conductorのウェブリンクフッター
     */
    public ReservationWebLinkFooter webLinkFooter;

    /**
     * AIコンシェルジュ表示を計測したか
     */
    public boolean aiConciergeShown = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // パラメータを保存するためセット
        setRetainInstance(true);
    }

    /**
     * Builds the whole view tree once and wires it to the DAOs. loadReservations,
     * onReservationResponse and updateListState all rely on these fields being set here. When
     * there is no live activity, the inflated layout is returned without any wiring.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_list,container, false);
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return view;
        }

        // パラメータをリストア
        if (savedInstanceState != null) {
            // Restoring the versions makes the DAOs below point at rows already stored under those
            // versions instead of starting empty.
            reservationVersion = savedInstanceState.getString("reservation_version");
            historyVersion = savedInstanceState.getString("reservation_history_version");
            total = savedInstanceState.getInt("total");
        }
        // Only a null version gets a new token, so values kept by the retained instance or
        // restored from the bundle are reused as they are.
        if (reservationVersion == null) {
            reservationVersion = createVersionToken();
        }
        if (historyVersion == null) {
            historyVersion = createVersionToken();
        }

        // Page and the concierge flag come from the ReservationListHost interface when the
        // activity implements it. Otherwise they are read from the intent extras "page" and
        // "key_conductor_top", and the flag defaults to false.
        boolean isConductorHeader = false;
        // インテントパラメータを取得
        if (getActivity() instanceof ReservationListHost) {
            page = ((ReservationListHost) getActivity()).getPage();
            isConductorHeader = ((ReservationListHost) getActivity()).isConciergeEnabled();
        } else {
            Intent intent = getActivity().getIntent();
            page = intent.getParcelableExtra("page");
            isConductorHeader = intent.getBooleanExtra("key_conductor_top", false);
        }

        // リストパラメータ
        reservationData = new ReservationDetailDao(getActivity().getApplicationContext(), reservationVersion);
        // The history rows and the coupon rows share historyVersion, so loadReservations deletes
        // and recreates both together.
        historyData = new ReservationDao(getActivity().getApplicationContext(), historyVersion);
        historyInfoData = new CouponDao(getActivity().getApplicationContext(), historyVersion);
        // Rows asked for per request, and the cap on the number shown in the load-more label.
        pageSize = 10;

        // 表示要素を取得
        messageView = view.findViewById(R.id.message);
        messageContainer = view.findViewById(R.id.message_container);
        viewFlipper = view.findViewById(R.id.viewFlipper);
        listView = view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        emptyView = view.findViewById(android.R.id.empty);
        headerView = getLayoutInflater().inflate(R.layout.header_list, null);
        // The history page never shows the rental-car search layer; updateSearchButtons only
        // manages that layer on the list and TOP pages.
        if (Page.RESERVATION_HISTORY_LIST.equals(page)) {
            headerView.findViewById(R.id.rentacar_layer).setVisibility(View.GONE);
        }
        // The campaign loader is obtained for every page but only listened to on the review page.
        // onDestroy removes the listener whatever the page.
        reviewManager = ReviewCampaignLoader.getInstance(getActivity().getApplicationContext());
        if (Page.POST_HOTEL_REVIEW.equals(page)) {
            reviewManager.addListener(this);
        }
        // With the concierge flag the web-link footer is added before footerView, so it sits above
        // the load footer and the header's own link is hidden. Without the flag, the header link
        // opens openWebLink instead.
        if (isConductorHeader) {
            webLinkFooter = new ReservationWebLinkFooter(getContext());
            listView.addFooterView(webLinkFooter);
            headerView.findViewById(R.id.conductor_link_container).setVisibility(View.GONE);
        } else {
            final View webLayout = headerView.findViewById(R.id.conductor_link_container);
            webLayout.setVisibility(View.VISIBLE);
            webLayout.setOnClickListener(this::openWebLink);
        }
        // The score layer is shown only on the current and past reservation pages, matching where
        // updateListState binds the score and point buttons.
        if (Page.RESERVATION_LIST.equals(page) || Page.RESERVATION_HISTORY_LIST.equals(page)) {
            final View scoreLayer = headerView.findViewById(R.id.score_layer);
            scoreLayer.setVisibility(View.VISIBLE);
            scoreLayer.setOnTouchListener(ReservationListFragment::ignoreTouchForList);
        }
        emptyStateView = headerView.findViewById(R.id.layout_empty);
        // Added as non-selectable, so header taps never reach onItemClick. The header is still
        // counted by getHeaderViewsCount, which onScroll and loadReservations subtract to get the
        // data row count.
        listView.addHeaderView(headerView, null, false);

        // フッター
        footerView = new ListFooterImageView(getContext());
        footerView.setImageVisibility(View.GONE);
        // Only the current-reservation page turns on the tax announcement in the footer.
        if (Page.RESERVATION_LIST.equals(page)) {
            footerView.setTaxAnnouncementEnabled(true);
        }
        listView.addFooterView(footerView);

        // ダイアログ設定
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);

        // カーソル、アダブタを生成
        reservationAdapter = new ReservationListAdapter(getActivity(), this, reservationData, this);
        historyAdapter = new HistoryListAdapter(getActivity(), this, historyData, historyInfoData, page);
        listView.setAdapter(reservationAdapter);

        // 再読み込みリスナを設定
        footerView.setOnClickListener(this::onReloadClick);

        // Registers this fragment with ReservationListActivity so that activity can call back into
        // it.
        if (getActivity() instanceof ReservationListActivity) {
            ((ReservationListActivity) getActivity()).setCallback(this);
        }

        return view;
    }

    /**
     * Detaches both cursors while holding the lock, so a concurrent load or response cannot use
     * them mid-teardown. Versioned rows are deleted only when the activity is finishing; on a
     * configuration change the retained instance still needs them. Pending campaign work and the
     * listener are then released, and the header is removed if one is present.
     */
    @Override
    public void onDestroy() {
        // カーソルの変更をキャプチャ、モデルを削除
        lock.lock();
        try {
            reservationAdapter.changeCursor(null);
            historyAdapter.changeCursor(null);

            // アクティビティが残っていない場合は全てのTEMPデータを削除する
            if (getActivity() == null || getActivity().isFinishing()) {
                reservationData.deleteByVersion();
                historyData.deleteByVersion();
                historyInfoData.deleteByVersion();
            }
        } finally {
            lock.unlock();
        }
        reviewManager.cancelPending();
        reviewManager.removeListener(this);

        // ヘッダを削除
        if (listView != null && listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(headerView);
        }
        super.onDestroy();
    }

    /**
     * Only the review page opens hotel detail on a row tap. The position includes the header, and
     * the list's wrapping adapter maps it to the cursor row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (Page.POST_HOTEL_REVIEW.equals(page)) {
            Cursor cursor = (Cursor)parent.getItemAtPosition(position);
            if (cursor != null) {
                openHotelDetail(cursor);
            }
        }
    }

    /**
     * Skipped while hidden. On the review page a cached campaign is shown first. A load that
     * onStop interrupted before any response has set needsReload, and it is restarted here from
     * the beginning before the buttons and tracking are refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null || getActivity().isFinishing() || isHidden()) {
            return;
        }

        // 必要ならレビューキャンペーン情報を更新
        if (Page.POST_HOTEL_REVIEW.equals(page)) {
            CampaignParser data = reviewManager.fetch();
            if (data != null) {
                showReviewBanner(data);
            }
        }

        // 必要なら再読み込み
        if (needsReload) {
            reload(true, false);
            needsReload = false;
        }

        // 検索ボタンの表示を更新
        updateSearchButtons();

        // トラッキングを発行
        trackScreen();
    }

    /**
     * Saves the two version tokens and total under the keys onCreateView reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // リストパラメータを保存
        outState.putString("reservation_version", reservationVersion);
        outState.putString("reservation_history_version", historyVersion);
        outState.putInt("total", total);
        super.onSaveInstanceState(outState);
    }

    /**
     * Example: 1 header, 2 footers and 10 rows give totalItemCount 13; with firstVisibleItem 8 and
     * 5 visible, 8+5 equals 13, so the end is reached. dataCount is 13-1-2 = 10, and with total 25
     * the next page is requested if the last task has finished and 8 differs from
     * lastRequestedCount. When every item fits on screen nothing is requested, and nothing happens
     * before the first task exists.
     */
    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // レビュー投稿画面では追加読み込みを行わない
        if (!Page.POST_HOTEL_REVIEW.equals(page)) {
            // フッタービューの判定
            if (visibleItemCount < totalItemCount && visibleItemCount + firstVisibleItem == totalItemCount) {
                ListView list = (ListView) listView;
                int headerCount = list.getHeaderViewsCount();
                int footerCount = list.getFooterViewsCount();
                int dataCount = list.getCount() - headerCount - footerCount;

                // 同じ位置での連続リクエストは無視し、読み込み完了後かつ全件未満で読み込み
                if (firstVisibleItem != lastRequestedCount && reservationTask != null
                        && reservationTask.getStatus() == AsyncTask.Status.FINISHED
                        && dataCount < total) {
                    lastRequestedCount = firstVisibleItem;
                    // dismissLoading is true, so a scroll-triggered load never shows the offline
                    // dialog.
                    reload(false, true);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 処理なし
    }

    /**
     * Cancelling here can set needsReload, which onResume uses to restart a first load that was
     * cut short.
     */
    @Override
    public void onStop() {
        // 読み込みを中断
        cancelLoad();
        super.onStop();
    }

    /**
     * Tracks the AI concierge display at most once per fragment instance. The flag is not saved in
     * the bundle, so a recreated fragment tracks it again.
     */
    @Override
    public void onListReady() {
        if (!aiConciergeShown) {
            AnalyticsUtils.getInstance(getActivity().getApplication()).trackAiConciergeAction(Action.RESERVATION_LIST_NOW_DISPLAY_AI_CONCIERGE_COOPERATION,
                    State.RESERVATION_LIST_NOW.getName(), null);
            aiConciergeShown = true;
        }
    }

    /**
     * Refreshes the header search buttons whenever this callback fires.
     */
    @Override
    public void onFinished() {
        updateSearchButtons();
    }

    /**
     * A non-forced load keeps existing rows and asks for the next page, starting after the rows
     * already shown.
     */
    private void onReloadClick(View v) {
        // 未ロードの件数分ロード
        reload(false, false);
    }

    /**
     * On the history list, type is used as a row position in historyData. The cursor is closed in
     * finally even when moveToPosition fails. Both the review button and the anchor layout open
     * the review post screen.
     */
    @Override
    public void onItemViewClick(final String rsvNo, int type, View v) {
        switch (v.getId()) {
            case R.id.view_coupon:
                // 施設詳細を表示
                if (historyData != null) {
                    Cursor cursor = historyData.queryAll();
                    if (cursor != null) {
                        try {
                            if (cursor.moveToPosition(type)) {
                                openHotelDetail(cursor);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
                break;
            case R.id.post_review:
                openReviewPost(rsvNo);
                break;
            case R.id.anchor_layout:
                openReviewPost(rsvNo);
                break;
        }
    }

    /**
     * type is the row position in reservationData. The detail screen gets the hotel code,
     * reservation number, tax type and settlement type from that row, and its result goes to
     * onLogoutResult. The cursor is closed after the launch, and nothing is launched if the
     * position does not exist.
     */
    @Override
    @SuppressLint("Range")
    public void onDetailClick(int type) {
        if(reservationData != null){
            Cursor cursor = reservationData.query(null);
            if (cursor != null) {
                if (cursor.moveToPosition(type)) {
                    reviewLauncher.launch(new Intent(getActivity(), ReservationDetailActivity.class)
                            .putExtra("h_id", cursor.getString(cursor.getColumnIndex("hotel_code"))) //宿泊施設コード
                            .putExtra("rsv_no", cursor.getString(cursor.getColumnIndex("reservation_code")))//予約番号
                            .putExtra("price_tax_kbn", cursor.getString(cursor.getColumnIndex("tax_type"))) // 税表示
                            .putExtra("card_settle_flg", cursor.getString(cursor.getColumnIndex("settlement_type")))); //カード決済フラグ
                }
                cursor.close();
            }
        }
    }

    /**
     * Called by ReviewCampaignLoader, which this fragment listens to only on the review page.
     */
    @Override
    public void onCampaignLoaded(CampaignParser campaign) {
        // バナーを表示
        showReviewBanner(campaign);
    }

    /**
     * リロード実行
     *
     * @param force 最初から読み込み直すか
     * @param dismissLoading オフライン時にダイアログを表示しないか
     */
    public void reload(boolean force, boolean dismissLoading) {
        // Always passes false as forceDialogState; only onLoginResult passes true.
        loadReservations(force, dismissLoading, false);
    }

    /**
     * Returns to the first flipper child, then checkLoginState either starts a forced load or
     * opens login. Without an access token it stops there. With one it may refresh use scenes when
     * connected and a day has passed for that settings key, deletes old ReservationStore data, and
     * refreshes the campaign banner and search buttons.
     */
    public void reloadAll() {
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        viewFlipper.setDisplayedChild(0);
        checkLoginState();
        if (!JalanAuth.isAccessTokenAvailable(getContext().getApplicationContext())) {
            return;
        }

        if (NetworkUtils.isConnected(getActivity().getApplicationContext())
                && AppSettings.isDayElapsedSince(getActivity().getApplicationContext(), "net.brisavik.android.hotel_review_use_scenes_update")) {
            new ApiTask<>(getActivity(), new UseSceneParser(getActivity().getApplicationContext()))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinkedHashMap[]{new LinkedHashMap<>(1)});
        }
        new ReservationStore(getActivity().getApplicationContext()).deleteOld();
        if (Page.POST_HOTEL_REVIEW.equals(page)) {
            CampaignParser data = reviewManager.fetch();
            if (data != null) {
                showReviewBanner(data);
            }
        }
        updateSearchButtons();
    }

    /**
     * All steps run under the lock so they cannot interleave with onReservationResponse or
     * onDestroy. A forced load deletes the rows of the old versions, creates new tokens and DAOs,
     * and points the adapters at them before a new task is started. The handler of that task
     * writes into the new DAOs.
     */
    public final void loadReservations(boolean force, boolean dismissLoading, boolean forceDialogState) {
        lock.lock();
        try {
            // アクティビティが無い場合は、処理なし
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // 既に実行中のタスクがある場合は、キャンセルする
            cancelLoad();

            // 最初から呼びなおす場合は、DBを再構築する
            if (force) {
                viewFlipper.setDisplayedChild(0);
                messageContainer.setVisibility(View.GONE);
                total = -1;
                lastRequestedCount = -1;

                // リスト用のデータをリセット
                reservationData.deleteByVersion();
                reservationVersion = createVersionToken();
                reservationData = new ReservationDetailDao(getActivity().getApplicationContext(), reservationVersion);
                reservationAdapter.updateCursor(reservationData);
                historyData.deleteByVersion();
                historyVersion = createVersionToken();
                historyData = new ReservationDao(getActivity().getApplicationContext(), historyVersion);
                historyInfoData.deleteByVersion();
                historyInfoData = new CouponDao(getActivity().getApplicationContext(), historyVersion);
                historyAdapter.updateCursors(historyData, historyInfoData);

                // Only the current and past reservation pages set their adapter here; the review
                // page sets it in updateListState.
                if (Page.RESERVATION_LIST.equals(page)) {
                    listView.setAdapter(reservationAdapter);
                } else if (Page.RESERVATION_HISTORY_LIST.equals(page)) {
                    listView.setAdapter(historyAdapter);
                }
                emptyStateView.setVisibility(View.GONE);
            }

            // インターネット接続確認
            if (!NetworkUtils.isConnected(getActivity().getApplicationContext())) {
                // エンプティビュー設定
                viewFlipper.setDisplayedChild(1);
                listView.setEmptyView(emptyView);
                footerView.setLoading(false);
                if (!dismissLoading) {
                    FinishableDialog.newInstance().showWithTransaction(getActivity().getSupportFragmentManager(), null, forceDialogState);
                }
                return;
            }

            // データ読み込みを表示
            footerView.setLoading(true);

            // 予約リスト取得
            reservationTask = new AuthTask<>(getActivity(), new ReservationListHandler(reservationData, historyData, historyInfoData), AuthTask.HttpMethod.POST);
            // The response comes back through onReservationResponse, which takes the same lock.
            reservationTask.setOnCallback(result -> onReservationResponse(result));

            // 処理をキュー
            String type = Page.RESERVATION_LIST.equals(page) ? "0" : "1";
            // The start position is one past the rows already held. Example: 13 list items with 1
            // header and 2 footers give 10 rows, so the request starts at 11. On the review page
            // the count comes from historyData instead of the list.
            int displayPosition = (Page.POST_HOTEL_REVIEW.equals(page)
                    ? historyData.count()
                    : listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount()) + 1;
            // The update value is "1" only on the review page. The log value is "11" on the
            // reservation list and "12" otherwise.
            String update = Page.POST_HOTEL_REVIEW.equals(page) ? "1" : "0";
            String logCollect = Page.RESERVATION_LIST.equals(page) ? "11" : "12";
            reservationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ReservationListHandler.buildReservationParams(logCollect, displayPosition, pageSize, type, update));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Cancels with interruption allowed. needsReload becomes true only when no total has arrived
     * yet, so onResume restarts an interrupted first load. This also runs for a task that has
     * already finished, in which case only needsReload changes.
     */
    public final void cancelLoad() {
        // 既に実行中のタスクがある場合は、キャンセルする
        if (reservationTask != null && !reservationTask.isCancelled()) {
            reservationTask.cancel(true);
            needsReload = (total == -1);
        }
    }

    /**
     * Sends one page view chosen by page. On the review page it also redraws the campaign banner
     * from cached data before tracking.
     */
    public final void trackScreen() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // タグを発行
        if (Page.RESERVATION_LIST.equals(page)) {
            AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(State.RESERVATION_LIST_NOW);
        } else if (Page.RESERVATION_HISTORY_LIST.equals(page)) {
            AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(State.RESERVATION_LIST_PAST);
        } else if (Page.POST_HOTEL_REVIEW.equals(page)) {
            // 表示内容を更新
            CampaignParser data = reviewManager.fetch();
            if (data != null) {
                showReviewBanner(data);
            }

            // タグを発行
            AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(State.REVIEWABLE_YADO_LIST);
        }
    }

    /**
     * Checked in order: a 503 shows a network error; an error code while no access token is
     * available shows a timeout and opens login; any other non-200 shows a network error. On
     * success the member id goes to both auth and bookmark sync storage, and the last sync date is
     * reset to 0 when a sync is required. Then the nickname message, score key and total are
     * stored.
     */
    public void onReservationResponse(ReservationListHandler result) {
        lock.lock();
        try {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            needsReload = false;

            // エラーハンドリング
            if (result.httpStatusCode == 503) {
                // 全画面でエラー表示
                viewFlipper.setDisplayedChild(1);
                NetworkUtils.show(getActivity().getApplicationContext(), R.string.msg_api_network_error);
                footerView.setLoading(false);
                return;
            } else if (!TextUtils.isEmpty(result.mErrorCode)
                    && !JalanAuth.isAccessTokenAvailable(getActivity().getApplicationContext())) {
                NetworkUtils.show(getActivity().getApplicationContext(), R.string.msg_api_timeout);
                openLogin();
                return;
            } else if (result.httpStatusCode != 200) {
                // 全画面でエラー表示
                viewFlipper.setDisplayedChild(1);
                NetworkUtils.show(getActivity().getApplicationContext(), R.string.msg_api_network_error);
                footerView.setLoading(false);
                return;
            }

            final String capMemberId = result.capMemberId;
            JalanAuth.saveCapId(getActivity().getApplicationContext(), capMemberId);
            BookmarkSyncPrefs.saveCapId(capMemberId, getActivity().getApplicationContext());
            final boolean needSync = BookmarkSyncPrefs.isSyncRequired(getActivity().getApplicationContext());
            if (needSync) {
                BookmarkSyncService.updateLastSyncDate(getActivity().getApplicationContext(), 0L);
            }

            viewFlipper.setDisplayedChild(1);

            // ログイン済み表示
            if (!Page.POST_HOTEL_REVIEW.equals(page)) {
                messageView.setText(getString(R.string.format_message_login, result.nickname));
                messageContainer.setVisibility(View.VISIBLE);
            }

            // スコア説明キーを保存
            scoreKey = result.scoreInfoPageUrl;

            // 総数からフッター表示できるか判断
            total = result.resultCount;
            // The review page loads every page before drawing. Example: total 25 with 10 rows per
            // call reloads after 10 and after 20, and draws after 25. The nested reload can lock
            // again from this thread because ReentrantLock is reentrant.
            if (Page.POST_HOTEL_REVIEW.equals(page) && historyData.count() < total) {
                // 取得件数が総数に満たない場合は続きを読み込み
                reload(false, false);
            } else {
                // リスト表示更新
                updateListState();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Refreshes the cursor of the adapter for the current page and counts its rows, then sets the
     * footer and the header buttons from that count. The review page attaches historyAdapter here
     * and always hides load-more, because onReservationResponse already fetched every row.
     */
    public final void updateListState() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // 合計データ数
        int count;

        // アダプタを設定
        if (Page.RESERVATION_LIST.equals(page)) {
            // 新規取得したぶんをカーソルに反映
            CursorRefresher.refreshCursor(reservationAdapter);
            count = reservationAdapter.getCount();
        } else if (Page.RESERVATION_HISTORY_LIST.equals(page)) {
            // データ更新
            CursorRefresher.refreshCursor(historyAdapter);
            count = historyAdapter.getCount();
        } else {
            listView.setAdapter(historyAdapter);
            // 新規取得したぶんをカーソルに反映
            CursorRefresher.refreshCursor(historyAdapter);
            count = historyData.count();
        }

        // 総数からフッター表示できるか判断
        if (Page.POST_HOTEL_REVIEW.equals(page)) {
            footerView.setLoadMoreVisibility(View.GONE);
        } else if (count < total) {
            // The label shows how many rows the next tap would fetch. For example, total 25 with
            // count 20 shows 5, and with count 10 shows min(15, 10) = 10.
            footerView.setLoadMoreText(getString(R.string.list_footer_load_more, Math.min(total - count, pageSize)));
            footerView.setLoadMoreVisibility(View.VISIBLE);
            footerView.setLoading(false);
        } else {
            footerView.setLoadMoreVisibility(View.GONE);
        }

        // スコア説明の有効化
        if (Page.RESERVATION_LIST.equals(page) || Page.RESERVATION_HISTORY_LIST.equals(page)) {
            ((AboutScoreButton) headerView.findViewById(R.id.score_button)).bindListener(scoreKey,
                    s -> showScoreInfo(s));
            ((AboutPointButton) headerView.findViewById(R.id.point_button)).bindListener(
                    UrlResolver.resolveSiteUrlWithBase(getActivity().getApplicationContext(), getString(R.string.page_about_point),
                            JwsSettings.getBaseUrl(getActivity().getApplicationContext())), s -> showPointInfo(s));
        }

        // Runs last so the empty state reflects the total just stored.
        updateEmptyView();
    }

    /**
     * synchronized uses the fragment's monitor, not lock. It is also called from onFinished.
     */
    public final synchronized void updateSearchButtons() {
        if (getActivity() == null || getActivity().isFinishing() || isHidden()) {
            return;
        }

        // Only the reservation list and TOP pages manage these buttons. Each button is shown only
        // when its setting allows it: the activity button needs leisure not refused and a
        // non-empty URL, and the rental-car button needs availability. The shared title layer is
        // hidden when neither shows.
        if (Page.RESERVATION_LIST.equals(page) || Page.TOP.equals(page)) {
            final View searchTitle = headerView.findViewById(R.id.rentacar_layer);
            final View activityButton = headerView.findViewById(R.id.jalan_activity_layer);
            final View rentacarButton = headerView.findViewById(R.id.jalan_rentacar_layer);

            // 初期状態は非表示
            activityButton.setVisibility(View.GONE);
            boolean activityVisible = false;
            boolean rentacarVisible = false;

            String leisureSearchUrl = AppSettings.getLeisureUrlReservationList(getActivity().getApplicationContext());
            if (!AppSettings.isLeisureRefused(getActivity().getApplicationContext()) && !TextUtils.isEmpty(leisureSearchUrl)) {
                // On a compact layout the title text is set to 12dp so it fits.
                if (DisplayUtils.isCompactLayout(getContext())) {
                    ((TextView) headerView.findViewById(R.id.tv_jalan_activity_title1)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                }
                activityButton.setVisibility(View.VISIBLE);
                activityButton.setOnClickListener(v -> {
                    openActivitySearch(leisureSearchUrl, v);
                });
                activityVisible = true;
            }

            if (AppSettings.isRentacarAvailable(getActivity().getApplicationContext())) {
                if (DisplayUtils.isCompactLayout(getContext())) {
                    ((TextView) headerView.findViewById(R.id.tv_jalan_rentacar_title1)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                }
                rentacarButton.setVisibility(View.VISIBLE);
                rentacarButton.setOnClickListener(v -> {
                    openRentacarSearch(v);
                });
                rentacarVisible = true;
            }

            if (!activityVisible && !rentacarVisible) {
                searchTitle.setVisibility(View.GONE);
            } else {
                searchTitle.setVisibility(View.VISIBLE);
                searchTitle.setOnTouchListener(ReservationListFragment::ignoreTouchForSearch);
                // With a single button, that button's title is replaced by its standalone text.
                if (activityVisible && !rentacarVisible) {
                    // アクティビティのみ表示する場合はタイトルを差し替え
                    ((TextView) headerView.findViewById(R.id.tv_jalan_activity_title1)).setText(R.string.title_jalan_activity_uni_btn);
                } else if (!activityVisible) {
                    // レンタカーのみ表示する場合はタイトルを差し替え
                    ((TextView) headerView.findViewById(R.id.tv_jalan_rentacar_title1)).setText(R.string.title_jalan_rentacar_uni_btn);
                }
            }
        }
        // The web-link footer rebinds its links on every call, whatever the page.
        if (webLinkFooter != null) {
            webLinkFooter.bindLinks();
        }
    }

    /**
     * Shows the empty state only after a response reports zero rows. A total of -1, meaning not
     * loaded yet, keeps it hidden. The image and text differ for the history page and every other
     * page.
     */
    public final void updateEmptyView() {
        if (total == 0 && !Page.POST_HOTEL_REVIEW.equals(page)) {
            ImageView image = emptyStateView.findViewById(R.id.image);
            TextView text = emptyStateView.findViewById(R.id.text);
            if(Page.RESERVATION_HISTORY_LIST.equals(page)){
                image.setImageResource(R.drawable.no_hotel_past);
                text.setText(getString(R.string.empty_view_reservation_history));
            }else{
                image.setImageResource(R.drawable.no_hotel_now);
                text.setText(getString(R.string.empty_view_reservation_future));
            }
            emptyStateView.setVisibility(View.VISIBLE);
        }else{
            emptyStateView.setVisibility(View.GONE);
        }
    }

    /**
     * With an access token this starts a forced load. Without one it hides the greeting and opens
     * login, whose result comes back to onLoginResult.
     */
    public final void checkLoginState() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // アクセストークンがあるかどうか
        if (JalanAuth.isAccessTokenAvailable(getActivity())) {
            // 権限ある場合、読み込みを実行
            reload(true, false);
        } else {
            // エラーは表示なし
            messageContainer.setVisibility(View.GONE);
            openLogin();
        }
    }

    /**
     * The A/B test flag picks either the Flutter hotel detail screen or the native activity. The
     * cursor must already sit on a row that has hotel_code and hotel_name columns, and closing it
     * is left to the caller.
     */
    @SuppressLint("Range")
    public final void openHotelDetail(Cursor cursor) {

        Intent intent;
        if (AbTestRepository.ensureInstance(getContext()).isVisible24_4()) {
            intent = JalanFlutterActivity.createIntent((JalanApplication) getActivity().getApplication(), FlutterScreen.hotelDetail);
        }else{
            intent = new Intent(getActivity(), HotelDetailActivity.class);
        }
        intent.putExtra("hotel_code", cursor.getString(cursor.getColumnIndex("hotel_code")));
        intent.putExtra("hotel_name", cursor.getString(cursor.getColumnIndex("hotel_name")));
        startActivity(intent);
    }

    /**
     * The reservation list and history pages launch the signup intent; other pages launch the
     * plain login intent. Both return through loginLauncher.
     */
    public final void openLogin() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (Page.RESERVATION_LIST.equals(page) || Page.RESERVATION_HISTORY_LIST.equals(page)) {
            loginLauncher.launch(LoginLauncher.create(getActivity()).createSignupIntent());
        } else {
            loginLauncher.launch(LoginLauncher.create(getActivity()).createLoginIntent());
        }
    }

    /**
     * Sends the reservation number together with the current history version to the review screen,
     * and the result returns through onLogoutResult.
     */
    public final void openReviewPost(final String rsvNo) {
        reviewLauncher.launch(new Intent(getActivity(), PostHotelReviewActivity.class)
                .putExtra("rsv_no", rsvNo)
                .putExtra("version", historyVersion));
    }

    /**
     * The target URL is built from a string resource through AnalyticsUtils.buildURL, and
     * startSafely launches the intent.
     */
    private void openWebLink(View v) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AnalyticsUtils.getInstance(getActivity().getApplication()).buildURL(getString(R.string.page_conductor_linkage_top))));
        ActivityHelper.of(getActivity()).startSafely(intent);
    }

    /**
     * Opens the leisure URL from settings in a viewer, then records the tap.
     */
    private void openActivitySearch(final String url, final View v) {
        Uri uri = Uri.parse(url);
        ActivityHelper.of(getActivity()).startSafely(new Intent(Intent.ACTION_VIEW, uri));
        // タグ発行
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.RESERVATION_LIST_NOW_TAP_JALAN_ACTIVITY_SEARCH);
    }

    /**
     * Opens a fixed rental-car URL passed through buildURL, then records the tap.
     */
    private void openRentacarSearch(View v) {
        Uri uri = Uri.parse(AnalyticsUtils.getInstance(getActivity().getApplication()).buildURL("https://www.travel.example/rentacar/?vos=banner0001"));
        ActivityHelper.of(getActivity()).startSafely(new Intent(Intent.ACTION_VIEW, uri));
        // タグ発行
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.RESERVATION_LIST_NOW_TAP_JALAN_RENTACAR_SEARCH);
    }

    /**
     * Shows the campaign header only when campaignFlag equals the string "1"; a null campaign or
     * any other flag hides it. A tap opens that campaign's page.
     */
    public final void showReviewBanner(CampaignParser data) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // ヘッダー要素を取得
        View header = headerView.findViewById(R.id.jalan_point_campaign_title_layout);
        if (data == null || !"1".equals(data.campaignFlag)) {
            header.setVisibility(View.GONE);
        } else {
            ((TextView) headerView.findViewById(R.id.jalan_point_campaign_title_text)).setText(data.detailTitle);
            header.setVisibility(View.VISIBLE);
            header.setOnClickListener(v -> openReviewCampaign(data, v));
        }
    }

    /**
     * Tracks the tap before building the campaign URL through buildURL and opening it.
     */
    private void openReviewCampaign(CampaignParser data, final View v) {
        // タグを発行
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Page.POST_HOTEL_REVIEW_CAMPAIGN);
        final String url = AnalyticsUtils.getInstance(getActivity().getApplication()).buildURL(data.url);
        ActivityHelper.of(getActivity()).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the score explanation dialog for the key set by onReservationResponse.
     */
    private void showScoreInfo(String scoreKey) {
        AboutDialogs.showAboutScoreDialog(scoreKey, getActivity().getSupportFragmentManager(),
                getResources(), getActivity().getApplication());
    }

    private void showPointInfo(String pointKey) {
        AboutDialogs.showAboutPointDialog(pointKey, getActivity().getSupportFragmentManager(),
                getResources(), getActivity().getApplication());
    }

    /**
     * Implemented by activities that host this fragment. It supplies the page and the concierge
     * flag read in onCreateView, and receives setReloadRequired(true) when login ends without
     * success.
     */
    public interface ReservationListHost {
        void setReloadRequired(boolean reloadRequired);

        Page getPage();

        boolean isConciergeEnabled();
    }
}
