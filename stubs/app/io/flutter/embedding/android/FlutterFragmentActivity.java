// Stand-in for Flutter's io.flutter.embedding.android.FlutterFragmentActivity. The engine is not
// in this build: the activity takes its engine from the intent (a cached engine id or a new
// engine), attaches the engine's plugins to itself, calls configureFlutterEngine, and shows a
// plain screen naming the Dart entry point. Activity results go to the plugins' listeners.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {

    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterFragmentActivity> activityClass;
        private final String cachedEngineId;

        public CachedEngineIntentBuilder(Class<? extends FlutterFragmentActivity> activityClass, String engineId) {
            this.activityClass = activityClass;
            this.cachedEngineId = engineId;
        }

        public Intent build(Context context) {
            return FlutterHost.cachedEngineIntent(context, activityClass, cachedEngineId);
        }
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
