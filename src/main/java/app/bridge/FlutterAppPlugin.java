package app.bridge;

import androidx.annotation.NonNull;

import mb.c_2;

import net.brisavik.android.JalanApplication;

import app.location3.FlutterScreen;

import tb.j_2;

/**
 * Flutter plugin that connects the Flutter engine to native Android code
 * through a MethodChannel.
 */
public final class FlutterAppPlugin implements lb.a_2, mb.a_2 {

    /**
     * Key under which this plugin's channel is cached in application.flutterEngines.
     */
    public final FlutterScreen engineId;

    public j_2 methodChannel;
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
    public void a(@NonNull c_2 activityBinding) {
        // a and c both attach, and b and d both detach, through the same handler.
        c(activityBinding);
    }

    @Override
    public void b() {
        d();
    }

    @Override
    public void c(@NonNull c_2 binding) {
        // setUpChannel must run first; otherwise navigationHandler is null here.
        navigationHandler.attachActivity(binding);
    }

    @Override
    public void d() {
        navigationHandler.detachActivity();
    }

    /**
     * Reuses or creates the channel kept for this engine id and registers
     * a new FlutterNavigationHandler as its incoming-call handler.
     *
     * @param binding plugin binding provided by Flutter
     */
    public final void setUpChannel(@NonNull lb.a_2.b_2 binding) {
        JalanApplication application = (JalanApplication) binding.a();

        // A channel already cached for this engine id is reused rather than created again.
        methodChannel = application.flutterEngines.get(engineId);
        if (methodChannel == null) {
            methodChannel = new j_2(binding.b(), "net.brisavik.flutter.main");
            application.flutterEngines.put(engineId, methodChannel);

            // Only newly created channels for engines other than main get e(6); a reused channel
            // is left unchanged.
            if (FlutterScreen.main != engineId) {
                methodChannel.e(6);
            }
        }

        // Each setup installs a fresh handler, so callbacks pending on an earlier handler are no
        // longer reachable through this channel.
        navigationHandler = new FlutterNavigationHandler(application);
        methodChannel.f(navigationHandler);
    }

    /**
     * Detaches the navigation handler from the MethodChannel and clears
     * the engine-keyed cache entry.
     *
     * @param binding plugin binding provided by Flutter
     */
    public final void tearDownChannel(@NonNull lb.a_2.b_2 binding) {
        // Teardown before any setup does nothing.
        if (methodChannel == null) return;

        JalanApplication application = (JalanApplication) binding.a();
        // Dropping the cache entry makes the next setup for this engine build a new channel.
        application.flutterEngines.remove(engineId);

        navigationHandler = null;
        methodChannel.f(null);
    }

    @Override
    public void o(@NonNull lb.a_2.b_2 binding) {
        setUpChannel(binding);
    }

    @Override
    public void t(@NonNull lb.a_2.b_2 binding) {
        tearDownChannel(binding);
    }
}
