/*
 * Sets up the process in onCreate in a fixed order: crash reporting and auth, attribution tracking
 * with activity callbacks, the image cache, Adobe Mobile analytics, calendar and API configs that
 * share one base URL, a Flutter engine with its method channel, and maps, then flags the app as
 * initialized. ActivityLifecycleTracker counts started activities in the static
 * AppForegroundTracker. When that count rises from zero to one, resumeForegroundServices
 * re-registers for SDS updates and tells every stored Flutter channel that the app resumed.
 * initAppComponents hands this object to AppConfigLoader as its listener before loading the
 * config, and onFinished starts further remote fetches.
 */
package net.brisavik.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.CampaignClassic;
import com.adobe.marketing.mobile.Extension;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.LoggingMode;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.Signal;
import com.adobe.marketing.mobile.UserProfile;
import com.facebook.stetho.Stetho;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.search.CommonUtils;
import app.search.LoginLauncher;
import app.search.NoticeSyncManager;
import app.search.ReviewCampaignLoader;
import app.search.UrlResolver;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineGroup;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.JalanAnalytics;
import net.brisavik.android.analytics.SiteCatalyst;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.rest.WebViewWhiteListApi;

import activity.lifecycle.ActivityTracker;
import activity.lifecycle.PushHandlingApplication;

import app.net.NetworkUtils;

import app.api.ApiConfig;
import app.api.ApiSetup;
import app.calendar2.CalendarConfig;
import app.calendar2.CalendarSetup;
import app.config.AppConfigLoader;
import app.config.DpConfigLoader;
import app.crash.CrashHandler;
import app.location3.FlutterScreen;
import app.net.DebugLog;
import app.sds.SdsNotificationHandler;

import io.flutter.embedding.engine.FlutterEngineCache;

import com.google.android.gms.maps.MapsInitializer;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.flutter.plugin.common.MethodChannel;

import attribution.AttributionConfig;
import attribution.AttributionInfo;
import attribution.AttributionTracker;
import attribution.TrackerLogLevel;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import jp.co.solnevan.lifestyle.android.firebase.FirebaseApplication;

public final class JalanApplication
        extends FirebaseApplication
        implements
        PushHandlingApplication,
        SdsNotificationHandler.SdsUpdateObserver,
        AppConfigLoader.LoadListener
{

    static {

        /* JWS 設定 */
        JwsSettings.h(R.xml.nskey, R.xml.nskeysetting);
    }

    /**
     * Assigned at the start of onCreate and null until then, so isAnyActivityResumed must not be
     * called before onCreate.
     */
    public ActivityTracker bootstrap;

    /**
     * Lazily holds the one FlutterEngineGroup that initFlutterEngine creates engines from.
     */
    public final FlutterEngineHolder engineHolder = new FlutterEngineHolder();

    /**
     * Holds one method channel per Flutter screen, not the engines themselves; initFlutterEngine
     * adds the main one and resumeForegroundServices sends each of them the resume message.
     */
    public final Map<FlutterScreen, MethodChannel> flutterEngines = new HashMap<>();

    @Override
    public void onFinished()
    {

        { /* 設定ファイルロード */
            // Starts three remote fetches in turn: the DP config, the review campaign data, and a
            // notice sync that NoticeSyncManager runs only if it is due.
            final DpConfigLoader loader = new DpConfigLoader();
            loader.fetch(this);

            ReviewCampaignLoader.getInstance(this).fetch();

            NoticeSyncManager.getInstance(this).syncIfDue();
        }
    }

    @Override
    public void onSdsUpdated() {
        // Runs as the SdsUpdateObserver that resumeForegroundServices registers, and forwards the
        // update as announcements using the application context.
        SdsNotificationHandler.getInstance().pushAnnouncements(getApplicationContext());
    }

    /**
     * Adobe Mobile 拡張登録完了時の処理です。
     */
    private void onMobileCoreInit(final Object event) {
        // Runs as the registerExtensions callback, so the app ID is set only after all six
        // extensions are registered; the event argument is not used.
        MobileCore.configureWithAppID(getString(R.string.adobe_mobile_app_id));
    }

    /**
     * Adobe Analytics >> アクションを送信します。
     *
     * @param info 提携計測パラメータ情報
     */
    private void sendAdjustCooperation(final AttributionInfo info) {
        // Maps the four attribution fields onto eVar97 to eVar100 and writes "-" for any null or
        // empty field; for example, network "Organic" with a null campaign gives eVar97 "Organic"
        // and eVar98 "-".
        final SiteCatalyst siteCatalyst = new SiteCatalyst(null);
        siteCatalyst.eVar97 = TextUtils.isEmpty(info.network) ? "-" : info.network;
        siteCatalyst.eVar98 = TextUtils.isEmpty(info.campaign) ? "-" : info.campaign;
        siteCatalyst.eVar99 = TextUtils.isEmpty(info.adgroup) ? "-" : info.adgroup;
        siteCatalyst.eVar100 = TextUtils.isEmpty(info.creative) ? "-" : info.creative;
        AnalyticsUtils.getInstance(this).trackAction(Action.ADOBE_ADJUST_COOPERATION, siteCatalyst);
    }

    @Override
    public boolean isAnyActivityResumed() {
        return bootstrap.isAnyActivityResumed();
    }

    /**
     * Static entry point for ActivityLifecycleTracker, which has no outer instance and passes the
     * application cast from the started activity.
     */
    public static void onReturnedToForeground(JalanApplication app) {
        app.resumeForegroundServices();
    }

    public final void resumeForegroundServices() {
        // Registers this object as the SDS observer again on every return to the foreground, then
        // sends "appLifecycleStateResumed" with no arguments over each Flutter channel.
        SdsNotificationHandler.getInstance().register(getApplicationContext(), this);
        for (MethodChannel flutterChannel : flutterEngines.values()) {
            flutterChannel.invokeMethod("appLifecycleStateResumed", null);
        }
    }

    public AppForegroundTracker.ForegroundState getForegroundState() {
        return AppForegroundTracker.getForegroundState();
    }

    /**
     * Whether any activity of the app is started (the app is not in the background).
     */
    public boolean isForeground() {
        // RETURNED_TO_FOREGROUND also counts as foreground, so this is true whenever at least one
        // activity is started.
        return getForegroundState() != AppForegroundTracker.ForegroundState.BACKGROUND;
    }

    /**
     * Whether onCreate has finished setting up the app; SplashActivity waits for it.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Volatile so that a thread polling isInitialized sees the true that onCreate writes as its
     * last step.
     */
    public volatile boolean initialized;

    /**
     * Adobe Analytics >> Adobe Mobile 初期化処理
     *
     * @param adobeId AdobeAnalyticsビジター ID
     */
    public final void initAdobeMobile(final String adobeId) {
        // The application and the ERROR log level are set before the extensions are registered
        // below.
        MobileCore.setApplication(this);
        MobileCore.setLogLevel(LoggingMode.ERROR);

        final List<Class<? extends Extension>> extensions = new ArrayList<>();
        extensions.add(UserProfile.EXTENSION);
        extensions.add(Identity.EXTENSION);
        extensions.add(Lifecycle.EXTENSION);
        extensions.add(Signal.EXTENSION);
        extensions.add(Analytics.EXTENSION);
        extensions.add(CampaignClassic.EXTENSION);
        // Asks for the stored visitor identifier and, through trackAnalyticsIfNoData, applies
        // adobeId only when none is stored yet.
        Analytics.getVisitorIdentifier(identifiers -> trackAnalyticsIfNoData(adobeId, identifiers));

        MobileCore.registerExtensions(
                extensions,
                this::onMobileCoreInit
        );
    }

    /*
     * static function(Lambda内で使うようの関数)
     */
    public static void trackAnalyticsIfNoData(String adobeId, final String identifiers)
    {
        // A null or empty identifier means none is set, so adobeId is applied; an existing
        // identifier is left as it is.
        if (identifiers == null || identifiers.length() <= 0)
        {
            Analytics.setVisitorIdentifier(adobeId);
        }
    }

    public final void initImageCache()
    {
        final Picasso.Builder builder =
                new Picasso.Builder(
                        getApplicationContext());
        builder.downloader(
                new OkHttp3Downloader(
                        new File(
                                getApplicationContext().getCacheDir().getAbsolutePath()
                                        + File.separatorChar + "images")));
        // Picasso accepts a singleton only once per process, so this must run once and before any
        // code asks Picasso for its default instance.
        Picasso.setSingletonInstance(builder.build());
    }

    public void initAppComponents()
    {
        final AppConfigLoader loader =
                new AppConfigLoader();

        { /* リスナー登録 */
            loader.setListener(this);
        }

        loader.loadConfig(this, true);

        startWebViewWhiteListApi();
    }

    public final void startWebViewWhiteListApi() {
        final WebViewWhiteListApi webViewWhiteListApi = new WebViewWhiteListApi(getApplicationContext(), null);
        webViewWhiteListApi.startApi();
    }

    /**
     * Counts started activities in static fields shared by the whole process. Starting activity A
     * gives a count of 1 and RETURNED_TO_FOREGROUND. Starting B gives 2 and FOREGROUND. Stopping B
     * brings the count back to 1, but the state stays FOREGROUND. Stopping A gives 0 and
     * BACKGROUND.
     */
    public static class AppForegroundTracker {

        public enum ForegroundState {
            BACKGROUND, RETURNED_TO_FOREGROUND, FOREGROUND
        }

        public static ForegroundState state = ForegroundState.BACKGROUND;

        public static int startedCount = 0;

        public static ForegroundState getState() {
            return state;
        }

        public static ForegroundState getForegroundState() {
            return state;
        }

        public static void incrementStartedCount() {
            startedCount++;
            // Only a count of exactly one yields RETURNED_TO_FOREGROUND, so the state marks a
            // return from the background, not just any activity start.
            if (startedCount == 1) {
                state = ForegroundState.RETURNED_TO_FOREGROUND;
            } else if (startedCount > 1) {
                state = ForegroundState.FOREGROUND;
            }
        }

        public static void decrementStartedCount() {
            startedCount--;
            // The state changes only when the count reaches zero; any higher count keeps the
            // current state.
            if (startedCount == 0) {
                state = ForegroundState.BACKGROUND;
            }
        }

    }

    /**
     * Registered in onCreate after AttributionTracker.start, so pause and resume are forwarded
     * only once attribution tracking has started.
     */
    public static final class ActivityLifecycleTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            AttributionTracker.onPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AttributionTracker.onResume();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            AppForegroundTracker.incrementStartedCount();
            // onReturnedToForeground runs only for the start that raised the count to one; the
            // cast requires the activity's application to be a JalanApplication.
            if (AppForegroundTracker.getState() ==
                    AppForegroundTracker.ForegroundState.RETURNED_TO_FOREGROUND) {
                onReturnedToForeground((JalanApplication) activity.getApplication());
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            AppForegroundTracker.decrementStartedCount();
        }

    }

    /**
     * Stores the main channel in flutterEngines, so resumeForegroundServices reaches it, and
     * stores its engine in FlutterEngineCache under FlutterScreen.main.key.
     */
    public final void initFlutterEngine() {
        FlutterEngineGroup flutterEngineGroup = engineHolder.getOrCreateEngine();
        // Each call creates and runs a new default engine from the shared group, so a second call
        // would replace both the main channel and the cache entry with those of a new engine.
        FlutterEngine engine = flutterEngineGroup.createAndRunDefaultEngine(this);
        MethodChannel channel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "net.brisavik.flutter.main");
        // Lets up to eight messages wait in the Dart side's buffer for this channel until a Dart
        // handler is set.
        channel.resizeChannelBuffer(8);
        flutterEngines.put(FlutterScreen.main, channel);
        FlutterEngineCache.getInstance().put(FlutterScreen.main.key, engine);
    }
    /**
     * Not static because it needs the outer application's context; getOrCreateEngine is
     * synchronized so that concurrent first calls still create just one group.
     */
    public class FlutterEngineHolder {

        public FlutterEngineGroup engine;

        @NonNull
        public synchronized FlutterEngineGroup getOrCreateEngine() {
            if (engine != null) {
                return engine;
            } else {
                engine = new FlutterEngineGroup(getApplicationContext());
                return engine;
            }
        }

    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        bootstrap = new ActivityTracker(this);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        String capId = JalanAuth.getCapId(getApplicationContext());
        if (!TextUtils.isEmpty(capId)) {
            // The Crashlytics user ID is the MD5 hex of the CAP ID rather than the ID itself, and
            // it is set only when a CAP ID is stored.
            FirebaseCrashlytics.getInstance().setUserId(CommonUtils.md5Hex(capId));
        }

        { /* 未捕捉例外ハンドラセットアップ */
            CrashHandler.install(getApplicationContext());
        }

        LoginLauncher.initAuth(this);

        DebugLog.init(this.getApplicationContext());

        final String eid = getResources().getString(R.string.adjust_event_id);
        final String env;
        // Debuggable builds also get Stetho and report to the sandbox attribution environment,
        // while other builds use production; both log at VERBOSE.
        if (NetworkUtils.isDebuggable(getApplicationContext())) {
            Stetho.initializeWithDefaults(this);
            env = "sandbox";
        } else {
            env = "production"; // 商用はPRODUCTION
        }
        final AttributionConfig config = new AttributionConfig(this, eid, env);
        config.setLogLevel(TrackerLogLevel.VERBOSE);
        // Each attribution change is sent to Adobe Analytics as an action through
        // sendAdjustCooperation.
        config.setOnAttributionChangedListener(this::sendAdjustCooperation);

        AttributionTracker.start(config);
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        /* 画像キャッシュ初期化 */
        initImageCache();
        /* Adobe Analytics >> Adobe Mobile 初期化 */
        {
            // JalanAnalytics is initialized before its visitor ID is read and passed on to
            // initAdobeMobile.
            JalanAnalytics.initialize(this, NetworkUtils.getConnectionState(this));
            final String adobeVisitorId = JalanAnalytics.getVisitorId();
            initAdobeMobile(adobeVisitorId);
        }
        // The same base URL is given to both the calendar config and the API config: the API
        // host of the chosen JWS environment.
        final String baseUrl = JwsSettings.getApiHost(this);
        final String settingBaseUrl = UrlResolver.resolveDebugUrl(this, "", "https://storage.example/dev-static/08_test/");
        /* カレンダー設定セットアップ・初期化 */
        {
            final CalendarConfig calendarConfig = new CalendarConfig.CalendarConfigBuilder()
                    .setBaseUrl(baseUrl)
                    .setDebug(false)
                    .build();
            CalendarSetup.init(this, calendarConfig);
        }
        /* ApiConfig 初期化 */
        {
            final String webApiKey = getString(R.string.calendarWebApiKey);
            final ApiConfig apiConfig = new ApiConfig.ApiConfigBuilder()
                    .setBaseUrl(baseUrl)
                    .setSettingBaseUrl(settingBaseUrl)
                    .setWebApiKey(webApiKey)
                    .setDebug(false)
                    .build();
            ApiSetup.init(this, apiConfig);
        }
        // Runs after the API setup and before initialized is set, so the main Flutter channel
        // exists by the time isInitialized reports true.
        initFlutterEngine();

        MapsInitializer.initialize(this, MapsInitializer.Renderer.LEGACY, null);
        // Set last, so isInitialized turns true only after every step above has returned without
        // throwing.
        initialized = true;
    }

}
