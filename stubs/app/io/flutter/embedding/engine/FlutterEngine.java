// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine. No Dart VM or renderer: the
// engine holds its messenger (DartExecutor) and its plugins. As the real one does, a new engine
// registers the app's io.flutter.plugins.GeneratedPluginRegistrant when that class is present.
package io.flutter.embedding.engine;

import android.content.Context;

import java.lang.reflect.Method;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;
    private String initialRoute;

    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(this, context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
        registerGeneratedPlugins();
    }

    private void registerGeneratedPlugins() {
        try {
            Class<?> registrant = Class.forName("io.flutter.plugins.GeneratedPluginRegistrant");
            Method registerWith = registrant.getDeclaredMethod("registerWith", FlutterEngine.class);
            registerWith.invoke(null, this);
        } catch (ClassNotFoundException e) {
            // No generated registrant in this app.
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("GeneratedPluginRegistrant failed", e);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /** The route a new-engine activity was started with (what the navigation channel would get). */
    public String getInitialRoute() {
        return initialRoute;
    }

    public void setInitialRoute(String initialRoute) {
        this.initialRoute = initialRoute;
    }

    public void destroy() {
        plugins.removeAll();
        dartExecutor.onDetachedFromJNI();
    }
}
