/*
 * Hosts one Flutter screen on a cached FlutterEngine, chosen by the FlutterScreen entry point
 * carried in the launching intent. Around it, the activity adds native work: the notification
 * permission, a home launch count, the version-update dialog, push and deep-link routing, and
 * engine cleanup. createIntent warms the engine and builds the intent, and onCreate warms it again
 * if the cache has lost it before the Flutter superclass attaches. configureFlutterEngine then
 * sends settings and screen arguments over the MethodChannel that the application keeps for each
 * screen. Version data moves from the database through queryVersionInfo and shouldShowUpdate to
 * either the update dialog or JalanApplication.initAppComponents. stateSaved decides whether
 * onDestroy drops a cached engine, and firstLaunch decides whether onResume tells Flutter the
 * screen was returned to.
 */
package net.brisavik.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import abtest.AbTestRepository;
import app.net.NetworkUtils;
import app.bridge.FlutterAppPlugin;
import app.bridge.NativeActionHandlers;
import app.calendar2.CalendarSetup;
import io.flutter.plugin.common.MethodChannel;
import app.config.AppConfigLoader;
import app.config.DpConfigLoader;
import app.database.AppVersionInfoDao;
import net.brisavik.android.ui.dialog.SdsAppVersionInfoDialogFragment;
import io.flutter.embedding.engine.FlutterEngineCache;
import app.history.ConditionHelper;
import app.location3.FlutterEngineWarmer;
import app.location3.FlutterScreen;
import app.sds.SdsNotificationHandler;
import app.search.DeepLinkRouter;
import app.search.VisitTracker;
import app.search.NotificationRouter;
import app.search.AppSettings;

import appupdate.VersionComparer;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;

import calvizo.core.exception.R2SystemException;

/**
 * createIntent opens the main screen in the JalanMainFlutterActivity subclass and every other
 * screen in JalanSubFlutterActivity.
 */
public class JalanFlutterActivity extends FlutterFragmentActivity
    implements SdsNotificationHandler.SdsUpdateObserver, SdsAppVersionInfoDialogFragment.VersionInfoDismissListener {

  /**
   * Reads the entry point from the intent once and caches it; each lifecycle method asks it which
   * screen this activity hosts.
   */
  public final EntryPointHolder entryPointHolder = new EntryPointHolder();
  /** 新着プッシュ同意要求 */
  public final ActivityResultLauncher<String[]> permissionLauncher =
    registerForActivityResult(
      new ActivityResultContracts.RequestMultiplePermissions(),
      result -> onPermissionResult(result));

  /**
   * Set in onCreate from AbTestRepository; onResume compares it with a fixed group string to
   * decide whether the already-read hotel list is cleared.
   */
  @AbTestAnnotation(targetVersion = "YADO_0043")
  public @Nullable String abTestGroup;
  /**
   * True from onSaveInstanceState until the next onResume; while it is true, onDestroy keeps the
   * cached engine of a sub screen.
   */
  public boolean stateSaved;

  /**
   * Created in onCreate before any early return, so queryVersionInfo can use it when an SDS update
   * arrives after onResume.
   */
  public AppVersionInfoDao versionHelper;

  /**
   * Lets only the first onResume after a fresh create pass without notifying Flutter.
   */
  public boolean firstLaunch = true;

  public static void onPermissionResult(Map<String, Boolean> isGranted) {}

  /**
   * Holds one database row as raw strings; shouldShowUpdate compares the codes as text, so "01"
   * does not match "1".
   */
  public static class VersionInfo {
    public String version;
    public String message;
    public String versionUpCode;
    public String alreadyRead;

    public VersionInfo(String version, String message, String versionUpCode, String alreadyRead) {
      this.version = version;
      this.message = message;

      this.versionUpCode = versionUpCode;
      this.alreadyRead = alreadyRead;
    }
  }

  /** query {@link VersionInfo} from database. */
  @Nullable
  public final VersionInfo queryVersionInfo() {

    // Only the first row is read; a null or empty cursor falls through to null, and
    // try-with-resources closes the cursor on every path.
    try (Cursor cursor = versionHelper.getAll()) {
      if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, and the
        // catch below turns that into a null result.
        String version =
            cursor.getString(cursor.getColumnIndexOrThrow("version"));
        String message =
            cursor.getString(cursor.getColumnIndexOrThrow("message"));
        String versionUpCode =
            cursor.getString(cursor.getColumnIndexOrThrow("version_up_cd"));

        String alreadyRead =
            cursor.getString(cursor.getColumnIndexOrThrow("already_read"));
        return new VersionInfo(version, message, versionUpCode, alreadyRead);
      }
    } catch (OperationCanceledException | IllegalArgumentException ignored) {
    }
    return null;
  }

  /**
   * 指定したversion情報をダイアログ表示すべきか否か.
   *
   * @return versionUpCode が「1」「2」「3」「9」以外のときfalse。取得した version と現在のバージョンの比較結果が1未満のときfalse。
   *     alreadyRead が「1」の場合は versionUpCode が「1」「3」のときfalse
   */
  public final boolean shouldShowUpdate(@Nullable VersionInfo versionInfo) {
    if (versionInfo == null) {
      return false;
    }

    // Any code other than "1", "2", "3" or "9", including null, rules the dialog out before the
    // version lookup runs.
    if (!"2".equals(versionInfo.versionUpCode) && !"1".equals(versionInfo.versionUpCode) && !"9".equals(versionInfo.versionUpCode) && !"3".equals(versionInfo.versionUpCode)) {
      return false;
    }

    String deviceIdentifier = null;
    try {
      // If the version name cannot be read, deviceIdentifier stays null and is still passed to the
      // comparison.
      deviceIdentifier = NetworkUtils.getVersionName(getApplicationContext());
    } catch (R2SystemException e) {
      // ignore.
    }
    int compare = VersionComparer.compareVersions(deviceIdentifier, versionInfo.version);
    // Only a comparison result of 1 or more keeps the dialog possible; 0 and negative results stop
    // here.
    if (compare < 1) {
      return false;
    }

    // Example: for a row marked read ("1"), codes "1" and "3" give false while "2" and "9" still
    // give true; an unread row gives true for all four codes.
    if ("1".equals(versionInfo.alreadyRead)) {
      return !"1".equals(versionInfo.versionUpCode) && !"3".equals(versionInfo.versionUpCode);
    } else {
      return true;
    }
  }

  /** SDS更新通知時のダイアログの表示 */
  @Override
  public void onSdsUpdated() {
    showUpdateDialogIfNeeded();
  }

  @Override
  public void onVersionInfoDismissed(boolean cancel) {
    // Performs the same initialisation as the no-dialog branch of showUpdateDialogIfNeeded, so it
    // happens after the dialog closes instead of before it opens.
    JalanApplication application = (JalanApplication) getApplication();
    application.initAppComponents();
  }

  public final void showUpdateDialogIfNeeded() {
    VersionInfo versionInfo = queryVersionInfo();
    // Exactly one path runs: either the dialog, with initialisation left to the dismissal
    // callback, or initAppComponents at once.
    if (shouldShowUpdate(versionInfo)) {
        showUpdateDialog(versionInfo);
    } else {
      JalanApplication application = (JalanApplication) getApplication();
      application.initAppComponents();
    }
  }

  public final void showUpdateDialog(@NonNull VersionInfo versionInfo) {
    // ダイアロぐをすでに表示済みの場合は何もしない、
    if (getSupportFragmentManager().findFragmentByTag("dialog") != null) {
      // A second SDS update while the dialog is showing returns here; it shows no other dialog and
      // does not call initAppComponents.
      return;
    }

    SdsAppVersionInfoDialogFragment dialog;
    // Only code "2" gets the extra title from R.string.appupdate_data_loss_message and the
    // trailing -1 argument; the other codes use the three-argument factory.
    if ("2".equals(versionInfo.versionUpCode)) {
      String title = getString(R.string.appupdate_data_loss_message);
      dialog =
          SdsAppVersionInfoDialogFragment.newInstance(
              versionInfo.version, versionInfo.versionUpCode, versionInfo.message, title, -1);
    } else {
      dialog = SdsAppVersionInfoDialogFragment.newInstance(versionInfo.version, versionInfo.versionUpCode, versionInfo.message);
    }
    dialog.show(getSupportFragmentManager(), "dialog", true);
  }

  public static Intent createIntent(@NonNull JalanApplication application, @NonNull FlutterScreen flutterScreen) {
    // The engine is created before the intent is built because the intent carries only the cache
    // key, not the engine.
    if (!FlutterEngineCache.getInstance().contains(flutterScreen.key)) {
      FlutterEngineWarmer.warmUpEngine(application, flutterScreen);
    }

    final Intent intent;
    // The main screen opens with FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing main
    // instance in the task are cleared.
    if (flutterScreen == FlutterScreen.main) {
      intent =
          new FlutterFragmentActivity.CachedEngineIntentBuilder(JalanMainFlutterActivity.class, flutterScreen.key).build(application)
              .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    } else {
      intent = new FlutterFragmentActivity.CachedEngineIntentBuilder(JalanSubFlutterActivity.class, flutterScreen.key).build(application);
      if (flutterScreen == FlutterScreen.hotelDetail) {
        // configureFlutterEngine treats any non-empty runtimeType as the signal to build a search
        // condition for the hotel detail screen.
        intent.putExtra("runtimeType", "defaultCondition");
      }
    }
    // EntryPointHolder reads this extra back, and an intent without it makes getEntryPoint throw.
    return intent.putExtra("key_flutter_entry_point", flutterScreen);
  }

  /** lazy getter for {@link FlutterScreen}. */
  public class EntryPointHolder {

    public @Nullable FlutterScreen entryPoint;

      /**
       * Synchronized so that concurrent first calls read the intent only once; a found value is
       * kept even after setIntent installs another intent.
       */
      public final synchronized @NonNull FlutterScreen getEntryPoint() {
        if (entryPoint != null) {
          return entryPoint;
        }

        entryPoint = (FlutterScreen) getIntent().getSerializableExtra("key_flutter_entry_point");
        if (entryPoint != null) {
          return entryPoint;
        }
        // Throwing here instead of returning null keeps the @NonNull contract, so callers compare
        // and dereference the result without checks.
        throw new NullPointerException("must always pass an \"entry point\".");
      }
  }
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // super.onCreate attaches to the engine cached under this key, so a cache entry removed since
    // createIntent, for example by another instance's onDestroy, must be refilled first.
    if (!FlutterEngineCache.getInstance().contains(entryPointHolder.getEntryPoint().key)) {
      FlutterEngineWarmer.warmUpEngine((JalanApplication) getApplication(), entryPointHolder.getEntryPoint());
    }

    super.onCreate(savedInstanceState);

    Context context = getApplicationContext();

    // A/Bテストの割り当てを取得
    abTestGroup = AbTestRepository.ensureInstance(context).getYado0043Case();

    // Only the main screen releases CalendarSetup and counts a home launch, so sub screens never
    // raise the count.
    if (FlutterScreen.main == entryPointHolder.getEntryPoint()) {
      CalendarSetup.release();

      // App起動回数をインクリメント
      AppSettings.setHomeLaunchCount(
          context, AppSettings.getHomeLaunchCount(context) + 1);
    }
    //【Push対応】Android 13（API 33）以上では、通知を送信するには POST_NOTIFICATIONS パーミッションが必要です。
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // The permission is asked for on each create while it is still missing, including for
      // restored instances.
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
          != PackageManager.PERMISSION_GRANTED) {
        permissionLauncher.launch(new String[]{Manifest.permission.POST_NOTIFICATIONS});
      }
    }
    versionHelper = new AppVersionInfoDao(getApplicationContext());

    // A restored activity skips the update dialog, and with firstLaunch false its first onResume
    // already sends onReturnToFlutterScreen.
    if (savedInstanceState != null) {
      // 状態復元時は実施しない
      firstLaunch = false;
      return;
    }

    // The version dialog appears only on a fresh start of the main screen.
    if (entryPointHolder.getEntryPoint() != FlutterScreen.main) {
      return;
    }

    // バージョンアップ通知を出す
    showUpdateDialogIfNeeded();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // The main screen's engine is never removed here; that branch only starts VisitTracker.
    if (FlutterScreen.main == entryPointHolder.getEntryPoint()) {
      VisitTracker.startTracking(getApplicationContext());
    } else if (!stateSaved) {
      // A sub screen destroyed without saved state drops both its cached engine and its channel
      // entry, so the next createIntent or onCreate for it warms a new engine.
      FlutterEngineCache.getInstance().remove(entryPointHolder.getEntryPoint().key);
      ((JalanApplication) getApplication()).flutterEngines.remove(entryPointHolder.getEntryPoint());
    }
  }

  @Override
  public void onNewIntent(@NonNull Intent intent) {
    super.onNewIntent(intent);

    String notifyId = intent.getStringExtra("push_id");
    Uri uri = intent.getData();

    // A non-empty push_id takes priority: such an intent goes to NotificationRouter even if it
    // also carries a data URI.
    if (!TextUtils.isEmpty(notifyId)) {
      NotificationRouter.handleNotification(this, intent);
    } else if(uri != null){
      DeepLinkRouter.handleUrlScheme(this, intent);
      // Clearing the data means later readers of getIntent() do not see the URI that was just
      // handled.
      intent.setData(null);
      // The launch startUrlSchemeLaunch held is handled: a later link may launch again.
      NativeActionHandlers.pendingUri = null;
    }
    // Stores the new intent for getIntent(), but the entry point stays the one cached from the
    // first intent.
    setIntent(intent);
  }

  @Override
  public void onPause(){
    super.onPause();

    SdsNotificationHandler.getInstance().deleteObserver(this);
  }
  @Override
  public void onResume() {
    super.onResume();
    // Resetting here limits stateSaved to the span between onSaveInstanceState and the next
    // resume, so a resumed activity that is destroyed later releases its engine.
    this.stateSaved = false;
    SdsNotificationHandler.getInstance().addObserver(this);
    if (firstLaunch) {
      firstLaunch = false;
    } else {
      // The channel can be absent from the application map, and then the notification is skipped.
      MethodChannel channel = ((JalanApplication) getApplication()).flutterEngines.get(entryPointHolder.getEntryPoint());
      if (channel != null) {
        channel.invokeMethod("onReturnToFlutterScreen", null);
      }
    }
    // The group string is compared exactly; any other group, or null, keeps the stored list.
    if ("A_YADO_0043".equals(abTestGroup)) {
      AppSettings.clearAlreadyReadHotelArray(getApplicationContext());
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);

    this.stateSaved = true;
  }

  @Override
  public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    super.configureFlutterEngine(flutterEngine);
    // Cached engines outlive activities, so the plugin is added only the first time an engine is
    // configured.
    if (!flutterEngine.getPlugins().has(FlutterAppPlugin.class)) {
      flutterEngine.getPlugins().add(new FlutterAppPlugin(entryPointHolder.getEntryPoint()));
    }
    MethodChannel channel = ((JalanApplication) getApplication()).flutterEngines.get(entryPointHolder.getEntryPoint());
    // Without a channel, no settings or screen arguments are sent at all.
    if (channel == null) {
      return;
    } else {
      // Sub screens push app and DP properties first; then every screen that has a channel asks
      // Flutter to initialise its settings.
      if (entryPointHolder.getEntryPoint() != FlutterScreen.main) {
        AppConfigLoader.pushAppProperties(getApplicationContext());
        DpConfigLoader.pushDpProperties(getApplicationContext());
      }
      channel.invokeMethod("initializeAppSettings", null);
    }

    if (entryPointHolder.getEntryPoint() == FlutterScreen.hotelList) {
      Map<String, Object> params = ConditionHelper.buildParamsByRuntimeType(getIntent(), this);
      channel.invokeMethod("propagateSearchCondition", params);
    } else if (entryPointHolder.getEntryPoint() == FlutterScreen.hotelDetail) {
      Intent intent = getIntent();
      Map<String, Object> searchCondition = null;

      if (!TextUtils.isEmpty(intent.getStringExtra("runtimeType"))) {
        // The extra is put on the activity's own intent before building, so it stays set on
        // getIntent() afterwards.
        searchCondition = ConditionHelper.buildParamsByRuntimeType(intent.putExtra("key_not_included_destination", true), this);
      }
      String defaultDisplayTab = null;
      // Example: default_tab 1 sends "plan"; 0, a missing extra or any other number sends null.
      if (intent.getIntExtra("default_tab", 0) == 1) {
        defaultDisplayTab = "plan";
      }
      // Effectively final copies are needed because the anonymous HashMap subclass below captures
      // them.
      Map<String, Object> finalSearchCondition = searchCondition;
      String finalDefaultDisplayTab = defaultDisplayTab;
      channel.invokeMethod(
          "propagateHotelDetailArguments",
          new HashMap<String, Object>() {
            {
              put("hotelId", intent.getStringExtra("hotel_code"));
              put("hotelName", intent.getStringExtra("hotel_name"));
              put("hotelDetailInitialDisplayContent", finalDefaultDisplayTab);
              put("searchCondition", finalSearchCondition);
            }
          });
    }
  }
}
