package net.brisavik.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.startup.InitializationProvider;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.ApplicationLifecycleCallback;
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.ApplicationStage;
import androidx.test.runner.lifecycle.Stage;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import butterknife.internal.DebouncingOnClickListener;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import devicekeystore.AndroidKeyStoreProvider;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.activity.HomeActivity;
import net.brisavik.android.activity.LaunchSchemeActivity;
import net.brisavik.android.activity.MarketReviewActivity;
import net.brisavik.android.auth.BookmarkSyncService;
import net.brisavik.android.bookmark.BookmarkSyncManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the replacement server: points the app's base URL settings
 * at it, starts an activity as Android would and follows the activities it starts.
 */
public final class AppHost {

    private AppHost() {}

    /** The bookmark sync service, created when pointAt makes the app's bind reach it. */
    private static ServiceController<BookmarkSyncService> bookmarkSync;

    /** Starts the replacement server on a free port and points the JWS base URL at it. */
    public static StubServer startServer() throws IOException {
        StubServer server = StubServer.start(0);
        JwsSettings.setBaseUrl(server.url());
        return server;
    }

    /**
     * Points the app's preference and manifest URL settings at the server (needs the application),
     * as on a debuggable build, the only kind that reads the debug URL preferences.
     */
    public static void pointAt(StubServer server) {
        // An app not created yet (a test class with @LazyApplication(LazyLoad.ON), as the start
        // command's) gets its settings before its onCreate, as a developer sets a debug build's
        // settings before starting it: what the Application reads at its start follows them.
        ApplicationLifecycleCallback pointing = (created, stage) -> {
            if (stage == ApplicationStage.PRE_ON_CREATE) {
                pointSettings(created, server);
            }
        };
        // (The monitor holds its callbacks weakly.)
        ApplicationLifecycleMonitorRegistry.getInstance().addLifecycleCallback(pointing);
        Application app = RuntimeEnvironment.getApplication();
        ApplicationLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(pointing);
        pointSettings(app, server);
        // Each process starts its own WorkManager; Robolectric keeps an earlier test's app's.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManagerImpl.setDelegate(null);
        // The libraries' providers that the system starts with the process (Robolectric starts
        // them only when asked): Firebase's default app and androidx.startup (WorkManager).
        if (FirebaseApp.getApps(app).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
            Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        }
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
        // Android names the app's process after its package: its default process, where WorkManager
        // runs the work the app enqueues (Robolectric names none, and the work would wait).
        ShadowApplication.setProcessName(app.getPackageName());
        app.getApplicationInfo().processName = app.getPackageName();
        // The device's key store, which Android installs in every app process (the stand-in's).
        AndroidKeyStoreProvider.install();
        // Android creates a service on its first bind and hands the connection its binder;
        // Robolectric hands a null binder unless told. The app binds one service, the bookmark
        // sync, which follow() also runs when the app starts it. (Its manager, a process-wide
        // singleton, starts anew with the process.)
        BookmarkSyncManager.sInstance = null;
        bookmarkSync = Robolectric.buildService(BookmarkSyncService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BookmarkSyncService.class),
                new ComponentName(app, BookmarkSyncService.class), bookmarkSync.get().onBind(null));
        // Lifecycle's AndroidViewModelFactory keeps the first Application it is given for the
        // process (activities' default factories take it), so each app start begins without it.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Butterknife's click debounce is process-wide: a click re-enables it from the main looper,
        // and a test that ends before that ran would leave every later test's clicks ignored.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // On a device Binder tells a provider its caller's package; Robolectric calls providers
        // directly, so the UUID provider is told the app itself asks.
        ContentProvider uuid = ShadowContentResolver.getProvider(
                Uri.parse("content://" + app.getPackageName() + ".jp.co.solnevan.smdkibanlib.provider"));
        if (uuid != null) {
            shadowOf(uuid).setCallingPackage(app.getPackageName());
        }
    }

    /** The debug URL preferences, the SDS meta-data and the debuggable flag. */
    private static void pointSettings(Application app, StubServer server) {
        String base = server.url();
        String host = base.substring(0, base.length() - 1);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("DebugSettingsActivity.xml_uri_default", base)
                .putString("DebugSettingsActivity.api_uri_dp_jal_airport", host)
                .putString("DebugSettingsActivity.api_uri_dp_ana_airport", host)
                .putString("DebugSettingsActivity.api_uri_suggest", base + "suggest")
                .putString("DebugSettingsActivity.api_uri_browse_count", base + "browse-count")
                .apply();
        for (ApplicationInfo info : new ApplicationInfo[] {app.getApplicationInfo(),
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo}) {
            if (info.metaData == null) {
                info.metaData = new Bundle();
            }
            info.metaData.putString("R2_SDS_SERVER_URL", host + "/sds-api");
            info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }

    /** The launcher activity's intent, as the home screen sends it. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        return intent.setClassName(app, found.get(0).activityInfo.name);
    }

    /** Resolves an implicit intent (e.g. a deep link) to the app's activity that handles it. */
    public static Intent resolve(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        intent.setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no activity handles " + intent);
        }
        return intent.setClassName(app, found.get(0).activityInfo.name);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the native home as a "top" link to the launch screen does. A fresh install's home may
     * first ask for a store review: it is declined ("今後表示しない"), and the home is returned.
     */
    public static Activity openHome() throws ClassNotFoundException, InterruptedException {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jalan://rlsmkt/top"))
                .setClass(RuntimeEnvironment.getApplication(), LaunchSchemeActivity.class);
        Activity shown = follow(start(link), 1000, 20000);
        if (shown instanceof MarketReviewActivity) {
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
            follow(shown, 500, 5000);
            for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
                shown = a instanceof HomeActivity ? a : shown;
            }
        }
        return shown;
    }

    /**
     * Lets the main thread run and follows each activity started meanwhile, until none has been
     * started for quietMillis or timeoutMillis have passed. Returns the last activity shown.
     */
    public static Activity follow(Activity current, long quietMillis, long timeoutMillis)
            throws ClassNotFoundException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMillis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMillis) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            Intent service = shadowOf(app).peekNextStartedService();
            if (next != null && next.getComponent() != null) {
                current = start(next);
                quietSince = System.currentTimeMillis();
            } else if (service != null && bookmarkSync != null
                    && BookmarkSyncService.class.getName().equals(service.getComponent().getClassName())) {
                // As Android delivers a start to the running service. (The IntentService would
                // work on its own thread; Robolectric's ResultReceiver answers on the sender's
                // thread, where Android posts to the receiver's handler, so it works here on the
                // main thread, where the answer's screen updates belong.)
                bookmarkSync.get().onHandleIntent(shadowOf(app).getNextStartedService());
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(50);
                SystemClock.sleep(50);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return current;
    }

    /** Lets the main thread run until the activity shows a view with this id (null after timeoutMillis). */
    public static android.view.View awaitView(Activity activity, int id, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        android.view.View view;
        while ((view = activity.findViewById(id)) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            SystemClock.sleep(50);
        }
        return view;
    }

    /** Lets the main thread run until the activity's screen shows this text; returns its texts then (or at timeoutMillis). */
    public static List<String> awaitText(Activity activity, String text, long timeoutMillis) throws InterruptedException {
        return awaitTexts(activity, texts -> texts.contains(text), timeoutMillis);
    }

    /** Lets the main thread run until the activity's texts are as asked; returns them then (or at timeoutMillis). */
    public static List<String> awaitTexts(Activity activity, Predicate<List<String>> shown, long timeoutMillis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!shown.test(texts(activity)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            SystemClock.sleep(50);
        }
        return texts(activity);
    }

    /** The texts of the visible text views on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void savePng(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
