// Stand-in for Adobe's older mobile SDK (com.adobe.mobile.Config): context, user identifier, debug
// logging and lifecycle collection, kept here so a test can read them.
package com.adobe.mobile;

import android.content.Context;

public final class Config {

    private static Context context;
    private static String userIdentifier;
    private static boolean debugLogging;
    private static boolean collectingLifecycleData;

    private Config() {
    }

    public static synchronized void setContext(Context ctx) {
        context = ctx;
    }

    public static synchronized String getUserIdentifier() {
        return userIdentifier;
    }

    public static synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static synchronized void setDebugLogging(Boolean debug) {
        debugLogging = debug != null && debug;
    }

    public static synchronized void collectLifecycleData() {
        collectingLifecycleData = true;
    }

    public static synchronized void pauseCollectingLifecycleData() {
        collectingLifecycleData = false;
    }

    public static synchronized boolean isCollectingLifecycleData() {
        return collectingLifecycleData;
    }
}
