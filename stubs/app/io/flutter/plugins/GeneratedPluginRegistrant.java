// Stand-in for the registrant the Flutter tool generates from the Flutter app's plugin list (not in
// the first commit): adds the app's Flutter plugins to every new engine, as the real one does when
// the engine starts. Plugins are named by class so that an engine starts while a plugin's class is
// not yet in the build; a class that is there but cannot be made fails loudly.
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class GeneratedPluginRegistrant {

    private static final String[] PLUGINS = {
            "plugin.auth.AuthPlugin",
            "app.logging.LoggingPlugin",
            "plugins.prefs.SharedPreferencesPlugin",
            "app.listener3.ActionListener",
    };

    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
        for (String name : PLUGINS) {
            final Class<?> pluginClass;
            try {
                pluginClass = Class.forName(name);
            } catch (ClassNotFoundException e) {
                Log.w("GeneratedPluginRegistrant", "plugin not in this build: " + name);
                continue;
            }
            try {
                flutterEngine.getPlugins().add((FlutterPlugin) pluginClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make plugin " + name, e);
            }
        }
    }
}
