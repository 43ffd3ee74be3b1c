/*
 * Runs the app's home screen as three tabs (top, reservation list and my page), held as fragments
 * in one layout that are shown or hidden from a bottom navigation bar. onCreate wires the action
 * bar, notice badge and logout button, starts background fetches for app-indexing data and a
 * web-view allow list, and starts a LastPlanChecker session. That session's callbacks drive
 * refreshHome. refreshHome rebuilds the queued dialog map, shows at most one version or notice
 * dialog, then steps through push handling, a review prompt, a tutorial and the
 * last-considered-plan dialog, each gated on whether an earlier step already showed something. The
 * flags ignoreNextSelection, canShowDialog, dialogShown and lastPlanPending carry state between
 * lifecycle callbacks and these steps.
 */
package net.brisavik.android.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.brisavik.android.abtest.AbTest;
import abtest.AbTestRepository;
import app.common.core.cache.MemoryCache;
import app.history.ConditionHelper;
import app.common.core.data.PlanAvailability;
import app.database.NotificationDao;
import app.database.AppVersionInfoDao;
import app.common.core.data.VosTracker;
import app.common.core.indexing.AppIndexingParser;
import app.common.core.init.Bootstrap;
import app.common.core.refresh.RefreshChecker;
import app.common.core.setup.SetupTasks;
import app.common.core.state.AppStateHolder;
import app.xml.ApiResult;
import app.xml.ApiTask;
import app.common.core.ui.dialog.HomeDialogFragment;
import net.brisavik.android.ui.dialog.LastConsiderPlanDialogFragment;
import app.common.core.ui.dialog.NotificationDialogFragment;
import net.brisavik.android.ui.dialog.SdsAppVersionInfoDialogFragment;
import net.brisavik.android.util.AppPreferences;
import app.common.core.util.CacheCleaner;
import app.search.CalendarUtils;
import app.search.LogUtils;
import app.search.TaxRateUpdater;
import app.common.core.util.LastPlanChecker;
import app.search.NotificationRouter;
import app.common.core.util.TestEnvironment;

import appupdate.VersionComparer;
import app.net.NetworkUtils;
import dates.DateUtils;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.PlanDetail;
import net.brisavik.android.provider.suggest.HotelKeywordSearchRecentSuggestionsProvider;
import net.brisavik.android.rest.WebViewWhiteListApi;
import net.brisavik.android.rest.client.AppIndexingInfoClient;
import net.brisavik.android.rest.jws.JwsJsonTask;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.LastConsiderPlanCommonView;
import net.brisavik.android.ui.fragment.MyPageFragment;
import net.brisavik.android.ui.fragment.ReservationListFragment;
import net.brisavik.android.ui.fragment.TopFragment;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.ws.json.model.AppIndexingData;

import calvizo.core.exception.R2SystemException;

import app.search.AboutDialogs;
import app.search.UrlResolver;
import jp.co.velravik.rs1.androidlib.jws.JwsSettings;
import net.brisavik.android.JalanApplication;
import shared.app.core.util.PointPageHelper;

/**
 * Implements the listener and host interfaces of its fragments, dialogs and helpers so that each
 * reports back to this activity; the overriding methods below are those callbacks.
 */
public final class HomeActivity extends AbstractFragmentActivity
        implements JalanActionBar.OnActionButtonClickListener,
        NotificationDialogFragment.Listener, SdsAppVersionInfoDialogFragment.VersionInfoDismissListener, LastPlanChecker.Listener,
        LastConsiderPlanDialogFragment.LastConsiderPlanListener, ReservationListFragment.ReservationListHost,
        MyPageFragment.LoginStateListener, HomeDialogFragment.Callback, RefreshChecker.Listener {
    /**
     * Written by shouldShowMarketReview from preferences and compared there against the prompt's
     * creation time.
     */
    public long lastShownTime;

    public TopFragment topFragment;
    public MyPageFragment myPageFragment;
    public ReservationListFragment reservationListFragment;
    /**
     * Cancelled in onDestroy when it is set and not already cancelled.
     */
    public ApiTask<ApiResult> pendingTask;
    public VosTracker deepLinkHelper;
    public BottomNavigationView bottomNavigation;
    public JalanActionBar actionBar;
    /**
     * vosCode, showFlag and callbackUrl are filled by parseDeepLinkParams, sent by sendVosParams
     * and reset by clearDeepLinkParams.
     */
    public String vosCode;
    public int showFlag;
    public String callbackUrl;
    public FrameLayout reservationBadge;
    public NotificationDao notificationDb;
    public AppVersionInfoDao versionDb;
    public JwsJsonTask<AppIndexingData[]> appIndexingTask;
    /**
     * Queued dialogs: outer key "1" holds the version-update dialog and "2" the notice dialogs.
     * The inner LinkedHashMap keeps insertion order, so showPendingDialogs shows the first
     * fragment in query order. refreshHome clears it before every rebuild.
     */
    public HashMap<String, LinkedHashMap<String, Fragment>> dialogFragments = new HashMap<>();
    /**
     * Set by showPendingDialogs and by the review-prompt step; read later in refreshHome and by
     * checkTutorial to avoid stacking screens.
     */
    public boolean dialogShown = false;
    public boolean multipleAreaSelectEnable;
    /**
     * Set by navigateHome and by FLAG_ACTIVITY_CLEAR_TOP intents. While true, handleTabSelected
     * skips tab analytics, and onResume moves back to the top tab; both reset it to false.
     */
    public boolean ignoreNextSelection = false;
    public static final Page homePage = Page.TOP;
    public LastPlanChecker sessionHelper;
    public View titleContainer;
    public Button logoutButton;
    public PlanDetail lastPlanDetail;
    public SearchCondition lastSearchCondition;
    /**
     * lastPlanAvailable and lastPlanResult are cached by onLastPlanResult so bindCommonView can
     * rebind the same data later.
     */
    public boolean lastPlanAvailable;
    public PlanAvailability lastPlanResult;
    /**
     * Fanned out by onRefresh only while resumed; a listener added twice is called twice, and null
     * entries are skipped.
     */
    public final List<RefreshChecker.Listener> listeners = new ArrayList<>();
    /**
     * Gates showLastPlanDialogIfNeeded. In this class only onCreate sets it true; onPause and
     * showing the last-plan dialog set it false.
     */
    public boolean canShowDialog;
    /**
     * Set when the last-plan dialog is requested before its detail has loaded; onLastPlanResult
     * then reruns refreshHome(false) and clears it.
     */
    public boolean lastPlanPending;
    /**
     * Push ids already routed by refreshHome. It is saved in the instance state under
     * "push_id_list" so a recreated activity does not handle the same push again.
     */
    public ArrayList<String> handledPushIds;
    /** A/Bテストグループ名
     * テストコードに紐づいてクライアント側保持している","区切りの文字列
     * ex:"SWRD_0001,SWRD_0011,SWRD_0020"はSWRD_0001が別アプリで使われた場合にSWRD_0011,SWRD_0020のテストが実施された、ことを表す
     */
    @AbTestAnnotation(targetVersion = "YADO_0014")
    public String abTestGroup;

    static {
        new LinkedHashMap<>(0);
    }

    /**
     * {@inheritDoc}
     * @see AbstractFragmentActivity#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            //onSaveInstanceStateの時点にハンドリングしたプッシュのID一覧を復元
            this.handledPushIds = (ArrayList<String>) savedInstanceState.getSerializable("push_id_list");
        } else {
            // On a fresh start no push has been handled yet.
            this.handledPushIds = new ArrayList<>();
        }
        // Stores the test's caseName, or null when the repository has no such test;
        // openFreewordSearch compares it against "X_YADO_0014".
        AbTest yado0014 = AbTestRepository.ensureInstance(getApplicationContext()).queryTest("YADO_0014");
        abTestGroup = yado0014 != null ? yado0014.caseName : null;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Persists a count of home creations; for example, a stored 4 becomes 5 on this creation.
        long homeLaunchCount = AppPreferences.getHomeLaunchCount(getApplicationContext());
        homeLaunchCount++;
        AppPreferences.setHomeLaunchCount(getApplicationContext(), homeLaunchCount);
        "### homeLaunchCount:".concat(String.valueOf(homeLaunchCount));

        setContentView(R.layout.home);

        // アクションバー設定
        actionBar = findViewById(R.id.actionbar);
        actionBar.setJalanTopLogo(R.drawable.common_logo);
        actionBar.setOnActionButtonClickListener(this);
        actionBar.setTitleTextAppearance(this, R.style.JalanActionBar_Title);
        // Must run after actionBar is assigned, because setupReservationBadge adds its views to
        // the action bar.
        setupReservationBadge();

        titleContainer = findViewById(R.id.title_container);

        // These helpers are created before handleIntent and the session start, because refreshHome
        // queries both DAOs.
        deepLinkHelper = new VosTracker(getApplicationContext());
        notificationDb = new NotificationDao(getApplicationContext());
        versionDb = new AppVersionInfoDao(getApplicationContext());

        boolean isFromLaunchScheme = getIntent().getBooleanExtra("isFromLaunchScheme", false);
        // The network fetch runs only when no app-indexing JSON is cached and the launch did not
        // come from the launch scheme; onStart uses cached JSON when present.
        if (!super.hasAppIndexingJson() && !isFromLaunchScheme) {
            fetchAppIndexing();
        }

        // フラグメントの初期化
        topFragment = (TopFragment) getSupportFragmentManager().findFragmentById(R.id.top_fragment_container);
        myPageFragment = (MyPageFragment) getSupportFragmentManager().findFragmentById(R.id.my_page_fragment_container);
        // The three fragments come from the layout's containers, so the layout must declare all of
        // them for the show and hide calls below.
        reservationListFragment = (ReservationListFragment) getSupportFragmentManager().findFragmentById(R.id.reservation_fragment_container);

        // フラグメントの初期表示
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(topFragment);
        transaction.hide(reservationListFragment);
        transaction.hide(myPageFragment);
        // commitNow applies the show and hide at once, so the top tab is visible before the
        // navigation bar is configured.
        transaction.commitNow();

        // ボトムナビゲーションの設定
        bottomNavigation = findViewById(R.id.bottom_navigation);
        // The initial selection is set before the listener is attached at the next step, so it
        // does not run handleTabSelected or send tab analytics.
        bottomNavigation.setSelectedItemId(R.id.navigation_top);

        // 長押しを完全に無効化
        bottomNavigation.findViewById(R.id.navigation_top).setOnLongClickListener(v -> true);
        bottomNavigation.findViewById(R.id.navigation_reservation).setOnLongClickListener(v -> true);
        bottomNavigation.findViewById(R.id.navigation_mypage).setOnLongClickListener(v -> true);

        // タップ処理
        bottomNavigation.setOnItemSelectedListener(this::handleTabSelected);

        RefreshChecker marketReviewHelper = new RefreshChecker();
        marketReviewHelper.register(this);
        // At this point dialogFragments is still empty, so the size passed to check is 0.
        marketReviewHelper.check(this, true, dialogFragments.size());

        fetchWebViewWhiteList();

        SetupTasks.prepare(getApplicationContext());
        SetupTasks.start(getApplicationContext());
        Bootstrap.run();
        // The listener is set before start so session and last-plan results reach onSessionUpdated
        // and onLastPlanResult.
        sessionHelper = new LastPlanChecker(this);
        sessionHelper.setListener(this);
        // Set before handleIntent and the session start so the first refresh may show the
        // last-plan dialog.
        canShowDialog = true;
        handleIntent(getIntent());
        // The home's session starts here (onResume restarts it for a last plan); its update
        // refreshes the home: version dialog, notices, push, review prompt, tutorial.
        sessionHelper.start();
    }


    /**
     * 初期タブの選択
     */
    private void selectHomeTab() {
        // Goes through the selection listener, so handleTabSelected shows the top tab when another
        // tab was selected.
        bottomNavigation.setSelectedItemId(R.id.navigation_top);
    }

    /**
     * タブ選択時の処理
     * @param item 選択されたメニューアイテム
     * @return 常にtrue
     */
    private boolean handleTabSelected(MenuItem item) {
        // The listener runs before the bar updates its selection, so getSelectedItemId still
        // returns the previous tab. Tapping the tab that is already selected therefore returns
        // early without reloading it. Returning true accepts the new selection.
        int itemId = item.getItemId();
        
        // 既に選択中のタブの場合は処理しない
        if (bottomNavigation.getSelectedItemId() == itemId) {
            return true;
        }
        
        if (itemId == R.id.navigation_top) {
            showHomeTab();
            if (!ignoreNextSelection) {
                AnalyticsUtils.getInstance(getApplication()).trackAction(Action.TOP_TAB_HOME);
            }
        } else if (itemId == R.id.navigation_reservation) {
            showReservationTab();
            if (!ignoreNextSelection) {
                AnalyticsUtils.getInstance(getApplication()).trackAction(Action.TOP_TAB_RESERVATION);
            }
        } else if (itemId == R.id.navigation_mypage) {
            showMyPageTab();
            if (!ignoreNextSelection) {
                AnalyticsUtils.getInstance(getApplication()).trackAction(Action.TOP_TAB_MYPAGE);
            }
        }
        // Only one programmatic selection is kept out of analytics; the next user tap is tracked
        // again.
        ignoreNextSelection = false;
        return true;
    }

    @Override
    public void finalize() throws Throwable {
        try {
            super.finalize();
        } finally {
            CacheCleaner.clear(getApplicationContext());
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebug("HomeActivity","onDestroy isFinishing");
        // Background work is stopped on every destroy, including configuration changes.
        if (pendingTask != null && !pendingTask.isCancelled()) {
            pendingTask.cancel(true);
        }
        // isFinishing separates a real exit from recreation, so the memory cache and the global
        // state listener are cleared only when the screen is really leaving.
        if (isFinishing()) {
            LogUtils.logDebug("HomeActivity","onDestroy isFinishing");
            MemoryCache.clear();
            AppStateHolder.getInstance().setListener(null);
            try {
                finalize();
            } catch (Throwable throwable) {
            }
        }
        cancelAppIndexingTask();
        if (sessionHelper != null) {
            // The session helper is cancelled and released on every destroy, since a recreated
            // activity builds its own in onCreate.
            sessionHelper.cancel();
            sessionHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back on the reservation or my page tab returns to the top tab and consumes the key; only
        // on the top tab does it reach the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && bottomNavigation.getSelectedItemId() != R.id.navigation_top) {
            navigateHome(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because refreshHome, parseDeepLinkParams and checkTutorial read
        // getIntent rather than the intent passed here.
        this.setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Prevents the last-plan dialog from being shown while the screen is not in front.
        canShowDialog = false;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Launch and access dates are updated on every return to the screen, not only on creation.
        AppPreferences.updateLastLaunchDate(getApplicationContext());
        AppPreferences.updateLastAccessDate(getApplicationContext());
        if (AppPreferences.shouldResetNotificationCount(getApplicationContext())) {
            AppPreferences.setNotificationCount(getApplicationContext(), 0);
        }
        // Read again on each resume and passed to the onsen and vacant-calendar screens.
        multipleAreaSelectEnable = getSharedPreferences((String) null, MODE_PRIVATE).getBoolean("key_multiple_area_select_enable", false);

        if (!TestEnvironment.isActive()) {
            // Outside the test environment, a stored, unexpired last plan closes any open
            // last-plan dialog and restarts the session so the plan is checked again. hasLastPlan
            // may also clear an expired plan.
            if (hasLastPlan()) {
                AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.TOP_LAST_CONSIDER_PLAN_HAS);
                dismissLastPlanDialog();
                restartSession();
            }
        }

        // Resets the saved "mylocation" flag each time the screen resumes, as refreshLocation
        // does.
        getSharedPreferences((String) null, MODE_PRIVATE)
                .edit()
                .putBoolean("mylocation", false)
                .apply();
        // After navigateHome or a CLEAR_TOP intent, this switches back to the top tab;
        // handleTabSelected sees the flag and skips analytics. When the top tab is already
        // selected, only its content is refreshed.
        if (ignoreNextSelection && bottomNavigation.getSelectedItemId() != R.id.navigation_top) {
            bottomNavigation.setSelectedItemId(R.id.navigation_top);
        } else if (bottomNavigation.getSelectedItemId() == R.id.navigation_top) {
            topFragment.onResumeContent();  // トップタブアクティブ時のみ処理
        }
        ignoreNextSelection = false;
        // Focus goes to the action bar.
        actionBar.requestFocus();
    }

    public final boolean hasLastPlan() {
        // The expiry check runs only when a plan code is stored, and it deletes an expired plan as
        // a side effect.
        return !TextUtils.isEmpty(AppPreferences.getLastPlanCode(getApplicationContext())) &&
                !isLastPlanExpired();
    }

    // 有効期限切れならtrue
    public final boolean isLastPlanExpired() {
        // Reuses lastSearchCondition and reloads it from the "shared_name_for_last_plan" file, so
        // the check always uses the stored values.
        if (lastSearchCondition == null) {
            lastSearchCondition = new SearchCondition();
        }

        SharedPreferences lastPlanPref = getSharedPreferences("shared_name_for_last_plan", Context.MODE_PRIVATE);
        lastSearchCondition.loadPreferences(lastPlanPref, 0);

        // 日付未設定の場合は期限切れとしない
        if (lastSearchCondition.isUnspecifiedDate()) {
            return false;
        }

        Calendar now = CalendarUtils.getTokyoCalendar();
        now.get(Calendar.HOUR_OF_DAY);

        // Today's date in Tokyo time with the time removed. A stay date of day 10 checked on day
        // 11 is before it, so it is expired and the plan is cleared; a stay date equal to today is
        // not.
        Date currentDate = DateUtils.stripTime(now.getTime());
        boolean expired = lastSearchCondition.stayDate.before(currentDate);

        if (expired) {
            AppPreferences.clearLastPlan(getApplicationContext());
        }
        return expired;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //プッシュのID一覧をonSaveInstanceStateに保存
        outState.putSerializable("push_id_list", handledPushIds);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the cached JSON to find the entry with a fixed id and, if it exists, registers its
        // app URL, web URL and title before starting indexing.
        if (super.hasAppIndexingJson()) {
            // アプリインデックスデータ設定
            AppIndexingParser appIndexingInfo = new AppIndexingParser(super.getAppIndexingJson());
            AppIndexingData appIndexingData = appIndexingInfo.find("0000000026", null);
            if (appIndexingData != null) {
                super.setAppIndexingAppUrl(appIndexingData.appurl);
                super.setAppIndexingWebUrl(appIndexingData.weburl);
                super.setAppIndexingTitle(appIndexingData.title);
                super.startAppIndexing();
            }
        }
    }

    /**
     * インテントを処理する。
     *
     * @param intent 処理対象のインテント
     */
    public final void handleIntent(Intent intent) {
        // The three branches exclude each other and are tested in order: a search action, then the
        // CLEAR_TOP flag, then a data URI. An intent that has both the flag and a URI takes only
        // the flag branch.
        Uri uri = intent.getData();

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            HotelKeywordSearchRecentSuggestionsProvider.getRecentSuggestions(HomeActivity.this)
                    .saveRecentQuery(query, null);

            SharedPreferences prefs = getSharedPreferences((String) null, MODE_PRIVATE);
            // Saves null conditions into the default preferences before the freeword search opens.
            ConditionHelper.saveAllConditions(prefs, null, null, null);

            openFreewordSearch(query);

        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // onResume acts on this flag by returning to the top tab.
            ignoreNextSelection = true;
        } else if (uri != null) {
            String path = uri.getPath();
            // Paths are compared without regard to case; any other path is ignored.
            if ("/uw/uwp1200/uww1200.do".equalsIgnoreCase(path)) {
                openReservationList();
            } else if ("/theme/".equalsIgnoreCase(path)) {
                ActivityHelper.of(this).openSpecialList();
            }
        }
    }

    @Override
    public void bindCommonView(LastConsiderPlanCommonView view) {
        // Binds only after onLastPlanResult has stored both values; before that the view is left
        // as it is.
        if (lastPlanDetail != null && lastSearchCondition != null) {
            view.bind(
                    lastPlanDetail, lastSearchCondition,
                    lastPlanAvailable, lastPlanResult);
        }
    }

    @Override
    public void onLastPlanResult(boolean available, PlanDetail planDetail, PlanAvailability liteRoomPlan) {
        // An unavailable plan is deleted, and the cached detail fields keep their previous values.
        if (!available) {
            // 前回検討したプランを削除
            AppPreferences.clearLastPlan(getApplicationContext());
            return;
        }

        lastPlanDetail = planDetail;
        lastSearchCondition = new SearchCondition();
        SharedPreferences lastPlanPref = getSharedPreferences("shared_name_for_last_plan", Context.MODE_PRIVATE);
        // The condition is reloaded from the last-plan preference file instead of using the one
        // passed in by the checker.
        lastSearchCondition.loadPreferences(lastPlanPref, 0);

        TaxRateUpdater flagHandler = new TaxRateUpdater(this);
        // The availability flag shown with the plan comes from the API flag "rst0109", not from
        // the available argument.
        boolean availableFlg = flagHandler.isApiEnabled("rst0109");
        lastPlanAvailable = availableFlg;
        lastPlanResult = liteRoomPlan;
        topFragment.showConsiderPlan(
                lastPlanDetail,
                lastSearchCondition,
                availableFlg,
                liteRoomPlan);

        // If the dialog was requested before the detail arrived, refreshHome runs again. This time
        // showLastPlanDialog finds lastPlanDetail set, unless an earlier step shows something
        // first.
        if (lastPlanPending) {
            refreshHome(false);
            lastPlanPending = false;
        }
    }

    @Override
    public void onSessionUpdated(String sessionId) {
        // Every session update forces the dialog step even when a dialog is already on screen.
        refreshHome(true);
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn) {
        // Only a login refreshes the home; a logout changes nothing here.
        if (loggedIn) {
            refreshHome(true);
        }
    }

    @Override
    public void onDismissedWithOptOut() {
        // Turns off the last-plan dialog for later sessions; showLastPlanDialogIfNeeded checks
        // this preference.
        AppPreferences.setLastConsiderPlanDialogEnabled(getApplicationContext(), false);

        AnalyticsUtils.getInstance(getApplication()).trackAction(
                Action.TOP_LAST_CONSIDER_PLAN_DIALOG_DO_NOT_SHOW_FUTURE);
    }

    @Override
    public void onNegative() {
        AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.TOP_LAST_CONSIDER_PLAN_DIALOG_CLOSE);
    }

    @Override
    public void onPositive() {
        // The plan screen opens before the click is logged.
        openLastPlan();
        AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.TOP_LAST_CONSIDER_PLAN_DIALOG_CLICK);
    }

    public void parseDeepLinkParams() {
        Uri data = getIntent().getData();
        if (data != null) {
            // For example, a URI with vos=abc and show_flg=2 gives vosCode "abc" and showFlag 2. A
            // missing or empty show_flg gives 0, and a non-numeric value makes parseInt throw
            // NumberFormatException.
            vosCode = data.getQueryParameter("vos");
            String showFlagParam = data.getQueryParameter("show_flg");
            showFlag = TextUtils.isEmpty(showFlagParam) ? 0 : Integer.parseInt(showFlagParam);
            callbackUrl = data.getQueryParameter("callback");
        }
    }

    public void sendVosParams() {
        // Nothing is registered or sent when no vos code was parsed.
        if (!TextUtils.isEmpty(vosCode)) {
            deepLinkHelper.register(vosCode);
            deepLinkHelper.send(vosCode, showFlag, callbackUrl);
        }
    }

    public final void clearDeepLinkParams() {
        vosCode = null;
        showFlag = 0;
        callbackUrl = null;
    }

    public final void fetchWebViewWhiteList() {
        // Started and not kept; the result is not handled here.
        WebViewWhiteListApi webViewWhiteListApi = new WebViewWhiteListApi(this.getApplicationContext(), null);
        webViewWhiteListApi.startApi();
    }

    public final boolean shouldShowDialog(String isRead, String updateCode) {
        // True only when isRead is "1" and updateCode is "1" or "3". For example, ("1","3") gives
        // true, while ("0","1") and ("1","2") give false.
        return "1".equals(isRead) && ("1".equals(updateCode) || "3".equals(updateCode));
    }

    public final void addSdsDialog(String version, String updateCode, String message) {
        // Only codes "1", "2", "3" and "9" queue a dialog; any other code leaves the map
        // unchanged.
        if ("2".equals(updateCode) || "9".equals(updateCode)
                || "1".equals(updateCode) || "3".equals(updateCode)) {
            LinkedHashMap<String, Fragment> fragments = new LinkedHashMap<>();
            Fragment fragment;
            String key;
            if ("2".equals(updateCode)) {
                // Code "2" also passes a site string resource and -1 to the factory; the other
                // codes use the three-argument form.
                key = "sds_app_info";
                fragment = SdsAppVersionInfoDialogFragment.newInstance(
                        version,
                        updateCode,
                        message,
                        this.getString(R.string.android_x_site_s),
                        -1);
            } else {
                key = "sds_app_info";
                fragment = SdsAppVersionInfoDialogFragment.newInstance(
                        version,
                        updateCode,
                        message);
            }
            fragments.put(key, fragment);
            // Stored under "1", replacing any version entry already queued.
            dialogFragments.put("1", fragments);
        }
    }

    @Override
    public Page getPage() {
        return Page.RESERVATION_LIST;
    }

    public final void showPendingDialogs(boolean enforceShow) {
        // Unless forced, a fragment already tagged "dialog" counts as shown and nothing new is
        // added. An empty queue returns with dialogShown false.
        dialogShown = false;
        if (!enforceShow && getSupportFragmentManager().findFragmentByTag("dialog") != null) {
            dialogShown = true;
            return;
        }
        if (dialogFragments.size() < 1) return;

        // バージョンアップ情報のダイアログを表示する
        LinkedHashMap<String, Fragment> reportFragments = dialogFragments.get("1");
        if (reportFragments != null) {
            for (Map.Entry<String, Fragment> entry : reportFragments.entrySet()) {
                Fragment fragment = entry.getValue();
                if (fragment instanceof SdsAppVersionInfoDialogFragment) {
                    ((SdsAppVersionInfoDialogFragment) fragment).show(getSupportFragmentManager(), "dialog", true);
                    dialogShown = true;
                    return;
                }
            }
        }

        // お知らせのダイアログを表示する
        LinkedHashMap<String, Fragment> nextFragments = dialogFragments.get("2");
        if (nextFragments != null) {
            for (Map.Entry<String, Fragment> entry : nextFragments.entrySet()) {
                Fragment fragment = entry.getValue();
                if (fragment instanceof NotificationDialogFragment) {
                    ((NotificationDialogFragment) fragment).showDialog(getSupportFragmentManager(), "dialog", true);
                    dialogShown = true;
                    return;
                }
            }
        }

    }

    @SuppressLint("Range")
    public final void checkVersionUpdate() {
        // Only the first row of the version table is read; an empty or null cursor queues nothing.
        try (Cursor cursor = versionDb.getAll()) {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                final String newVersion = cursor.getString(cursor.getColumnIndex("version"));
                final String updateMessage = cursor.getString(cursor.getColumnIndex("message"));
                final String updateCode = cursor.getString(cursor.getColumnIndex("version_up_cd"));
                final String isRead = cursor.getString(cursor.getColumnIndex("already_read"));

                String currentVersion = null;
                try {
                    // If the version name cannot be read, currentVersion stays null and is passed
                    // to the comparer as is.
                    currentVersion = NetworkUtils.getVersionName(getApplicationContext());
                } catch (R2SystemException ignore) {
                }

                // The method continues only when compareVersions returns 1 or more.
                if (VersionComparer.compareVersions(currentVersion, newVersion) < 1) {
                    return; // アップデート情報なし
                }

                // The dialog is queued when shouldShowDialog is false. For example, isRead "0"
                // with code "1" is queued, while isRead "1" with code "3" is not.
                if (!shouldShowDialog(isRead, updateCode)) {
                    addSdsDialog(newVersion, updateCode, updateMessage);
                }
            }
        }
    }

    @SuppressLint("Range")
    public final void loadNotifications() {
        // Reads the unread notices of importance "4"; the map is stored under "2" only when at
        // least one row exists.
        try (Cursor cursor = notificationDb.findUnreadByImportance("4")) {
            if (cursor.getCount() > 0) {
                LinkedHashMap<String, Fragment> fragments = new LinkedHashMap<>();

                while (cursor.moveToNext()) {
                    final String notificationNo = cursor.getString(cursor.getColumnIndex("notification_no"));

                    // 既に表示されているダイアログを削除
                    Fragment existing = getSupportFragmentManager().findFragmentByTag(notificationNo);
                    // An older dialog tagged with the same notification number is closed before a
                    // new fragment is built for that row.
                    if (existing != null) {
                        ((NotificationDialogFragment) existing).dismiss();
                    }

                    String key = cursor.getString(cursor.getColumnIndex("notification_no"));
                    NotificationDialogFragment fragment = NotificationDialogFragment.newInstance(
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("content"))
                    );
                    fragment.setNotificationNo(notificationNo);
                    // Keyed by notification number, so a repeated number replaces the earlier
                    // fragment while keeping its original position in the order.
                    fragments.put(key, fragment);
                }

                dialogFragments.put("2", fragments);
            }
        }
    }

    public final void setupReservationBadge() {
        if (reservationBadge == null) {
            // The badge frame is created once and starts hidden; updateNotificationBadge fills and
            // shows it.
            reservationBadge = new FrameLayout(this);
            reservationBadge.setVisibility(View.GONE);

            int margin = getResources().getDimensionPixelSize(R.dimen.common_spacing_s);
            actionBar.addActionView(reservationBadge, -2.0f);

            // The layout params are read after addActionView, because only then does the badge
            // have params from the action bar.
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) reservationBadge.getLayoutParams();
            layoutParams.rightMargin = margin;
            reservationBadge.setLayoutParams(layoutParams);
        }

        logoutButton = actionBar.addActionButton(getString(R.string.logout));
        logoutButton.setVisibility(View.GONE);
    }

    // DB通知をチェックしてバッジビューを作成する
    public final void updateNotificationBadge() {
        final String NEXT = "2";

        // Both cursors query importance "2": the first returns all such notices, and the second
        // only unread ones, whose count is stored in readCount.
        try (Cursor cursor = notificationDb.findByImportance(NEXT);
             Cursor readNotification = notificationDb.findUnreadByImportance(NEXT)
        ) {
            int readCount = readNotification.getCount();
            if (cursor.getCount() > 0) {
                reservationBadge.setVisibility(View.VISIBLE);
                int childCount = reservationBadge.getChildCount();

                ConstraintLayout notificationBadge;
                // The badge layout is inflated only when the frame has no child yet; later calls
                // find the same view by id and update it.
                if (childCount == 0) {
                    notificationBadge = (ConstraintLayout) View.inflate(getApplicationContext(), R.layout.notification_badge, null);
                } else {
                    notificationBadge = reservationBadge.findViewById(R.id.badge_layout);
                }

                TextView costBadge = notificationBadge.findViewById(R.id.cost_text_view);
                // For example, 3 unread notices show "3" on the new-badge background, while 0
                // shows empty text with no background.
                costBadge.setBackgroundResource(readCount == 0 ? 0 : R.drawable.has_new_badge);
                costBadge.setText(readCount == 0 ? "" : String.valueOf(readCount));

                if (childCount == 0) {
                    reservationBadge.addView(notificationBadge);
                }
            } else {
                // With no importance-2 notices at all, the badge is hidden.
                reservationBadge.setVisibility(View.GONE);
                return;
            }
        }
    }

    public final void fetchAppIndexing() {
        try {
            final Context context = getApplicationContext();
            final HomeActivity activity = HomeActivity.this;
            // The task runs on the thread pool and reports to the callback below; an exception
            // while creating or starting it is dropped.
            appIndexingTask = new JwsJsonTask<>(
                    context,
                    new AppIndexingInfoClient(context),
                    new LinkedHashMap<>(),
                    AppIndexingData[].class);
            appIndexingTask.setCallback(new JwsJsonTask.Callback<AppIndexingData[]>() {
                @Override
                public void onJsonTaskFinished(ResponseEntity<AppIndexingData[]> responseEntity) {
                    // アプリインデックスデータ設定
                    AppIndexingData appIndexingData = null;
                    // On success the whole array is converted to JSON with Gson and cached in
                    // preferences, so a later failed fetch or onStart can reuse it.
                    if (responseEntity != null && responseEntity.getBody() != null) {
                        AppIndexingData[] bodyItems = responseEntity.getBody();
                        Gson mapper = new Gson();
                        String oneItemJson = mapper.toJson(bodyItems);
                        AppPreferences.setAppIndexingJson(context, oneItemJson);
                        AppIndexingParser appIndexingInfo = new AppIndexingParser(bodyItems);
                        appIndexingData = appIndexingInfo.find("0000000026", null);
                    } else {
                        // 通信に失敗したら、キャッシュされたデータで対応する
                        String json = AppPreferences.getAppIndexingJson(context);
                        if (json != null) {
                            AppIndexingParser appIndexingInfo = new AppIndexingParser(json);
                            appIndexingData = appIndexingInfo.find("0000000026", null);
                        }
                    }

                    if (appIndexingData != null) {
                        activity.setAppIndexingAppUrl(appIndexingData.appurl);
                        activity.setAppIndexingWebUrl(appIndexingData.weburl);
                        activity.setAppIndexingTitle(appIndexingData.title);
                        activity.startAppIndexing();
                    }
                }
            });
            appIndexingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } catch (Exception e) {
            // ignore
        }
    }

    public final void cancelAppIndexingTask() {
        // The reference is cleared only when a task was still running; a task that is already
        // cancelled keeps its reference.
        if (appIndexingTask != null && !appIndexingTask.isCancelled()) {
            appIndexingTask.cancel(true);
            appIndexingTask = null;
        }
    }

    public final void performLogout() {
        // Logging out is handled entirely by the my-page fragment.
        myPageFragment.logout();
    }

    /**
     *
     * @param forceRefresh trueなら表示中のダイアログがあっても表示処理を行う
     */
    public void refreshHome(boolean forceRefresh) {
        // 前回表示ダイアログ情報を削除
        dialogFragments.clear();

        // バージョンアップ情報
        checkVersionUpdate();

        // お知らせ
        loadNotifications();

        // This sets dialogShown, which the review prompt and the tutorial check later.
        showPendingDialogs(forceRefresh);

        // キャッシュ情報からバッジを表示
        updateNotificationBadge();

        // プッシュ通知の処理
        boolean shown = dialogShown;
        // With no "push_id" extra, pushId is null. ArrayList stores and matches null, so once such
        // a push is handled, later pushes without an id are skipped.
        String pushId = getIntent().getStringExtra("push_id");

        //既に表示が終わっているプッシュならスキップ
        if (!shown && !handledPushIds.contains(pushId)) {
            // The web-view route is tried before the general notification route, and a push is
            // recorded only if it was actually shown.
            shown = NotificationRouter.handleWebView(this.getApplicationContext(), this.getIntent());
            if (shown) {
                handledPushIds.add(pushId);
            }
        }

        //既に表示が終わっているプッシュならスキップ
        if (!shown && !handledPushIds.contains(pushId)) {
            shown = NotificationRouter.handleNotification(this, this.getIntent());
            if (shown) {
                handledPushIds.add(pushId);
            }
        }

        // マーケットレビューポップアップ
        if (shouldShowMarketReview() && !dialogShown && !shown) {
            Intent marketReviewIntent = new Intent(this, MarketReviewActivity.class);
            marketReviewIntent.putExtra("page", homePage);
            marketReviewIntent.putExtra("isUpdateReminder", true);
            this.startActivity(marketReviewIntent);
            dialogShown = true;
            AppPreferences.setMarketReviewShown(this);
        }

        // 利用ガイド
        if (!shown) {
            shown = checkTutorial();
        }

        // Deep-link parameters are kept while something was shown, or in the test environment.
        if (!TestEnvironment.isActive() && !shown) {
            clearDeepLinkParams();
        }

        // 前回検討したプラン
        if (!shown) {
            showLastPlanDialogIfNeeded();
        }
    }

    public final boolean showLastPlanDialogIfNeeded() {
        // Returns true even when showLastPlanDialog only marks the request pending because the
        // detail has not arrived.
        if (canShowDialog && AppPreferences.isLastConsiderPlanDialogEnabled(getApplicationContext())) {
            showLastPlanDialog();
            return true;
        } else {
            return false;
        }
    }

    public final boolean shouldShowMarketReview() {
        // The test-mode preference overrides every other check below.
        boolean isTestMode = AppPreferences.isMarketReviewTestMode(this);
        // テストモードなら他の判定ロジックは全部スキップ
        if (isTestMode) {
            return true;
        }
        if (TestEnvironment.isActive()) {
            return false;
        }
        if (!AppPreferences.isMarketReviewTarget(getApplicationContext())) {
            return false;
        }

        if (!MarketReviewActivity.isReviewRequestAllowed(getApplicationContext())) {
            return false;
        }

        lastShownTime = AppPreferences.getMarketReviewLastShownTime(getApplicationContext());
        long createdAt = AppPreferences.getMarketReviewCreatedAt(getApplicationContext());
        // For example, createdAt 100 with lastShownTime 100 gives true, while createdAt 200 with
        // lastShownTime 100 gives false.
        return createdAt <= lastShownTime;
    }

    public final boolean checkTutorial() {
        // A stored last login id turns the tutorial off for good and marks it shown, and the
        // method returns false. Otherwise the tutorial needs its flag, must not have been shown,
        // needs no dialog in this refresh, and needs a launch not made through the launch scheme.
        if (!TextUtils.isEmpty(JalanAuth.getLastLogInCapId(getApplicationContext()))) {
            AppPreferences.setShouldShowTutorial(getApplicationContext(), false);
            AppPreferences.setTutorialShown(getApplicationContext(), true);
        } else if (AppPreferences.shouldShowTutorial(getApplicationContext())
                && !AppPreferences.isTutorialShown(getApplicationContext())
                && !dialogShown
                && !getIntent().getBooleanExtra("isFromLaunchScheme", false)) {
            startActivity(new Intent(this, JalanTutorialActivity.class));
            return true;
        }
        return false;
    }

    public final void clearLastPlanPrefs() {
        // Clears the search preferences in the default preference file, not the last-plan file.
        AppPreferences.clearSearchPreferences(getSharedPreferences((String) null, MODE_PRIVATE));
    }

    public void dismissLastPlanDialog() {
        // Uses the same tag that showLastPlanDialog shows the dialog under.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("last_consider_plan_dialog");
        if (fragment instanceof LastConsiderPlanDialogFragment) {
            ((LastConsiderPlanDialogFragment) fragment).dismiss();
        }
    }

    public final void showLastPlanDialog() {
        if (lastPlanDetail != null) {
            // canShowDialog becomes false, so later refreshes do not show the dialog again while
            // this instance lives.
            LastConsiderPlanDialogFragment.newInstance().show(getSupportFragmentManager(), "last_consider_plan_dialog");
            canShowDialog = false;
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.TOP_LAST_CONSIDER_PLAN_DIALOG);
        } else {
            // onLastPlanResult sees this flag and runs the refresh again once the detail is
            // available.
            lastPlanPending = true;
        }
    }

    public final void restartSession() {
        // Stopping before starting makes the checker run a new session; onResume uses this when a
        // last plan exists.
        sessionHelper.stop();
        sessionHelper.start();
    }

    public void openOnsenRanking() {
        // Like most open methods below, this starts the target screen first and then sends its
        // route code to analytics.
        Intent intent = new Intent(this, OnsenActivity.class);
        intent.putExtra("page", Page.getOnsenRankingPage(Page.ONSEN));
        intent.putExtra("title", getString(R.string.calendar_title));
        intent.putExtra("key_multiple_area_select_enable", multipleAreaSelectEnable);
        intent.putExtra("onsen_ranking", true);
        intent.putExtra("tab_onsen", "ranking");
        this.startActivity(intent);
        AnalyticsUtils.getInstance(getApplication()).trackRouteCode(Action.TOP_TAP_ONSEN_RANKING, "ap023");
    }

    public void openVacantCalendar() {
        Intent intent = new Intent(this, DestinationActivity.class);
        intent.putExtra("page", Page.PREFECTURE);
        intent.putExtra("title", getString(R.string.vacant_title));
        intent.putExtra("search_by", "search_by_vacant");
        intent.putExtra("key_multiple_area_select_enable", multipleAreaSelectEnable);
        this.startActivity(intent);
        AnalyticsUtils.getInstance(getApplication()).trackRouteCode(Action.TOP_TAP_VACANT_ROOM_CALENDAR, "ap010");
    }

    public void openSightseeing() {
        Intent intent = new Intent(this, SightseeingDestinationActivity.class);
        intent.putExtra("page", Page.SIGHTSEEING);
        intent.putExtra("tab", "area");
        intent.putExtra("search_by", "search_by_sightseeing");
        this.startActivity(intent);
        AnalyticsUtils.getInstance(getApplication()).trackRouteCode(Action.TOP_TAP_KANKOU, "ap019");
    }

    public void openMapSearchAt(Location location) {
        SharedPreferences sharedPreferences = getSharedPreferences((String) null, MODE_PRIVATE);
        // The saved hotel condition loses its area filter and is saved back before the intent is
        // built, so the search and plan conditions below are read after that save.
        HotelCondition hotelCondition = ConditionHelper.loadHotelCondition(sharedPreferences);
        hotelCondition.areaFilter = null;
        ConditionHelper.saveAllConditions(sharedPreferences, null, hotelCondition, null);

        Intent intent = new Intent(this, MapSearchActivity.class);
        intent.putExtra("view", "map");
        intent.putExtra("location-search", true);
        intent.putExtra("auto-search", true);
        intent.putExtra("search_condition",
                ConditionHelper.loadSearchCondition(sharedPreferences));
        intent.putExtra("hotel_condition", hotelCondition);
        intent.putExtra("plan_condition",
                ConditionHelper.loadPlanCondition(sharedPreferences));
        intent.putExtra("latitude", location.getLatitude());
        intent.putExtra("longitude", location.getLongitude());
        intent.putExtra("mylocation", true);
        intent.putExtra("home_activity", true);
        startActivity(intent);
        AnalyticsUtils.getInstance(getApplication()).trackRouteCode(Action.TOP_TAP_MAP_SEARCH, "ap008");
    }

    public void openReviewPost() {
        Intent intent = new Intent(this, ReservationListActivity.class);
        intent.putExtra("page", Page.POST_HOTEL_REVIEW);
        this.startActivity(intent);
        AnalyticsUtils.getInstance(getApplication()).trackRouteCode(Action.TOP_TAP_REVIEW, "ap016");
    }

    public void openDateAndDestinationSearch() {
        // Saved search preferences are cleared before the search screen starts.
        clearLastPlanPrefs();
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("page", Page.SEARCH);
        this.startActivity(intent);
        AnalyticsUtils.getInstance(getApplication()).trackRouteCode(Action.TOP_TAP_DATE_AND_DESTINATION, "ap002");
    }

    public void openDayuseSearch() {
        clearLastPlanPrefs();

        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("page", Page.DAYUSE_SEARCH);
        intent.putExtra("dayuse", true);
        this.startActivity(intent);
        AnalyticsUtils.getInstance(getApplication()).trackRouteCode(Action.TOP_TAP_DAYUSE, "ap013");
    }

    public final void openFreewordSearch(String query) {
        startActivity(
                new Intent(this, HotelsActivity.class)
                        .putExtra("page", Page.FREEWORD_HOTEL)
                        .putExtra("hotel_name", query)
        );
        AnalyticsUtils.getInstance(getApplication()).trackAction(Action.TOP_SEARCH_BY_FREEWORD);
        // A/Bテスト集計のアクション送信
        if ("X_YADO_0014".equals(abTestGroup)) {
            AnalyticsUtils.getInstance(getApplication()).trackSuggestAction(Action.TOP_TAP_KEYBOARD_SEARCH, "button-fw");
        }

    }

    public void openBookmarks() {
        startActivity(new Intent(this, BookmarkListActivity.class));
        AnalyticsUtils.getInstance(getApplication()).trackRouteCode(Action.TOP_TAP_BOOKMARK, "ap014");
    }

    public void openBrowsingHistory() {
        startActivity(new Intent(this, BrowsingHistoryListActivity.class));
        AnalyticsUtils.getInstance(getApplication()).trackRouteCode(Action.TOP_TAP_BROWSING_HISTORY, "ap015");
    }

    public void openPastReservations() {
        Intent intent = new Intent(this, ReservationListActivity.class);
        intent.putExtra("page", Page.RESERVATION_HISTORY_LIST);
        this.startActivity(intent);
        AnalyticsUtils.getInstance(getApplication()).trackRouteCode(Action.TOP_TAP_RESERVATION_LIST_PAST, "ap018");
    }

    public void openReservationList() {
        Intent intent = new Intent(this, ReservationListActivity.class);
        intent.putExtra("page", Page.RESERVATION_LIST);
        intent.putExtra("key_conductor_top", true);
        this.startActivity(intent);
        AnalyticsUtils.getInstance(getApplication()).trackRouteCode(Action.TOP_TAP_RESERVATION_LIST_NOW, "ap017");
    }

    public void openPlanDetail(
            String hotelCode, String planCode, String roomCode,
            PlanDetail planDetail, SearchCondition searchCondition, boolean flgConsider) {

        // planDetail is dereferenced for the hotel name, plan name and address, so callers must
        // pass a non-null detail.
        Intent intent = new Intent(this, PlanDetailActivity.class);
        intent.putExtra("hotel_code", hotelCode);
        intent.putExtra("plan_code", planCode);
        intent.putExtra("room_code", roomCode);
        intent.putExtra("hotel_name", planDetail.hotelName);
        intent.putExtra("plan_name", planDetail.planName);
        intent.putExtra("hotel_address", planDetail.address);
        intent.putExtra("search_condition", searchCondition);
        intent.putExtra("is_from_last_consider_plan", flgConsider);
        this.startActivity(intent);
    }

    public void openLastPlan() {
        // The codes come from preferences and the condition is reloaded from the last-plan file,
        // while the detail is the one cached by onLastPlanResult. The dialog that leads here is
        // shown only once that detail is set.
        String hotelCode = AppPreferences.getLastHotelCode(getApplicationContext());
        String planCode = AppPreferences.getLastPlanCode(getApplicationContext());
        String roomCode = AppPreferences.getLastRoomCode(getApplicationContext());

        if (lastSearchCondition == null) {
            lastSearchCondition = new SearchCondition();
        }

        SharedPreferences pref = getSharedPreferences("shared_name_for_last_plan", Context.MODE_PRIVATE);
        lastSearchCondition.loadPreferences(pref, 0);
        openPlanDetail(hotelCode, planCode, roomCode, lastPlanDetail, lastSearchCondition, true);
    }

    public void onBackToHome() {
        onHomeRequested();
    }

    @Override
    public void onNotificationDismissed(String notificationId) {
        // Once marked read, the notice drops out of the unread queries used by loadNotifications
        // and the badge.
        notificationDb.markAsRead(notificationId);
    }

    @Override
    public void onActionButtonClick(View view) {
        // The logo opens the top screen, the badge opens the notice list, and the logout button
        // logs the tap before logging out; other views are ignored.
        if (view.getId() == R.id.title_image) {
            ActivityHelper.of(this).goToTop();
        } else if (view.equals(reservationBadge)) {
            // SDSのお知らせ画面を起動する
            startActivity(new Intent(HomeActivity.this, SdsNotificationListActivity.class));
        } else if (view.equals(logoutButton)) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.MY_PAGE_TAP_LOGOUT);
            performLogout();
        }
    }

    @Override
    public boolean isHomeScreen() {
        return true;
    }

    public void onHomeRequested() {
        navigateHome(false);
    }

    @Override
    public void navigateHome(boolean stayOnCurrentTab) {
        // The flag is set even when the tab stays the same; onResume then returns to the top tab.
        // Otherwise the selection is posted to the UI thread.
        ignoreNextSelection = true;
        if (!stayOnCurrentTab) {
            runOnUiThread(() -> selectHomeTab());
        }
    }

    public final void showHomeTab() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(topFragment);
        transaction.hide(reservationListFragment);
        transaction.hide(myPageFragment);
        transaction.commitNow();

        actionBar.setJalanTopLogo(R.drawable.common_logo);
        // The badge is shown when any importance-2 notice exists and hidden when there is none or
        // the query throws.
        try (Cursor cursor = notificationDb.findByImportance("2")) {
            reservationBadge.setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            reservationBadge.setVisibility(View.GONE);
        }
        logoutButton.setVisibility(View.GONE);
        actionBar.setTitle("");
        titleContainer.setVisibility(View.VISIBLE);

        // The top content is refreshed on every switch to this tab.
        topFragment.onResumeContent();
    }

    public final void showReservationTab() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(topFragment);
        transaction.show(reservationListFragment);
        transaction.hide(myPageFragment);
        transaction.commitNow();
        // The reservation tab hides both the badge and logout, shows a title instead of the title
        // container, and reloads the list each time it opens.
        actionBar.setDisplayShowHomeEnabled(false);
        reservationBadge.setVisibility(View.GONE);
        logoutButton.setVisibility(View.GONE);
        actionBar.setTitle(getString(R.string.android_reservation));
        titleContainer.setVisibility(View.GONE);

        reservationListFragment.reloadAll();
        reservationListFragment.reload(true, false);
    }

    public final void showMyPageTab() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(topFragment);
        transaction.hide(reservationListFragment);
        transaction.show(myPageFragment);
        transaction.commitNow();
        actionBar.setDisplayShowHomeEnabled(false);
        reservationBadge.setVisibility(View.GONE);
        // Only the my-page tab shows the logout button.
        logoutButton.setVisibility(View.VISIBLE);
        actionBar.setTitle(getString(R.string.app_name_mypage_title));
        titleContainer.setVisibility(View.VISIBLE);
        myPageFragment.refreshPage();
    }

    public void addListener(RefreshChecker.Listener listener) {
        listeners.add(listener);
    }
    
    @Override
    public void onRefresh() {
        // Outside the RESUMED state the refresh is dropped, not queued.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            // ライフサイクルが RESUMED の場合のみ処理を実行
            for (RefreshChecker.Listener listener : listeners) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        }
    }

    // The reservation tab's host (ReservationListFragment.ReservationListHost): a login there
    // reloads the list; the home's list shows the concierge header as openReservationList does.
    @Override
    public void setReloadRequired(boolean reloadRequired) {
        if (reloadRequired) {
            reservationListFragment.reload(true, false);
        }
    }

    @Override
    public boolean isConciergeEnabled() {
        return true;
    }

    @Override
    public void onVersionInfoDismissed(boolean completed) {
        ((JalanApplication) getApplication()).initAppComponents();
    }

    // Called by TopFragment.
    public void setTopFragment(TopFragment fragment) {
        // Replaces the reference that the tab switches and last-plan display use.
        topFragment = fragment;
    }

    public void setLoadingVisible(boolean visible) {
        setProgressBarIndeterminateVisibility(visible);
    }

    public void onTopRefresh() {
        // Re-reads the notice counts so the badge matches the database.
        updateNotificationBadge();
    }

    public void refreshLocation() {
        // Same reset of "mylocation" that onResume performs.
        getSharedPreferences((String) null, MODE_PRIVATE).edit().putBoolean("mylocation", false).apply();
    }

    public void updateLocation(Location location) {
        openMapSearchAt(location);
    }

    public void openHome() {
        onHomeRequested();
    }

    public void openMemberPage() {
        // Goes through the selection listener, so showMyPageTab and the my-page analytics run.
        bottomNavigation.setSelectedItemId(R.id.navigation_mypage);
    }

    public void openHotel() {
        openDateAndDestinationSearch();
    }

    public void openKaigai() {
        // Builds the URL through AnalyticsUtils from a string resource given by raw id and opens
        // it with startSafely.
        String url = AnalyticsUtils.getInstance(getApplication()).buildURL(getString(2131823768));
        ActivityHelper.of(this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openPoint() {
        startActivity(PointPageHelper.from(this).createIntent());
    }

    public void openAboutPoint() {
        // The page path is resolved against the base URL from the request settings before the
        // dialog opens.
        String url = UrlResolver.resolveSiteUrlWithBase(getApplicationContext(), getString(R.string.page_about_point),
                JwsSettings.getBaseUrl(getApplicationContext()));
        AboutDialogs.showAboutPointDialog(url, getSupportFragmentManager(), getResources(), getApplication());
    }

    public void openNews() {
        startActivity(new Intent(this, SdsNotificationListActivity.class));
    }

    public void openSuggest() {
        startActivity(new Intent(this, SuggestActivity.class));
    }

    public void openWeekly() {
        ActivityHelper.of(this).openSpecialList();
    }

    public void openFeature() {
        // Opens a web view with a URL taken from a string resource given by raw id.
        startActivity(new Intent(this, WebViewActivity.class).putExtra("url", getString(2131823773)));
    }
}
