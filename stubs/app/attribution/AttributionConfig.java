// Stand-in for the install-attribution SDK the app starts (no registry serves it): the app token,
// environment ("sandbox" or "production"), log level and the listener for attribution changes.
package attribution;

import android.content.Context;

public class AttributionConfig {

    public interface OnAttributionChangedListener {
        void onAttributionChanged(AttributionInfo attribution);
    }

    public final Context context;
    public final String appToken;
    public final String environment;
    public TrackerLogLevel logLevel = TrackerLogLevel.INFO;
    public OnAttributionChangedListener onAttributionChangedListener;

    public AttributionConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(TrackerLogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.onAttributionChangedListener = listener;
    }
}
