/*
 * Counts app visits and revisits by bumping the revisit counter in AppSettings. checkVisit
 * compares the stored version_name with the running app version to reset two recorded-visit flags
 * in the default SharedPreferences. It then bumps the counter once for each flag not yet set; if
 * neither flag bumps it, it bumps the counter when isRevisitDue finds that the timeout since the
 * stored stop time has passed. VisitSession ties these checks to an activity: it adds a key per
 * page to a shared ActivityKeyStore and, on resume, bumps the counter only if its key is still the
 * latest one.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import app.database.ActivityKeyStore;
import app.net.NetworkUtils;
import net.brisavik.android.activity.SplashActivity;

public class VisitTracker {
    /**
     * Shared across all sessions and created lazily from the application context on first use.
     */
    public static ActivityKeyStore tracker;

    public static void startTracking(Context context) {
        recordLaunch(context);
    }

    public static ActivityKeyStore getTracker(Activity activity) {
        if (tracker == null) {
            tracker = new ActivityKeyStore(activity.getApplicationContext());
        }
        return tracker;
    }

    public static boolean isNewVisitRecorded(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("newvisit_already_record_key", false);
    }

    public static boolean isRevisitRecorded(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("revisit_already_record_key", false);
    }

    public static void checkVisit(Context context) {
        boolean hasHit = false;
        String currentVersionName = NetworkUtils.getAppVersion(context);
        String nowVersionName = PreferenceManager.getDefaultSharedPreferences(context).getString("version_name", null);
        // With no stored version, the new-visit flag is cleared so the first block below counts
        // once. A changed version clears the revisit flag instead, so the second block counts
        // once.
        if (nowVersionName == null) {
            setNewVisitRecorded(context, false);
            setRevisitRecorded(context, true);
        } else if (!currentVersionName.equals(nowVersionName)) {
            setNewVisitRecorded(context, true);
            setRevisitRecorded(context, false);
        }
        boolean newvisitFlag = isNewVisitRecorded(context);
        if (!newvisitFlag) {
            hasHit = true;
            setNewVisitRecorded(context, true);
            AppSettings.incrementRevisitCount(context);
        }
        boolean revisitFlag = isRevisitRecorded(context);
        if (!revisitFlag) {
            hasHit = true;
            setRevisitRecorded(context, true);
            AppSettings.incrementRevisitCount(context);
        }
        // The timeout check runs only when neither flag block has already counted this visit.
        if (!hasHit && isRevisitDue(context)) {
            AppSettings.incrementRevisitCount(context);
        }
    }

    public static boolean isRevisitDue(Context context) {
        // Offline fallback of 1,800,000 ms, which is 30 minutes.
        long defaultTimeoutMillis = 1800000;

        long timeoutMillis;
        if (NetworkUtils.isConnected(context.getApplicationContext())) {
            timeoutMillis = AppSettings.getRevisitTimeoutMillis(context);
        } else {
            timeoutMillis = defaultTimeoutMillis;
        }
        long stopActivityTime = AppSettings.getStopActivityTime(context);
        long currentTimeMillis = System.currentTimeMillis();
        long revisitDueTime = stopActivityTime + timeoutMillis;
        // A revisit is due only once the stop time plus the timeout is strictly in the past. For a
        // stop at time T while offline, a check at T + 1,800,001 ms is due and a check at T +
        // 1,800,000 ms is not.
        return revisitDueTime < currentTimeMillis;
    }

    public static void setNewVisitRecorded(Context context, boolean recorded) {
        // commit writes synchronously, so the reads that follow in checkVisit see the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("newvisit_already_record_key", recorded).commit();
    }

    public static void setRevisitRecorded(Context context, boolean recorded) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("revisit_already_record_key", recorded).commit();
    }

    public static void recordLaunch(Context context) {
        AppSettings.saveStopActivityTime(context);
    }

    public static class VisitSession {

        public Activity activity;
        public String recordKey;
        public ActivityKeyStore store;
        public Activity splashActivity;

        /**
         * A SplashActivity is kept separately with activity left null, which makes start,
         * resumeSession and beginPage do nothing for it.
         */
        public VisitSession(Activity instance) {
            if (instance instanceof SplashActivity) {
                this.splashActivity = instance;
                this.activity = null;
            } else {
                this.activity = instance;
            }
            this.store = VisitTracker.getTracker(instance);
            beginPage();
        }

        public void handleIntent(Intent intent) {
        }

        public void start() {
            Context context;
            if (this.activity != null) {
                context = this.activity.getApplicationContext();
            } else {
                return;
            }
            VisitTracker.startTracking(context);
        }

        public void resumeSession() {
            Context context;
            if (this.activity != null) {
                context = this.activity.getApplicationContext();
            } else {
                return;
            }
            String latestRecordKey = this.store.getLatestKey();
            // Counts a revisit only when this session's key is the newest in the store and the
            // timeout has passed. An empty key, for example after endPage, never counts.
            if (!TextUtils.isEmpty(this.recordKey) && this.recordKey.equals(latestRecordKey)) {
                if (VisitTracker.isRevisitDue(context)) {
                    AppSettings.incrementRevisitCount(context);
                }
            }
        }

        public void pause() {
        }

        public void beginPage() {
            if (this.activity != null) {
                String className = this.activity.getClass().getCanonicalName();
                long currentTime = System.currentTimeMillis();
                // The key joins the canonical class name with the current milliseconds, so two
                // pages of the same class begun in the same millisecond share a key.
                String newRecordKey = className + currentTime;
                this.store.add(newRecordKey);
                this.recordKey = newRecordKey;
            }
        }

        public void endPage() {
            // Removes this page's key from the shared store and clears it, so resumeSession no
            // longer counts for this session.
            this.store.deleteByKey(this.recordKey);
            this.recordKey = null;
        }
    }
}
