/*
 * Static accessors for app flags kept in two SharedPreferences stores. Most keys live in the
 * default preferences from AppSettings.getDefaultPreferences, while store-review state lives in a
 * separate private file reached through marketReviewPreferences. Many methods only forward to
 * AppSettings, and the mark and update methods hand their key to AppSettings.setTimestampForKey.
 * Writes use apply, so the in-memory store changes at once and the disk write follows in the
 * background. The review methods work together: a remind time is the base time plus the interval,
 * each prompt raises the request count, and a non-zero crash count stops the prompt.
 */
package net.brisavik.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.search.AppSettings;
import lib.app.core.model.ReviewGuidance;
import net.brisavik.android.condition.SearchCondition;

/**
 * Push, relaunch-notification and login flags that have no setting in AppSettings. They live in
 * the same default preferences file; the "mark" methods record a timestamp through AppSettings.
 */
public final class AppPreferences {

    /**
     * Keys in the default preferences file. Each string must stay the same across releases, or
     * values stored earlier are no longer found.
     */
    private static final String KEY_PUSH_TYPE_ONE_LAUNCHED = "net.brisavik.android.push_type_one_launched";
    private static final String KEY_PUSH_DATA_PENDING = "net.brisavik.android.push_data_pending";
    private static final String KEY_PUSH_NOTIFICATION_ENABLED = "net.brisavik.android.push_notification_enabled";
    private static final String KEY_PUSH_YAD_NO = "net.brisavik.android.push_yad_no";
    private static final String KEY_PUSH_YAD_STATUS = "net.brisavik.android.push_yad_status";
    private static final String KEY_VOS_CODE = "net.brisavik.android.vos_code";
    private static final String KEY_VOS_CODE_DATE = "net.brisavik.android.vos_code_date";
    private static final String KEY_RELAUNCH_NOTIFIED = "net.brisavik.android.relaunch_notified";
    private static final String KEY_RELAUNCH_NOTIFIED_TIME = "net.brisavik.android.relaunch_notified_time";
    private static final String KEY_RELAUNCH_MODAL_PENDING = "net.brisavik.android.relaunch_modal_pending";
    private static final String KEY_RELAUNCH_MODAL_SHOWN_TIME = "net.brisavik.android.relaunch_modal_shown_time";
    private static final String KEY_LAUNCHED_FROM_RELAUNCH_NOTIFICATION = "net.brisavik.android.launched_from_relaunch_notification";
    private static final String KEY_ENCOURAGE_REGISTRATION_SHOWN_TIME = "net.brisavik.android.encourage_registration_shown_time";
    private static final String KEY_LOGGED_IN = "net.brisavik.android.logged_in";
    private static final String KEY_PASSWORD_VISIBLE = "net.brisavik.android.password_visible";
    private static final String KEY_UNREAD_NOTIFICATION = "net.brisavik.android.unread_notification";
    private static final String KEY_PONTA_MEMBER = "net.brisavik.android.ponta_member";
    private static final String KEY_REFERRER = "net.brisavik.android.referrer";
    private static final String KEY_MEMBER_TYPE = "net.brisavik.android.member_type";
    private static final String KEY_LAUNCHED_FROM_SCHEME = "net.brisavik.android.launched_from_scheme";
    private static final String KEY_HOME_RELOAD_REQUIRED = "net.brisavik.android.home_reload_required";
    private static final String KEY_SEARCH_RELOAD_REQUIRED = "net.brisavik.android.search_reload_required";
    private static final String KEY_TAB_POSITION = "net.brisavik.android.tab_position";
    private static final String KEY_SAVED_PACKAGE = "net.brisavik.android.saved_package";
    private static final String KEY_SHOULD_SHOW_TUTORIAL = "net.brisavik.android.should_show_tutorial";
    private static final String KEY_LAST_LAUNCH_TIME = "net.brisavik.android.last_launch_time";
    private static final String KEY_LAST_ACCESS_TIME = "net.brisavik.android.last_access_time";
    private static final String KEY_NOTIFICATION_COUNT = "net.brisavik.android.notification_count";
    private static final String KEY_NOTIFICATION_COUNT_TIME = "net.brisavik.android.notification_count_time";
    /**
     * Unlike its neighbours, this key carries a debug-settings prefix, yet it is read from the
     * default preferences file.
     */
    private static final String KEY_MARKET_REVIEW_TEST_MODE = "DebugSettingsActivity.market_review_test_mode";
    /** The store review prompt's own file; InstallReceiver resets its crash count. */
    private static final String MARKET_REVIEW_FILE = "sp_market_review_dialog";
    /**
     * Keys used only inside MARKET_REVIEW_FILE. They are never read from the default file, so
     * clear leaves them untouched.
     */
    private static final String KEY_MARKET_REVIEW_CRASH_COUNT = "sp_now_version_crash_count";
    private static final String KEY_MARKET_REVIEW_CREATED_AT = "sp_created_at";
    private static final String KEY_MARKET_REVIEW_LAST_SHOWN = "sp_last_shown_time";
    private static final String KEY_REVIEW_REQUEST_COUNT = "sp_review_request_count";
    private static final String KEY_REVIEW_ANSWERED = "sp_review_answered";
    private static final String KEY_REVIEW_REMIND_TIME = "sp_review_remind_time";
    private static final String KEY_REVIEW_GUIDANCE_MODE = "sp_review_guidance_mode";
    private static final String KEY_REVIEW_GUIDANCE_WRITTEN = "sp_review_guidance_written";
    /** The next request is offered a week after "later". */
    private static final long REVIEW_REMIND_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    /**
     * No instances: every member is static.
     */
    private AppPreferences() {
    }

    public static void setPushTypeOneLaunched(Context context, boolean launched) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new value.
        AppSettings.getDefaultPreferences(context).edit().putBoolean(KEY_PUSH_TYPE_ONE_LAUNCHED, launched).apply();
    }

    public static void setPushDataPending(Context context, boolean pending) {
        AppSettings.getDefaultPreferences(context).edit().putBoolean(KEY_PUSH_DATA_PENDING, pending).apply();
    }

    /** Push notifications are on until the user turns them off. */
    public static boolean isPushNotificationEnabled(Context context) {
        return AppSettings.getDefaultPreferences(context).getBoolean(KEY_PUSH_NOTIFICATION_ENABLED, true);
    }

    public static void setPushYadNo(Context context, String yadNo) {
        // Per the SharedPreferences editor contract, storing a null string is the same as removing
        // the key.
        AppSettings.getDefaultPreferences(context).edit().putString(KEY_PUSH_YAD_NO, yadNo).apply();
    }

    public static void setPushYadStatus(Context context, String status) {
        AppSettings.getDefaultPreferences(context).edit().putString(KEY_PUSH_YAD_STATUS, status).apply();
    }

    public static void setVosCode(Context context, String vosCode) {
        AppSettings.getDefaultPreferences(context).edit().putString(KEY_VOS_CODE, vosCode).apply();
    }

    public static void setVosCodeDate(Context context, String date) {
        AppSettings.getDefaultPreferences(context).edit().putString(KEY_VOS_CODE_DATE, date).apply();
    }

    public static void setRelaunchNotified(Context context, boolean notified) {
        // Once this is true, isRelaunchEnabled returns false until resetOnInstall removes the key.
        AppSettings.getDefaultPreferences(context).edit().putBoolean(KEY_RELAUNCH_NOTIFIED, notified).apply();
    }

    public static void markRelaunchNotified(Context context) {
        // The time value is produced and written by AppSettings under this key, not by this class.
        AppSettings.setTimestampForKey(context, KEY_RELAUNCH_NOTIFIED_TIME);
    }

    public static void setRelaunchModalPending(Context context, boolean pending) {
        AppSettings.getDefaultPreferences(context).edit().putBoolean(KEY_RELAUNCH_MODAL_PENDING, pending).apply();
    }

    public static void markRelaunchModalShown(Context context) {
        AppSettings.setTimestampForKey(context, KEY_RELAUNCH_MODAL_SHOWN_TIME);
    }

    public static boolean isLaunchedFromRelaunchNotification(Context context) {
        // Reads false when never set, so a launch counts as from the notification only after
        // setLaunchedFromRelaunchNotification(true).
        return AppSettings.getDefaultPreferences(context).getBoolean(KEY_LAUNCHED_FROM_RELAUNCH_NOTIFICATION, false);
    }

    public static void setLaunchedFromRelaunchNotification(Context context, boolean launched) {
        AppSettings.getDefaultPreferences(context).edit().putBoolean(KEY_LAUNCHED_FROM_RELAUNCH_NOTIFICATION, launched).apply();
    }

    /** 会員促進コンテンツの表示日時 */
    public static void markShown(Context context) {
        AppSettings.setTimestampForKey(context, KEY_ENCOURAGE_REGISTRATION_SHOWN_TIME);
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        AppSettings.getDefaultPreferences(context).edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    public static boolean isPasswordVisible(Context context) {
        // This flag, the unread-notification flag and the member flag below read false when their
        // keys are absent; this class has no setter for any of them.
        return AppSettings.getDefaultPreferences(context).getBoolean(KEY_PASSWORD_VISIBLE, false);
    }

    public static boolean hasUnreadNotification(Context context) {
        return AppSettings.getDefaultPreferences(context).getBoolean(KEY_UNREAD_NOTIFICATION, false);
    }

    public static boolean isPontaMember(Context context) {
        return AppSettings.getDefaultPreferences(context).getBoolean(KEY_PONTA_MEMBER, false);
    }

    /** The relaunch notification is offered until it has been shown once. */
    public static boolean isRelaunchEnabled(Context context) {
        // Negation of the notified flag: absent or false gives true, so a fresh install offers the
        // notification.
        return !AppSettings.getDefaultPreferences(context).getBoolean(KEY_RELAUNCH_NOTIFIED, false);
    }

    /** A fresh install starts with no relaunch notification or modal behind it. */
    public static void resetOnInstall(Context context) {
        // Removing the keys rather than writing false lets each getter fall back to its default,
        // so isRelaunchEnabled becomes true and isLaunchedFromRelaunchNotification becomes false.
        AppSettings.getDefaultPreferences(context).edit().remove(KEY_RELAUNCH_NOTIFIED)
                .remove(KEY_RELAUNCH_MODAL_PENDING).remove(KEY_LAUNCHED_FROM_RELAUNCH_NOTIFICATION).apply();
    }

    public static void setReferrer(Context context, String referrer) {
        AppSettings.getDefaultPreferences(context).edit().putString(KEY_REFERRER, referrer).apply();
    }

    /**
     * The launch count, the tutorial flag and the last-considered plan are kept by AppSettings;
     * the methods down to setLastConsiderPlanDialogEnabled only forward to it.
     */
    public static long getHomeLaunchCount(Context context) {
        return AppSettings.getHomeLaunchCount(context);
    }

    public static void setHomeLaunchCount(Context context, long count) {
        AppSettings.setHomeLaunchCount(context, count);
    }

    public static boolean isTutorialShown(Context context) {
        return AppSettings.isTutorialDisplayed(context);
    }

    public static void setTutorialShown(Context context, boolean shown) {
        AppSettings.setTutorialDisplayed(context, shown);
    }

    /** The tutorial is offered until a login or the user turns it off. */
    public static boolean shouldShowTutorial(Context context) {
        return AppSettings.getDefaultPreferences(context).getBoolean(KEY_SHOULD_SHOW_TUTORIAL, true);
    }

    public static void setShouldShowTutorial(Context context, boolean show) {
        AppSettings.getDefaultPreferences(context).edit().putBoolean(KEY_SHOULD_SHOW_TUTORIAL, show).apply();
    }

    public static String getLastHotelCode(Context context) {
        // The hotel, plan and room codes of the last considered plan are read one by one, and
        // clearLastPlan clears them together.
        return AppSettings.getHotelCodeForLastConsiderPlan(context);
    }

    public static String getLastPlanCode(Context context) {
        return AppSettings.getPlanCodeForLastConsiderPlan(context);
    }

    public static String getLastRoomCode(Context context) {
        return AppSettings.getRoomCodeForLastConsiderPlan(context);
    }

    public static void clearLastPlan(Context context) {
        AppSettings.clearAllLastConsiderPlan(context);
    }

    public static boolean isLastConsiderPlanDialogEnabled(Context context) {
        return AppSettings.isDisplayLastConsiderPlanDialog(context);
    }

    public static void setLastConsiderPlanDialogEnabled(Context context, boolean enabled) {
        AppSettings.setDisplayLastConsiderPlanDialog(context, enabled);
    }

    /** Puts the stored search condition back to its defaults. */
    public static void clearSearchPreferences(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        // A new SearchCondition writes its default values through the editor and overwrites the
        // stored ones; keys it does not write keep their values. This works on whichever
        // preferences are passed in.
        new SearchCondition().savePreferences(editor);
        // The editor batches the writes, so nothing changes until apply.
        editor.apply();
    }

    public static String getAppIndexingJson(Context context) {
        return AppSettings.getAppIndexingJson(context);
    }

    public static void setAppIndexingJson(Context context, String json) {
        AppSettings.setAppIndexingJson(context, json);
    }

    public static void updateLastLaunchDate(Context context) {
        AppSettings.setTimestampForKey(context, KEY_LAST_LAUNCH_TIME);
    }

    public static void updateLastAccessDate(Context context) {
        AppSettings.setTimestampForKey(context, KEY_LAST_ACCESS_TIME);
    }

    /** The notice count starts again each day. */
    public static boolean shouldResetNotificationCount(Context context) {
        // Checks the time under KEY_NOTIFICATION_COUNT_TIME, which setNotificationCount renews on
        // every call, so the day is counted from the latest count update.
        return AppSettings.isDayElapsedSince(context, KEY_NOTIFICATION_COUNT_TIME);
    }

    public static void setNotificationCount(Context context, int count) {
        AppSettings.getDefaultPreferences(context).edit().putInt(KEY_NOTIFICATION_COUNT, count).apply();
        AppSettings.setTimestampForKey(context, KEY_NOTIFICATION_COUNT_TIME);
    }

    public static boolean isMarketReviewTestMode(Context context) {
        // Reads false when absent.
        return AppSettings.getDefaultPreferences(context).getBoolean(KEY_MARKET_REVIEW_TEST_MODE, false);
    }

    /** Only a version that has not crashed asks for a store review. */
    public static boolean isMarketReviewTarget(Context context) {
        // A missing crash count reads as 0, so a version with nothing recorded is a target; for
        // example, a count of 1 returns false.
        return marketReviewPreferences(context).getInt(KEY_MARKET_REVIEW_CRASH_COUNT, 0) == 0;
    }

    public static long getMarketReviewCreatedAt(Context context) {
        // Reads 0 when no creation time was stored.
        return marketReviewPreferences(context).getLong(KEY_MARKET_REVIEW_CREATED_AT, 0L);
    }

    public static long getMarketReviewLastShownTime(Context context) {
        return marketReviewPreferences(context).getLong(KEY_MARKET_REVIEW_LAST_SHOWN, 0L);
    }

    /** Records the prompt as shown now and counts it towards the request limit. */
    public static void setMarketReviewShown(Context context) {
        SharedPreferences preferences = marketReviewPreferences(context);
        // Both values go in one edit: the current time as last shown, and the stored count plus
        // one, so 2 becomes 3 and a missing count becomes 1.
        preferences.edit().putLong(KEY_MARKET_REVIEW_LAST_SHOWN, System.currentTimeMillis())
                .putInt(KEY_REVIEW_REQUEST_COUNT, preferences.getInt(KEY_REVIEW_REQUEST_COUNT, 0) + 1).apply();
    }

    private static SharedPreferences marketReviewPreferences(Context context) {
        // A file separate from the default preferences, opened with MODE_PRIVATE so other apps
        // cannot read it.
        return context.getSharedPreferences(MARKET_REVIEW_FILE, Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn(Context context) {
        // Reads the flag that setLoggedIn writes; false until it is first set.
        return AppSettings.getDefaultPreferences(context).getBoolean(KEY_LOGGED_IN, false);
    }

    public static String getMemberType(Context context) {
        // Returns null when no member type has been stored.
        return AppSettings.getDefaultPreferences(context).getString(KEY_MEMBER_TYPE, null);
    }

    public static void setLaunchedFromScheme(Context context, boolean launched) {
        AppSettings.getDefaultPreferences(context).edit().putBoolean(KEY_LAUNCHED_FROM_SCHEME, launched).apply();
    }

    public static void setHomeReloadRequired(Context context, boolean required) {
        AppSettings.getDefaultPreferences(context).edit().putBoolean(KEY_HOME_RELOAD_REQUIRED, required).apply();
    }

    public static void setSearchReloadRequired(Context context, boolean required) {
        AppSettings.getDefaultPreferences(context).edit().putBoolean(KEY_SEARCH_RELOAD_REQUIRED, required).apply();
    }

    public static void setTabPosition(Context context, int position) {
        AppSettings.getDefaultPreferences(context).edit().putInt(KEY_TAB_POSITION, position).apply();
    }

    /** The package the stored data was written by; null before the first launch finished. */
    public static String getSavedPackage(Context context) {
        return AppSettings.getDefaultPreferences(context).getString(KEY_SAVED_PACKAGE, null);
    }

    /** Removes every stored setting. */
    public static void clear(Context context) {
        // Clears only the default preferences file; the review file from marketReviewPreferences
        // keeps its values.
        AppSettings.getDefaultPreferences(context).edit().clear().apply();
    }

    /** Records the package that writes the data from now on and, with reset, the start state. */
    public static void initializeAll(Context context, boolean reset) {
        // The package name is written on every call, with or without reset.
        SharedPreferences.Editor editor = AppSettings.getDefaultPreferences(context).edit()
                .putString(KEY_SAVED_PACKAGE, context.getPackageName());
        if (reset) {
            // With reset, both screens are flagged for reload and the tab position returns to 0;
            // without it those keys keep their values.
            editor.putBoolean(KEY_HOME_RELOAD_REQUIRED, true).putBoolean(KEY_SEARCH_RELOAD_REQUIRED, true)
                    .putInt(KEY_TAB_POSITION, 0);
        }
        editor.apply();
    }

    public static void saveAppIndexingData(Context context, String json) {
        // Has the same effect as setAppIndexingJson: both store through
        // AppSettings.setAppIndexingJson.
        AppSettings.setAppIndexingJson(context, json);
    }

    /** Package tours (DP) are offered in this app. */
    public static boolean isTourDpRegistered(Context context) {
        return AppSettings.isPackAvailable(context);
    }

    /** "1" when package tours earn points, else "0". */
    public static String getPointMileRelation(Context context) {
        // Maps the boolean to a string flag: true gives "1" and false gives "0".
        return AppSettings.isDpPointAvailable(context) ? "1" : "0";
    }

    public static boolean isReviewAnswered(Context context) {
        return marketReviewPreferences(context).getBoolean(KEY_REVIEW_ANSWERED, false);
    }

    /** The time from which the review may be asked again; -1 when the user turned it off. */
    public static long getReviewRemindTime(Context context) {
        // Reads 0 when nothing was stored, a time already in the past.
        return marketReviewPreferences(context).getLong(KEY_REVIEW_REMIND_TIME, 0L);
    }

    public static void setReviewRemindTime(Context context, long time) {
        // Any long is stored as given, including -1.
        marketReviewPreferences(context).edit().putLong(KEY_REVIEW_REMIND_TIME, time).apply();
    }

    public static int getReviewRequestCount(Context context) {
        // Counts the prompts recorded by setMarketReviewShown; it is 0 before the first one.
        return marketReviewPreferences(context).getInt(KEY_REVIEW_REQUEST_COUNT, 0);
    }

    /** A reminder counts from now. */
    public static long getReviewRemindBaseTime(Context context) {
        // The result is the wall-clock time in milliseconds at the moment of the call.
        return System.currentTimeMillis();
    }

    public static long getReviewRemindInterval(Context context) {
        // Added to getReviewRemindBaseTime, this gives a time one week ahead; for example, a base
        // of 1,000,000,000,000 gives 1,000,604,800,000.
        return REVIEW_REMIND_INTERVAL;
    }

    /** 1 shows the guidance dialog when a guidance case is set; 0 the plain request. */
    public static int getReviewGuidanceMode(Context context) {
        // Reads 0 when no mode was stored, which selects the plain request.
        return marketReviewPreferences(context).getInt(KEY_REVIEW_GUIDANCE_MODE, 0);
    }

    /** No guidance case is configured in this app, so the plain request is shown. */
    public static ReviewGuidance.GuidanceCase getReviewGuidanceCase(Context context) {
        return null;
    }

    public static ReviewGuidance.GuidanceCase getPrimaryReviewCase(Context context) {
        // The primary and secondary cases both forward to getReviewGuidanceCase, so each is null
        // as well.
        return getReviewGuidanceCase(context);
    }

    public static ReviewGuidance.GuidanceCase getSecondaryReviewCase(Context context) {
        return getReviewGuidanceCase(context);
    }

    public static boolean isReviewGuidanceWritten(Context context) {
        // Kept in the review file, so clear leaves this flag in place.
        return marketReviewPreferences(context).getBoolean(KEY_REVIEW_GUIDANCE_WRITTEN, false);
    }

    public static void setReviewGuidanceWritten(Context context, boolean written) {
        marketReviewPreferences(context).edit().putBoolean(KEY_REVIEW_GUIDANCE_WRITTEN, written).apply();
    }
}
