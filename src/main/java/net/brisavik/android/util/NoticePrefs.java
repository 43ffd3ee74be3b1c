package net.brisavik.android.util;

import android.content.Context;

import app.search.AppSettings;

/**
 * The questionnaire guidance's state: whether it is turned off, the user's choices (link opened,
 * "later"), and the counter that must reach the threshold before it shows. Kept in the default
 * preferences file, like AppPreferences.
 */
public final class NoticePrefs {

    private static final String KEY_QUESTIONNAIRE_DISABLED = "net.brisavik.android.questionnaire_disabled";
    private static final String KEY_QUESTIONNAIRE_LINK_OPENED = "net.brisavik.android.questionnaire_link_opened";
    private static final String KEY_QUESTIONNAIRE_DECLINED = "net.brisavik.android.questionnaire_declined";
    private static final String KEY_QUESTIONNAIRE_COUNTER = "net.brisavik.android.questionnaire_counter";
    private static final String KEY_QUESTIONNAIRE_THRESHOLD = "net.brisavik.android.questionnaire_threshold";

    private NoticePrefs() {
    }

    public static boolean isQuestionnaireDisabled(Context context) {
        return AppSettings.getDefaultPreferences(context).getBoolean(KEY_QUESTIONNAIRE_DISABLED, false);
    }

    public static boolean isQuestionnaireLinkOpened(Context context) {
        return AppSettings.getDefaultPreferences(context).getBoolean(KEY_QUESTIONNAIRE_LINK_OPENED, false);
    }

    public static void setQuestionnaireLinkOpened(Context context, boolean opened) {
        AppSettings.getDefaultPreferences(context).edit().putBoolean(KEY_QUESTIONNAIRE_LINK_OPENED, opened).apply();
    }

    public static boolean isQuestionnaireDeclined(Context context) {
        return AppSettings.getDefaultPreferences(context).getBoolean(KEY_QUESTIONNAIRE_DECLINED, false);
    }

    public static void setQuestionnaireDeclined(Context context, boolean declined) {
        AppSettings.getDefaultPreferences(context).edit().putBoolean(KEY_QUESTIONNAIRE_DECLINED, declined).apply();
    }

    public static long getQuestionnaireCounter(Context context) {
        return AppSettings.getDefaultPreferences(context).getLong(KEY_QUESTIONNAIRE_COUNTER, 0L);
    }

    /** Until postpone sets one, the threshold is 0, so the guidance may show at once. */
    public static long getQuestionnaireThreshold(Context context) {
        return AppSettings.getDefaultPreferences(context).getLong(KEY_QUESTIONNAIRE_THRESHOLD, 0L);
    }

    public static void setQuestionnaireThreshold(Context context, long threshold) {
        AppSettings.getDefaultPreferences(context).edit().putLong(KEY_QUESTIONNAIRE_THRESHOLD, threshold).apply();
    }
}
