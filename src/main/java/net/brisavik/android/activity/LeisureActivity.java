/*
 * Hosts a Flutter screen and answers its requests over a single method channel.
 * configureFlutterEngine opens the channel, sends setup to the Dart side, then installs
 * handleMethodCall, which maps each method name to a reply from the analytics, UUID, A/B test or
 * settings helpers, or closes the activity. Two static builders make launch intents for this
 * class, either with a cached engine id or with a new engine at an initial route.
 */
package net.brisavik.android.activity;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;
import jp.co.solnevan.smdkibanlib.UuidManager;

import abtest.AbTestRepository;

import net.brisavik.android.abtest.AbTest;
import net.brisavik.android.analytics.JalanAnalytics;

public class LeisureActivity extends FlutterActivity {

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        final MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "net.brisavik.flutter.asobi");
        // Sent before the handler is installed and without a result callback, so no reply to setup
        // is awaited.
        channel.invokeMethod("setup", null);
        channel.setMethodCallHandler(this::handleMethodCall);
    }

    private void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            // The advertising id is read on a background thread; sendAdvertisingId then posts the
            // reply back to the UI thread.
            case "getAdvertisingId": {
                final Executor executor = Executors.newCachedThreadPool();
                executor.execute(() -> sendAdvertisingId(result));
            }
            break;

            case "getVisitorId":
                result.success(JalanAnalytics.getVisitorId());
                break;

            case "getUuid": {
                final UuidManager uuidManager = new UuidManager(getApplicationContext());
                result.success(uuidManager.getUUID());
            }
            break;

            case "isFirstRun":
                result.success(JalanAnalytics.isFirstRun());
                break;

            // Maps each target version key to its case name, leaving out keys with no test in the
            // repository and tests whose case is invisible_case; if none qualify, an empty map is
            // sent.
            case "getABTestInfo": {
                final Map<String, String> abTestInfo = new HashMap<>();
                for (final String key : AbTestRepository.targetVersions) {
                    final AbTest abTest = AbTestRepository.getInstance(getApplicationContext()).findTest(key);
                    if (abTest != null && !abTest.caseName.equals("invisible_case")) {
                        abTestInfo.put(key, abTest.caseName);
                    }
                }
                result.success(abTestInfo);
            }
            break;

            case "dismiss":
                finish();
                break;

            case "getBaseUrl":
                result.success(JwsSettings.c(this));
                break;

            // Unknown method names reply notImplemented, so the Dart call ends with a
            // missing-plugin error instead of waiting.
            default:
                result.notImplemented();
                break;
        }
    }

    public static FlutterActivity.CachedEngineIntentBuilder withCachedEngine(@NonNull final String cachedEngineId) {
        return new FlutterActivity.CachedEngineIntentBuilder(LeisureActivity.class, cachedEngineId);
    }

    public static FlutterActivity.NewEngineIntentBuilder withRoute(@NonNull final String initialRoute) {
        return new FlutterActivity.NewEngineIntentBuilder(LeisureActivity.class, initialRoute);
    }

    /**
     * Runs on the executor thread; Flutter channel results have to be delivered on the main
     * thread, hence runOnUiThread.
     */
    private void sendAdvertisingId(final MethodChannel.Result result) {
        final String advertisingId = JalanAnalytics.getAdvertisingId();
        runOnUiThread(() -> result.success(advertisingId));
    }
}
