/*
 * Exposes a method channel to the Flutter engine. Attaching creates the channel and a
 * MethodCallHandlerImpl bound to the application context, and detaching tears the handler down and
 * unregisters it. teardown assumes setup has already run, since it dereferences both fields.
 */
package plugins.prefs;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class SharedPreferencesPlugin implements FlutterPlugin {
  public MethodChannel channel;
  public MethodCallHandlerImpl handler;

  public final void setup(final BinaryMessenger messenger, final Context context) {
        channel = new MethodChannel(messenger, "plugins.flutter.io/shared_preferences");
        handler = new MethodCallHandlerImpl(context);
        channel.setMethodCallHandler(handler);
  }

  public final void teardown() {
        // The handler is torn down before it is unregistered from the channel; both fields then
        // stay null until the next setup.
        handler.teardown();
    handler = null;
        channel.setMethodCallHandler(null);
    channel = null;
  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        setup(binding.getBinaryMessenger(), binding.getApplicationContext());
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        teardown();
  }
}
