package app.bridge;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import net.brisavik.android.JalanApplication;

import app.location3.FlutterScreen;

import io.flutter.plugin.common.MethodChannel;

/**
 * Flutter plugin that connects the Flutter engine to native Android code
 * through a MethodChannel.
 */
public final class FlutterAppPlugin implements FlutterPlugin, ActivityAware {

    /**
     * Key under which this plugin's channel is cached in application.flutterEngines.
     */
    public final FlutterScreen engineId;

    public MethodChannel methodChannel;
    public FlutterNavigationHandler navigationHandler;

    /**
     * Creates a plugin bound to one Flutter engine.
     *
     * @param engineId which engine this plugin instance serves
     */
    public FlutterAppPlugin(@NonNull FlutterScreen engineId) {
        this.engineId = engineId;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityBinding) {
        // Attach and reattach both attach, and both detaches detach, through the same handler.
        onReattachedToActivityForConfigChanges(activityBinding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // setUpChannel must run first; otherwise navigationHandler is null here.
        navigationHandler.attachActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        navigationHandler.detachActivity();
    }

    /**
     * Reuses or creates the channel kept for this engine id and registers
     * a new FlutterNavigationHandler as its incoming-call handler.
     *
     * @param binding plugin binding provided by Flutter
     */
    public final void setUpChannel(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        JalanApplication application = (JalanApplication) binding.getApplicationContext();

        // A channel already cached for this engine id is reused rather than created again.
        methodChannel = application.flutterEngines.get(engineId);
        if (methodChannel == null) {
            methodChannel = new MethodChannel(binding.getBinaryMessenger(), "net.brisavik.flutter.main");
            application.flutterEngines.put(engineId, methodChannel);

            // Only newly created channels for engines other than main get resizeChannelBuffer(6); a reused channel
            // is left unchanged.
            if (FlutterScreen.main != engineId) {
                methodChannel.resizeChannelBuffer(6);
            }
        }

        // Each setup installs a fresh handler, so callbacks pending on an earlier handler are no
        // longer reachable through this channel.
        navigationHandler = new FlutterNavigationHandler(application);
        methodChannel.setMethodCallHandler(navigationHandler);
    }

    /**
     * Detaches the navigation handler from the MethodChannel and clears
     * the engine-keyed cache entry.
     *
     * @param binding plugin binding provided by Flutter
     */
    public final void tearDownChannel(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Teardown before any setup does nothing.
        if (methodChannel == null) return;

        JalanApplication application = (JalanApplication) binding.getApplicationContext();
        // Dropping the cache entry makes the next setup for this engine build a new channel.
        application.flutterEngines.remove(engineId);

        navigationHandler = null;
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        setUpChannel(binding);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        tearDownChannel(binding);
    }
}
