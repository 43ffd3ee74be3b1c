package net.brisavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.search.AppSettings;

import io.flutter.embedding.engine.FlutterEngineCache;

import java.util.HashMap;

import net.brisavik.android.activity.AboutActivity;
import net.brisavik.android.activity.JalanMainFlutterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * A1: the app starts from its launcher, reaches the main Flutter screen, and that screen's bridge opens
 * a native screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherReachesMainFlutterScreen() throws Exception {
        Activity shown = AppHost.follow(AppHost.start(AppHost.launcherIntent()), 5000, 30000);
        assertTrue(shown.getClass().getName(), shown instanceof JalanMainFlutterActivity);

        // The Flutter page asks for the about screen on the main channel.
        FlutterEngineCache.getInstance().get("main").getDartExecutor()
                .callFromDart("net.brisavik.flutter.main", "goToAboutApp", new HashMap<String, Object>());
        assertTrue(AppHost.follow(shown, 3000, 30000) instanceof AboutActivity);
    }

    @Test
    public void firstStartCountsOneVisit() throws Exception {
        Activity shown = AppHost.follow(AppHost.start(AppHost.launcherIntent()), 5000, 30000);

        // The splash's visit check ran before it opened the main screen.
        assertEquals(1, AppSettings.getRevisitCount(shown));
    }
}
