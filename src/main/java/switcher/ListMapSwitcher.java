package switcher;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Switches a result screen between its list (mode 0) and its map (mode 1) by showing or hiding the
 * map frame laid over the list. An animated switch fades the frame; while it runs the switcher is
 * busy. The listener hears onReady when the map has been shown and onEmpty when it has been hidden.
 */
public class ListMapSwitcher {

    public interface SwitchListener {
        void onReady();

        void onEmpty();
    }

    private final View mapFrame;
    private final View mapView;
    private volatile int mode;
    private volatile boolean busy;
    private SwitchListener listener;

    public ListMapSwitcher(Activity activity, int mapFrameId, int mapViewId) {
        mapView = activity.findViewById(mapViewId);
        // The map's holder is what shows and hides: on most screens the frame itself; the
        // sightseeing screen's frame is a view switcher whose pages are its list (the map laid
        // over it) and its souvenirs, and must stay shown for the souvenirs.
        mapFrame = mapView != null ? (View) mapView.getParent() : activity.findViewById(mapFrameId);
    }

    public void setListener(SwitchListener listener) {
        this.listener = listener;
    }

    public void showMap(boolean animate) {
        mode = 1;
        switchTo(View.VISIBLE, animate);
    }

    public void showList(boolean animate) {
        mode = 0;
        switchTo(View.GONE, animate);
    }

    private void switchTo(final int visibility, boolean animate) {
        if (mapFrame == null) {
            finish();
            return;
        }
        mapFrame.clearAnimation();
        if (mapView != null) {
            mapView.setVisibility(View.VISIBLE);
        }
        if (!animate) {
            mapFrame.setVisibility(visibility);
            finish();
            return;
        }
        busy = true;
        mapFrame.setVisibility(View.VISIBLE);
        Animation fade = visibility == View.VISIBLE ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        fade.setDuration(300L);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mapFrame.setVisibility(visibility);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mapFrame.startAnimation(fade);
    }

    private void finish() {
        busy = false;
        if (listener != null) {
            if (mode == 1) {
                listener.onReady();
            } else {
                listener.onEmpty();
            }
        }
    }

    /** Stops a running switch where it is; the frame keeps the visibility of the chosen mode. */
    public void cancel() {
        if (mapFrame != null) {
            mapFrame.clearAnimation();
            mapFrame.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        }
        busy = false;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isActive() {
        return busy;
    }

    public int getMode() {
        return mode;
    }

    public int getDisplayState() {
        return mode;
    }

    public int getVisibleMode() {
        return mode;
    }

    public int getReadyCount() {
        return mode;
    }

    public int getPendingCount() {
        return mode;
    }

    public int getMapVisibility() {
        return mapFrame != null ? mapFrame.getVisibility() : View.GONE;
    }
}
