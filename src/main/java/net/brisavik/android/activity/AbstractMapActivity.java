/*
 * Base for map screens that registers each activity with ActivityTracker and forwards restart,
 * resume, stop and destroy events to a per-activity ActivityLifecycleTracker. It also drives the
 * analytics library's lifecycle collection. Key events are swallowed from the moment instance
 * state is saved until the next resume.
 */
package net.brisavik.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.adobe.mobile.Config;
import com.google.android.maps.MapActivity;

import jp.co.velravik.rs1.androidlib.DebugUtils;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.util.ActivityLifecycleTracker;

/**
 * 地図画面用の Activity の雛型です。
 */
public abstract class AbstractMapActivity extends MapActivity {
    /**
     * キーイベントをブロックするフラグです。
     */
    boolean keyEventsBlocked = false;

    /** アクティビティーの所属する画面のライフサイクルを計測するオブジェクトです。 */
    ActivityLifecycleTracker lifecycleTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // アクティビティー追跡
        ActivityTracker.register(this);

        // 画面のライフサイクルを計測するオブジェクトを生成します。
        lifecycleTracker = new ActivityLifecycleTracker(this);

        // アクセス解析
        Config.setContext(getApplicationContext());
        // An existing user identifier is kept; only an empty one is filled with the analytics
        // visitor ID.
        if (TextUtils.isEmpty(Config.getUserIdentifier())) {
            Config.setUserIdentifier(AnalyticsUtils.getInstance(getApplication()).getVid());
        }
        Config.setDebugLogging(DebugUtils.isDebuggable(getApplicationContext()));
    }

    @Override
    protected void onDestroy() {
        lifecycleTracker.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While blocked, returning false reports the key as unhandled and skips the map's own
        // handling.
        return keyEventsBlocked ? false : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyEventsBlocked ? false : super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with collectLifecycleData in onResume, so analytics lifecycle collection pauses
        // while the screen is not in front.
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 画面のライフサイクルイベントを送る
        lifecycleTracker.onRestart();

        ActivityTracker.getInstance(this).onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the block set in onSaveInstanceState, since the activity is interactive again
        // after resuming.
        keyEventsBlocked = false;
        Config.collectLifecycleData();

        // 画面のライフサイクルイベントを送る
        lifecycleTracker.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Set before saving, so key presses that arrive after state is saved are ignored until
        // onResume.
        keyEventsBlocked = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 画面のライフサイクルイベントを送る
        lifecycleTracker.onStop();
    }
}
