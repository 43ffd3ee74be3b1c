package activity.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.WeakHashMap;

import net.brisavik.android.JalanApplication;

/**
 * Records the latest lifecycle callback per activity, to tell whether any activity is in the
 * foreground.
 */
public class ActivityTracker {

    // Activity states stored by the callbacks
    private static final int CREATED = 0;
    private static final int STARTED = 1;
    private static final int RESUMED = 2;
    private static final int PAUSED = 3;
    private static final int STOPPED = 4;
    /**
     * Only the most recent callback is kept. Saving state overwrites PAUSED or STOPPED, and none
     * of these count as resumed.
     */
    private static final int SAVE_INSTANCE_STATE = 5;

    public final ActivityStateCallbacks callbacks = new ActivityStateCallbacks();

    /**
     * This class never unregisters, so each instance keeps receiving callbacks for as long as the
     * application runs.
     */
    public ActivityTracker(Application application) {
        // couple this activity tracker with the actual lifecycle
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    /** The app's tracker (JalanApplication's). */
    public static ActivityTracker get(Context context) {
        return ((JalanApplication) context.getApplicationContext()).bootstrap;
    }

    /** Records a screen as created (a screen that registers itself in its onCreate). */
    public static void register(Activity activity) {
        get(activity).callbacks.onActivityCreated(activity, null);
    }

    /** Records a screen that comes back (onRestart) as started again. */
    public void restore(Activity activity) {
        callbacks.onActivityStarted(activity);
    }

    /**
     * 画面内にActivityが存在しているかを返す
     */
    public boolean isAnyActivityResumed() {
        // If any of the values are resumed, return true.
        for (int state : callbacks.states.values()) {
            // True as soon as one activity is resumed, false for an empty map. The map is
            // unsynchronized and lifecycle callbacks arrive on the main thread, so call this there
            // too.
            if (state == RESUMED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callback to track the app lifecycle
     */
    public static class ActivityStateCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Mapping from Activity to State.
         */
        public final WeakHashMap<Activity, Integer> states = new WeakHashMap<>();

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            states.put(activity, CREATED);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            states.put(activity, STARTED);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            states.put(activity, RESUMED);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            states.put(activity, PAUSED);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            states.put(activity, STOPPED);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removal on destroy and the weak keys both keep finished activities from being
            // retained here.
            states.remove(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            states.put(activity, SAVE_INSTANCE_STATE);
        }
    }
}
