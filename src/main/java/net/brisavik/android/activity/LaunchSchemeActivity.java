/*
 * Receives a deep-link URI and picks a target screen from its first path segment and its query
 * parameters. It builds up launchIntent and starts that screen. Some targets start at once. Others
 * first run a network request whose handler writes rows into stores keyed by persistentKey, and
 * those rows or the parsed response then fill in the Intent. Every screen start except the login
 * request goes through startActivityAfterDelay, which waits briefly on latches that service
 * start-up and banner loading count down. It can also hand the launch to a session-expiry check.
 * Request starters and response handlers mostly run under stateLock. onDestroy cancels the tasks
 * and, when the activity is finishing, deletes the stored rows.
 */
package net.brisavik.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import app.xml.ApiTask;
import app.xml.ArticleHandler;
import app.xml.SightseeingEventDetailHandler;
import app.xml.HotelDetailXmlHandler;
import app.xml.ApiResult;
import app.xml.ReservationListHandler;
import app.xml.StationListHandler;
import app.shared.main.banner.BannerManager;
import app.history.ConditionHelper;
import geo.GeoUtils;
import geo.GeoPoint;
import app.shared.main.history.AreaHistoryUtil;
import app.shared.main.history.FreeWordHistoryUtil;
import app.shared.main.identity.IdentifierUtils;
import net.brisavik.android.model.HotelDetail;
import net.brisavik.android.model.SightseeingEventDetail;
import app.shared.main.screen.LinkMappings;
import app.shared.main.service.ServiceInitializer;
import app.database.LargeAreaDataSource;
import app.database.ReviewDataSource;
import app.database.ReservationDao;
import app.database.ArticleDao;
import app.database.OnsenAreaDao;
import app.database.PhotoGalleryStore;
import app.database.CouponDao;
import app.database.RecordVersionStore;
import app.database.PrefectureLookup;
import app.database.ReservationDetailDao;
import app.database.ArticleDao2;
import app.shared.main.store.SessionStore;
import app.database.SmallAreaStore;
import app.database.TrainStationDao2;
import app.shared.main.ui.dialog.MessageDialogFragment;
import app.search.FeatureToggle;
import org.androidannotations.api.BackgroundExecutor;
import app.shared.main.util.ConfigManager;
import app.search.TaxRateUpdater;
import net.brisavik.android.util.AlertDialogFactory;
import app.search.LoginLauncher;
import net.brisavik.android.util.AppPreferences;
import app.shared.main.util.SessionUtils;
import app.shared.main.util.StationHistory;

import common.android.toolkit.base.core.AppInfo;
import util.DisplayUtils;
import app.listener.JwsTask;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.AuthTask;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.LogoutHandler;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.rest.SightseeingSpotDetailResponse;
import net.brisavik.android.rest.client.AppIndexingInfoClient;
import net.brisavik.android.rest.client.SightseeingSpotDetailClient;
import net.brisavik.android.rest.jws.JwsJsonTask;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;
import net.brisavik.android.ws.json.model.AppIndexingData;

import app.net.NetworkUtils;
import app.net.ToastUtils;
import platform.content.banner.BannerData;

import retrofit.RetrofitError;

/**
 * Implements the banner, history-entry and dialog callbacks so those components can report back to
 * this screen. The banner and history callbacks only count down the readiness latches.
 */
public final class LaunchSchemeActivity extends AbstractFragmentActivity implements BannerManager.Listener,
        MessageDialogFragment.Listener, FreeWordHistoryUtil.Callback, AreaHistoryUtil.Callback,
        DialogFragmentStateHandler.Provider {

    /**
     * Request code passed to startActivityForResult for the login screen. onActivityResult acts
     * only on results that carry this code.
     */
    private static final int LOGIN_REQUEST = 10001;
    /**
     * Bundle key that keeps persistentKey across recreation, so a recreated instance still
     * addresses the same stored rows.
     */
    private static final String LAUNCH_SCHEME_PERSISTENT = "launch_scheme_persistent";

    /**
     * Default-preferences key. If it has never been written, isFirstLaunch reads the default of
     * true, so the launch counts as the first one.
     */
    public static final String IS_FIRST_LAUNCH = "is_first_launch";

    /**
     * One Intent shared by every route. handleLaunchUri creates it, and later handlers set its
     * class and add extras before starting it. Extras added early, such as conditions or
     * assign_tab, therefore travel with whichever screen is finally chosen.
     */
    public Intent launchIntent;
    /**
     * Shared key passed to every per-launch store. Rows written by one request can be found by
     * later steps and by the next screen, and onDestroy deletes them.
     */
    public String persistentKey;
    /**
     * Kept in fields because the reservation route can pass through the login screen. It then
     * resumes in onActivityResult or handleAuthResponse, after the locals of handleLaunchUri are
     * gone.
     */
    public String reservationNo;
    public String hotelCode;
    /**
     * Each store is created by the request that fills it. onDestroy clears only the ones that are
     * non-null.
     */
    public ReservationDetailDao reservationStore;
    public ReservationDao hotelExtraStore;
    public CouponDao planExtraStore;
    public RecordVersionStore planStore;
    public TrainStationDao2 stationStore;
    public PhotoGalleryStore photoStore;
    public ArticleDao hotelStore;
    public ArticleDao2 roomStore;
    public SessionStore sessionStore;
    public ReviewDataSource favoriteStore;
    public PrefectureLookup prefectureStore;
    public OnsenAreaDao onsenAreaStore;
    public LargeAreaDataSource areaStore;
    public SmallAreaStore smallAreaStore;
    /**
     * Shown in onResume until isAuthenticated is set. showMessageDialog dismisses it and sets it
     * to null, and after that onResume no longer shows it.
     */
    public ProgressDialog progressDialog;
    /**
     * Holds the return value of requestBanners. When true, verifyAuthentication waits on
     * readyLatch for the banner outcome.
     */
    public boolean isLocationEnabled;
    /**
     * Set from the session-expiry check. True stops onResume from showing the progress dialog, and
     * stops startActivityAfterDelay from starting a target that needs the check.
     */
    public boolean isAuthenticated;
    /**
     * Request parameter maps are kept as LinkedHashMap, so parameters go out in the order they
     * were put.
     */
    public LinkedHashMap<String, String> hotelParams;
    public ApiTask<HotelDetailXmlHandler> hotelDetailTask;
    public LinkedHashMap<String, String> articleParams;
    public ApiTask<ArticleHandler> articleTask;
    public LinkedHashMap<String, String> planParams;
    public ApiTask<ApiResult> planDetailTask;
    public ApiTask<SightseeingEventDetailHandler> eventTask;
    public AuthTask<ReservationListHandler> authTask;
    public AuthTask<LogoutHandler> logoutTask;
    public ApiTask<StationListHandler> stationTask;
    /**
     * Worker thread started only on first launch by startBackgroundSetup.
     */
    public Thread launchThread;
    /**
     * Guards the start of requests, their cancellation and the handling of responses. It is
     * reentrant, which the handlers rely on: handleHotelDetailResponse holds it while it calls
     * loadArticles, and loadArticles locks it again.
     */
    public final ReentrantLock stateLock = new ReentrantLock();

    public JwsJsonTask<AppIndexingData[]> appIndexingTask;

    /**
     * Opened by either banner callback, success or failure. verifyAuthentication waits at most
     * 2000 ms for it.
     */
    public CountDownLatch readyLatch = new CountDownLatch(1);
    /**
     * Needs two countdowns, one from each history-entry callback registered on first launch. The
     * dptop route waits up to 2000 ms for it.
     */
    public CountDownLatch taskLatch = new CountDownLatch(2);
    /**
     * Opened by the ServiceInitializer ready listener, and startActivityAfterDelay waits up to
     * 1000 ms for it. No latch timeout is treated as an error: the waiting code carries on either
     * way.
     */
    public CountDownLatch startupLatch = new CountDownLatch(1);

    /**
     * onCreate registers it as a lifecycle observer, and getDialogFragmentStateHandler returns it.
     */
    @NonNull
    public final DialogFragmentStateHandler dialogFragmentStateHandler = new DialogFragmentStateHandler(this);

    /**
     * Hex form of the current epoch milliseconds: 255 ms, for example, gives "ff". Two launches in
     * the same millisecond would share a key.
     */
    public static String createPersistentKey() {
        return Long.toHexString((new Date()).getTime());
    }

    /**
     * アプリ初回起動かを判定する
     * <p>
     * ストレージからアプリ初回起動かを示す値を取得する
     * </p>
     *
     * @param context  アプリケーションコンテキスト
     * @return trueの場合は初回起動
     */
    public static boolean isFirstLaunch(@NonNull Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(IS_FIRST_LAUNCH, true);
    }

    /**
     * アプリ初回起動かを示す値を保存する
     *
     * @param context  アプリケーションコンテキスト
     * @param isFirst   trueの場合は初回起動
     */
    public static void setFirstLaunch(@NonNull Context context, boolean isFirst) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads in this process see the new value immediately.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(IS_FIRST_LAUNCH, isFirst)
                .apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no network the error dialog shows, and its OK button finishes the activity. Nothing
        // else in onCreate runs and no route is handled.
        if (!checkNetworkConnected()) {
            return;
        }

        getLifecycle().addObserver(dialogFragmentStateHandler);

        // Records that the app was entered through a URI scheme, before any routing runs.
        AppPreferences.setLaunchedFromScheme(getApplicationContext(), true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIcon(R.mipmap.app_icon);
        progressDialog.setTitle(getString(net.brisavik.android.analytics.R.string.app_name));
        progressDialog.setMessage(getString(R.string.alert_login_process));
        // Cancelling the progress dialog, for example with the back key, abandons the launch.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        // After recreation the saved key is restored so the same stored rows stay reachable;
        // otherwise a new key is made.
        if (savedInstanceState != null) {
            persistentKey = savedInstanceState.getString(LAUNCH_SCHEME_PERSISTENT);
        }
        if (persistentKey == null) {
            persistentKey = createPersistentKey();
        }

        // Created before any verifyAuthentication call, which reads the member type and session
        // state from it.
        sessionStore = new SessionStore(getApplicationContext());

        // Starts loading banners with this activity as the listener. The returned flag decides
        // whether readyLatch is awaited later.
        isLocationEnabled = BannerManager.getInstance().requestBanners(getApplicationContext(), this);

        // Marks home and search for reloading and sets the selected tab back to position 0 before
        // the target screen opens.
        AppPreferences.setHomeReloadRequired(getApplicationContext(), true);
        AppPreferences.setSearchReloadRequired(getApplicationContext(), true);
        AppPreferences.setTabPosition(getApplicationContext(), 0);

        ServiceInitializer.getInstance(getApplicationContext()).setOnReadyListener(new ServiceInitializer.OnReadyListener() {
            @Override
            public void onReady() {
                // 起動準備が完了したことを伝える
                startupLatch.countDown();
            }
        });

        //初回起動か判定
        if (isFirstLaunch(getApplicationContext()) == true) {
            // On first launch, preferences saved under a different base package are cleared before
            // defaults are written. A null saved package keeps the existing data.
            String basePackage = AppInfo.getBasePackage(getApplicationContext());
            String previousPackage = AppPreferences.getSavedPackage(getApplicationContext());
            //基準の値と異なる場合は既存データはクリア
            if (previousPackage != null && !basePackage.equals(previousPackage)) {
                AppPreferences.clear(getApplicationContext());
            }

            AppPreferences.initializeAll(getApplicationContext(), true);

            // Each history utility calls back once through onEntryCreated or onEntryCompleted.
            // Those two countdowns together open taskLatch.
            FreeWordHistoryUtil freeWordHistUtil = new FreeWordHistoryUtil();
            freeWordHistUtil.setCallback(this);
            freeWordHistUtil.createEntry(this, false, 0);

            AreaHistoryUtil areaHistUtil = new AreaHistoryUtil();
            areaHistUtil.setCallback(this);
            areaHistUtil.createEntry(getApplicationContext());

            // Creates identifiers in the same first-launch pass, before the first-launch flag is
            // cleared below.
            IdentifierUtils.createPairWord(getApplicationContext());
            IdentifierUtils.createIdentifier(getApplicationContext());

            //初回起動が完了したことを保存
            setFirstLaunch(getApplicationContext(), false);

            // Background setup runs only on first launch; later launches skip the availability
            // check and config fetch.
            startBackgroundSetup();
        }

        // When the feature toggle is on and an access token exists, a logout runs first and
        // routing happens in its callback. In every other case routing starts now.
        if (FeatureToggle.isEnabled()) {
            if (JalanAuth.isAccessTokenAvailable(getApplicationContext())) {
                logout();
            } else {
                handleLaunchUri();
            }
        } else {
            handleLaunchUri();
        }
    }

    @Override
    public void onDialogClosed(boolean shouldCloseActivity) {
        // Any closing of a MessageDialogFragment finishes the activity, whatever
        // shouldCloseActivity says.
        finish();
    }

    @Override
    public void onDestroy() {
        // Held so that no response handler runs halfway through the store clearing and task
        // cancelling.
        stateLock.lock();

        try {
            // Rows are deleted only when the activity is really finishing. On recreation they
            // stay, because the new instance restores the same persistentKey and can still read
            // them.
            if (isFinishing()) {
                if (null != planStore) {
                    planStore.deleteAll();
                }
                if (null != stationStore) {
                    stationStore.deleteByVersion();
                }
                if (null != hotelStore) {
                    hotelStore.deleteAll();
                }
                if (null != roomStore) {
                    roomStore.deleteAll();
                }
                if (null != reservationStore) {
                    reservationStore.deleteByVersion();
                }
                if (null != hotelExtraStore) {
                    hotelExtraStore.deleteByVersion();
                }
                if (null != favoriteStore) {
                    favoriteStore.deleteVersion();
                }

                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
            }

            // Removes the banner listener so a late banner result no longer calls into this
            // instance.
            BannerManager.getInstance().setListener(null);

            // These cancellations run on every destroy, whether or not the activity is finishing.
            cancelAuthTask();
            cancelHotelDetailTask();
            cancelEventTask();
            cancelArticleTask();
            cancelStationTask();
            cancelPlanDetailTask();

            cancelAppIndexingTask();
        } finally {
            stateLock.unlock();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The progress dialog comes back on each resume until the session check has succeeded or
        // showMessageDialog has dropped the dialog.
        if (false == isAuthenticated && null != progressDialog) {
            progressDialog.show();
        }

        // Resets the mylocation flag in the same unnamed preferences that the condition helpers in
        // this class read and write.
        getSharedPreferences((String) null, MODE_PRIVATE).edit().putBoolean("mylocation", false).apply();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(LAUNCH_SCHEME_PERSISTENT, persistentKey);
        super.onSaveInstanceState(outState);
    }

    // セッション切れ処理
    public final boolean verifyAuthentication() {
        // Waits only when banners were requested. The await result is ignored, so after 2000 ms
        // without a banner outcome the check goes ahead anyway.
        if (isLocationEnabled) {
            try {
                readyLatch.await(2000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // do nothing
            }
        }
        // Member type "2" selects the expire_description_jmb message; any other value selects
        // app_name. The boolean returned by the helper becomes isAuthenticated.
        isAuthenticated = SessionUtils.checkSessionExpired(this, sessionStore, getString("2".equals(SessionUtils.getMemberType(sessionStore)) ? R.string.expire_description_jmb : net.brisavik.android.analytics.R.string.app_name), R.mipmap.app_icon);
        if (isAuthenticated) {
            progressDialog.dismiss();
        }
        // Callers start the target screen, or the login screen, only when this returns false.
        return isAuthenticated;
    }

    public void startBackgroundSetup() {
        // Created on the calling thread, which is the main thread when called from onCreate, so
        // the Runnable posted below runs on the main looper.
        final Handler handler = new Handler();
        launchThread = new Thread() {
            @Override
            public void run() {
                // Availability is checked on the worker thread, and the config fetch is then
                // posted back to the main thread.
                if (SessionUtils.checkAvailability(LaunchSchemeActivity.this)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ConfigManager ruid = new ConfigManager(getApplicationContext());
                            ruid.setListener(new ConfigManager.Listener() {
                                @Override
                                public void onSuccess() {
                                    synchronized (LaunchSchemeActivity.this) {
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    synchronized (LaunchSchemeActivity.this) {
                                    }
                                }
                            });
                            ruid.fetch();
                        }
                    });
                } else {
                    // The error dialog must be built on the UI thread, so it is posted there from
                    // the worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDefaultError();
                        }
                    });
                }
            }
        };
        launchThread.start();
    }

    /**
     * Logs out before routing, so the deep link is handled with no access token left.
     */
    public final void logout() {
        stateLock.lock();

        try {
            // Any running reservation request and any earlier logout are cancelled first, so only
            // one flow goes on into handleLaunchUri.
            cancelAuthTask();

            if (null != logoutTask && !logoutTask.isCancelled()) {
                logoutTask.cancel(true);
            }

            // When offline, the token is dropped locally and routing starts at once, without
            // contacting the server.
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                JalanAuth.removeAccessToken(getApplicationContext());
                handleLaunchUri();
                return;
            }

            logoutTask = new AuthTask<>(this, new LogoutHandler(), AuthTask.HttpMethod.POST);
            // Routing follows the logout request whatever its outcome, because the callback does
            // not look at the handler's contents.
            logoutTask.setOnCallback(new AuthTask.Callback<LogoutHandler>() {
                @Override
                public void onAuthTaskFinished(LogoutHandler handler) {
                    handleLaunchUri();
                }
            });
            logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LogoutHandler.createAuthParams());
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK fetches reservations and RESULT_CANCELED finishes. Any other code, such as a
        // custom code returned by the login screen, falls back to the hotel detail for the saved
        // hotelCode.
        if (LOGIN_REQUEST == requestCode) {
            switch (resultCode) {
                case RESULT_OK:
                    startAuthTask();
                    break;
                case RESULT_CANCELED:
                    finish();
                    break;
                default:
                    openHotelDetail(hotelCode, "hoteldetail");
                    break;
            }
        }
    }

    /**
     * Shows the login screen only when the session check returns false; the result comes back
     * through onActivityResult with LOGIN_REQUEST.
     */
    public final void startLoginIfNeeded() {
        if (!verifyAuthentication()) {
            Intent intent = LoginLauncher.create(this).createLoginIntent();
            startActivityForResult(intent, LOGIN_REQUEST);
        }
    }

    /**
     * A task is set to null only while it is still live. A task that is already cancelled stays
     * referenced, and the isCancelled check skips it on the next call.
     */
    public final void cancelAuthTask() {
        if (null != authTask && !authTask.isCancelled()) {
            authTask.cancel(true);
            authTask = null;
        }
    }

    /**
     * Fetches the reservation list for the saved reservationNo, then continues in
     * handleAuthResponse.
     */
    public void startAuthTask() {
        stateLock.lock();

        try {
            cancelAuthTask();

            // Returning here still releases the lock through the finally block; the network dialog
            // has already been shown.
            if (!checkNetworkConnected()) {
                return;
            }

            // Stores are created once per activity and reused by a retry after login, all under
            // the shared persistentKey.
            if (null == reservationStore) {
                reservationStore = new ReservationDetailDao(getApplicationContext(), persistentKey);
            }
            if (null == hotelExtraStore) {
                hotelExtraStore = new ReservationDao(getApplicationContext(), persistentKey);
            }
            if (null == planExtraStore) {
                planExtraStore = new CouponDao(getApplicationContext(), persistentKey);
            }
            // ReservationListHandler writes the parsed reservations into these three stores, and
            // openReservationDetail later queries reservationStore.
            authTask = new AuthTask<>(this, new ReservationListHandler(reservationStore, hotelExtraStore, planExtraStore), AuthTask.HttpMethod.POST);
            authTask.setOnCallback(new AuthTask.Callback<ReservationListHandler>() {
                @Override
                public void onAuthTaskFinished(ReservationListHandler responseObject) {
                    handleAuthResponse(responseObject);
                }
            });
            authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ReservationListHandler.createAuthParams("11", 1, 30));
        } finally {
            stateLock.unlock();
        }
    }

    public final void cancelHotelDetailTask() {
        if (null != hotelDetailTask && !hotelDetailTask.isCancelled()) {
            hotelDetailTask.cancel(true);
            hotelDetailTask = null;
        }
    }

    public final void cancelArticleTask() {
        if (null != articleTask && !articleTask.isCancelled()) {
            articleTask.cancel(true);
            articleTask = null;
        }
    }

    public final void cancelEventTask() {
        if (null != eventTask && !eventTask.isCancelled()) {
            eventTask.cancel(true);
            eventTask = null;
        }
    }

    public final void cancelStationTask() {
        if (null != stationTask && !stationTask.isCancelled()) {
            stationTask.cancel(true);
            stationTask = null;
        }
    }

    public final void cancelPlanDetailTask() {
        if (null != planDetailTask && !planDetailTask.isCancelled()) {
            planDetailTask.cancel(true);
            planDetailTask = null;
        }
    }

    public final void cancelAppIndexingTask() {
        if (null != appIndexingTask && !appIndexingTask.isCancelled()) {
            appIndexingTask.cancel(true);
            appIndexingTask = null;
        }
    }

    public final boolean checkNetworkConnected() {
        // When offline, shows the network dialog without the move-to-top choice, so its OK button
        // finishes the activity.
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            showMessageDialog(getResources().getString(R.string.alert_network_invalid), false);
            return false;
        }
        return true;
    }

    @Override
    public void onBannersLoaded(List<BannerData.MainBanner> mrBannerList, List<BannerData.SpecialBanner> specialBannerList) {
        // Success and failure both open readyLatch; verifyAuthentication only needs to know that
        // loading has ended.
        readyLatch.countDown();
    }

    @Override
    public void onBannersLoadFailed() {
        readyLatch.countDown();
    }

    @Override
    public void onEntryCompleted() {
        // One of the two countdowns that taskLatch needs.
        taskLatch.countDown();
    }

    @Override
    public void onEntryCreated() {
        taskLatch.countDown();
    }

    @Override
    public @NonNull
    DialogFragmentStateHandler getDialogFragmentStateHandler() {
        return dialogFragmentStateHandler;
    }

    public final void showErrorMessage(String message) {
        showMessageDialog(message, true);
    }

    /**
     * Single exit dialog for this screen. Every failure path ends here, either directly or through
     * showErrorMessage or showDefaultError.
     */
    public final void showMessageDialog(String message, final boolean moveToTop) {
        // Dismissing the progress dialog and setting it to null stops onResume from showing it
        // again behind this dialog.
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = AlertDialogFactory.createBuilder(this);
        builder.setIcon(R.mipmap.app_icon);
        builder.setTitle(net.brisavik.android.analytics.R.string.app_name);
        StringBuilder text = new StringBuilder(message);
        // With moveToTop, a fixed question line is appended and a cancel button is added. OK then
        // opens HomeActivity, reusing launchIntent with its extras, and cancel finishes.
        if (moveToTop) {
            text.append("\n\u3058\u3083\u3089\u3093\u30a2\u30d7\u30eaTOP\u3078\u79fb\u52d5\u3057\u307e\u3059\u304b\uff1f");
        }
        builder.setMessage(text.toString());
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (moveToTop) {
                    startActivityWithIntent(launchIntent.setClass(LaunchSchemeActivity.this, HomeActivity.class));
                } else {
                    finish();
                }
            }
        });
        if (moveToTop) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
        // A cancel by back key or outside touch finishes the activity in both variants.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        }).setCancelable(true).show();
    }

    /**
     * photoStore is created here and filled by HotelDetailXmlHandler. The "photolist" route later
     * reads its count, so that route depends on this request having run first.
     */
    public final void startHotelDetailRequest(String hotelCode, String routing, String articleId) {
        stateLock.lock();

        try {
            photoStore = new PhotoGalleryStore(getApplicationContext(), persistentKey);
            hotelDetailTask = new ApiTask<>(this, new HotelDetailXmlHandler(photoStore));
            hotelDetailTask.setCallback(new JwsTask.ResultCallback<HotelDetailXmlHandler>() {
                @Override
                public void onResult(HotelDetailXmlHandler response) {
                    handleHotelDetailResponse(response, hotelCode, routing, articleId);
                }
            });

            // Hotel detail parameters. Only h_id varies; pict_size and xml_ptn are fixed values.
            hotelParams = new LinkedHashMap<>();
            hotelParams.put("h_id", hotelCode);
            hotelParams.put("pict_size", "5");
            hotelParams.put("xml_ptn", "2");
            hotelDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, hotelParams);
        } finally {
            stateLock.unlock();
        }
    }

    public final void openHotelDetail(String hotelCode, String routing) {
        // A null articleId is used for routes that do not open a single article.
        openHotelDetailWithArticle(hotelCode, routing, null);
    }

    public final void openHotelDetailWithArticle(String hotelCode, String routing, String articleId) {
        if (!checkNetworkConnected()) {
            return;
        }

        // Earlier hotel, article and station requests are cancelled, so only the newest request's
        // response drives navigation.
        cancelHotelDetailTask();
        cancelArticleTask();
        cancelStationTask();

        startHotelDetailRequest(hotelCode, routing, articleId);
    }

    public final void loadArticles(final String hotelCode, final HotelDetail hotel, final String routing, final String articleId) {
        stateLock.lock();

        try {
            // Article stores are created again on each call under the shared key. ArticleHandler
            // fills them, and the detail route passes the same persistentKey on so the next screen
            // can read them.
            hotelStore = new ArticleDao(getApplicationContext(), persistentKey);
            roomStore = new ArticleDao2(getApplicationContext(), persistentKey);

            // blogdetail maps to BLOG and topicdetail to ANNOUNCEMENT. Every other routing, such
            // as photolist or loglist, leaves type null.
            ArticleHandler.ArticleType type = null;
            if ("blogdetail".equals(routing)) {
                type = ArticleHandler.ArticleType.BLOG;
            } else if ("topicdetail".equals(routing)) {
                type = ArticleHandler.ArticleType.ANNOUNCEMENT;
            }
            articleTask = new ApiTask<>(this, new ArticleHandler(false, hotelStore, roomStore, type), new JwsTask.ResultCallback<ArticleHandler>() {
                @Override
                public void onResult(ArticleHandler response) {
                    handleArticleResponse(response, hotelCode, hotel, routing, articleId);
                }
            }
            );

            articleParams = new LinkedHashMap<>();
            articleParams.put("yadNo", hotelCode);
            // This reduces to type == null, because type is set only for blogdetail and
            // topicdetail. For example, loglist sends yadNo and count=1, while blogdetail with
            // articleId 7 sends yadNo, accd1 set to the BLOG value, and articleId=7.
            if (type == null || (!"blogdetail".equals(routing) && !"topicdetail".equals(routing))) {
                articleParams.put("count", "1");
            } else {
                articleParams.put("accd1", type.getValue());
                articleParams.put("articleId", articleId);
            }
            articleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, articleParams);
        } finally {
            stateLock.unlock();
        }
    }

    public final void openHotelArticles(final String hotelCode, final HotelDetail hotel, final String routing) {
        loadArticles(hotelCode, hotel, routing, null);
    }

    public void openEvent(final String eventId, final String routing) {
        // Only ids with the evt_ prefix are accepted. replace strips every occurrence of it, so
        // evt_123 becomes 123; a null or empty id shows the default error.
        if (!TextUtils.isEmpty(eventId) && eventId.startsWith("evt_")) {
            final String id = eventId.replace("evt_", "");

            stateLock.lock();

            try {
                // A running event request is cancelled before the new one starts, inside the same
                // lock.
                cancelEventTask();

                LinkedHashMap<String, String> params = new LinkedHashMap<>(5);
                params.put("evt_id", id);
                params.put("xml_ptn", "1");
                params.put("pict_size", "5");
                params.put("start", "1");

                eventTask = new ApiTask<>(this, new SightseeingEventDetailHandler(favoriteStore));
                eventTask.setCallback(new JwsTask.ResultCallback<SightseeingEventDetailHandler>() {
                    @Override
                    public void onResult(SightseeingEventDetailHandler response) {
                        // The stripped id is the one that reaches the next screen as
                        // sightseeing_event_id or id.
                        handleEventResponse(response, routing, id);
                    }
                });

                eventTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } finally {
                stateLock.unlock();
            }
        } else {
            showDefaultError();
        }
    }

    public void openPlanDetail(final String hotelCode, final String routing, final String planCode, final String roomCode) {
        stateLock.lock();

        try {
            // The old request is cancelled before the network check, so it is stopped even when
            // this call then gives up offline.
            cancelPlanDetailTask();

            if (!checkNetworkConnected()) {
                return;
            }

            // The rst0191 check decides the tax_disp_flg value sent below: "1" when enabled, "0"
            // otherwise.
            boolean paymentJapanFax = new TaxRateUpdater(this).isApiEnabled("rst0191");

            planStore = new RecordVersionStore(getApplicationContext(), persistentKey);

            planParams = new LinkedHashMap<>();
            planParams.put("h_id", hotelCode);
            planParams.put("planCd", planCode);
            int deviceWidth = DisplayUtils.getDisplayWidth(this);
            // Picture size follows display width. Above 480 gives "2", 321 to 480 gives "1", and
            // 320 or less gives "0"; a 720-wide display, for example, sends "2", and exactly 480
            // sends "1".
            if (deviceWidth > 480) {
                planParams.put("pict_size", "2");
            } else if (deviceWidth > 320) {
                planParams.put("pict_size", "1");
            } else {
                planParams.put("pict_size", "0");
            }
            planParams.put("start", "1");
            planParams.put("order", "5");
            planParams.put("xml_ptn", "1");
            planParams.put("tax_disp_flg", paymentJapanFax ? "1" : "0");
            // With storePlans true, ApiResult writes plans into planStore, which
            // handlePlanDetailResponse then queries by plan code.
            planDetailTask = new ApiTask<ApiResult>(this, new ApiResult(planStore, true /* storePlans */), new JwsTask.ResultCallback<ApiResult>() {
                @Override
                public void onResult(ApiResult response) {
                    handlePlanDetailResponse(response, hotelCode, routing, planCode, roomCode);
                }
            });
            planDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, planParams);
        } finally {
            stateLock.unlock();
        }
    }

    public final void showDefaultError() {
        showErrorMessage(getResources().getString(R.string.alert_load_default));
    }

    public final void startReservationFlow() {
        // With an access token, the reservation list is fetched directly; without one, the session
        // check and then possibly the login screen come first.
        if (JalanAuth.isAccessTokenAvailable(LaunchSchemeActivity.this)) {
            startAuthTask();
        } else {
            startLoginIfNeeded();
        }
    }

    public final void openReservationDetail() {
        Cursor cursor = null;

        try {
            // Column order matters: the extras below read columns[0] to columns[3] by index into
            // this array.
            String[] columns = {"hotel_code", "reservation_code", "tax_type", "settlement_type"};
            cursor = reservationStore.queryByReservation(columns, reservationNo);
            // A null cursor or no matching row for reservationNo falls back to the hotel detail
            // for hotelCode.
            if ((null != cursor && cursor.moveToFirst())) {
                launchIntent.setClass(LaunchSchemeActivity.this, ReservationDetailActivity.class)
                        .putExtra("h_id", cursor.getString(cursor.getColumnIndex(columns[0])))
                        .putExtra("rsv_no", cursor.getString(cursor.getColumnIndex(columns[1])))
                        .putExtra("price_tax_kbn", cursor.getString(cursor.getColumnIndex(columns[2])))
                        .putExtra("card_settle_flg", cursor.getString(cursor.getColumnIndex(columns[3])));
                // Passes false, so the reservation screen starts without running the
                // session-expiry check again.
                startActivityAfterDelay(launchIntent, false);
            } else {
                openHotelDetail(hotelCode, "hoteldetail");
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Turns an event detail response into either a hotel list around the event or the event detail
     * screen, depending on routing.
     */
    public void handleEventResponse(SightseeingEventDetailHandler response, String routing, String eventId) {
        stateLock.lock();

        try {
            // Only a 200 response with a non-empty event name can navigate; anything else falls
            // through to the status messages below.
            if (response.statusCode == 200) {
                SightseeingEventDetail event = response.detail;
                if (event != null && !TextUtils.isEmpty(event.eventName)) {
                    // For hotellist, the (int) casts drop the fractional part of the event's y and
                    // x. Search conditions come from the saved preferences.
                    if ("hotellist".equals(routing)) {
                        SharedPreferences sharedPreferences = getSharedPreferences((String) null, MODE_PRIVATE);
                        launchIntent.setClass(LaunchSchemeActivity.this, HotelsActivity.class)
                                .putExtra("title", event.eventName)
                                .putExtra("sightseeing_event_id", eventId)
                                .putExtra("latitude", (int) event.y)
                                .putExtra("longitude", (int) event.x)
                                .putExtra("range", "10")
                                .putExtra("search_condition", ConditionHelper.loadSearchCondition(sharedPreferences))
                                .putExtra("hotel_condition", ConditionHelper.loadHotelCondition(sharedPreferences))
                                .putExtra("plan_condition", ConditionHelper.loadPlanCondition(sharedPreferences));
                        startActivityWithIntent(launchIntent);
                        return;
                    }
                    // sightdetail opens the event detail with a fixed category of "2".
                    if ("sightdetail".equals(routing)) {
                        launchIntent.setClass(LaunchSchemeActivity.this, SightseeingEventDetailActivity.class)
                                .putExtra("id", eventId)
                                .putExtra("title", event.eventName)
                                .putExtra("picture", event.pictureURL)
                                .putExtra("category", "2");
                        startActivityWithIntent(launchIntent);
                        return;
                    }
                    // An unknown routing with a valid event shows the load-failed message.
                    showErrorMessage(getResources().getString(R.string.alert_load_failed));
                    return;
                }
            }
            // Reached for non-200 responses and for 200 responses without an event name. A 200
            // response without a name fails the 503 test, so it shows load-failed.
            if (response.statusCode == 503) {
                showErrorMessage(getResources().getString(R.string.alert_maintain));
            } else {
                showErrorMessage(getResources().getString(R.string.alert_load_failed));
            }
        } finally {
            stateLock.unlock();
        }
    }

    public void handleArticleResponse(ArticleHandler response, String hotelCode, HotelDetail hotel, String routing, String articleId) {
        stateLock.lock();

        try {
            // photolist decides from the photo rows that the hotel detail request stored, not from
            // this article response.
            if ("photolist".equals(routing)) {
                if (photoStore.countRows() > 0) {
                    launchIntent.setClass(LaunchSchemeActivity.this, PhotoGalleryListActivity.class)
                            .putExtra("persistent_key", persistentKey)
                            .putExtra("hotel_name", hotel.hotelName)
                            .putExtra("hotel_code", hotelCode)
                            .putExtra("pv_log", false);
                    startActivityWithIntent(launchIntent);
                } else {
                    showDefaultError();
                }
            } else if ("loglist".equals(routing)) {
                // loglist needs at least one blog or one announcement; with both counts at 0 or
                // below, the default error shows.
                if (response.blogCount <= 0 && response.announcementCount <= 0) {
                    showDefaultError();
                } else {
                    launchIntent.setClass(LaunchSchemeActivity.this, HotelArticlesActivity.class)
                            .putExtra("hotel_name", hotel.hotelName)
                            .putExtra("hotel_code", hotelCode)
                            .putExtra("blog_count", response.blogCount)
                            .putExtra("announcement_count", response.announcementCount);
                    startActivityWithIntent(launchIntent);
                }
            } else if ("blogdetail".equals(routing) || "topicdetail".equals(routing)) {
                // Detail screens receive persistentKey and read the article rows that
                // ArticleHandler stored, along with the rst0191 tax setting.
                boolean isTaxExcluded = new TaxRateUpdater(this).isApiEnabled("rst0191");
                launchIntent.setClass(LaunchSchemeActivity.this, HotelArticleDetailActivity.class)
                        .putExtra("hotel_code", hotelCode)
                        .putExtra("hotel_name", hotel.hotelName)
                        .putExtra("article_id", articleId)
                        .putExtra("persistent_key", persistentKey)
                        .putExtra("is_tax_excluded", isTaxExcluded);
                startActivityWithIntent(launchIntent);
            }
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * First step for every hotel route. Depending on routing it opens the hotel screen directly or
     * chains into an article request.
     */
    public void handleHotelDetailResponse(HotelDetailXmlHandler response, String hotelCode, String routing, String articleId) {
        stateLock.lock();

        try {
            if (response.statusCode == 200) {
                ArrayList<HotelDetail> hotels = response.hotels;
                if (hotels != null && !hotels.isEmpty()) {
                    // Only the first hotel in the response is used.
                    HotelDetail hotel = response.hotels.get(0);
                    if ("hoteldetail".equals(routing)) {
                        launchIntent.setClass(LaunchSchemeActivity.this, HotelDetailActivity.class)
                                .putExtra("hotel_code", hotelCode)
                                .putExtra("hotel_name", hotel.hotelName)
                                .putExtra("hotel_picture_url", hotel.pictureURL)
                                .putExtra("rating", hotel.rating);
                        startActivityWithIntent(launchIntent);
                        return;
                    }
                    // photolist and loglist need article counts or photo rows, so they chain into
                    // the summary article request, which holds the lock again by reentry.
                    if ("photolist".equals(routing) || "loglist".equals(routing)) {
                        openHotelArticles(hotelCode, hotel, routing);
                        return;
                    }
                    if ("blogdetail".equals(routing) || "topicdetail".equals(routing)) {
                        // blogdetail and topicdetail chain into the single-article request with
                        // the id taken from the URI.
                        loadArticles(hotelCode, hotel, routing, articleId);
                        return;
                    }
                    showDefaultError();
                    return;
                }
            }
            // Non-200 responses, and 200 responses with no hotels, end here: 503 shows the
            // maintenance message and anything else another resource message.
            if (response.statusCode == 503) {
                showErrorMessage(getResources().getString(R.string.alert_maintain));
            } else {
                showErrorMessage(getResources().getString(2131821447));
            }
        } finally {
            stateLock.unlock();
        }
    }

    public void handlePlanDetailResponse(ApiResult response, String hotelCode, String routing, String planCode, String roomCode) {
        stateLock.lock();

        try {
            int statusCode = response.statusCode;
            // A total of -1 counts as failure even with status 200. It then shows the generic
            // message rather than the maintenance one, because statusCode is not 503.
            if (statusCode == 200 && response.total != -1) {
                // The only caller, in handleLaunchUri, passes plandetail as the routing.
                if ("plandetail".equals(routing)) {
                    Cursor cursor = null;
                    try {
                        cursor = planStore.queryByPlanCode(planCode);
                        // Hotel name, plan name and address come from the stored plan row, not
                        // from the URI.
                        if (cursor.moveToFirst()) {
                            launchIntent.setClass(LaunchSchemeActivity.this, PlanDetailActivity.class)
                                    .putExtra("hotel_code", hotelCode)
                                    .putExtra("hotel_name", cursor.getString(cursor.getColumnIndex("hotel_name")))
                                    .putExtra("plan_code", planCode)
                                    .putExtra("plan_name", cursor.getString(cursor.getColumnIndex("plan_name")))
                                    .putExtra("room_code", roomCode)
                                    .putExtra("hotel_address", cursor.getString(cursor.getColumnIndex("hotel_address")));
                            startActivityWithIntent(launchIntent);
                        } else {
                            showDefaultError();
                        }
                    } finally {
                        if (null != cursor) {
                            cursor.close();
                        }
                    }
                }
            } else if (statusCode == 503) {
                showErrorMessage(getResources().getString(R.string.alert_maintain));
            } else {
                showErrorMessage(getResources().getString(2131821450));
            }
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * The order of checks matters. 503 wins first. An error code sends the user to login only when
     * no access token remains. Any other non-200 status shows maintenance, and only a clean 200
     * opens the reservation.
     */
    public void handleAuthResponse(ReservationListHandler response) {
        stateLock.lock();

        try {
            if (response.httpStatusCode == 503) {
                showErrorMessage(getResources().getString(R.string.alert_maintain));
            } else if (!TextUtils.isEmpty(response.mErrorCode) && !JalanAuth.isAccessTokenAvailable(getApplicationContext())) {
                // Shows a toast from a resource id, then the login screen if the session check
                // allows it.
                ToastUtils.show(getApplicationContext(), 2131821437);
                startLoginIfNeeded();
            } else if (response.httpStatusCode != 200) {
                showErrorMessage(getResources().getString(R.string.alert_maintain));
            } else {
                openReservationDetail();
            }
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Reached from the background executor. Response coordinates go through GeoUtils.toGeoPoint before
     * use. An unknown routing shows load-failed.
     */
    public void handleSightseeingSpotResponse(SightseeingSpotDetailResponse response, String spotId, String routing) {
        // The lock is taken here because this runs on the background executor thread, not inside
        // the scheduling call's lock.
        stateLock.lock();

        try {
            if ("hotellist".equals(routing)) {
                SharedPreferences sharedPreferences = getSharedPreferences((String) null, MODE_PRIVATE);
                // GeoUtils converts the response coordinates into a GeoPoint, and its latitude and
                // longitude go into the extras.
                GeoPoint coordinate = GeoUtils.toGeoPoint(response.latitude, response.longitude);
                launchIntent.setClass(LaunchSchemeActivity.this, HotelsActivity.class)
                        .putExtra("title", response.sptName)
                        .putExtra("sightseeing_spot_id", spotId)
                        .putExtra("latitude", coordinate.getLatitude())
                        .putExtra("longitude", coordinate.getLongitude())
                        .putExtra("range", "10")
                        .putExtra("search_condition", ConditionHelper.loadSearchCondition(sharedPreferences))
                        .putExtra("hotel_condition", ConditionHelper.loadHotelCondition(sharedPreferences))
                        .putExtra("plan_condition", ConditionHelper.loadPlanCondition(sharedPreferences));
                startActivityWithIntent(launchIntent);
            } else if ("sightdetail".equals(routing)) {
                launchIntent.setClass(LaunchSchemeActivity.this, SightseeingSpotDetailActivity.class)
                        .putExtra("id", spotId)
                        .putExtra("title", response.sptName);
                // Genre code "02" selects category "3"; other codes, or none, select "1".
                if ("02".equals(response.exLrgGenreCd)) {
                    launchIntent.putExtra("category", "3");
                } else {
                    launchIntent.putExtra("category", "1");
                }
                startActivityWithIntent(launchIntent);
            } else {
                showErrorMessage(getResources().getString(R.string.alert_load_failed));
            }
        } finally {
            stateLock.unlock();
        }
    }

    public void handleStationResponse(StationListHandler response, String stationCode) {
        // Unlike the other handlers, this one takes no lock. It builds the station hotel list from
        // the row that StationListHandler stored.
        int statusCode = response.statusCode;
        // A resultCount of -1 counts as failure even with status 200.
        if (statusCode == 200 && response.resultCount != -1) {
            launchIntent.setClass(LaunchSchemeActivity.this, HotelsActivity.class);
            Cursor cursor = null;
            try {
                cursor = stationStore.query(stationCode);
                if (cursor.moveToFirst()) {
                    String stationName = cursor.getString(cursor.getColumnIndex("train_station_name"));
                    // Destination joins prefecture, line and station names with " > ". For
                    // example, A, B and C give "A > B > C".
                    String destination = cursor.getString(cursor.getColumnIndex("prefecture_name")) + " > "
                            + cursor.getString(cursor.getColumnIndex("train_line_name")) + " > " + stationName;
                    // Coordinates are read as ints from the y and x columns and go to both the
                    // extras and the history.
                    int latitude = cursor.getInt(cursor.getColumnIndex("y"));
                    int longitude = cursor.getInt(cursor.getColumnIndex("x"));
                    String prefectureCode = cursor.getString(cursor.getColumnIndex("prefecture_code"));
                    String lineCode = cursor.getString(cursor.getColumnIndex("train_line_code"));
                    String trainStationCode = cursor.getString(cursor.getColumnIndex("train_station_code"));
                    launchIntent.putExtra("latitude", latitude)
                            .putExtra("longitude", longitude)
                            .putExtra("train_prefecture_code", prefectureCode)
                            .putExtra("train_line_code", lineCode)
                            .putExtra("train_station_code", trainStationCode)
                            .putExtra("page", Page.TRAIN_STATION)
                            .putExtra("destination", destination)
                            .putExtra("title", stationName);
                    // The station is saved to history before the start, so it is recorded even
                    // when the session check then diverts the launch.
                    StationHistory history = StationHistory.edit(this, true);
                    history.setPrefectureCode(prefectureCode);
                    history.setLineCode(lineCode);
                    history.setStationCode(trainStationCode);
                    history.setLongitude(longitude);
                    history.setLatitude(latitude);
                    history.setDestination(destination);
                    history.setStationName(stationName);
                    history.save();
                    startActivityWithIntent(launchIntent);
                } else {
                    showDefaultError();
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        } else if (statusCode == 503) {
            showErrorMessage(getResources().getString(R.string.alert_maintain));
        } else {
            // Any other failure shows a message chosen by a resource id.
            showErrorMessage(getResources().getString(2131821458));
        }
    }

    public void openTrainStation(final String stationCode) {
        // The store is created under the shared key so that handleStationResponse can query what
        // StationListHandler writes.
        stationStore = new TrainStationDao2(getApplicationContext(), persistentKey);

        LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
        params.put("stn_cd", stationCode);
        params.put("start", "1");
        params.put("count", "1");
        params.put("xml_ptn", "1");
        // StationListHandler writes results into stationStore, and the callback then reads them
        // back by stationCode.
        stationTask = new ApiTask<StationListHandler>(this, new StationListHandler(stationStore));
        stationTask.setCallback(new JwsTask.ResultCallback<StationListHandler>() {
                          @Override
                          public void onResult(StationListHandler response) {
                              handleStationResponse(response, stationCode);
                          }
                      }
        );
        stationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public void openSightseeingSpot(String id, String category, final String routing) {
        String key = null;

        // The prefix must match the category: spot needs spt_ and gourmet needs grm_. For example,
        // spt_12 becomes 12. handleLaunchUri calls this only with spot or gourmet.
        if ("spot".equals(category)) {
            if (!TextUtils.isEmpty(id) && id.startsWith("spt_")) {
                key = id.replace("spt_", "");
            } else {
                showDefaultError();
                return;
            }
        } else if ("gourmet".equals(category)) {
            if (!TextUtils.isEmpty(id) && id.startsWith("grm_")) {
                key = id.replace("grm_", "");
            } else {
                showDefaultError();
                return;
            }
        }

        final String spotId = key;

        // The lock covers only building the parameters and scheduling. The task runs later on the
        // executor, and handleSightseeingSpotResponse takes the lock itself.
        stateLock.lock();

        try {
            final HashMap<String, String> params = new HashMap<>(3);
            params.put("sptId", spotId);
            params.put("dispKbn", "0");
            params.put("pictSize", "5");
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

                @Override
                public void execute() {
                    // The inner catch passes a RetrofitError on so a 503 can be told apart. The
                    // outer catch covers every other exception, including ones thrown while
                    // handling the response.
                    try {
                        try {
                            SightseeingSpotDetailClient client = new SightseeingSpotDetailClient(LaunchSchemeActivity.this);
                            SightseeingSpotDetailResponse response = client.search(params);
                            // A result of "0" counts as success. A null response or any other
                            // result shows the load-failed dialog. Exceptions other than
                            // RetrofitError also show the load-failed dialog.
                            if (response != null && "0".equalsIgnoreCase(response.result)) {
                                handleSightseeingSpotResponse(response, spotId, routing);
                            } else {
                                showRetrofitError(null);
                            }
                        } catch (RetrofitError e) {
                            showRetrofitError(e);
                        }
                    } catch (Exception e) {
                        showRetrofitError(null);
                    }
                }
            });
        } finally {
            stateLock.unlock();
        }
    }

    public final void fetchAppIndexing() {
        stateLock.lock();

        try {
            final Context context = getApplicationContext();
            // Sends no query parameters; AppIndexingInfoClient decides the request.
            appIndexingTask = new JwsJsonTask<>(context, new AppIndexingInfoClient(context), new LinkedHashMap<String,String>(), AppIndexingData[].class);
            appIndexingTask.setCallback(new JwsJsonTask.Callback<AppIndexingData[]>() {
                @Override
                public void onJsonTaskFinished(ResponseEntity<AppIndexingData[]> result) {
                    // A missing response or body is ignored: nothing is saved and no error is
                    // shown.
                    if (result == null || result.getBody() == null) {
                        return;
                    }

                    AppIndexingData[] body = result.getBody();
                    // The array is stored as JSON text, because preferences hold only simple
                    // values.
                    String json = new Gson().toJson(body);
                    AppPreferences.saveAppIndexingData(context, json);
                }
            });
            appIndexingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } finally {
            stateLock.unlock();
        }
    }

    public final void startActivityWithIntent(Intent intent) {
        // Every normal route start runs the session-expiry check first.
        startActivityAfterDelay(intent, true);
    }

    public final void showRetrofitError(final RetrofitError error) {
        // Can be called from any thread, because it posts to the UI thread before touching
        // dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                stateLock.lock();

                try {
                    // A missing error object or a missing HTTP response counts as load failure.
                    // Only a 503 status gives the maintenance message.
                    if (null == error || null == error.getResponse() || 503 != error.getResponse().getStatus()) {
                        showErrorMessage(getResources().getString(R.string.alert_load_failed));
                    } else {
                        showErrorMessage(getResources().getString(R.string.alert_maintain));
                    }
                } finally {
                    stateLock.unlock();
                }
            }
        });
    }

    public final void startActivityAfterDelay(final Intent intent, final boolean checkAuth) {
        // Marks the started screen as launched through the URI scheme.
        intent.putExtra("isFromLaunchScheme", true);
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                try {
                    // Runs on a pool thread, so the wait of up to 1000 ms for service start-up
                    // does not block the UI. A timeout or interrupt just goes on.
                    startupLatch.await(1000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                }

                // With checkAuth false the screen always starts. With true it starts only when the
                // session check returns false, and that check may wait another 2000 ms for
                // banners. After a start the activity finishes; otherwise it stays open.
                if (!checkAuth || !verifyAuthentication()) {
                    startActivity(intent);
                    finish();
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void handleLaunchUri() {
        // A launch with no URI leaves every parameter null; it reaches the final else chain, where
        // the null kind matches no route.
        Uri uri = getIntent().getData();

        // Optional
        String lead = null;
        String prefecture = null;
        String largearea = null;
        String smallarea = null;
        String hotelno = null;
        String onsenarea = null;
        String station = null;
        String topic = null;
        String blog = null;
        String tab = null;
        String type = null;
        String genre = null;
        String keyword = null;
        String plan = null;
        String room = null;
        String reservation = null;
        String attr = null;

        // Required
        String kind = null;

        if (null != uri) {
            String path = uri.getPath();
            // For a path such as /hotellist the split gives "" and "hotellist", so kind is
            // "hotellist". kind is always taken from the URI as received, before any truncation
            // below.
            String[] paths = null == path ? new String[0] : path.split("/");
            // paths[0] is empty string
            kind = paths.length > 1 ? paths[1] : null;

            // ホストが rlsmkt で end パラメータがある場合は、end 以降を取り除く
            if ("rlsmkt".equals(uri.getHost()) && null != uri.getQueryParameter("end")) {
                // For ...?hotelno=1&end=x, indexOf finds the start of "end", and the -1 also drops
                // the & before it, leaving ...?hotelno=1. indexOf matches the first "end" anywhere
                // in the URI string.
                String replaceUri = uri.toString();
                uri = Uri.parse(replaceUri.substring(0, replaceUri.indexOf("end") - 1));
            }

            lead = uri.getQueryParameter("lead");
            prefecture = uri.getQueryParameter("prefecture");
            largearea = uri.getQueryParameter("largearea");
            smallarea = uri.getQueryParameter("smallarea");
            hotelno = uri.getQueryParameter("hotelno");
            onsenarea = uri.getQueryParameter("onsenarea");
            station = uri.getQueryParameter("station");
            topic = uri.getQueryParameter("topicno");
            blog = uri.getQueryParameter("blogno");
            tab = uri.getQueryParameter("tab");
            type = uri.getQueryParameter("type");
            genre = uri.getQueryParameter("genre");
            keyword = uri.getQueryParameter("keyword");
            plan = uri.getQueryParameter("planno");
            room = uri.getQueryParameter("roomno");
            reservation = uri.getQueryParameter("reservationno");
            attr = uri.getQueryParameter("attrno");
        }

        AnalyticsUtils.getInstance(getApplication()).fireLaunchByUrlScheme(uri);

        // A new Intent on each call, so extras from an earlier routing pass do not carry over.
        launchIntent = new Intent();
        // A keyword takes priority over every kind and goes straight to a free-word hotel search.
        if (!TextUtils.isEmpty(keyword)) {
            launchIntent.setClass(LaunchSchemeActivity.this, HotelsActivity.class)
                    .putExtra("page", Page.FREEWORD_HOTEL)
                    .putExtra("hotel_name", keyword);
            startActivityWithIntent(launchIntent);
        } else if ("top".equals(kind)) {
            startActivityWithIntent(launchIntent.setClass(LaunchSchemeActivity.this, HomeActivity.class));
        } else if ("tonight".equals(kind)) {
            startActivityWithIntent(launchIntent.setClass(LaunchSchemeActivity.this, TonightActivity.class));
        } else if ("sighttop".equals(kind)) {
            // With the feature toggle on, sightseeing routes fall back to the home screen.
            if (FeatureToggle.isEnabled()) {
                startActivityWithIntent(launchIntent.setClass(LaunchSchemeActivity.this, HomeActivity.class));
            } else {
                launchIntent.putExtra("page", Page.SIGHTSEEING)
                        .putExtra("tab", "area")
                        .putExtra("search_by", "search_by_sightseeing");
                startActivityWithIntent(launchIntent.setClass(LaunchSchemeActivity.this, SightseeingDestinationActivity.class));
            }
        } else if ("dptop".equals(kind)) {
            // The preference reads wait for the first-launch history entries, so this route runs
            // on a pool thread.
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    try {
                        // Only the first-launch branch of onCreate registers the callbacks that
                        // count this latch down; without them the wait ends after 2000 ms.
                        taskLatch.await(2000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                    }

                    boolean isTourDpRegistry = AppPreferences.isTourDpRegistered(getApplicationContext());
                    String pointMileRelation = AppPreferences.getPointMileRelation(getApplicationContext());

                    // DpTopActivity needs the toggle off, tour DP registration, and a point-mile
                    // relation of "1". Anything else opens home.
                    if (!FeatureToggle.isEnabled() && isTourDpRegistry && "1".equals(pointMileRelation)) {
                        startActivityWithIntent(launchIntent.setClass(getApplicationContext(), DpTopActivity.class));
                    } else {
                        startActivityWithIntent(launchIntent.setClass(getApplicationContext(), HomeActivity.class));
                    }

                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            SearchCondition searchCondition = new SearchCondition();
            searchCondition.normalize();
            // lead sets the high-class, day-use and midnight flags. A lead of dayuse, for example,
            // sets both the extra and the condition.
            launchIntent.putExtra("highclass", "highclass".equals(lead));
            launchIntent.putExtra("dayuse", "dayuse".equals(lead));
            searchCondition.setDayUse("dayuse".equals(lead));
            searchCondition.midnight = "tonight".equals(lead);
            HotelCondition hotelCondition = new HotelCondition();

            // ホテルコンディションの設定
            if (!TextUtils.isEmpty(type)) {
                if ("business".equals(type)) {
                    hotelCondition.hotelType = "4";
                }
                if ("onsen".equals(type)) {
                    hotelCondition.hotSpring = "1";
                }
                if ("ryokan".equals(type)) {
                    hotelCondition.hotelType = "1";
                }
                if ("pension".equals(type)) {
                    hotelCondition.hotelType = "2";
                }
                if ("koukyou".equals(type)) {
                    hotelCondition.hotelType = "5";
                }
            }

            // Conditions are saved to preferences and put on the intent before kind is examined,
            // so every route below carries them.
            ConditionHelper.saveConditions(
                    LaunchSchemeActivity.this.getSharedPreferences((String) null, MODE_PRIVATE), searchCondition, hotelCondition, null, false);
            ConditionHelper.putConditionExtras(launchIntent, searchCondition, hotelCondition, null);

            // 開くタブを指定
            if (!TextUtils.isEmpty(tab)) {
                // The tab parameter is translated through LinkMappings.TAB_MAP before it is passed
                // on.
                launchIntent.putExtra("default_tab", LinkMappings.TAB_MAP.get(tab));
            }

            if ("hotellist".equals(kind)) {
                // The onsen route needs a region code, a prefecture code and an area name, all
                // looked up from onsenarea; if any is empty, the default error shows.
                if ("onsen".equals(type) && !TextUtils.isEmpty(onsenarea)) {
                    launchIntent.setClass(LaunchSchemeActivity.this, OnsenDetailActivity.class);
                    prefectureStore = new PrefectureLookup(getApplicationContext());
                    onsenAreaStore = new OnsenAreaDao(getApplicationContext());
                    String prefectureCode = onsenAreaStore.findPrefectureCode(onsenarea);
                    String regionCode = prefectureStore.getRegionCode(prefectureCode);
                    String areaName = onsenAreaStore.findOnsenAreaName(onsenarea);
                    if (TextUtils.isEmpty(regionCode) || TextUtils.isEmpty(prefectureCode) || TextUtils.isEmpty(areaName)) {
                        showDefaultError();
                    } else {
                        launchIntent.putExtra("onsen_region_code", regionCode)
                                .putExtra("onsen_prefecture_code", prefectureCode)
                                .putExtra("onsen_area_id", onsenarea)
                                .putExtra("onsen_area_name", areaName)
                                .putExtra("list_onsen_area_name", areaName)
                                .putExtra("onsen_ranking_flag", true);
                        startActivityWithIntent(launchIntent);
                    }
                } else if ("train".equals(lead)) {
                    // A train lead hands the station code to the station request.
                    openTrainStation(station);
                } else if ("spot".equals(genre) || "gourmet".equals(genre)) {
                    openSightseeingSpot(attr, genre, kind);
                } else if ("event".equals(genre)) {
                    openEvent(attr, kind);
                } else {
                    prefectureStore = new PrefectureLookup(getApplicationContext());
                    areaStore = new LargeAreaDataSource(getApplicationContext());
                    smallAreaStore = new SmallAreaStore(getApplicationContext());

                    // A missing large area is derived from the small area, and a missing
                    // prefecture from the large area. For example, smallarea alone fills in both
                    // largearea and prefecture.
                    if (TextUtils.isEmpty(largearea) && !TextUtils.isEmpty(smallarea)) {
                        largearea = smallAreaStore.findLargeAreaCode(smallarea);
                    }
                    String areaName = areaStore.getLargeAreaName(largearea);
                    if (TextUtils.isEmpty(prefecture)) {
                        prefecture = areaStore.getPrefectureCode(largearea);
                    }
                    String prefectureName = prefectureStore.getNameByCode(prefecture);

                    // An area name, a prefecture and a prefecture name are all required; if any is
                    // empty, the default error shows.
                    if (TextUtils.isEmpty(areaName) || TextUtils.isEmpty(prefecture) || TextUtils.isEmpty(prefectureName)) {
                        showDefaultError();
                    } else {
                        launchIntent.setClass(LaunchSchemeActivity.this, HotelsActivity.class)
                                .putExtra("prefecture_code", prefecture)
                                .putExtra("large_area_code", largearea);

                        // A small area, when given, supplies the title and small_area_code;
                        // otherwise the large area name is the title.
                        if (!TextUtils.isEmpty(smallarea)) {
                            launchIntent.putExtra("small_area_code", smallarea).putExtra("title", smallAreaStore.findSmallAreaName(smallarea));
                        } else {
                            launchIntent.putExtra("title", areaName);
                        }

                        startActivityWithIntent(launchIntent);
                    }
                }
            } else if ("sightlist".equals(kind)) {
                if (FeatureToggle.isEnabled()) {
                    startActivityWithIntent(launchIntent.setClass(LaunchSchemeActivity.this, HomeActivity.class));
                } else {
                    prefectureStore = new PrefectureLookup(getApplicationContext());
                    areaStore = new LargeAreaDataSource(getApplicationContext());
                    String prefectureName = prefectureStore.getNameByCode(prefecture);
                    String areaName = areaStore.getLargeAreaName(largearea);
                    // Destination joins the prefecture and large area names with " > ". For
                    // example, P and L give "P > L".
                    String destination = prefectureName + " > " + areaName;

                    launchIntent.setClass(LaunchSchemeActivity.this, SightseeingActivity.class);
                    launchIntent.putExtra("title", areaName);
                    launchIntent.putExtra("destination", destination);
                    launchIntent.putExtra("prefecture_code", prefecture);
                    launchIntent.putExtra("large_area_code", largearea);
                    // The genre parameter is translated through LinkMappings.GENRE_MAP.
                    launchIntent.putExtra("genre", LinkMappings.GENRE_MAP.get(genre));

                    startActivityWithIntent(launchIntent);
                }
            } else if ("hoteldetail".equals(kind)) {
                // All three hotel-level kinds start with the hotel detail request; the kind then
                // decides the chained step in handleHotelDetailResponse.
                openHotelDetail(hotelno, kind);
            } else if ("loglist".equals(kind)) {
                openHotelDetail(hotelno, kind);
            } else if ("photolist".equals(kind)) {
                openHotelDetail(hotelno, kind);
            } else if ("blogdetail".equals(kind)) {
                // Article routes pass the blog or topic id on as articleId.
                openHotelDetailWithArticle(hotelno, kind, blog);
            } else if ("topicdetail".equals(kind)) {
                openHotelDetailWithArticle(hotelno, kind, topic);
            } else if ("sightdetail".equals(kind)) {
                if (FeatureToggle.isEnabled()) {
                    startActivityWithIntent(launchIntent.setClass(LaunchSchemeActivity.this, HomeActivity.class));
                } else if ("spot".equals(genre) || "gourmet".equals(genre)) {
                    // assign_tab goes onto launchIntent now and travels with whichever screen the
                    // spot or event response chooses later.
                    launchIntent.putExtra("assign_tab", tab);
                    openSightseeingSpot(attr, genre, kind);
                } else if ("event".equals(genre)) {
                    launchIntent.putExtra("assign_tab", tab);
                    openEvent(attr, kind);
                }
            } else if ("plandetail".equals(kind)) {
                openPlanDetail(hotelno, kind, plan, room);
            } else if ("reservationdetail".equals(kind)) {
                if (FeatureToggle.isEnabled()) {
                    startActivityWithIntent(launchIntent.setClass(LaunchSchemeActivity.this, HomeActivity.class));
                } else {
                    // Saved in fields so the login round-trip can still find the reservation and
                    // its fallback hotel.
                    reservationNo = reservation;
                    hotelCode = hotelno;
                    startReservationFlow();
                }
            } else {
                // An unknown or missing kind ends in the default error dialog.
                showDefaultError();
            }
        }

        // Runs at the end of every call whatever route was taken, including routes whose requests
        // are still in flight.
        fetchAppIndexing();
    }
}
