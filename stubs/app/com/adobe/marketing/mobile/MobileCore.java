// Stand-in for Adobe's mobile SDK (com.adobe.marketing.mobile.MobileCore). Nothing is sent anywhere:
// tracked actions and states are recorded so a test can read them, e.g.
//   MobileCore.getLastTrackedAction(), MobileCore.getLastTrackedActionData(),
//   MobileCore.getLastTrackedState(), MobileCore.getLastTrackedStateData(), MobileCore.getTracked()
package com.adobe.marketing.mobile;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MobileCore {

    /** One trackAction or trackState call. */
    public static final class Tracked {
        public final boolean isState;
        public final String name;
        public final Map<String, String> data;

        Tracked(boolean isState, String name, Map<String, String> data) {
            this.isState = isState;
            this.name = name;
            this.data = data;
        }
    }

    private static final List<Tracked> tracked = new ArrayList<>();
    private static final Set<Class<? extends Extension>> extensions = new LinkedHashSet<>();
    private static Application application;
    private static LoggingMode logLevel = LoggingMode.ERROR;
    private static String appId;
    private static boolean lifecycleRunning;

    private MobileCore() {
    }

    public static synchronized void setApplication(Application app) {
        application = app;
    }

    public static synchronized Application getApplication() {
        return application;
    }

    public static synchronized void setLogLevel(LoggingMode mode) {
        logLevel = mode;
    }

    public static synchronized LoggingMode getLogLevel() {
        return logLevel;
    }

    static synchronized void registerExtension(Class<? extends Extension> extension) {
        extensions.add(extension);
    }

    /** Registers the extensions and then calls back, as the SDK does once registration is done. */
    public static void registerExtensions(List<Class<? extends Extension>> extensionClasses, AdobeCallback<?> completionCallback) {
        synchronized (MobileCore.class) {
            extensions.addAll(extensionClasses);
        }
        // The extension classes are only recorded and the callback runs on the caller's thread
        // before this returns, unlike the SDK, which creates and runs each extension.
        if (completionCallback != null) {
            completionCallback.call(null);
        }
    }

    public static synchronized Set<Class<? extends Extension>> getRegisteredExtensions() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(extensions));
    }

    /** Starts the registered extensions; the callback follows at once. */
    public static void start(AdobeCallback<?> completionCallback) {
        if (completionCallback != null) {
            completionCallback.call(null);
        }
    }

    /**
     * In this stub the id is only stored, while the SDK uses it to fetch the app's remote
     * configuration.
     */
    public static synchronized void configureWithAppID(String id) {
        appId = id;
    }

    public static synchronized String getAppId() {
        return appId;
    }

    /**
     * The context data is ignored here and only the flag changes, while the SDK starts a lifecycle
     * session and sends that data with it.
     */
    public static synchronized void lifecycleStart(Map<String, String> additionalContextData) {
        lifecycleRunning = true;
    }

    public static synchronized void lifecyclePause() {
        lifecycleRunning = false;
    }

    public static synchronized boolean isLifecycleRunning() {
        return lifecycleRunning;
    }

    public static synchronized void trackAction(String action, Map<String, String> contextData) {
        tracked.add(new Tracked(false, action, copy(contextData)));
    }

    public static synchronized void trackState(String state, Map<String, String> contextData) {
        tracked.add(new Tracked(true, state, copy(contextData)));
    }

    private static Map<String, String> copy(Map<String, String> data) {
        return data == null ? null : new HashMap<>(data);
    }

    /** Every tracked action and state, oldest first. */
    public static synchronized List<Tracked> getTracked() {
        return new ArrayList<>(tracked);
    }

    public static synchronized String getLastTrackedAction() {
        final Tracked last = last(false);
        return last == null ? null : last.name;
    }

    public static synchronized Map<String, String> getLastTrackedActionData() {
        final Tracked last = last(false);
        return last == null ? null : last.data;
    }

    public static synchronized String getLastTrackedState() {
        final Tracked last = last(true);
        return last == null ? null : last.name;
    }

    public static synchronized Map<String, String> getLastTrackedStateData() {
        final Tracked last = last(true);
        return last == null ? null : last.data;
    }

    private static Tracked last(boolean isState) {
        for (int i = tracked.size() - 1; i >= 0; i--) {
            if (tracked.get(i).isState == isState) {
                return tracked.get(i);
            }
        }
        return null;
    }

    /** Forgets what was tracked (between tests). */
    public static synchronized void clearTracked() {
        tracked.clear();
    }
}
