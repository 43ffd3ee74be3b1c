package net.brisavik.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.StubServer;

/**
 * The start command (see README): runs the app from its start under Robolectric, prints the texts of
 * the screen that shows and saves a PNG of it. Not part of the test run; started with -Dtest=AppDriver.
 * Options: -Dapp.uri=DEEP_LINK, -Dapp.activity=CLASS with -Dapp.extras=k=v;k=v,
 * -Dapp.bridge=METHOD with -Dapp.args=k=v;k=v (sent on the main Flutter channel as the page would),
 * -Dapp.png=PATH.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON) // created in pointAt, on the settings pointed at the server
public class AppDriver {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        AppHost.pointAt(server);
        Activity shown = AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000);

        String uri = System.getProperty("app.uri", "");
        String activity = System.getProperty("app.activity", "");
        String bridge = System.getProperty("app.bridge", "");
        if (!uri.isEmpty()) {
            shown = AppHost.follow(AppHost.start(AppHost.resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)))), 3000, 30000);
            // The main screen's page asks for the launch link, as the Flutter page does; the
            // relaunch goes to the main screen on top (singleTop), which routes the link.
            FlutterEngineCache.getInstance().get("main").getDartExecutor()
                    .callFromDart("net.brisavik.flutter.main", "startUrlSchemeLaunch", null);
            Intent relaunch = shadowOf(shown.getApplication()).getNextStartedActivity();
            if (relaunch != null) {
                InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(shown, relaunch);
            }
            for (MethodCall call : FlutterEngineCache.getInstance().get("main").getDartExecutor()
                    .getCallsToDart("net.brisavik.flutter.main")) {
                System.out.println("to the page: " + call.method + " " + call.arguments);
            }
        } else if (!activity.isEmpty()) {
            Intent intent = new Intent().setClassName(shown, activity);
            for (Map.Entry<String, Object> extra : pairs(System.getProperty("app.extras", "")).entrySet()) {
                intent.putExtra(extra.getKey(), (String) extra.getValue());
            }
            shown = AppHost.start(intent);
        } else if (!bridge.isEmpty()) {
            FlutterEngine engine = FlutterEngineCache.getInstance().get("main");
            DartExecutor.Reply reply = engine.getDartExecutor().callFromDart(
                    "net.brisavik.flutter.main", bridge, pairs(System.getProperty("app.args", "")));
            System.out.println("bridge reply: " + reply.value);
            if (reply.errorCode != null) {
                System.out.println("bridge error: " + reply.errorCode + " " + reply.errorMessage);
            }
        }
        shown = AppHost.follow(shown, 3000, 30000);

        System.out.println("screen: " + shown.getClass().getName());
        for (String text : AppHost.texts(shown)) {
            System.out.println("  " + text);
        }
        String png = System.getProperty("app.png", "target/screen.png");
        AppHost.savePng(shown, png);
        System.out.println("saved " + png);
    }

    private static Map<String, Object> pairs(String spec) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String pair : spec.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return out;
    }
}
