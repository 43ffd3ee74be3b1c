package shared.app.core.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import app.search.PermissionUtils;

/**
 * The top screen's current-location lookup: the best last known fix of the device
 * (app.location.LocationHelper). Without a fix the listener is asked to retry the content.
 */
public final class LocationHelper {

    public enum MessageMode {
        SHOW_MESSAGE_ONLY,
        SHOW_DIALOG
    }

    public interface Listener {
        void onLocationUpdate(Location location);

        void onLocationRefresh();

        void onLocationRetry();

        void onLocationFound(Location location);

        void showLocationRationale();
    }

    private final Context context;
    private Listener listener;
    private MessageMode messageMode = MessageMode.SHOW_DIALOG;
    private boolean stopped;

    public LocationHelper(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    public void setMessageMode(MessageMode mode) {
        this.messageMode = mode;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Called before permissions are checked: a later result may report again. */
    public void prepare() {
        stopped = false;
    }

    public void requestLocation() {
        if (stopped || listener == null) {
            return;
        }
        Location location = app.location.LocationHelper.getLastKnownLocation(context);
        if (location != null) {
            listener.onLocationFound(location);
        } else {
            listener.onLocationRetry();
        }
    }

    public void stop(boolean cancel) {
        stopped = cancel;
    }

    public boolean needsPermission() {
        return !PermissionUtils.hasLocationPermissions(context);
    }
}
