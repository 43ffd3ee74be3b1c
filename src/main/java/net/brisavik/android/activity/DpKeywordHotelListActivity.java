/*
 * Shows dynamic-package hotels found by a keyword and, for up to the first three of them, fetches
 * a one-night plan price per carrier before revealing the list. loadKeywordSearch starts the
 * keyword API, plus three airport APIs on first display. A background thread waits on searchLatch
 * for up to 30 seconds, then posts renderSearchResult to the UI thread. onSearchResponse starts
 * the plan APIs, whose callbacks fill mHotelEntries and count down planLatch, and a second waiting
 * thread then posts showLoadedContent, which logs the results and reloads the list fragment.
 * mVersion and mPlanVersion key the caches that are cleared on reset and destroy.
 */
package net.brisavik.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentTransaction;

import abtest.AbTestRepository;

import app.database.ArrivalDepartureDataSource;
import app.database.HotelPlanDao;
import app.database.HotelSyncDao;
import app.database.KeywordHotelStore;
import app.database.LargeAreaAirportDao;
import app.database.PlanGlimpseDao;

import net.brisavik.android.ui.dialog.DpKeywordCarrierSelectDialogFragment;
import app.dialog.ErrorDialog;

import app.location3.FlutterScreen;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import calvizo.core.view.LoadingView;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.adapter.DpKeywordHotelListRecyclerAdapter;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.condition.DpBridgePageCondition;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.model.DpKeywordHotel;
import net.brisavik.android.model.DpPlanGlimpseCondition;
import net.brisavik.android.rest.DpAirportAreaMapApi;
import net.brisavik.android.rest.DpDepartureAirportMapApi;
import net.brisavik.android.rest.DpHotelListResponse;
import net.brisavik.android.rest.DpKeywordSearchApi;
import net.brisavik.android.rest.DpKeywordSearchResponse;
import net.brisavik.android.rest.DpPlanGlimpseApi;
import net.brisavik.android.rest.client.DpJsonClient;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.fragment.DpKeywordHotelListFragment;

import app.net.NetworkUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

import app.search.AreaNameResolver;
import app.search.CalendarUtils;
import util.DisplayUtils;
import app.search.DpUtils;
import app.search.IntentExtras;
import app.search.AppSettings;
import app.search.SearchErrors;

/**
 * ダイナミックパッケージ キーワード指定宿リスト画面
 */
public class DpKeywordHotelListActivity extends AbstractFragmentActivity implements DpKeywordHotelListRecyclerAdapter.DpKeywordHotelListener, DpKeywordHotelListFragment.OnKeywordLoadCompleteListener, ErrorDialog.ErrorDialogListener {
    /**
     * Page id restored from saved state and attached as the "page" extra to every intent started
     * through startGuardedActivity.
     */
    public Page mPage = Page.DP_KEYWORD_HOTEL_LIST;
    /**
     * List fragment restored by the fragment manager from saved state when possible; a new one is
     * created in getIntentExtraData only when none was restored.
     */
    public DpKeywordHotelListFragment mListFragment;
    public LoadingView mLoadingView;
    public JalanActionBar mActionBar;
    public String mKeyword;
    public String mPrefectureCode;
    public String mVersion;  // キーワード指定宿情報DB用のバージョン
    public String mPlanVersion; // プラン料金情報DB用のバージョン
    /**
     * Set by onActivityResult when the condition screen returns new values; the next onResume
     * clears it, resets the search state and searches again without the airport APIs.
     */
    public boolean mIsViewRecreated;
    /**
     * True only until the first onResume, which then runs the full search including the three
     * airport APIs.
     */
    public boolean mIsPendingResetJobs;
    /**
     * Blocks a second screen launch; set by startGuardedActivity and onPlanSelected, and cleared
     * in every onResume.
     */
    public boolean mLaunching;
    /**
     * Net count of showLoading calls not yet matched by hideLoading; the loading view hides when
     * it reaches zero or below, or when a hide is forced.
     */
    public int mLoadingCounter;
    /**
     * Held by hideLoading around the counter update and the visibility change.
     */
    public final ReentrantLock mReentrantLock = new ReentrantLock();

    // 保存状態またはIntentで渡された情報を格納
    private void getIntentExtraData(final Bundle savedInstanceState) {
        // With saved state, all five values and the fragment come back from the bundle; on a fresh
        // start only the keyword is read from the intent, so mPrefectureCode stays null, and the
        // page is written back into the intent.
        final Intent intent = getIntent();
        if (savedInstanceState != null) {
            mPage = (Page) savedInstanceState.getParcelable("page");
            mVersion = savedInstanceState.getString("_version");
            mPlanVersion = savedInstanceState.getString("plan_persistent_version");
            mKeyword = savedInstanceState.getString("keyword");
            mPrefectureCode = savedInstanceState.getString("prefecture_code");
            mListFragment = (DpKeywordHotelListFragment) getSupportFragmentManager().getFragment(savedInstanceState, "keyword_hotel_list");
        } else {
            mPage = Page.DP_KEYWORD_HOTEL_LIST;
            intent.putExtra("page", mPage);
            mKeyword = intent.getStringExtra("keyword");

            // Throws only when the keyword is missing and the device is offline at the same time.
            if (mKeyword == null && NetworkUtils.isOffline(getApplicationContext())) {
                throw new IllegalArgumentException("Illegal intent parameters");
            }
        }

        // A version missing after restore, and always on a fresh start, is generated here so the
        // fragment and the caches have a key from the beginning.
        if (mVersion == null) {
            mVersion = newVersion();
        }

        if (mPlanVersion == null) {
            mPlanVersion = newVersion();
        }

        // Adds the list fragment only when none was restored, passing mVersion, the same string
        // later given to DpKeywordSearchApi and to changeVersion.
        if (mListFragment == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mListFragment = DpKeywordHotelListFragment.newInstance(mVersion);
            transaction.add(R.id.content_frame, mListFragment, "keyword_hotel_list");
            transaction.commit();
            mListFragment.setOnLoadCompleteListener(this);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment transaction is committed before setContentView; commit() only schedules it,
        // so the content_frame container exists by the time it runs.
        getIntentExtraData(savedInstanceState);
        setContentView(R.layout.keyword_hotel_list_activity);

        mActionBar = (JalanActionBar) findViewById(R.id.jalan_action_bar);

        initViews();

        // 初回表示時に検索を実行する
        mIsPendingResetJobs = true;
        // Also arms the one-time network error message that checkNetworkError consumes.
        mIsPendingSearch = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen re-enables launches blocked by startGuardedActivity or
        // onPlanSelected.
        mLaunching = false;
        mActionBar.requestFocus();
        selectingHotel = false;

        // 初回表示時は空港情報も含めて検索し、条件変更後は再検索する
        if (mIsPendingResetJobs) {
            mIsPendingResetJobs = false;
            loadKeywordSearch(mKeyword, mPrefectureCode, true);
        } else if (mIsViewRecreated) {
            mIsViewRecreated = false;
            resetSearchState();
            loadKeywordSearch(mKeyword, mPrefectureCode, false);
        }

        AnalyticsUtils.getInstance(getApplication()).trackDpPageView(Page.DP_KEYWORD_HOTEL_LIST, 4, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Keys must match those read in getIntentExtraData; saving both version strings lets a
        // recreated activity keep using the same cache keys.
        super.onSaveInstanceState(outState);
        outState.putParcelable("page", mPage);
        outState.putString("_version", mVersion);
        outState.putString("plan_persistent_version", mPlanVersion);
        outState.putString("keyword", mKeyword);
        outState.putString("prefecture_code", mPrefectureCode);
        if (mListFragment != null) {
            getSupportFragmentManager().putFragment(outState, "keyword_hotel_list", mListFragment);
        }
    }

    // キーワード指定宿リスト画面が終了する
    @Override
    public void onDestroy() {
        // Cancels every API, forces the loading view hidden regardless of the counter, then
        // deletes the cache rows written under both versions.
        cancelRequests();
        hideLoading(true);
        clearCaches(mVersion, mPlanVersion);
        super.onDestroy();
    }

    // フッター 絞り込みボタンクリック
    private void onFilterButtonClick(final View v) {
        // Opens the condition screen with request code 1; its result is read in onActivityResult,
        // and the new search then starts in onResume.
        final Intent intent = new Intent(this, DpKeywordSearchConditionActivity.class)
                .putExtra("keyword", mKeyword)
                .putExtra("prefecture_code", mPrefectureCode)
                .putExtra("requestCode", 1);
        startGuardedActivity(intent, 1);
    }

    // プラン料金の取得完了後（またはタイムアウト後）に表示を更新する
    @UiThread
    public final void showLoadedContent(final boolean complete) {
        if (isFinishing()) {
            return;
        }
        // On timeout (complete is false), plan calls still running are cancelled before the list
        // is shown, so the screen stops waiting for them.
        if (!complete) {
            cancelPlanGlimpses();
        }
        onAllPlansLoaded();
    }

    // プラン料金取得の完了を最大30秒待ち、UIスレッドに通知する
    private void awaitPlanLoad(final Handler handler) {
        // Runs on a background thread. await returns true once every started plan request has
        // counted down, at once if none were started (count 0), and false after 30000 ms with
        // calls still outstanding.
        boolean complete = false;
        try {
            complete = planLatch.await(30000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            complete = false;
        } finally {
            final boolean result = complete;
            // The handler was built on the UI thread in onSearchResponse, so showLoadedContent
            // runs there; posting from finally means it is posted even after an interruption.
            handler.post(() -> {
                DpKeywordHotelListActivity.this.showLoadedContent(result);
            });
        }
    }

    // 通信できない場合の処理
    private void handleErrorOccurLoadingDB() {
        // Shows the network error only if it is still pending, then forces the loading view hidden
        // to balance the showLoading in loadKeywordSearch.
        checkNetworkError();
        hideLoading(true);
    }

    // APIコール結果(キーワード検索)取得処理
    private void onKeywordSearchResult(final DpKeywordSearchResponse response, final RetrofitError error) {
        // Stores the response even when it is null, so renderSearchResult can tell a failed call
        // from a success; the error argument is not read.
        mKeywordSearchResponse = response;
        // One of the counts on searchLatch: four when airports are resolved, one otherwise; the
        // three airport callbacks below only count down.
        searchLatch.countDown();
    }

    // APIコール結果(空港エリア)取得処理
    private void onAirportAreaResult(final Response response) {
        // 後続処理なし
        searchLatch.countDown();
    }

    // APIコール結果(出発空港)取得処理
    private void onDepartureAirportResult(final Response response) {
        // 後続処理なし。
        searchLatch.countDown();
    }

    // APIコール結果(出発空港)取得処理
    private void onSecondDepartureAirportResult(final Response response) {
        // 後続処理なし。
        searchLatch.countDown();
    }

    private void onSearchLatchReleased() {
        // キーワード結果のレスポンスを表示
        renderSearchResult();
    }

    // 全てのAPIが終わるまで（最大30秒）ラッチで待機し、その後UIスレッドで結果を処理する
    private void awaitSearchLoad(final Handler handler) {
        // Captures this search's latch; a later loadKeywordSearch replaces searchLatch, and the
        // identity check in the posted task then recognizes this wait as stale.
        final CountDownLatch latch = searchLatch;
        try {
            // The return value is ignored: after a timeout, renderSearchResult still runs with
            // whatever mKeywordSearchResponse holds, null if the keyword API never answered, which
            // leads to the retry-later dialog.
            latch.await(30000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // 待機が中断された場合もそのまま結果処理へ進む
        } finally {
            handler.post(() -> {
                // Example: search A is waiting when a filter change starts search B; A's posted
                // task sees a different latch and only lowers the loading counter once, matching
                // A's own showLoading.
                if (latch == searchLatch) {
                    onSearchLatchReleased();
                } else {
                    hideLoadingIndicator();
                }
            });
        }
    }

    @Override
    public void onDialogShown(final int type, final String tag) {
    }

    /**
     * ダイアログのボタンが押されたイベントを受け取ります。
     */
    @Override
    public void onDialogAction(final int requestCode, final int type, final int eventType) {
        // Event 3 only closes the screen; events 4 and 5 return to the caller named by the
        // dp_called_from extra, falling back to DpTopActivity when it is empty or unknown.
        if (eventType == 3) {
            finish();
        } else if (eventType == 4 || eventType == 5) {
            // 呼び出し元の画面へ戻る
            final String callFrom = getIntent().getStringExtra("dp_called_from");
            final Intent i;
            if (TextUtils.isEmpty(callFrom)) {
                i = new Intent(this, DpTopActivity.class);
            } else if (callFrom.equals("hotels")) {
                // For callers marked "hotels", AbTestRepository's isVisible24_4 chooses between
                // the Flutter screen stored in the error_return_to_flutter_screen extra and
                // HotelsActivity.
                if (AbTestRepository.ensureInstance(this).isVisible24_4()) {
                    FlutterScreen returnScreen = (FlutterScreen) getIntent().getSerializableExtra("error_return_to_flutter_screen");
                    i = JalanFlutterActivity.createIntent((JalanApplication) getApplicationContext(), returnScreen);
                } else {
                    i = new Intent(this, HotelsActivity.class);
                }
            } else if (callFrom.equals("hotel_detail")) {
                i = new Intent(this, HotelDetailActivity.class);
            } else {
                i = new Intent(this, DpTopActivity.class);
            }
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target back to the top
            // and removes the activities above it, instead of stacking a new copy.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            finish();
        }
    }

    // ローディングの画面を隠す
    public final void hideLoadingIndicator() {
        // Normal hide: the view hides only when this call brings the counter to zero or below.
        hideLoading(false);
    }

    // 表示カウンタが0以下になった場合、または指定された場合にローディングを隠す
    public final void hideLoading(final boolean counterDecremented) {
        // The counter drops on every call, forced or not; passing true hides the view whatever the
        // count. Example: two overlapping loads give 2, one normal hide leaves 1 and the view
        // shown, and a second brings it to 0 and hides it.
        try {
            mReentrantLock.lock();
            if (mLoadingView != null) {
                --mLoadingCounter;
                if (mLoadingCounter <= 0 || counterDecremented) {
                    // The view is left untouched while the activity is finishing, as in onDestroy.
                    if (!isFinishing()) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                }
            }
        } finally {
            mReentrantLock.unlock();
        }
    }

    // ローディング表示・フッター初期化
    public final void initViews() {
        // Must run after setContentView, since both views are looked up in the activity layout;
        // the search and map-list controls are hidden and only the filter button gets a listener.
        mLoadingView = (LoadingView)findViewById(R.id.loading);
        final JalanFooterBar footerBar = (JalanFooterBar)findViewById(R.id.jalan_footer_bar);

        footerBar.hideSearchControls();
        footerBar.hideView(footerBar.getSwitchMapListButton());

        // 絞り込みボタンにクリックリスナー設定
        footerBar.getFilterButton().setOnClickListener((v)->onFilterButtonClick(v));

        footerBar.setToConsumeTouchEventMyself(true);
    }

    // プラン料金を表示する条件を満たしているか判定
    public final boolean canUsePlanGlimpse(final Context context) {

        // All three settings must pass: packs available, plan glimpse not refused, and a top wire
        // type other than the string "0"; a null wire type passes.
        if (!AppSettings.isPackAvailable(context)) {
            return false;
        }

        if (AppSettings.isDpPlanGlimpseRefused(context)) {
            return false;
        }

        if ("0".equals(AppSettings.getTopPackWireType(context))) {
            return false;
        }

        return true;
    }

    /**
     * One per hotel whose prices are fetched, holding a condition bundle, a reference flag and a
     * result for each carrier; carrier id 1 uses the jal fields and 2 the ana fields. The
     * constructor creates all four objects, so callers never null-check them.
     */
    public static class KeywordHotelEntry {
        public DpUtils.SearchConditionBundle jalConditions;
        public String jalRefFlag;

        public DpUtils.SearchConditionBundle anaConditions;
        public String anaRefFlag;

        public PlanResult jalPlanResult;
        public PlanResult anaPlanResult;

        public String hotelCode;

        public KeywordHotelEntry() {
            jalConditions = new DpUtils.SearchConditionBundle();
            anaConditions = new DpUtils.SearchConditionBundle();

            jalPlanResult = new PlanResult();
            anaPlanResult = new PlanResult();
        }
    }

    /**
     * api stays null when no request was made for that carrier; resultStatus stays null until a
     * callback stores a non-null response, which onAllPlansLoaded reads as not finished.
     */
    public static class PlanResult {
        public DpPlanGlimpseApi api;
        public String resultStatus;
        public List<DpJsonClient.DpBaseResponse.DpError> errors;
    }

    // エラーが全てW_MUW5034の場合にtrue
    public final boolean isNoPlanError(@Nullable final List<DpJsonClient.DpBaseResponse.DpError> errors) {
        // A null list gives false, while an empty list gives true because no element disproves it.
        // Example: ids "W_MUW5034" and "w_muw5034" give true since case is ignored, and adding any
        // other id gives false.
        if (errors != null) {
            for (final DpJsonClient.DpBaseResponse.DpError e : errors) {
                if (!"W_MUW5034".equalsIgnoreCase(e.messageId)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * 全プラン取得完了時呼び出されます。
     */
    public final void onAllPlansLoaded() {
        // 全てのAPIの結果が揃っていれば、ログ送信する
        final ArrayList<KeywordHotelEntry> entries = mHotelEntries;

        // Logging needs a status for both carriers in every entry, so one skipped carrier, a null
        // response or a timeout suppresses tracking for the whole batch.
        boolean isLoadComplete = true;
        for (final KeywordHotelEntry entry : entries) {
            if (entry.jalPlanResult.resultStatus == null || entry.anaPlanResult.resultStatus == null) {
                isLoadComplete = false;
                break;
            }
        }

        if (isLoadComplete) {
            trackPlanGlimpse(mHotelEntries);
        }

        // Tracking runs before the finishing check, so results are logged even while the screen
        // closes.
        if (isFinishing()) {
            return;
        }

        // changeVersion makes the fragment load the list for mVersion. mIsPendingRefreshList is
        // false on this path, so the hide here is the one that balances the search's showLoading.
        if (mListFragment != null && !TextUtils.isEmpty(mVersion)) {
            mListFragment.changeVersion(mVersion);
        }
        hideLoadingIndicator();
    }

    /**
     * 選択した宿のブリッジ画面へActivityの切り替えをします。
     * @param carrierId 遷移先のブリッジ画面で表示する航空会社
     * @param hotel 宿泊情報
     */
    public void openBridgePage(final int carrierId, @NonNull final DpKeywordHotel hotel) {
        // type is set to 1, the hotel's fields are copied into the bridge and location conditions,
        // and the carrier id passes through as given, 0 when onActivityResult found no extra.
        final DpBridgePageCondition bridgePageCondition = new DpBridgePageCondition();
        bridgePageCondition.type = 1;
        // 選択した宿情報をブリッジ画面に渡す
        bridgePageCondition.hotelCode = hotel.yadNo;
        bridgePageCondition.hotelName = hotel.yadoName;
        bridgePageCondition.hotelCategory = hotel.yadCat;
        bridgePageCondition.accessSummary = hotel.acsSummary;
        bridgePageCondition.imageUrl = hotel.yadImageUrl;
        DpLocationCondition locationCondition = new DpLocationCondition();
        locationCondition.prefectureCode = hotel.kenCd;
        locationCondition.largeAreaCode = hotel.lrgCd;

        final Intent intent = new Intent(this, DpBridgePageActivity.class);
        intent.putExtra("dp_carrier_id", carrierId);
        intent.putExtra("dp_bridge_page_condition", bridgePageCondition);
        intent.putExtra("dp_location_condition", locationCondition);
        startActivity(intent);
    }

    @Override
    public boolean isLabelShown() {
        return DisplayUtils.isLargeScreen(this);
    }

    /**
     * Entries for the hotels priced by the latest search, at most three; rebuilt in
     * onSearchResponse and read by storePlanResult, onAllPlansLoaded, onPlanSelected and
     * cancelPlanGlimpses.
     */
    public ArrayList<KeywordHotelEntry> mHotelEntries = new ArrayList<>();

    /**
     * Serializes storePlanResult callbacks while they write into the entries.
     */
    public final ReentrantLock mResultLock = new ReentrantLock();
    /**
     * Counts outstanding plan requests; created with the number of requests actually made.
     */
    public CountDownLatch planLatch;

    public final void storePlanResult(@Nullable final DpHotelListResponse response,
                                      final int[] roomCount,
                                      final int carrierId,
                                      final DpPlanGlimpseApi api) {
        // The entry is found by the identity of its api object rather than the hotel code, since
        // each request has its own DpPlanGlimpseApi. A carrier id other than 1 or 2 returns at the
        // first entry without storing anything.
        mResultLock.lock();
        try {
            if (isFinishing()) {
                return;
            }

            final ArrayList<KeywordHotelEntry> entries = mHotelEntries;
            for (final KeywordHotelEntry entry : entries) {
                if (carrierId == 1) {
                    if (entry.jalPlanResult.api == api) {
                        entry.jalPlanResult.resultStatus = response == null ? null : response.resultStatus;
                        entry.jalPlanResult.errors = response == null ? null : response.errorList;
                        return;
                    }
                } else if (carrierId == 2) {
                    if (entry.anaPlanResult.api == api) {
                        entry.anaPlanResult.resultStatus = response == null ? null : response.resultStatus;
                        entry.anaPlanResult.errors = response == null ? null : response.errorList;
                        return;
                    }
                } else {
                    return;
                }
            }
        } finally {
            // countDown sits in finally, so every callback counts once even while finishing or
            // when no entry matches; otherwise awaitPlanLoad would wait the full 30 seconds.
            mResultLock.unlock();
            planLatch.countDown();
        }
    }

    // 宿選択時の処理
    @Override
    public void onHotelSelected(@NonNull final DpKeywordHotel hotel) {
        // When neither flag is "1", a carrier picker dialog calls openBridgePage directly.
        // Otherwise DpKeywordSearchBasicInfoDialogActivity opens for result, and request code 2 in
        // onActivityResult opens the bridge page with the carrier and hotel it returns.
        selectingHotel = true;
        if (!"1".equals(hotel.jalRefFlg) && !"1".equals(hotel.anaRefFlg)) {
            DpKeywordCarrierSelectDialogFragment.newInstance(hotel, this::openBridgePage).show(getSupportFragmentManager(), "error_alert");
            selectingHotel = false;
        } else {
            final Intent intent = new Intent(this, DpKeywordSearchBasicInfoDialogActivity.class);
            intent.putExtra("key_dp_keyword_hotel", hotel);
            startActivityForResult(intent, 2);
        }
    }

    // ネットワーク エラーメッセージを表示
    public final void showNetworkError() {
        // The message is shown inside the list fragment through applyFilter, not as a dialog.
        final DpKeywordHotelListFragment fragment = mListFragment;
        if (fragment != null) {
            fragment.applyFilter(getString(R.string.error_network_unreachable), SearchErrors.ErrorResult.ERROR_NETWORK);
        }
    }

    public DpKeywordSearchApi mDpKeywordSearchApi;
    /**
     * Counts outstanding search APIs: four with airport resolution, one without. It is replaced on
     * each loadKeywordSearch, which awaitSearchLoad uses to detect stale waits.
     */
    public CountDownLatch searchLatch;

    /**
     * Set when the list is reloaded through refreshListDeferred; onLoadComplete then hides loading
     * once and clears it.
     */
    public boolean mIsPendingRefreshList;

    public DpKeywordSearchResponse mKeywordSearchResponse;
    // REST APIコール
    public DpAirportAreaMapApi airportAreaMapApi;
    public DpDepartureAirportMapApi departureAirportMapApi;
    public DpDepartureAirportMapApi secondDepartureAirportMapApi;
    public boolean selectingHotel;
    /**
     * Marks a network error message as pending: set by onCreate and loadKeywordSearch, consumed
     * once by checkNetworkError.
     */
    public boolean mIsPendingSearch;

    public final String newVersion() {
        // Current time in milliseconds as lowercase hex; example: 1000 ms gives "3e8". Two calls
        // in the same millisecond return the same string.
        return Long.toHexString(new Date().getTime());
    }

    // 保留中のネットワークエラーがあれば表示する
    public final void checkNetworkError() {
        // Clears the mark before showing, so each pending mark shows the error at most once.
        if (mIsPendingSearch) {
            mIsPendingSearch = false;
            showNetworkError();
        }
    }

    // ネットワークエラー表示を保留状態にする
    public final void markNetworkErrorPending() {
        mIsPendingSearch = true;
    }

    // 二重起動を防いでActivityを起動する
    public void startGuardedActivity(final Intent launch, final int requestCode) {
        // Ignores the request while a launch is pending; the flag is cleared only in onResume.
        if (mLaunching) {
            return;
        }

        mLaunching = true;
        // The filter flags and caller extras of this screen's intent are copied so the next screen
        // sees the same context, then page and requestCode are set.
        IntentExtras.copyFilterFlags(getIntent(), launch);
        DpUtils.copyCallerExtras(getIntent(), launch);
        launch.putExtra("page", mPage).putExtra("requestCode", requestCode);
        startActivityForResult(launch, requestCode);
    }

    // 検索状態をリセットする
    public final void resetSearchState() {
        // The loader and APIs are stopped first, so no new results arrive while the latches are
        // drained and the caches deleted. The version strings are kept, so the next search writes
        // under the same keys.
        final DpKeywordHotelListFragment listFragment = mListFragment;
        if (listFragment != null) {
            listFragment.stopLoader();
        }

        cancelRequests();
        synchronized(this) {
            // Draining both latches to zero wakes any thread still waiting on the previous search,
            // so it posts its result right away instead of after the timeout. That stale result
            // is then dropped and only lowers the loading counter.
            if (searchLatch != null && searchLatch.getCount() != 0) {
                while (searchLatch.getCount() > 0) {
                    searchLatch.countDown();
                }
            }
            if (planLatch != null && planLatch.getCount() != 0) {
                while (planLatch.getCount() > 0) {
                    planLatch.countDown();
                }
            }
        }
        clearCaches(mVersion, mPlanVersion);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A filter change does not search here; the search starts in
        // onResume, which runs after this callback when the screen returns.
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case 1:
                    // 変更後の絞り込み条件を受け取る
                    mKeyword = data.getStringExtra("keyword");
                    mPrefectureCode = data.getStringExtra("prefecture_code");
                    mIsViewRecreated = true;
                    break;
                case 2:
                    // The carrier id defaults to 0 when the returned intent carries none.
                    openBridgePage(data.getIntExtra("dp_carrier_id", 0),
                            (DpKeywordHotel) data.getSerializableExtra("key_dp_keyword_hotel"));
                    break;
                default:
                    break;
            }
        }
    }

    public final void cancelAreaApis() {
        if (airportAreaMapApi != null) {
            airportAreaMapApi.cancelApi();
        }
        if (departureAirportMapApi != null) {
            departureAirportMapApi.cancelApi();
        }
        if (secondDepartureAirportMapApi != null) {
            secondDepartureAirportMapApi.cancelApi();
        }
    }

    /**
     * Cancels the keyword, plan and airport calls; each helper skips calls that were never
     * created.
     */
    public final void cancelRequests() {
        cancelKeywordSearch();
        cancelPlanGlimpses();
        cancelAreaApis();
    }

    /**
     * Uses the tag "error_alert" and the given request code; button events come back through
     * onDialogAction.
     */
    public void showErrorDialog(final int requestCode, final SearchErrors.ErrorInfo errorInfo) {
        new ErrorDialog.ErrorDialogBuilder(this).setMessageInfo(errorInfo).setTag("error_alert").setRequestCode(requestCode).show(true);
    }

    // キーワード検索結果を処理する
    @UiThread
    public final void renderSearchResult() {
        // If the keyword API was cancelled, success or not, the result only forces the loading
        // view hidden and shows neither list nor error.
        if (isFinishing()) {
            return;
        }
        final DpJsonClient.DpBaseResponse response = mKeywordSearchResponse;
        if (response != null && "200".equals(response.resultStatus)) {
            if (mDpKeywordSearchApi.isCanceled()) {
                hideLoading(true);
            } else {
                onSearchResponse(mKeywordSearchResponse);
            }
        } else {
            if (mDpKeywordSearchApi.isCanceled()) {
                hideLoading(true);
                return;
            }
            // On failure every other call is cancelled before classifying. Example: a null
            // response, from a failed call or no answer within 30 seconds, gives the retry-later
            // dialog at level 1 and the same text inside the list.
            cancelRequests();
            final SearchErrors.ErrorResult errorResult;
            final SearchErrors.ErrorInfo errorInfo;
            if (mKeywordSearchResponse != null) {
                // No-result and system errors appear only inside the list; any other
                // classification also opens a dialog with the combined messages.
                errorResult = SearchErrors.classifyErrors(mKeywordSearchResponse.errorList, 8);
                if (errorResult == SearchErrors.ErrorResult.ERROR_NO_RESULT) {
                    errorInfo = new SearchErrors.ErrorInfo();
                    errorInfo.level = 0;
                    errorInfo.message = getString(R.string.dp_keyword_no_result);
                } else if (errorResult == SearchErrors.ErrorResult.ERROR_SYSTEM) {
                    errorInfo = new SearchErrors.ErrorInfo();
                    errorInfo.level = 0;
                    errorInfo.message = getString(R.string.dp_keyword_system_error);
                } else {
                    errorInfo = SearchErrors.combineErrors(mKeywordSearchResponse.errorList, 8);
                    showErrorDialog(0, errorInfo);
                }
            } else {
                errorResult = SearchErrors.ErrorResult.ERROR_TEXT_ONLY;
                errorInfo = new SearchErrors.ErrorInfo();
                errorInfo.level = 1;
                errorInfo.message = getString(R.string.dp_error_retry_later);
                showErrorDialog(0, errorInfo);
            }
            final DpKeywordHotelListFragment fragment = mListFragment;
            if (fragment != null) {
                fragment.applyFilter(errorInfo.message, errorResult);
            }
            hideLoading(true);
        }
    }

    // 検索内容表示
    public final void onSearchResponse(@Nullable final DpKeywordSearchResponse response) {
        // A missing or empty hotel array still reloads the list through refreshListDeferred, whose
        // onLoadComplete hides the loading view.
        if ((response == null) ||
                (!"200".equals(response.resultStatus)) ||
                (response.response == null) ||
                (response.response.yadoArray == null) ||
                (response.response.yadoArray.isEmpty())) {
            refreshListDeferred();
            return;
        }
        // プラン料金の表示条件を満たしているかどうかチェック
        if (!canUsePlanGlimpse(getApplicationContext())) {
            AnalyticsUtils.getInstance(getApplication()).trackActionWithProp8(Page.DP_KEYWORD_PLAN_GLIMPSE, "none");
            // ホテル表示を行う
            refreshListDeferred();
            return;
        }

        final String accessToken = JalanAuth.getAccessToken(getApplicationContext());

        // 7日後に1泊する条件でプラン料金を取得する
        final Calendar today = Calendar.getInstance();
        CalendarUtils.clearTimeOfDay(today);
        final Calendar checkIn = (Calendar)today.clone();

        checkIn.add(Calendar.DAY_OF_MONTH, 7);
        final Calendar checkOut = (Calendar)checkIn.clone();
        checkOut.add(Calendar.DAY_OF_MONTH, 1);

        final ArrayList<KeywordHotelEntry> entries = mHotelEntries;
        entries.clear();

        final ArrayList<DpKeywordHotel> list = response.response.yadoArray;
        // Only the first three hotels get price requests; fewer hotels give fewer entries.
        for (int i = 0; i < 3; i++) {
            if (i >= list.size()) {
                break;
            }

            final DpKeywordHotel hotel = list.get(i);
            final KeywordHotelEntry entry = new KeywordHotelEntry();
            entry.hotelCode = hotel.yadNo;

            entry.jalConditions.searchCondition.setOutwardDate(checkIn);
            entry.jalConditions.searchCondition.setHomewardDate(checkOut);

            entry.jalConditions.searchCondition.stayCount = 1;
            entry.jalConditions.searchCondition.roomCount = 1;
            entry.jalConditions.searchCondition.adultNum = 2;

            entry.jalConditions.locationCondition.prefectureCode = hotel.kenCd;
            entry.jalConditions.locationCondition.largeAreaCode = hotel.lrgCd;
            entry.jalRefFlag = hotel.jalRefFlg;

            entry.anaConditions.searchCondition.setOutwardDate(checkIn);
            entry.anaConditions.searchCondition.setHomewardDate(checkOut);

            entry.anaConditions.searchCondition.stayCount = 1;
            entry.anaConditions.searchCondition.roomCount = 1;
            entry.anaConditions.searchCondition.adultNum = 2;

            entry.anaConditions.locationCondition.prefectureCode = hotel.kenCd;
            entry.anaConditions.locationCondition.largeAreaCode = hotel.lrgCd;
            entry.anaRefFlag = hotel.anaRefFlg;

            // Without a login token, airports are looked up locally per carrier: the arrival
            // airport from the hotel's large area, then a departure airport for that arrival.
            if (accessToken == null) {
                entry.jalConditions.searchCondition.outwardArrAptCd =
                        new LargeAreaAirportDao(getApplicationContext()).getAirportCode(1, hotel.lrgCd);

                entry.jalConditions.searchCondition.outwardDepAptCd =
                        new ArrivalDepartureDataSource(getApplicationContext()).getDepartureAirportCode(1, entry.jalConditions.searchCondition.outwardArrAptCd);

                entry.anaConditions.searchCondition.outwardArrAptCd =
                        new LargeAreaAirportDao(getApplicationContext()).getAirportCode(2, hotel.lrgCd);

                entry.anaConditions.searchCondition.outwardDepAptCd =
                        new ArrivalDepartureDataSource(getApplicationContext()).getDepartureAirportCode(2, entry.anaConditions.searchCondition.outwardArrAptCd);
            }
            entries.add(entry);
        }

        if (mPlanVersion == null) {
            mPlanVersion = newVersion();
        }
        int requestCount = 0;

        Context context = getApplicationContext();
        final boolean isTopJalRefused = AppSettings.isDpTopJalRefused(context);
        final boolean isTopAnaRefused = AppSettings.isDpTopAnaRefused(context);

        // A carrier is requested only if settings do not refuse it and the hotel's flag is "1";
        // without a token, both airport codes must also be non-empty. Example: logged out, jal
        // flag "1" but no arrival airport found, so only the ana request can run.
        for (final KeywordHotelEntry entry : entries) {
            // JAL
            if (!isTopJalRefused && ("1".equals(entry.jalRefFlag) && accessToken != null || "1".equals(entry.jalRefFlag) && accessToken == null && !TextUtils.isEmpty(entry.jalConditions.searchCondition.outwardArrAptCd) && !TextUtils.isEmpty(entry.jalConditions.searchCondition.outwardDepAptCd))) {
                entry.jalPlanResult.api = new DpPlanGlimpseApi(
                        getApplicationContext(), new DpPlanGlimpseApi.Listener() {
                    @Override
                    public void onApiFinished(DpHotelListResponse response, int[] roomCount, int carrierId) {
                        storePlanResult(response, roomCount, carrierId, entry.jalPlanResult.api);
                    }

                    @Override
                    public void onSaveResponse(DpHotelListResponse response, int carrierId) {
                    }
                }, 1, mPlanVersion);

                ++requestCount;
            }

            // ANA
            if (!isTopAnaRefused && ("1".equals(entry.anaRefFlag) && accessToken != null || "1".equals(entry.anaRefFlag) && accessToken == null && !TextUtils.isEmpty(entry.anaConditions.searchCondition.outwardArrAptCd) && !TextUtils.isEmpty(entry.anaConditions.searchCondition.outwardDepAptCd))) {
                entry.anaPlanResult.api = new DpPlanGlimpseApi(
                        getApplicationContext(), new DpPlanGlimpseApi.Listener() {
                    @Override
                    public void onApiFinished(DpHotelListResponse response, int[] roomCount, int carrierId) {
                        storePlanResult(response, roomCount, carrierId, entry.anaPlanResult.api);
                    }

                    @Override
                    public void onSaveResponse(DpHotelListResponse response, int carrierId) {
                    }
                }, 2, mPlanVersion);

                ++requestCount;
            }
        }

        // Built after the count is known and before any startApi call, so callbacks from these
        // requests always find it in place; with zero requests, await returns at once.
        planLatch = new CountDownLatch(requestCount);

        // api is null wherever no request was counted, so only counted requests start.
        for (final KeywordHotelEntry entry : entries) {
            final DpPlanGlimpseApi api1 = entry.jalPlanResult.api;
            if (api1 != null && !isTopJalRefused) {
                api1.startApi(entry.hotelCode, entry.jalConditions, accessToken);
            }

            final DpPlanGlimpseApi api2 = entry.anaPlanResult.api;
            if (api2 != null && !isTopAnaRefused) {
                api2.startApi(entry.hotelCode, entry.anaConditions, accessToken);
            }
        }

        // new Handler() binds to the calling thread's looper, the UI thread here, so the post from
        // awaitPlanLoad runs there.
        final Handler handler = new Handler();

        new Thread(() -> {
            DpKeywordHotelListActivity.this.awaitPlanLoad(handler);
        }).start();
    }

    /**
     * Without a fragment or version nothing happens and the flag stays false, so onLoadComplete
     * will not hide loading for this search.
     */
    public final void refreshListDeferred() {
        if (mListFragment != null) {
            if (!TextUtils.isEmpty(mVersion)) {
                mIsPendingRefreshList = true;
                mListFragment.changeVersion(mVersion);
            }
        }
    }

    /**
     * Each call raises the loading counter by one and clears any message shown in the list; the
     * paths that finish the search lower the counter again.
     */
    public final void loadKeywordSearch(@NonNull final String keyword, @Nullable final String prefectureCode, final boolean resolveAirport) {
        this.showLoading();
        final DpKeywordHotelListFragment fragment = this.mListFragment;
        if (fragment != null) {
            fragment.applyFilter(null, SearchErrors.ErrorResult.NO_ERROR);
        }

        markNetworkErrorPending();
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            // The error handling runs on a later pass of the message loop, after this method has
            // returned.
            new Handler().post(() -> {
                handleErrorOccurLoadingDB();
            });
            return;
        }

        mIsPendingRefreshList = false;

        this.updateActionBar(keyword, prefectureCode);
        // Cleared so a response from an earlier search is not rendered if this one never answers.
        mKeywordSearchResponse = null;

        this.mDpKeywordSearchApi = new DpKeywordSearchApi(this.getApplicationContext(), (response, error) -> {
            DpKeywordHotelListActivity.this.onKeywordSearchResult(response, error);
        }, mVersion);

        final String areaCode;
        if (resolveAirport) {
            this.airportAreaMapApi = new DpAirportAreaMapApi(this.getApplicationContext(), (response) -> {
                onAirportAreaResult(response);
            });
            this.departureAirportMapApi = new DpDepartureAirportMapApi(this.getApplicationContext(), (response) -> {
                onDepartureAirportResult(response);
            }, 1);
            this.secondDepartureAirportMapApi = new DpDepartureAirportMapApi(this.getApplicationContext(), (response) -> {
                onSecondDepartureAirportResult(response);
            }, 2);
            // Four counts: keyword, airport area and the two departure airport calls; the airport
            // responses are not read here.
            this.searchLatch = new CountDownLatch(4);
            // A code that AreaNameResolver reports as unspecified is sent as null.
            areaCode = AreaNameResolver.isUnspecifiedCode(prefectureCode) ? null : prefectureCode;

            this.mDpKeywordSearchApi.startApi(keyword, null, areaCode);
            this.airportAreaMapApi.startApi();
            this.departureAirportMapApi.startApi();
            this.secondDepartureAirportMapApi.startApi();
        } else {
            this.searchLatch = new CountDownLatch(1);
            areaCode = AreaNameResolver.isUnspecifiedCode(prefectureCode) ? null : prefectureCode;
            this.mDpKeywordSearchApi.startApi(keyword, null, areaCode);
        }

        final Handler handler = new Handler();
        (new Thread(() -> {
            DpKeywordHotelListActivity.this.awaitSearchLoad(handler);
        })).start();
    }

    // ローディング画面表示
    public final void showLoading() {
        synchronized(this) {
            if (mLoadingView != null) {
                // The counter rises on each call so nested loads need matching
                // hideLoading calls.
                if (mLoadingView.getVisibility() != View.VISIBLE) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }

                ++this.mLoadingCounter;
            }

        }
    }

    /**
     * Cancels both carriers' requests for each entry of the latest search; entries with a null api
     * were never started.
     */
    public final void cancelPlanGlimpses() {
        final ArrayList<KeywordHotelEntry> entries = mHotelEntries;
        if (entries != null) {
            for (final KeywordHotelEntry entry : entries) {
                final DpPlanGlimpseApi jalApi = entry.jalPlanResult.api;
                if (jalApi != null) {
                    jalApi.cancel();
                }

                final DpPlanGlimpseApi anaApi = entry.anaPlanResult.api;
                if (anaApi != null) {
                    anaApi.cancel();
                }
            }
        }
    }

    /**
     * A carrier counts as failed when its status is not "200" and its errors are not all the
     * no-plan message. A hotel with both carriers failed adds its message ids; otherwise it counts
     * as a success if either carrier returned "200".
     */
    public final void trackPlanGlimpse(@NonNull final ArrayList<KeywordHotelEntry> entries) {

        int suc = 0;
        int total = 0;

        int ngcount = 0;
        // エラーコード格納
        StringBuilder errorBuilderProp8 = new StringBuilder();
        // 成功,全体数格納
        StringBuilder displayBuilderProp8 = new StringBuilder();

        for (final KeywordHotelEntry entry : entries) {
            ++total;

            final boolean ngjal = !"200".equals(entry.jalPlanResult.resultStatus)
                    && !isNoPlanError(entry.jalPlanResult.errors);

            final boolean nganal = !"200".equals(entry.anaPlanResult.resultStatus)
                    && !isNoPlanError(entry.anaPlanResult.errors);

            // Example: three hotels with jal 200, both failed with ids X and Y, and jal no-plan
            // with ana failed give suc 1, ngcount 1 and prop8 "1_3"; the third hotel is neither
            // success nor failure.
            if (ngjal && nganal) {
                // 両方NG
                ++ngcount;

                // エラーコードをログに残す
                if (entry.jalPlanResult.errors != null) {
                    for (final DpJsonClient.DpBaseResponse.DpError e : entry.jalPlanResult.errors) {
                        if (e != null && !TextUtils.isEmpty(e.messageId)) {
                            if (errorBuilderProp8.length() != 0) {
                                errorBuilderProp8.append(',');
                            }
                            errorBuilderProp8.append(e.messageId);
                        }
                    }
                }

                if (entry.anaPlanResult.errors != null) {
                    for (final DpJsonClient.DpBaseResponse.DpError e : entry.anaPlanResult.errors) {
                        if (e != null && !TextUtils.isEmpty(e.messageId)) {
                            if (errorBuilderProp8.length() != 0) {
                                errorBuilderProp8.append(",");
                            }
                            errorBuilderProp8.append(e.messageId);
                        }
                    }
                }
            } else if ("200".equals(entry.jalPlanResult.resultStatus) || "200".equals(entry.anaPlanResult.resultStatus)) {
                // 成功数
                ++suc;
            }
        }

        // 3件とも失敗した場合はエラーコード、それ以外は「成功数_全体数」
        String prop8 = (ngcount == 3)
                ? errorBuilderProp8.toString()
                : displayBuilderProp8.append(String.valueOf(suc)).append("_").append(total).toString();

        // Only three failed hotels produce the comma-joined id list; with fewer than three entries
        // ngcount cannot reach 3, so the "success_total" form is used, such as "0_2".
        final AnalyticsUtils analytics = AnalyticsUtils.getInstance(getApplication());
        analytics.trackActionWithProp8(Page.DP_KEYWORD_PLAN_GLIMPSE, prop8);
    }

    /**
     * 選択した宿のプラン情報詳細画面にActivityの切り替えをします。
     * @param carrierId      航空会社
     * @param hotelCode      ホテルコード
     * @param planCode       プランコード
     * @param roomCode       ルームコード
     */
    @Override
    public void onPlanSelected(int carrierId, @Nullable final String hotelCode,
                               @Nullable final String planCode, @Nullable final String roomCode) {
        // The hotel must match one of the priced entries; carrier id 1 uses the jal bundle and any
        // other id the ana bundle.
        selectingHotel = true;

        // 引数チェック
        if (TextUtils.isEmpty(hotelCode)
                || TextUtils.isEmpty(planCode)
                || TextUtils.isEmpty(roomCode)) {
            return;
        }

        DpUtils.SearchConditionBundle conditions = null;

        for (final KeywordHotelEntry entry : mHotelEntries) {
            if (hotelCode.equals(entry.hotelCode)) {
                conditions = (carrierId == 1) ? entry.jalConditions : entry.anaConditions;
                break;
            }
        }

        if (conditions == null) {
            return;
        }

        // 二重遷移を禁止
        if (mLaunching) {
            return;
        }
        // Set only after the lookup succeeds, so invalid selections return without blocking later
        // launches.
        mLaunching = true;

        final Gson converter = new Gson();
        final PlanGlimpseDao dao = new PlanGlimpseDao(getApplicationContext(), mPlanVersion, carrierId);

        DpSearchCondition searchCondition = null;
        DpLocationCondition locationCondition = null;
        DpHotelCondition hotelCondition = null;
        DpPlanCondition planCondition = null;
        DpWorkDataCondition dpWorkDataCondition = null;

        // Conditions stored in PlanGlimpseDao under mPlanVersion and this carrier take precedence;
        // if none are stored for the hotel, the in-memory bundle built by onSearchResponse is
        // used.
        final DpPlanGlimpseCondition planGlimpseCondition = dao.findCondition(hotelCode);
        if (planGlimpseCondition != null) {
            searchCondition = converter.fromJson(planGlimpseCondition.dpSearchConditionJson, DpSearchCondition.class);
            locationCondition = converter.fromJson(planGlimpseCondition.dpLocationConditionJson, DpLocationCondition.class);
            hotelCondition = converter.fromJson(planGlimpseCondition.dpHotelConditionJson, DpHotelCondition.class);
            planCondition = converter.fromJson(planGlimpseCondition.dpPlanConditionJson, DpPlanCondition.class);
            dpWorkDataCondition = converter.fromJson(planGlimpseCondition.dpWorkDataConditionJson, DpWorkDataCondition.class);
        } else {
            searchCondition = conditions.searchCondition;
            locationCondition = conditions.locationCondition;
            hotelCondition = conditions.hotelCondition;
            planCondition = conditions.planCondition;
            dpWorkDataCondition = conditions.workDataCondition;
        }

        // 往路、復路の航空券の選択状態をリセット
        searchCondition.selectedOutwardFlightKey = null;
        // Both flight keys are cleared so the detail screen starts without a chosen flight; with
        // the in-memory fallback this also changes the entry's own condition object.
        searchCondition.selectedHomewardFlightKey = null;

        Intent intent = new Intent(this, DpHotelDetailActivity.class);
        intent.putExtra("hotel_code",                                  hotelCode)
                .putExtra("plan_code",                                 planCode)
                .putExtra("room_code",                                 roomCode)
                .putExtra("dp_carrier_id",                             carrierId)
                .putExtra("dp_search_condition",                       searchCondition)
                .putExtra("dp_location_condition",                     locationCondition)
                .putExtra("dp_hotel_condition",                        hotelCondition)
                .putExtra("dp_plan_condition",                         planCondition)
                .putExtra("dp_work_data_condition",                    dpWorkDataCondition)
                .putExtra("dp_called_from",                            "dp_top")
                .putExtra("display_dp_search_same_area_target",        false);

        startActivity(intent);
    }

    // 絞り込み検索ボタンを押す
    @Override
    public void onSearchAgain() {
        final Intent intent = new Intent(this, DpKeywordSearchConditionActivity.class)
                .putExtra("keyword", mKeyword)
                .putExtra("prefecture_code", mPrefectureCode)
                .putExtra("requestCode", 1);
        startGuardedActivity(intent, 1);
    }

    /**
     * The title is the keyword and the subtitle the area name formatted with prefecture_format;
     * nothing changes before the action bar has been found in onCreate.
     */
    public final void updateActionBar(@Nullable final String keyword, @Nullable final String prefectureCode) {
        final JalanActionBar actionBar = mActionBar;
        if (actionBar != null) {
            actionBar.setTitle(keyword);
            final String format = getString(R.string.prefecture_format);
            String areaName = AreaNameResolver.areaName(getApplicationContext(), prefectureCode);
            mActionBar.setSubtitle(String.format(format, areaName));
        }
    }

    // 一覧表示完了
    @Override
    public void onLoadComplete() {
        // Hides loading only for reloads started by refreshListDeferred, then clears the flag so
        // later fragment loads do not lower the counter again; the list always scrolls back to the
        // top.
        if (mIsPendingRefreshList) {
            hideLoadingIndicator();
            mIsPendingRefreshList = false;
        }

        if (mListFragment != null) {
            mListFragment.scrollToPosition(0);
        }
    }

    // 再検索
    @Override
    public void onRetry() {
        // Retries with the current keyword and prefecture, without the airport APIs.
        loadKeywordSearch(mKeyword, mPrefectureCode, false);
    }

    public final void cancelKeywordSearch() {
        final DpKeywordSearchApi api = mDpKeywordSearchApi;
        if (api != null) {
            api.cancel();
        }
    }

    /**
     * Deletes the hotel sync, hotel plan and plan glimpse rows for carriers 1 and 2 under the
     * given version.
     */
    public final void clearPlanCache(@NonNull final String persistentVersion) {
        new HotelSyncDao(getApplicationContext(), persistentVersion, 1).deleteHotels();
        new HotelPlanDao(getApplicationContext(), persistentVersion, 1).deleteAll();

        new HotelSyncDao(getApplicationContext(), persistentVersion, 2).deleteHotels();
        new HotelPlanDao(getApplicationContext(), persistentVersion, 2).deleteAll();

        new PlanGlimpseDao(getApplicationContext(), persistentVersion, 1).deleteAll();
        new PlanGlimpseDao(getApplicationContext(), persistentVersion, 2).deleteAll();
    }

    public final void clearCaches(@Nullable final String version, @Nullable final String planVersion) {
        // Each version is skipped when null or empty; the keyword store uses version and the plan
        // tables use planVersion.
        if (!TextUtils.isEmpty(version)) {
            (new KeywordHotelStore(this.getApplicationContext(), version)).deleteAll();
        }

        if (!TextUtils.isEmpty(planVersion)) {
            this.clearPlanCache(planVersion);
        }

    }

    // プラン料金取得に使用したバージョンを返す
    @Override
    public String getSearchId() {
        // The same key the plan requests and PlanGlimpseDao lookups use.
        return mPlanVersion;
    }
}
