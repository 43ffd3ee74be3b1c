package net.brisavik.android.util;

import android.content.Context;

import app.search.AppSettings;

/**
 * Push, relaunch-notification and login flags that have no setting in AppSettings. They live in
 * the same default preferences file; the "mark" methods record a timestamp through AppSettings.
 */
public final class AppPreferences {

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

    private AppPreferences() {
    }

    public static void setPushTypeOneLaunched(Context context, boolean launched) {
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
        AppSettings.getDefaultPreferences(context).edit().putBoolean(KEY_RELAUNCH_NOTIFIED, notified).apply();
    }

    public static void markRelaunchNotified(Context context) {
        AppSettings.setTimestampForKey(context, KEY_RELAUNCH_NOTIFIED_TIME);
    }

    public static void setRelaunchModalPending(Context context, boolean pending) {
        AppSettings.getDefaultPreferences(context).edit().putBoolean(KEY_RELAUNCH_MODAL_PENDING, pending).apply();
    }

    public static void markRelaunchModalShown(Context context) {
        AppSettings.setTimestampForKey(context, KEY_RELAUNCH_MODAL_SHOWN_TIME);
    }

    public static boolean isLaunchedFromRelaunchNotification(Context context) {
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
        return !AppSettings.getDefaultPreferences(context).getBoolean(KEY_RELAUNCH_NOTIFIED, false);
    }

    /** A fresh install starts with no relaunch notification or modal behind it. */
    public static void resetOnInstall(Context context) {
        AppSettings.getDefaultPreferences(context).edit().remove(KEY_RELAUNCH_NOTIFIED)
                .remove(KEY_RELAUNCH_MODAL_PENDING).remove(KEY_LAUNCHED_FROM_RELAUNCH_NOTIFICATION).apply();
    }

    public static void setReferrer(Context context, String referrer) {
        AppSettings.getDefaultPreferences(context).edit().putString(KEY_REFERRER, referrer).apply();
    }
}
