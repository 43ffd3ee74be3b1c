// Stand-in for the install-attribution SDK the app starts (no registry serves it). Nothing is sent:
// the tracker keeps its config and whether the app is in the foreground, and a test or driver
// reports an attribution as the service would with AttributionTracker.deliverAttribution(info),
// which reaches the listener set on the started config.
package attribution;

public final class AttributionTracker {

    private static AttributionConfig config;
    private static boolean resumed;

    private AttributionTracker() {
    }

    public static synchronized void start(AttributionConfig attributionConfig) {
        config = attributionConfig;
    }

    public static synchronized AttributionConfig getConfig() {
        return config;
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    public static synchronized boolean isResumed() {
        return resumed;
    }

    /** Reports an attribution for this install to the started config's listener; false if not started. */
    public static boolean deliverAttribution(AttributionInfo attribution) {
        final AttributionConfig started = getConfig();
        if (started == null || started.onAttributionChangedListener == null) {
            return false;
        }
        started.onAttributionChangedListener.onAttributionChanged(attribution);
        return true;
    }
}
