/*
 * Base activity for the app's screens. It adds launch-route analytics, Adobe lifecycle calls,
 * visit tracking and a block on key events once state is saved. onCreate checks the starting
 * intent for a browsable-category deep link and for a push extra named vos. It reports each one
 * either as a launch or as a return from background, going by the static fromBackground flag.
 * onStop sets that flag when the app is not in the foreground, and these paths and onRestart clear
 * it. A VisitTracker.VisitSession made in onCreate is driven by the later lifecycle callbacks.
 * Subclasses set the app indexing fields, which startAppIndexing only logs.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.adobe.marketing.mobile.MobileCore;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Set;

import app.search.AppSettings;
import app.search.LogUtils;
import app.search.LoginLauncher;
import app.search.VisitTracker;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.ui.JalanActionBar;

public abstract class AbstractFragmentActivity extends AppCompatActivity {

    /**
     * Shared by every instance of this class and its subclasses: true after an onStop found the
     * app outside the foreground, and false again once that return has been reported.
     */
    public static boolean fromBackground = false;

    public JalanApplication app;

    /**
     * Writes go through a class-level lock, while the reads in this class use the field directly.
     */
    public synchronized static void setFromBackground(boolean fromBackgroundCurrentState) {
        fromBackground = fromBackgroundCurrentState;
    }

    /**
     * True from onSaveInstanceState until the next onResume; while it is true, key events are
     * refused.
     */
    public boolean stateSaved = false;
    public VisitTracker.VisitSession visitSession;

    @Override
    public void onActivityResult(
            int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 10001 with RESULT_OK triggers LoginLauncher.syncCapId; any other code
            // or result does nothing here beyond the superclass call.
            case 10001:
                if (resultCode == RESULT_OK) {
                    LoginLauncher.syncCapId(this);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        KeyboardHelper.reset(this);
        visitSession = new VisitTracker.VisitSession(this);
        // The cast requires the application class to be JalanApplication; any other class throws
        // ClassCastException here.
        app = (JalanApplication) getApplication();

        Set<String> categories = intent.getCategories();
        // Only intents carrying CATEGORY_BROWSABLE count as URL-scheme launches; intents with no
        // categories at all return null and skip this block.
        if (categories != null && categories.contains(Intent.CATEGORY_BROWSABLE)) {
            AnalyticsUtils.getInstance(app).setLaunchRouteType("url_scheme");
            Uri uri = intent.getData();
            if (fromBackground) {
                // Get deep link from URL Scheme.
                AnalyticsUtils.getInstance(app).trackReturnFromBackgroundByUrlSchemeAction(Action.APP_ACTIVATION, uri);
            } else {
                // Get deep link from URL Scheme.
                AnalyticsUtils.getInstance(app).fireLaunchByUrlScheme(uri);
            }
            // Cleared after reporting, so a later onRestart or onCreate does not count the same
            // return a second time.
            setFromBackground(false);
        }

        // Get a deep link from RemotePushNotification (Adobe Campaign Classic).
        String vos = intent.getStringExtra("vos");
        if (!TextUtils.isEmpty(vos)) {
            AnalyticsUtils.getInstance(app).setLaunchRouteType("remote_push_notification");
            if (fromBackground) {
                AnalyticsUtils.getInstance(app).trackReturnFromBackgroundByAdobeCampaignClassic(Action.APP_ACTIVATION, vos);
            } else {
                AnalyticsUtils.getInstance(app).fireLaunchByAdobeCampaignClassic(vos);
            }
            // Removing the extra keeps later reads of this same intent from finding vos and
            // reporting the push again.
            intent.removeExtra("vos");
            setFromBackground(false);
        }

        // A non-null saved state means the activity is being recreated. That is logged to Firebase
        // as an app_log event with code RestoreState, severity INFO and the concrete subclass
        // name.
        if (savedInstanceState != null) {
            Bundle extras = new Bundle();
            extras.putString("code", "RestoreState");
            extras.putString("severity", "INFO");
            extras.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            FirebaseAnalytics.getInstance(this).logEvent("app_log", extras);
        }
    }

    @Override
    public void onDestroy() {
        visitSession.endPage();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false after onSaveInstanceState leaves the key unhandled, so no key-driven
        // action runs once state is saved; onResume lifts this block.
        if (stateSaved) return false;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (stateSaved) return false;

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        visitSession.handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with MobileCore.lifecycleStart in onResume, so the Adobe lifecycle sees each pause
        // and resume.
        MobileCore.lifecyclePause();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        visitSession.resumeSession();
        KeyboardHelper.getInstance(this).onActivityChanged(this);

        // Covers a return to an existing activity without a deep link or push, which onCreate
        // never sees.
        if (fromBackground) {
            AnalyticsUtils.getInstance(app).trackReturnFromBackgroundAction(Action.APP_ACTIVATION);
            setFromBackground(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets the key-event block set in onSaveInstanceState.
        stateSaved = false;
        MobileCore.setApplication(getApplication());
        MobileCore.lifecycleStart(null);
        visitSession.pause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        this.stateSaved = true;

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        visitSession.start();
        // The flag is set only when JalanApplication.isForeground() returns false at this stop.
        if (!app.isForeground()) {
            setFromBackground(true);
        }
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);

        // For the app's own toolbar type, the navigation description is cleared and JalanActionBar
        // sets up its own navigation; other toolbars keep only the superclass behaviour.
        if (toolbar instanceof JalanActionBar) {
            toolbar.setNavigationContentDescription(null);
            ((JalanActionBar) toolbar).setUpNavigation();
        }
    }

    /** The app indexing entry of this screen (its app and web URLs and title). */
    public String appIndexingAppUrl;
    public String appIndexingWebUrl;
    public String appIndexingTitle;

    public boolean hasAppIndexingJson() {
        // True only when the stored JSON is neither null nor empty.
        return !TextUtils.isEmpty(getAppIndexingJson());
    }

    /** The app indexing list last fetched, as JSON, or null. */
    public String getAppIndexingJson() {
        return AppSettings.getAppIndexingJson(getApplicationContext());
    }

    public void setAppIndexingAppUrl(String appUrl) {
        appIndexingAppUrl = appUrl;
    }

    public void setAppIndexingWebUrl(String webUrl) {
        appIndexingWebUrl = webUrl;
    }

    public void setAppIndexingTitle(String title) {
        appIndexingTitle = title;
    }

    /** Reports this screen's entry as viewed; no indexing service is linked, so it is logged. */
    public void startAppIndexing() {
        // String concatenation turns any unset field into the text null in the log line.
        LogUtils.logDebug("AppIndexing", appIndexingTitle + " " + appIndexingAppUrl + " " + appIndexingWebUrl);
    }
}
