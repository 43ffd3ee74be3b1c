// Stand-in for Flutter's io.flutter.embedding.android.FlutterActivity. As FlutterFragmentActivity
// here: engine from the intent (cached id, or a new engine with an initial route), plugins attached
// to the activity, configureFlutterEngine called, and a plain screen naming the entry point and route.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private final String cachedEngineId;

        public CachedEngineIntentBuilder(Class<? extends FlutterActivity> activityClass, String engineId) {
            this.activityClass = activityClass;
            this.cachedEngineId = engineId;
        }

        public Intent build(Context context) {
            return FlutterHost.cachedEngineIntent(context, activityClass, cachedEngineId);
        }
    }

    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private final String initialRoute;

        public NewEngineIntentBuilder(Class<? extends FlutterActivity> activityClass, String initialRoute) {
            this.activityClass = activityClass;
            this.initialRoute = initialRoute;
        }

        public Intent build(Context context) {
            return FlutterHost.newEngineIntent(context, activityClass, initialRoute);
        }
    }

    /** An intent for a FlutterActivity showing the cached engine engineId. */
    public static CachedEngineIntentBuilder withCachedEngine(String cachedEngineId) {
        return new CachedEngineIntentBuilder(FlutterActivity.class, cachedEngineId);
    }

    private final FlutterHost host = new FlutterHost(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine(host.attach());
        host.showScreen();
    }

    /** Hook for subclasses to add plugins and channels to the engine. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return host.getEngine();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        host.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        host.detach();
    }
}
