// Stand-in for Adobe's mobile SDK (com.adobe.marketing.mobile.Analytics extension): registration and
// the visitor identifier. The identifier is kept here; getVisitorIdentifier answers with it at once.
package com.adobe.marketing.mobile;

public final class Analytics {

    public static final Class<? extends Extension> EXTENSION = AnalyticsExtension.class;

    private static String visitorIdentifier;

    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension(EXTENSION);
    }

    public static void getVisitorIdentifier(AdobeCallback<String> callback) {
        final String identifier;
        synchronized (Analytics.class) {
            identifier = visitorIdentifier;
        }
        callback.call(identifier);
    }

    public static synchronized void setVisitorIdentifier(String identifier) {
        visitorIdentifier = identifier;
    }

    static final class AnalyticsExtension extends Extension {
    }
}
