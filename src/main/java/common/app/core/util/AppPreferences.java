package common.app.core.util;

import android.content.Context;

import app.search.AppSettings;
import app.xml.AppSettingsParser;

import common.app.core.feature.Questionnaire;

/** The My page's settings, as the app settings stored them. */
public final class AppPreferences {

    private AppPreferences() {
    }

    /** The rental car screen opens inside the app unless its wire type is "0". */
    public static boolean isRentacarAppEnabled(Context context) {
        return AppSettings.isRentacarWireEnabled(context);
    }

    public static boolean isOfferEnabled(Context context) {
        return AppSettings.isOfferAvailable(context);
    }

    /** Read under the key AppSettings.setScoreCompensationInfoDisplay writes. */
    public static boolean isScoreCompensationVisible(Context context) {
        return AppSettings.getDefaultPreferences(context).getBoolean("score_compensation_info_display", false);
    }

    /** The questionnaire guidance section of the app settings, or null when none is stored. */
    public static Questionnaire.Entry getQuestionnaire(Context context) {
        AppSettingsParser.Questionnaire section = AppSettings.getQuestionnaireGuidanceSection(context);
        if (section == null) {
            return null;
        }
        Questionnaire.Entry entry = new Questionnaire.Entry();
        entry.id = section.title;
        entry.title = section.message;
        entry.url = section.pageUrl;
        if (section.writeItem != null) {
            entry.category = new Questionnaire.Category();
            entry.category.id = section.writeItem.caption;
        }
        return entry;
    }
}
