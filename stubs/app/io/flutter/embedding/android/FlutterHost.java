// Part of the stand-in for Flutter's Android embedding (what FlutterActivityAndFragmentDelegate
// does for FlutterActivity and FlutterFragmentActivity): finds or makes the engine an activity's
// intent names, attaches it to the activity, and shows a plain screen naming the Dart entry point
// and route in place of the Flutter UI.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

final class FlutterHost {

    static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";
    static final String EXTRA_INITIAL_ROUTE = "route";

    private final Activity activity;
    private FlutterEngine engine;
    private boolean ownsEngine;

    FlutterHost(Activity activity) {
        this.activity = activity;
    }

    FlutterEngine getEngine() {
        return engine;
    }

    /** Sets up the engine and the plain screen; returns the engine for configureFlutterEngine. */
    FlutterEngine attach() {
        final Intent intent = activity.getIntent();
        final String cachedEngineId = intent.getStringExtra(EXTRA_CACHED_ENGINE_ID);
        if (cachedEngineId != null) {
            engine = FlutterEngineCache.getInstance().get(cachedEngineId);
            if (engine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '"
                        + cachedEngineId + "'");
            }
        } else {
            engine = new FlutterEngine(activity);
            String route = intent.getStringExtra(EXTRA_INITIAL_ROUTE);
            engine.setInitialRoute(route != null ? route : "/");
            engine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
            ownsEngine = true;
        }
        engine.getPlugins().attachToActivity(activity);
        return engine;
    }

    /** The plain screen shown in place of the Flutter UI. */
    void showScreen() {
        final TextView view = new TextView(activity);
        final DartExecutor.DartEntrypoint entrypoint = engine.getDartExecutor().getEntrypoint();
        final StringBuilder text = new StringBuilder("Flutter: ");
        text.append(entrypoint != null ? entrypoint.dartEntrypointFunctionName : "main");
        if (engine.getInitialRoute() != null) {
            text.append(' ').append(engine.getInitialRoute());
        }
        view.setText(text);
        activity.setContentView(view);
    }

    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return engine != null && engine.getPlugins().onActivityResult(requestCode, resultCode, data);
    }

    void detach() {
        if (engine == null) {
            return;
        }
        if (engine.getPlugins().getAttachedActivity() == activity) {
            engine.getPlugins().detachFromActivity();
        }
        if (ownsEngine) {
            engine.destroy();
        }
        engine = null;
    }

    static Intent cachedEngineIntent(Context context, Class<? extends Activity> activityClass, String engineId) {
        return new Intent(context, activityClass).putExtra(EXTRA_CACHED_ENGINE_ID, engineId);
    }

    static Intent newEngineIntent(Context context, Class<? extends Activity> activityClass, String initialRoute) {
        return new Intent(context, activityClass).putExtra(EXTRA_INITIAL_ROUTE, initialRoute);
    }
}
