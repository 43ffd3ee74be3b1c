/*
 * Static accessors over Android SharedPreferences that persist the app's feature switches,
 * server-sent texts and URLs, timestamps, counters and small comma-joined lists. Most values live
 * in the default preference file from getDefaultPreferences. Several flags each use a private file
 * named after their key, the DP last-considered plan gets one file per action type, and each
 * banner group has a dedicated file, so clearing one file never touches the others. Getters supply
 * a fixed default when a key is absent, and some use a contains check so that absence returns
 * null. Writes use commit, which writes synchronously, or apply, which queues the disk write; with
 * either, later reads in the same process see the new value at once.
 */
package app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.history.ConditionHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.xml.AppSettingsParser;

import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.condition.DpBackupFlightKeys;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.PointRewardCampaign;
import net.brisavik.android.R;

/** 共通設定を保持するモジュール */
public final class AppSettings {

    /** デフォルトのPreferencesを取得します */
    public static SharedPreferences getDefaultPreferences(Context context) {
        // Every default-file accessor below goes through this call, so all of them share one file;
        // changing the call here moves every such key at once.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Passes a null file name, which opens a different private file from the one
     * getDefaultPreferences returns, so values written here are not visible to the default-file
     * getters.
     */
    public static SharedPreferences getUnnamedPreferences(Context context) {
        return context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
    }

    /** 初回起動かどうか */
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    /**
     * Written with commit, so the flag is on disk before the method returns.
     */
    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        getDefaultPreferences(context).edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).commit();
    }

    /** チュートリアル表示済みどうか */
    private static final String KEY_ALREADY_DISPLAY_TUTORIAL = "already_display_tutorial";
    /**
     * Reads false on a fresh install until setTutorialDisplayed stores true.
     */
    public static boolean isTutorialDisplayed(Context context) {
        return getDefaultPreferences(context).getBoolean(KEY_ALREADY_DISPLAY_TUTORIAL, false);
    }
    public static void setTutorialDisplayed(Context context, boolean tutorialDisplayed) {
        getDefaultPreferences(context).edit().putBoolean(KEY_ALREADY_DISPLAY_TUTORIAL, tutorialDisplayed).commit();
    }

    /** 特別広告更新済みかどうかのフラグ */
    private static final String KEY_SPECIAL_AD_UPDATE = "net.brisavik.android.finished_special_ad_update";

    /**
     * False until setFinishedSpecialAdUpdate stores true; the key lives in the default file, so it
     * survives clears of the private per-flag files.
     */
    public static boolean isFinishedSpecialAdUpdate(Context context) {
        return getDefaultPreferences(context).getBoolean(KEY_SPECIAL_AD_UPDATE, false);
    }

    public static void setFinishedSpecialAdUpdate(Context context, boolean finished) {
        getDefaultPreferences(context).edit().putBoolean(KEY_SPECIAL_AD_UPDATE, finished).commit();
    }

    /** 特別情報を更新した日時 */
    private static final String KEY_SPECIAL_UPDATE_V2 = "net.brisavik.android.special_update_v2";

    @Nullable
    public static Date getSpecialUpdateDate(Context context) {
        SharedPreferences prefs = getDefaultPreferences(context);
        // The contains check comes first, so the current-time fallback passed to getLong below is
        // never actually returned; an absent key yields null instead. clearSpecialUpdateDate and
        // clearOutdatedUpdateFlags both remove this key, after which the result is null again.
        if (prefs.contains(KEY_SPECIAL_UPDATE_V2)) {
            long time = prefs.getLong(KEY_SPECIAL_UPDATE_V2, (new Date()).getTime());
            return new Date(time);
        } else {
            return null;
        }
    }

    /**
     * Stores epoch milliseconds with apply; date must not be null, because getTime is called on
     * it.
     */
    public static void setSpecialUpdateDate(Context context, Date date) {
        SharedPreferences prefs = getDefaultPreferences(context);
        prefs.edit().putLong(KEY_SPECIAL_UPDATE_V2, date.getTime()).apply();
    }

    /**
     * Removing the key, rather than writing 0, is what makes getSpecialUpdateDate return null
     * afterwards.
     */
    public static void clearSpecialUpdateDate(Context context) {
        getDefaultPreferences(context).edit().remove(KEY_SPECIAL_UPDATE_V2).apply();
    }



    /** 税率更新日時 */
    private static final String KEY_TAX_UPDATE = "net.brisavik.android.tax_update";

    /**
     * Same pattern as getSpecialUpdateDate: null when the key is absent, otherwise the stored
     * milliseconds wrapped in a new Date. No method in this class removes this key, so once set it
     * stays until overwritten.
     */
    public static Date getTaxUpdateDate(Context context) {
        SharedPreferences prefs = getDefaultPreferences(context);
        if (prefs.contains(KEY_TAX_UPDATE)) {
            long time = prefs.getLong(KEY_TAX_UPDATE, (new Date()).getTime());
            return new Date(time);
        } else {
            return null;
        }
    }

    /**
     * Uses commit, unlike setSpecialUpdateDate, so the write finishes before the method returns;
     * date must not be null.
     */
    public static void setTaxUpdateDate(Context context, Date date) {
        SharedPreferences prefs = getDefaultPreferences(context);
        prefs.edit().putLong(KEY_TAX_UPDATE, date.getTime()).commit();
    }

    /** TOP パック表示フラグ */
    private static final String KEY_TOP_PACK_DISPLAY = "net.brisavik.android.top_jalanpack_display";

    /**
     * Reads from a private file named after the key rather than from the default file, and
     * defaults to false.
     */
    public static boolean isTopPackDisplayed(Context context) {
        return context.getSharedPreferences(KEY_TOP_PACK_DISPLAY, Context.MODE_PRIVATE).getBoolean(KEY_TOP_PACK_DISPLAY, false);
    }

    public static void setTopPackDisplayed(Context context, boolean required) {
        context.getSharedPreferences(KEY_TOP_PACK_DISPLAY, Context.MODE_PRIVATE).edit().putBoolean(KEY_TOP_PACK_DISPLAY, required).commit();
    }


    /** TOP パック推しメッセージ */
    private static final String KEY_TOP_PACK_SENTENCE = "net.brisavik.android.top_jalanpack_sentence";

    /**
     * Returns an empty string, not null, when nothing was stored. A stored value is never null,
     * because putting null into an editor removes the key, so the contains branch and the
     * getString default agree.
     */
    public static String getTopPackSentence(Context context) {
        SharedPreferences prefs = getDefaultPreferences(context);
        if (prefs.contains(KEY_TOP_PACK_SENTENCE)) {
            return prefs.getString(KEY_TOP_PACK_SENTENCE, "");
        } else {
            return "";
        }
    }

    public static void setTopPackSentence(Context context, String sentence) {
        SharedPreferences prefs = getDefaultPreferences(context);
        prefs.edit().putString(KEY_TOP_PACK_SENTENCE, sentence).commit();
    }



    /** TOP パック推しワイヤータイプ */
    private static final String KEY_TOP_PACK_WIRE_TYPE = "net.brisavik.android.top_jalanpack_wire_type";

    /**
     * A null argument removes the key, after which getTopPackWireType falls back to "1".
     */
    public static void setTopPackWireType(Context context, String topPackWirePref) {
        getDefaultPreferences(context).edit().putString(KEY_TOP_PACK_WIRE_TYPE, topPackWirePref).commit();
    }

    /**
     * Defaults to the string "1" when nothing was stored.
     */
    public static String getTopPackWireType(Context context) {
        return getDefaultPreferences(context).getString(KEY_TOP_PACK_WIRE_TYPE, "1");
    }

    /** 検索履歴 */
    private static final String KEY_SEARCH_HISTORY_JSON = "search_history_json";
    /**
     * Day-use and ordinary histories are kept under two different keys, chosen the same way here
     * and in getSearchHistoryJson, so each flag reads back only what the same flag wrote. The JSON
     * text is stored as given, without validation.
     */
    public static void saveSearchHistoryJson(Context context, String json, boolean isDayUse) {
        String key = (isDayUse) ? "search_history_json_day_use" : KEY_SEARCH_HISTORY_JSON;
        getDefaultPreferences(context).edit().putString(key, json).apply();
    }
    /**
     * Null when no history was ever saved for the chosen flag.
     */
    public static String getSearchHistoryJson(Context context, boolean isDayUse) {
        String key = (isDayUse) ? "search_history_json_day_use" : KEY_SEARCH_HISTORY_JSON;
        return getDefaultPreferences(context).getString(key, null);
    }

    private static final String KEY_AI_CONCIERGE_AVAILABLE = "ai_concierge_available";

    /**
     * False until setAiConciergeAvailable stores true.
     */
    public static boolean isAiConciergeAvailable(Context c) {
        return getDefaultPreferences(c).getBoolean(KEY_AI_CONCIERGE_AVAILABLE, false);
    }

    public static void setAiConciergeAvailable(Context c, boolean isAiConciergeAvailable) {
        getDefaultPreferences(c).edit().putBoolean(KEY_AI_CONCIERGE_AVAILABLE, isAiConciergeAvailable).commit();
    }

    private static final String KEY_GLIMPSE_AVAILABLE = "net.brisavik.android.glimpse_available";

    /**
     * Defaults to true, unlike most default-file flags here, so the feature counts as available
     * until a false is written.
     */
    public static boolean isGlimpseAvailable(Context c) {
        return getDefaultPreferences(c).getBoolean(KEY_GLIMPSE_AVAILABLE, true);
    }
    public static void setGlimpseAvailable(Context c, boolean isGlimpseAvailable) {
        getDefaultPreferences(c).edit().putBoolean(KEY_GLIMPSE_AVAILABLE, isGlimpseAvailable).apply();
    }
    /**
     * The key constant is declared further down; as a compile-time constant its position in the
     * class does not matter. A null version removes the key.
     */
    public static void setReserveVersionErrorSkip(Context c, String version) {
        getDefaultPreferences(c).edit().putString(KEY_RESERVE_VERSION_ERROR_SKIP, version).commit();
    }
    /**
     * After removal getReserveVersionErrorSkip returns null.
     */
    public static void clearReserveVersionErrorSkip(Context c) {
        getDefaultPreferences(c).edit().remove(KEY_RESERVE_VERSION_ERROR_SKIP).commit();
    }

    private static final String KEY_RESERVE_VERSION_ERROR_SKIP = "reserve_version_error_skip";

    /**
     * Null when no version was stored or after clearReserveVersionErrorSkip.
     */
    public static String getReserveVersionErrorSkip(Context c) {
        return getDefaultPreferences(c).getString(KEY_RESERVE_VERSION_ERROR_SKIP, null);
    }

    /**
     * Defaults to false; the flag, title and link URL are written together by
     * saveTaxChangeAnnouncement.
     */
    public static boolean isTaxChangeAnnouncementAvailable(Context c) {
        return getDefaultPreferences(c).getBoolean("tax_change_announcement_available", false);
    }

    /**
     * Null until saveTaxChangeAnnouncement stores a non-null title.
     */
    public static String getTaxChangeAnnouncementTitle(Context c) {
        return getDefaultPreferences(c).getString("tax_change_announcement_title", null);
    }

    public static String getTaxChangeAnnouncementLinkUrl(Context c) {
        return getDefaultPreferences(c).getString("tax_change_announcement_link_url", null);
    }

    /**
     * The extra terms link of the booking confirmation (ReservationConfirmFragment): shown only when
     * enabled and both title and URL are set. Nothing in the app writes these keys yet, so the link
     * stays hidden.
     */
    public static boolean isPampLinkEnabled(Context c) {
        return getDefaultPreferences(c).getBoolean("pamp_link_enabled", false);
    }

    public static String getPampTitle(Context c) {
        return getDefaultPreferences(c).getString("pamp_title", null);
    }

    public static String getPampUrl(Context c) {
        return getDefaultPreferences(c).getString("pamp_url", null);
    }

    /**
     * Writes all three keys in one editor and a single commit, so the flag, title and URL change
     * together. A null title or URL removes its key, and its getter then returns null.
     */
    public static void saveTaxChangeAnnouncement(Context context, boolean available, String title, String linkUrl) {
        getDefaultPreferences(context).edit()
                .putBoolean("tax_change_announcement_available", available)
                .putString("tax_change_announcement_title", title)
                .putString("tax_change_announcement_link_url", linkUrl)
                .commit();
    }

    /**
     * Stored in a private file of the same name as the key, defaulting to false.
     */
    public static boolean isSearchAdAvailable(Context context) {
        return context.getSharedPreferences("search_ad_available", Context.MODE_PRIVATE).getBoolean("search_ad_available", false);
    }

    public static void setSearchAdAvailable(Context context, boolean available) {
        context.getSharedPreferences("search_ad_available", Context.MODE_PRIVATE).edit().putBoolean("search_ad_available", available).commit();
    }

    /**
     * Stored in its own private file, named like its key, with commit.
     */
    public static void setMultipleSelectSegment(Context context, boolean is) {
        context.getSharedPreferences("multiple_select_segment", Context.MODE_PRIVATE).edit().putBoolean("multiple_select_segment", is).commit();
    }

    private static final String KEY_PACK_AVAILABLE = "jalan_pack_available";

    /**
     * Defaults to true, so the pack counts as available until a false is written to its own file.
     */
    public static boolean isPackAvailable(Context context) {
        return context.getSharedPreferences(KEY_PACK_AVAILABLE, Context.MODE_PRIVATE).getBoolean(KEY_PACK_AVAILABLE, true);
    }

    public static void setPackAvailable(Context context, boolean available) {
        context.getSharedPreferences(KEY_PACK_AVAILABLE, Context.MODE_PRIVATE).edit().putBoolean(KEY_PACK_AVAILABLE, available).commit();
    }

    private static final String KEY_WEEKLY_AVAILABLE = "jalan_weekly_available";

    /**
     * Same private-file pattern as isPackAvailable, defaulting to true.
     */
    public static boolean isWeeklyAvailable(Context context) {
        return context.getSharedPreferences(KEY_WEEKLY_AVAILABLE, Context.MODE_PRIVATE).getBoolean(KEY_WEEKLY_AVAILABLE, true);
    }

    public static void setWeeklyAvailable(Context context, boolean available) {
        context.getSharedPreferences(KEY_WEEKLY_AVAILABLE, Context.MODE_PRIVATE).edit().putBoolean(KEY_WEEKLY_AVAILABLE, available).commit();
    }

    private static final String KEY_GOLF_AVAILABLE = "jalan_golf_available";

    /**
     * Same private-file pattern, defaulting to true.
     */
    public static boolean isGolfAvailable(Context context) {
        return context.getSharedPreferences(KEY_GOLF_AVAILABLE, Context.MODE_PRIVATE).getBoolean(KEY_GOLF_AVAILABLE, true);
    }

    public static void setGolfAvailable(Context context, boolean available) {
        context.getSharedPreferences(KEY_GOLF_AVAILABLE, Context.MODE_PRIVATE).edit().putBoolean(KEY_GOLF_AVAILABLE, available).commit();
    }

    private static final String KEY_LINE_AVAILABLE = "line_available";

    /**
     * Same private-file pattern, defaulting to true.
     */
    public static boolean isLineAvailable(Context context) {
        return context.getSharedPreferences(KEY_LINE_AVAILABLE, Context.MODE_PRIVATE).getBoolean(KEY_LINE_AVAILABLE, true);
    }

    public static void setLineAvailable(Context context, boolean available) {
        context.getSharedPreferences(KEY_LINE_AVAILABLE, Context.MODE_PRIVATE).edit().putBoolean(KEY_LINE_AVAILABLE, available).commit();
    }

    private static final String KEY_HIGHWAYBUS_AVAILABLE = "highwaybus_available";

    /**
     * Writes to a private file named like its key, with commit.
     */
    public static void setHighwaybusAvailable(Context context, boolean available) {
        context.getSharedPreferences(KEY_HIGHWAYBUS_AVAILABLE, Context.MODE_PRIVATE).edit().putBoolean(KEY_HIGHWAYBUS_AVAILABLE, available).commit();
    }

    private static final String KEY_KAIGAI_REFUSE = "kaigai_refuse";

    /**
     * Defaults to false, so nothing counts as refused until a true is stored.
     */
    public static boolean isKaigaiRefused(Context context) {
        return context.getSharedPreferences(KEY_KAIGAI_REFUSE, Context.MODE_PRIVATE).getBoolean(KEY_KAIGAI_REFUSE, false);
    }

    /**
     * Uses apply, unlike most neighbouring setters that use commit, so the disk write is queued;
     * reads in this process still see the new value at once.
     */
    public static void setKaigaiRefused(Context context, boolean refuse) {
        context.getSharedPreferences(KEY_KAIGAI_REFUSE, Context.MODE_PRIVATE).edit().putBoolean(KEY_KAIGAI_REFUSE, refuse).apply();
    }

    private static final String KEY_OFFER_AVAILABLE = "offer_available";

    /**
     * Defaults to false, so offers count as unavailable until enabled.
     */
    public static boolean isOfferAvailable(Context context) {
        return context.getSharedPreferences(KEY_OFFER_AVAILABLE, Context.MODE_PRIVATE).getBoolean(KEY_OFFER_AVAILABLE, false);
    }

    public static void setOfferAvailable(Context context, boolean available) {
        context.getSharedPreferences(KEY_OFFER_AVAILABLE, Context.MODE_PRIVATE).edit().putBoolean(KEY_OFFER_AVAILABLE, available).commit();
    }

    /**
     * The flag, top message and wire type all share one private file named rentacar_available; the
     * flag defaults to true.
     */
    public static boolean isRentacarAvailable(Context context) {
        return context.getSharedPreferences("rentacar_available", Context.MODE_PRIVATE).getBoolean("rentacar_available", true);
    }

    /**
     * Null until saveRentacarAvailability stores a non-null message.
     */
    public static String getRentacarMessageTop(Context context) {
        return context.getSharedPreferences("rentacar_available", Context.MODE_PRIVATE).getString("rentacar_message_top", null);
    }

    /**
     * Only the exact string "0" disables. A missing key gives null, which is not "0", so the wire
     * counts as enabled. Example: stored "1" or "" gives true, stored "0" gives false.
     */
    public static boolean isRentacarWireEnabled(Context context) {
        return !"0".equals(context.getSharedPreferences("rentacar_available", Context.MODE_PRIVATE).getString("rentacar_wire_type", null));
    }

    /**
     * Writes the three values in one commit to the same private file the three getters above read;
     * a null string removes its key.
     */
    public static void saveRentacarAvailability(Context context, boolean available, String messageTop, String wireType) {
        context.getSharedPreferences("rentacar_available", Context.MODE_PRIVATE).edit()
                .putBoolean("rentacar_available", available)
                .putString("rentacar_message_top", messageTop)
                .putString("rentacar_wire_type", wireType)
                .commit();
    }

    /**
     * Leisure settings live in the default file, unlike the rentacar ones; the refusal flag
     * defaults to false.
     */
    public static boolean isLeisureRefused(Context context) {
        return getDefaultPreferences(context).getBoolean("leisure_refuse", false);
    }
    /**
     * Same "0" rule as isRentacarWireEnabled: unset or any other text counts as enabled.
     */
    public static boolean isLeisureWireEnabled(Context context) {
        return !"0".equals(getDefaultPreferences(context).getString("leisure_wire_type", null));
    }
    /**
     * Each of these leisure getters returns null until saveLeisureSettings stores a non-null value
     * for its key.
     */
    public static String getLeisureMessageTop(Context context) {
        return getDefaultPreferences(context).getString("leisure_message_top", null);
    }
    public static String getLeisureUrlReservationComplete(Context context) {
        return getDefaultPreferences(context).getString("leisure_url_reservation_complete", null);
    }
    public static String getLeisureBannerUrlReservationComplete(Context context) {
        return getDefaultPreferences(context).getString("leisure_banner_url_reservation_complete", null);
    }
    public static String getLeisureUrlReservationList(Context context) {
        return getDefaultPreferences(context).getString("leisure_url_reservation_list", null);
    }
    public static String getLeisureUrlReservationDetail(Context context) {
        return getDefaultPreferences(context).getString("leisure_url_reservation_detail", null);
    }

    /**
     * Writes all eight leisure keys in one apply, so they change together; a null string argument
     * removes its key.
     */
    public static void saveLeisureSettings(Context context, boolean refused, String urlTop, String messageTop, String urlReservationComplete, String urlReservationList, String urlReservationDetail, String bannerUrlReservationComplete, String wireType) {
        getDefaultPreferences(context).edit()
                .putBoolean("leisure_refuse", refused)
                .putString("leisure_url_top", urlTop)
                .putString("leisure_message_top", messageTop)
                .putString("leisure_url_reservation_complete", urlReservationComplete)
                .putString("leisure_url_reservation_list", urlReservationList)
                .putString("leisure_url_reservation_detail", urlReservationDetail)
                .putString("leisure_banner_url_reservation_complete", bannerUrlReservationComplete)
                .putString("leisure_wire_type", wireType)
                .apply();
    }

    /** 予約完了画面の広告 */
    private static final String KEY_RESERVE_COMPLETE_AD_REFUSE = "net.brisavik.android.recruit_ad.reserve_complete.refuse";
    private static final String KEY_RESERVE_COMPLETE_AD_DISPLAY_FROM = "net.brisavik.android.recruit_ad.reserve_complete.display_from";
    private static final String KEY_RESERVE_COMPLETE_AD_DISPLAY_TO = "net.brisavik.android.recruit_ad.reserve_complete.display_to";
    private static final String KEY_RESERVE_COMPLETE_AD_TITLE = "net.brisavik.android.recruit_ad.reserve_complete.title";
    private static final String KEY_RESERVE_COMPLETE_AD_TEXT = "net.brisavik.android.recruit_ad.reserve_complete.text";
    private static final String KEY_RESERVE_COMPLETE_AD_LINK_URL = "net.brisavik.android.recruit_ad.reserve_complete.link_url";

    /**
     * The display window is stored as raw text and only parsed when read back; all six values go
     * out in one commit, and a null string removes its key.
     */
    public static void saveReserveCompleteAd(Context context, boolean refused, String displayFrom, String displayTo, String title, String text, String linkUrl) {
        getDefaultPreferences(context).edit()
                .putBoolean(KEY_RESERVE_COMPLETE_AD_REFUSE, refused)
                .putString(KEY_RESERVE_COMPLETE_AD_DISPLAY_FROM, displayFrom)
                .putString(KEY_RESERVE_COMPLETE_AD_DISPLAY_TO, displayTo)
                .putString(KEY_RESERVE_COMPLETE_AD_TITLE, title)
                .putString(KEY_RESERVE_COMPLETE_AD_TEXT, text)
                .putString(KEY_RESERVE_COMPLETE_AD_LINK_URL, linkUrl)
                .commit();
    }

    /**
     * Defaults to true, so the ad counts as refused until saveReserveCompleteAd stores false.
     */
    public static boolean isReserveCompleteAdRefused(Context context) {
        return getDefaultPreferences(context).getBoolean(KEY_RESERVE_COMPLETE_AD_REFUSE, true);
    }

    /**
     * A new SimpleDateFormat with pattern yyyy/MM/dd HH:mm is built on each call, using the
     * device's default time zone and locale. Returns null for an absent key, an empty value or
     * text that does not parse; the from and to getters differ only in key.
     */
    public static Date getReserveCompleteAdDisplayFrom(Context context) {
        final SharedPreferences prefs = getDefaultPreferences(context);
        if (prefs.contains(KEY_RESERVE_COMPLETE_AD_DISPLAY_FROM)) {
            final DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            final String value = prefs.getString(KEY_RESERVE_COMPLETE_AD_DISPLAY_FROM, "");
            if (!TextUtils.isEmpty(value)) {
                // DateFormat.parse reads from the start of the text and can stop after a full
                // match, so characters trailing a complete date and time do not cause null.
                try {
                    return format.parse(value);
                } catch (ParseException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public static Date getReserveCompleteAdDisplayTo(Context context) {
        final SharedPreferences prefs = getDefaultPreferences(context);
        if (prefs.contains(KEY_RESERVE_COMPLETE_AD_DISPLAY_TO)) {
            final DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            final String value = prefs.getString(KEY_RESERVE_COMPLETE_AD_DISPLAY_TO, "");
            if (!TextUtils.isEmpty(value)) {
                try {
                    return format.parse(value);
                } catch (ParseException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Title, text and link URL default to an empty string rather than null when unset.
     */
    public static String getReserveCompleteAdTitle(Context context) {
        return getDefaultPreferences(context).getString(KEY_RESERVE_COMPLETE_AD_TITLE, "");
    }

    public static String getReserveCompleteAdText(Context context) {
        return getDefaultPreferences(context).getString(KEY_RESERVE_COMPLETE_AD_TEXT, "");
    }

    public static String getReserveCompleteAdLinkUrl(Context context) {
        return getDefaultPreferences(context).getString(KEY_RESERVE_COMPLETE_AD_LINK_URL, "");
    }

    /**
     * Generic accessor for timestamp keys written by setTimestampForKey; 0 means never recorded,
     * which isDayElapsedSince relies on.
     */
    public static long getLongForKey(Context context, String key) {
        return getDefaultPreferences(context).getLong(key, 0);
    }

    /**
     * Stores the epoch milliseconds of the calendar from CalendarUtils.getTokyoCalendar(), with
     * commit; epoch milliseconds of a Calendar do not depend on its time zone.
     */
    public static void setTimestampForKey(Context context, String key) {
        getDefaultPreferences(context).edit().putLong(key, CalendarUtils.getTokyoCalendar().getTimeInMillis()).commit();
    }

    /**
     * After removal getLongForKey returns 0, so isDayElapsedSince reports true again for this key.
     */
    public static void removeForKey(Context context, String key) {
        getDefaultPreferences(context).edit().remove(key).apply();
    }

    /**
     * Adds one calendar day to the stored instant and asks whether that moment is already before a
     * fresh calendar from the same helper. Example: stored at 10:00 on one day, the result stays
     * false through 10:00 on the next day and turns true just after it.
     */
    public static boolean isDayElapsedSince(Context context, String key) {
        long lastTimestamp = getLongForKey(context, key);
        if (lastTimestamp == 0) {
            // 未記録
            return true;
        }
        Calendar calendar = CalendarUtils.getTokyoCalendar();
        // Only the calendar object is reused; setTimeInMillis overwrites the time it held, so the
        // day is added to the stored instant.
        calendar.setTimeInMillis(lastTimestamp);
        calendar.add(Calendar.DATE, 1);
        return calendar.before(CalendarUtils.getTokyoCalendar());
    }


    /** エリアアクションフォロー機能の初回ダイアログ表示済み判定フラグ */
    private static final String KEY_AREA_ACTION_FOLLOW_DISPLAYED = "net.brisavik.android.already_display_area_action_follow";

    /**
     * Kept in a private file named after the key, defaulting to false.
     */
    public static boolean isAreaActionFollowDisplayed(Context context) {
        return context.getSharedPreferences(KEY_AREA_ACTION_FOLLOW_DISPLAYED, Context.MODE_PRIVATE).getBoolean(KEY_AREA_ACTION_FOLLOW_DISPLAYED, false);
    }

    public static void setAreaActionFollowDisplayed(Context context, boolean required) {
        context.getSharedPreferences(KEY_AREA_ACTION_FOLLOW_DISPLAYED, Context.MODE_PRIVATE).edit().putBoolean(KEY_AREA_ACTION_FOLLOW_DISPLAYED, required).commit();
    }


    private static final String KEY_SCORE_COMPENSATION_INFO_DISPLAY_V2 = "score_compensation_info_display";

    /**
     * Written with apply into the default file.
     */
    public static void setScoreCompensationInfoDisplay(Context context, boolean required) {
        getDefaultPreferences(context).edit().putBoolean(KEY_SCORE_COMPENSATION_INFO_DISPLAY_V2, required).apply();
    }

    private static final String KEY_DATE_SELECTOR_TUTORIAL_SHOWN = "dateselector_tutorial_shown";

    /**
     * False until setDateSelectorTutorialShown stores true.
     */
    public static boolean isDateSelectorTutorialShown(Context context) {
        return getDefaultPreferences(context).getBoolean(KEY_DATE_SELECTOR_TUTORIAL_SHOWN, false);
    }

    public static void setDateSelectorTutorialShown(Context context, boolean shown) {
        getDefaultPreferences(context).edit().putBoolean(KEY_DATE_SELECTOR_TUTORIAL_SHOWN, shown).commit();
    }

    private static final String KEY_AREA_SELECT_SEGMENT = "area_select_segment";

    /**
     * Stored in its own private file, while the DP segment further down uses the default file, so
     * the two never overwrite each other.
     */
    public static void setAreaSelectSegment(Context context, String segment) {
        context.getSharedPreferences(KEY_AREA_SELECT_SEGMENT, Context.MODE_PRIVATE).edit().putString(KEY_AREA_SELECT_SEGMENT, segment).apply();

    }

    /**
     * Null when no segment was stored.
     */
    public static String getAreaSelectSegment(Context context) {
        return context.getSharedPreferences(KEY_AREA_SELECT_SEGMENT, Context.MODE_PRIVATE).getString(KEY_AREA_SELECT_SEGMENT, null);
    }

    private static final String KEY_DP_AREA_SELECT_SEGMENT = "dp_area_select_segment";

    /**
     * A null segment removes the key, after which getDpAreaSelectSegment returns null.
     */
    public static void setDpAreaSelectSegment(@NonNull Context context, String segment) {
        getDefaultPreferences(context).edit().putString(KEY_DP_AREA_SELECT_SEGMENT, segment).apply();
    }

    @Nullable
    public static String getDpAreaSelectSegment(@NonNull Context context) {
        return getDefaultPreferences(context).getString(KEY_DP_AREA_SELECT_SEGMENT, null);
    }

    private static final String Key_MAP_SELECTION_AVAILABLE = "map_selection_available";

    /**
     * Own private file; the getter defaults to true.
     */
    public static void setMapSelectionAvailable(Context context, boolean scc) {
        context.getSharedPreferences(Key_MAP_SELECTION_AVAILABLE, Context.MODE_PRIVATE).edit().putBoolean(Key_MAP_SELECTION_AVAILABLE, scc).apply();
    }

    public static boolean isMapSelectionAvailable(Context context) {
        return context.getSharedPreferences(Key_MAP_SELECTION_AVAILABLE, Context.MODE_PRIVATE).getBoolean(Key_MAP_SELECTION_AVAILABLE, true);
    }

    private static final String KEY_BOOKMARK_SYNC_EXEMPTION_APPROVED = "bookmark_sync_exemption_accepted";

    /**
     * False until setBookmarkSyncExemptionAccepted stores true.
     */
    public static boolean isBookmarkSyncExemptionAccepted(Context context) {
        return getDefaultPreferences(context).getBoolean(KEY_BOOKMARK_SYNC_EXEMPTION_APPROVED, false);
    }

    public static void setBookmarkSyncExemptionAccepted(Context context, boolean isApproved) {
        getDefaultPreferences(context).edit().putBoolean(KEY_BOOKMARK_SYNC_EXEMPTION_APPROVED, isApproved).apply();
    }

    private static final String KEY_BOOKMARK_SYNC_DIALOG_ALREADY_DISPLAYED = "displayed_wanna_go_sync_dialog";

    /**
     * False until setWannaGoSyncDialogDisplayed stores true.
     */
    public static boolean isDisplayedWannaGoSyncDialog(Context context) {
        return getDefaultPreferences(context).getBoolean(KEY_BOOKMARK_SYNC_DIALOG_ALREADY_DISPLAYED, false);
    }

    public static void setWannaGoSyncDialogDisplayed(Context context, boolean isDisplayedDialog) {
        getDefaultPreferences(context).edit().putBoolean(KEY_BOOKMARK_SYNC_DIALOG_ALREADY_DISPLAYED, isDisplayedDialog).apply();
    }

    private static final String KEY_SETTLE_TYPE_CHANGE_CAMPAIGN_ID = "settle_type_change_campaign_id";

    private static final String KEY_SETTLE_TYPE_CHANGE_CAMPAIGN_TEXT1 = "settle_type_change_campaign_text1";

    private static final String KEY_SETTLE_TYPE_CHANGE_CAMPAIGN_TEXT2 = "settle_type_change_campaign_text2";

    /**
     * 決済方法切り替えキャンペーンのID
     */
    public static String getSettleTypeChangeCampaignId(Context context) {
        return getDefaultPreferences(context).getString(KEY_SETTLE_TYPE_CHANGE_CAMPAIGN_ID, null);
    }

    /**
     * Writes the campaign id and both texts in one apply, so they change together; a null argument
     * removes its key.
     */
    public static void saveSettleTypeChangeCampaign(Context context, String settleCampaignId, String settleCampaignText1, String settleCampaignText2) {
        getDefaultPreferences(context).edit()
                .putString(KEY_SETTLE_TYPE_CHANGE_CAMPAIGN_ID, settleCampaignId)
                .putString(KEY_SETTLE_TYPE_CHANGE_CAMPAIGN_TEXT1, settleCampaignText1)
                .putString(KEY_SETTLE_TYPE_CHANGE_CAMPAIGN_TEXT2, settleCampaignText2)
                .apply();
    }

    /**
     * Both campaign text getters return null when unset.
     */
    public static String getSettleTypeChangeCampaignText1(Context context) {
        return getDefaultPreferences(context).getString(KEY_SETTLE_TYPE_CHANGE_CAMPAIGN_TEXT1, null);
    }

    public static String getSettleTypeChangeCampaignText2(Context context) {
        return getDefaultPreferences(context).getString(KEY_SETTLE_TYPE_CHANGE_CAMPAIGN_TEXT2, null);
    }

    private static final String KEY_STARTUP_COUNT_FOR_HOTEL = "startup_count_for_already_read_hotel";

    /**
     * Storing 0 or more starts the count that incrementStartupCountForHotel advances; -1 is the
     * value that switches that counting off.
     */
    @AbTestAnnotation(targetVersion = "YADO_0043")
    public static void setStartupCountForAlreadyReadHotel(Context context, int times) {
        getDefaultPreferences(context).edit().putInt(KEY_STARTUP_COUNT_FOR_HOTEL, times).apply();
    }

    @AbTestAnnotation(targetVersion = "YADO_0043")
    public static int getStartupCountForAlreadyReadHotel(Context context) {
        // -1 when never set, the same value clearAlreadyReadHotelArray writes, so both mean
        // counting is off.
        return getDefaultPreferences(context).getInt(KEY_STARTUP_COUNT_FOR_HOTEL, -1);
    }

    public static void setOnsenRankingUpdateVersion(Context context, String date) {

        // Stores the given text as is, with commit.
        getDefaultPreferences(context).edit().putString("onsen_ranking_update_version", date).commit();

    }

    public static String getOnsenRankingUpdateVersion(Context context) {
        // Defaults to an empty string, not null, when never set.
        return getDefaultPreferences(context).getString("onsen_ranking_update_version", "");
    }

    /** 初回拒否位置情報権限 */
    private static final String KEY_1ST_LOCATION_PERMISSION_DENIAL = "key_1st_location_permission_denial";

    /**
     * Written with apply into the default file.
     */
    public static void setFirstLocationPermissionDenied(@NonNull Context context, boolean isDenied) {
        getDefaultPreferences(context).edit().putBoolean(KEY_1ST_LOCATION_PERMISSION_DENIAL, isDenied).apply();
    }

    public static boolean isFirstLocationPermissionDenied(@NonNull Context context) {
        // Reads true until something stores false, so the first request counts as denied before
        // any answer is recorded.
        return getDefaultPreferences(context).getBoolean(KEY_1ST_LOCATION_PERMISSION_DENIAL, true);
    }

    /** 初回拒否カレンダー権限 */
    private static final String KEY_1ST_CALENDAR_PERMISSION_DENIAL = "key_1st_calendar_permission_denial";

    public static void setFirstCalendarPermissionDenied(@NonNull Context context, boolean isDenied) {
        getDefaultPreferences(context).edit().putBoolean(KEY_1ST_CALENDAR_PERMISSION_DENIAL, isDenied).apply();
    }

    public static boolean isFirstCalendarPermissionDenied(@NonNull Context context) {
        // Same rule as the location flag: true until false is stored.
        return getDefaultPreferences(context).getBoolean(KEY_1ST_CALENDAR_PERMISSION_DENIAL, true);
    }

    public static void setVersionName(Context context, String name) {
        getDefaultPreferences(context).edit().putString("version_name", name).apply();
    }

    public static String getVersionName(Context context) {
        // Null until setVersionName stores a value.
        return getDefaultPreferences(context).getString("version_name", null);
    }

    public static String getScVid(Context context) {
        // Null when the key was never written to the default file.
        return getDefaultPreferences(context).getString("sc_vid", null);
    }

    public static boolean isDisplayFlagEnabled(@NonNull Context context) {
        // キーは文字列リソースで定義されている
        final String key = context.getString(R.string.pref_key_abtest_display_flag);
        // Defaults to true when the key has never been written.
        return getDefaultPreferences(context).getBoolean(key, true);
    }

    public static void upgradePreferenceUrls(final Context context) {
        // shared_prefs 内の全ファイルについて、http の URL を https に置き換える
        final String sdcardDir = Environment.getDataDirectory().getPath() + "/data/" + context.getApplicationContext().getPackageName() + "/shared_prefs/";
        final File dir = new File(sdcardDir);
        // A missing folder, or a listing that returns null, means there is nothing to upgrade.
        if (!dir.exists()) {
            return;
        }
        final File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        final Pattern p = Pattern.compile("http://(www(\\.d[0-9]+)*\\.travel\\.example)");
        for (final File file : files) {
            if (file.isFile()) {
                // getSharedPreferences takes the file name without its .xml extension, so
                // stripping it maps each file back to the name it was opened under.
                final String fileName = file.getName().replace(".xml", "");
                final SharedPreferences oldPrefs = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = oldPrefs.edit();
                final Map<String, ?> all = oldPrefs.getAll();
                for (final Map.Entry<String, ?> entry : all.entrySet()) {
                    // Only String values are examined; booleans, numbers and string sets are left
                    // as they are.
                    if (entry.getValue() instanceof String) {
                        final String aUrl = (String) entry.getValue();
                        if (!TextUtils.isEmpty(aUrl)) {
                            final Matcher m = p.matcher(aUrl);
                            // find() checks that the value has a match. replaceAll
                            // then resets the matcher and rewrites every match in the value, each
                            // with the host captured by that match.
                            if (m.find() && m.groupCount() > 0) {
                                // Each changed entry calls apply on the editor shared for this
                                // file; apply writes every edit made on it so far. Example: a
                                // value with one matching http address becomes the same value with
                                // https in front of the captured host and the rest unchanged.
                                editor.putString(entry.getKey(), m.replaceAll("https://$1")).apply();
                            }
                        }
                    }
                }
            }
        }
    }

    private static final String KEY_DP_KEYWORD_SEARCH_REFUSED = "dp_keyword_search_refused";

    public static void setDpKeywordSearchRefused(Context context, boolean refused) {
        getDefaultPreferences(context).edit().putBoolean(KEY_DP_KEYWORD_SEARCH_REFUSED, refused).apply();
    }

    public static boolean isDpKeywordSearchRefused(Context context) {
        // Defaults to true, so keyword search counts as refused until false is stored.
        return getDefaultPreferences(context).getBoolean(KEY_DP_KEYWORD_SEARCH_REFUSED, true);
    }

    /** The DP search panel's room-count mode; 1 hides its person section. 0 when never set. */
    public static int getDpRoomCountMode(Context context) {
        return getDefaultPreferences(context).getInt("dp_room_count_mode", 0);
    }

    private static final String KEY_REVIEW_CAMPAIGN = "net.brisavik.android.review_campaign";
    private static final String KEY_REVIEW_CAMPAIGN_FLG = "net.brisavik.android.review_campaign.flg";
    private static final String KEY_REVIEW_CAMPAIGN_TOP_TITLE = "net.brisavik.android.review_campaign.toptitle";
    private static final String KEY_REVIEW_CAMPAIGN_DETAIL_TITLE = "net.brisavik.android.review_campaign.detailtitle";
    private static final String KEY_REVIEW_CAMPAIGN_CONTENT = "net.brisavik.android.review_campaign.content";
    private static final String KEY_REVIEW_CAMPAIGN_URL = "net.brisavik.android.review_campaign.url";

    /**
     * Writes the date and five texts in one commit; date must not be null, because getTime is
     * called on it, and a null string removes its key.
     */
    public static void saveReviewCampaign(final Context context, Date date, String flg, String topTitle, String detailTitle, String content, String url) {
        final SharedPreferences prefs = getDefaultPreferences(context);

        prefs.edit().putLong(KEY_REVIEW_CAMPAIGN, date.getTime()).putString(KEY_REVIEW_CAMPAIGN_FLG, flg).putString(KEY_REVIEW_CAMPAIGN_TOP_TITLE, topTitle).putString(KEY_REVIEW_CAMPAIGN_DETAIL_TITLE, detailTitle).putString(KEY_REVIEW_CAMPAIGN_CONTENT, content).putString(KEY_REVIEW_CAMPAIGN_URL, url).commit();
    }

    public static Date getReviewCampaignDate(final Context context) {
        final SharedPreferences prefs = getDefaultPreferences(context);
        // clearReviewCampaign stores 0 rather than removing the key, which is why the zero check
        // below is needed as well as this contains check.
        if (!prefs.contains(KEY_REVIEW_CAMPAIGN)) {
            // 値がセットされていなかったらnull
            return null;
        }
        long date = prefs.getLong(KEY_REVIEW_CAMPAIGN, 0);

        if (date == 0) {
            // 値を取得できなかったらnull
            return null;
        }

        // 日付を返す
        return new Date(date);
    }

    public static String getReviewCampaignFlg(final Context context) {

        final SharedPreferences prefs = getDefaultPreferences(context);
        // Returns null only when the key was never written. After clearReviewCampaign the key
        // holds an empty string, so this and the other review campaign text getters return ""
        // rather than null.
        if (!prefs.contains(KEY_REVIEW_CAMPAIGN_FLG)) {
            // string値がなければnullを返す
            return null;
        } else {
            return prefs.getString(KEY_REVIEW_CAMPAIGN_FLG, "");
        }
    }

    public static String getReviewCampaignTopTitle(final Context context) {

        final SharedPreferences prefs = getDefaultPreferences(context);
        if (!prefs.contains(KEY_REVIEW_CAMPAIGN_TOP_TITLE)) {
            // string値がなければnullを返す
            return null;
        } else {
            return prefs.getString(KEY_REVIEW_CAMPAIGN_TOP_TITLE, "");
        }
    }

    public static String getReviewCampaignDetailTitle(final Context context) {

        final SharedPreferences prefs = getDefaultPreferences(context);
        if (!prefs.contains(KEY_REVIEW_CAMPAIGN_DETAIL_TITLE)) {
            // string値がなければnullを返す
            return null;
        } else {
            return prefs.getString(KEY_REVIEW_CAMPAIGN_DETAIL_TITLE, "");
        }
    }

    public static String getReviewCampaignContent(final Context context) {

        final SharedPreferences prefs = getDefaultPreferences(context);
        if (!prefs.contains(KEY_REVIEW_CAMPAIGN_CONTENT)) {
            // string値がなければnullを返す
            return null;
        } else {
            return prefs.getString(KEY_REVIEW_CAMPAIGN_CONTENT, "");
        }
    }

    public static String getReviewCampaignUrl(final Context context) {

        final SharedPreferences prefs = getDefaultPreferences(context);
        if (!prefs.contains(KEY_REVIEW_CAMPAIGN_URL)) {
            // string値がなければnullを返す
            return null;
        } else {
            return prefs.getString(KEY_REVIEW_CAMPAIGN_URL, "");
        }
    }

    /**
     * レビューキャンペーン情報を空にする
     */
    public static void clearReviewCampaign(final Context context) {
        final SharedPreferences prefs = getDefaultPreferences(context);
        // Overwrites instead of removing: the date becomes 0 and each text becomes an empty
        // string, so contains stays true for every key.
        prefs.edit().putLong(KEY_REVIEW_CAMPAIGN, 0).putString(KEY_REVIEW_CAMPAIGN_FLG, "").putString(KEY_REVIEW_CAMPAIGN_TOP_TITLE, "").putString(KEY_REVIEW_CAMPAIGN_DETAIL_TITLE, "").putString(KEY_REVIEW_CAMPAIGN_CONTENT, "").putString(KEY_REVIEW_CAMPAIGN_URL, "").commit();

    }

    public static int getDpTopAnaRefuseType(@NonNull final Context context) {
        // Stored as an int; 0 when unset.
        return getDefaultPreferences(context).getInt("net.brisavik.android.dp.top_ana_refuse_type", 0);
    }

    public static boolean isDpTopAnaRefused(@NonNull final Context context) {
        // Only the value 1 counts as refused; 0, 2 or any other value does not. The two other
        // refuse checks below follow the same rule.
        return getDpTopAnaRefuseType(context) == 1;
    }

    public static int getDpTopAnaActionType(@NonNull final Context context) {
        // Action type defaults to 0 when unset.
        return getDefaultPreferences(context).getInt("net.brisavik.android.dp.top_ana_action_type", 0);
    }

    @Nullable
    public static String getDpTopAnaAlertTitle(@NonNull final Context context) {
        return getDefaultPreferences(context).getString("net.brisavik.android.dp.top_ana_alert_title", null);
    }

    @Nullable
    public static String getDpTopAnaAlertMessage(@NonNull final Context context) {
        return getDefaultPreferences(context).getString("net.brisavik.android.dp.top_ana_alert_message", null);
    }

    public static void saveDpTopAnaAlert(@NonNull final Context context, @Nullable final Integer refuseType, @Nullable final Integer actionType, @Nullable final String title, @Nullable final String message) {
        // Delegates with this service's four keys; null arguments leave the matching stored values
        // as they were.
        saveDpTopAlertSettings(context, "net.brisavik.android.dp.top_ana_refuse_type", "net.brisavik.android.dp.top_ana_action_type", "net.brisavik.android.dp.top_ana_alert_title", "net.brisavik.android.dp.top_ana_alert_message", refuseType, actionType, title, message);
    }

    public static int getDpTopJalRefuseType(@NonNull final Context context) {
        return getDefaultPreferences(context).getInt("net.brisavik.android.dp.top_jal_refuse_type", 0);
    }

    public static boolean isDpTopJalRefused(@NonNull final Context context) {
        return getDpTopJalRefuseType(context) == 1;
    }

    public static int getDpTopJalActionType(@NonNull final Context context) {
        return getDefaultPreferences(context).getInt("net.brisavik.android.dp.top_jal_action_type", 0);
    }

    @Nullable
    public static String getDpTopJalAlertTitle(@NonNull final Context context) {
        return getDefaultPreferences(context).getString("net.brisavik.android.dp.top_jal_alert_title", null);
    }

    @Nullable
    public static String getDpTopJalAlertMessage(@NonNull final Context context) {
        return getDefaultPreferences(context).getString("net.brisavik.android.dp.top_jal_alert_message", null);
    }

    public static void saveDpTopJalAlert(@NonNull final Context context, @Nullable final Integer refuseType, @Nullable final Integer actionType, @Nullable final String title, @Nullable final String message) {
        // Same delegation with the second service's keys.
        saveDpTopAlertSettings(context, "net.brisavik.android.dp.top_jal_refuse_type", "net.brisavik.android.dp.top_jal_action_type", "net.brisavik.android.dp.top_jal_alert_title", "net.brisavik.android.dp.top_jal_alert_message", refuseType, actionType, title, message);
    }

    public static int getDpTopJrRefuseType(@NonNull final Context context) {
        return getDefaultPreferences(context).getInt("net.brisavik.android.dp.top_jr_refuse_type", 0);
    }

    public static boolean isDpTopJrRefused(@NonNull final Context context) {
        return getDpTopJrRefuseType(context) == 1;
    }

    public static int getDpTopJrActionType(@NonNull final Context context) {
        return getDefaultPreferences(context).getInt("net.brisavik.android.dp.top_jr_action_type", 0);
    }

    @Nullable
    public static String getDpTopJrAlertTitle(@NonNull final Context context) {
        return getDefaultPreferences(context).getString("net.brisavik.android.dp.top_jr_alert_title", null);
    }

    @Nullable
    public static String getDpTopJrAlertMessage(@NonNull final Context context) {
        return getDefaultPreferences(context).getString("net.brisavik.android.dp.top_jr_alert_message", null);
    }

    public static void saveDpTopJrAlert(@NonNull final Context context, @Nullable final Integer refuseType, @Nullable final Integer actionType, @Nullable final String title, @Nullable final String message) {
        // Same delegation with the third service's keys.
        saveDpTopAlertSettings(context, "net.brisavik.android.dp.top_jr_refuse_type", "net.brisavik.android.dp.top_jr_action_type", "net.brisavik.android.dp.top_jr_alert_title", "net.brisavik.android.dp.top_jr_alert_message", refuseType, actionType, title, message);
    }

    public static int getDpTopRentacarRefuseType(@NonNull final Context context) {
        return getDefaultPreferences(context).getInt("net.brisavik.android.dp.top_rentacar_refuse_type", 0);
    }

    public static void setDpTopRentacarRefuseType(@NonNull final Context context, @Nullable final Integer refuseType) {
        // Passes null for action, title and message, so only the refuse type key is written and
        // the other three rentacar keys stay untouched.
        saveDpTopAlertSettings(context, "net.brisavik.android.dp.top_rentacar_refuse_type", "net.brisavik.android.dp.top_rentacar_action_type", "net.brisavik.android.dp.top_rentacar_alert_title", "net.brisavik.android.dp.top_rentacar_alert_message", refuseType, null, null, null);
    }

    public static int getDpTopPreviousService(@NonNull final Context context) {
        // Defaults to 0 when no service was recorded.
        return getDefaultPreferences(context).getInt("net.brisavik.android.dp.top_previous_service", 0);
    }

    public static void setDpTopPreviousService(@NonNull final Context context, final int service) {
        getDefaultPreferences(context).edit().putInt("net.brisavik.android.dp.top_previous_service", service).apply();
    }

    /**
     * Builds one editor and writes only the non-null values before a single apply, so a partial
     * update never clears a key. Example: refuseType 1 with everything else null changes only
     * refuseTypeKey; passing all nulls applies an empty edit and changes nothing.
     */
    public static void saveDpTopAlertSettings(@NonNull final Context context, @NonNull final String refuseTypeKey, @NonNull final String actionTypeKey, @NonNull final String titleKey, @NonNull final String messageKey, @Nullable final Integer refuseType, @Nullable final Integer actionType, @Nullable final String title, @Nullable final String message) {
        final SharedPreferences.Editor editor = getDefaultPreferences(context).edit();
        if (refuseType != null) editor.putInt(refuseTypeKey, refuseType);
        if (actionType != null) editor.putInt(actionTypeKey, actionType);
        if (title != null) editor.putString(titleKey, title);
        if (message != null) editor.putString(messageKey, message);
        editor.apply();
    }

    public static boolean isDpTopRentacarChecked(@NonNull final Context context, final int action_type) {
        // Action types 1, 2 and 3 each have their own checked flag; any other value falls through
        // the switch and reads as false.
        switch (action_type) {
            case 1: // JAL
                return getDefaultPreferences(context).getBoolean("dp_top_jal_rentacar_checked", false);
            case 2: // ANA
                return getDefaultPreferences(context).getBoolean("dp_top_ana_rentacar_checked", false);
            case 3: // JR
                return getDefaultPreferences(context).getBoolean("dp_top_jr_rentacar_checked", false);
        }

        return false;
    }

    public static void setDpTopRentacarChecked(@NonNull final Context context, final int action_type, boolean isChecked) {
        // Unknown action types write nothing, matching the getter's false for them.
        switch (action_type) {
            case 1: // JAL
                getDefaultPreferences(context).edit().putBoolean("dp_top_jal_rentacar_checked", isChecked).apply();
                break;
            case 2: // ANA
                getDefaultPreferences(context).edit().putBoolean("dp_top_ana_rentacar_checked", isChecked).apply();
                break;
            case 3: // JR
                getDefaultPreferences(context).edit().putBoolean("dp_top_jr_rentacar_checked", isChecked).apply();
                break;
        }
    }

    @Nullable
    public static String getDpPeriodTerm(@NonNull Context context, int action_type) {
        // Same 1, 2, 3 mapping as the checked flags; any other action type returns null.
        if (1 == action_type) { // JAL
            return getDefaultPreferences(context).getString("net.brisavik.android.dp.jal_period_term", null);
        } else if (2 == action_type) { // ANA
            return getDefaultPreferences(context).getString("net.brisavik.android.dp.ana_period_term", null);
        } else if (3 == action_type) { // JR
            return getDefaultPreferences(context).getString("net.brisavik.android.dp.jr_period_term", null);
        }
        return null;
    }

    public static void setDpPeriodTerm(@NonNull Context context, int action_type, String periodTerm) {
        // Any action type other than 1, 2 or 3 writes nothing; a null periodTerm removes the
        // chosen key.
        if (1 == action_type) { // JAL
            getDefaultPreferences(context).edit().putString("net.brisavik.android.dp.jal_period_term", periodTerm).apply();
        } else if (2 == action_type) { // ANA
            getDefaultPreferences(context).edit().putString("net.brisavik.android.dp.ana_period_term", periodTerm).apply();
        } else if (3 == action_type) { // JR
            getDefaultPreferences(context).edit().putString("net.brisavik.android.dp.jr_period_term", periodTerm).apply();
        }
    }

    @NonNull
    public static String getDpTopJrNtaUrl(@NonNull final Context context) {
        // Falls back to a built-in URL when unset. Because the setter below ignores null and empty
        // strings, a stored value can only be replaced, never cleared back to this default.
        return getDefaultPreferences(context).getString("net.brisavik.android.dp.top_jr_nta_url", "http://dp.nta.co.jp/nta_dp/land.jsp");
    }

    public static void setDpTopJrNtaUrl(@NonNull final Context context, @Nullable String url) {
        if (!TextUtils.isEmpty(url)) {
            getDefaultPreferences(context).edit().putString("net.brisavik.android.dp.top_jr_nta_url", url).apply();
        }
    }

    @NonNull
    public static String getDpTopJrSiteCode(@NonNull final Context context) {
        // Same rule: the built-in code stays in effect until a non-empty code is stored.
        return getDefaultPreferences(context).getString("net.brisavik.android.dp.top_jr_site_code", "00574249");
    }

    public static void setDpTopJrSiteCode(@NonNull final Context context, @Nullable String siteCode) {
        if (!TextUtils.isEmpty(siteCode)) {
            getDefaultPreferences(context).edit().putString("net.brisavik.android.dp.top_jr_site_code", siteCode).apply();
        }
    }
    @NonNull
    public static String getDpTopJrKbn(@NonNull final Context context) {
        // Same rule, with "jr" as the built-in value.
        return getDefaultPreferences(context).getString("net.brisavik.android.dp.top_jr_kbn", "jr");
    }

    public static void setDpTopJrKbn(@NonNull final Context context, @Nullable String kbn) {
        if (!TextUtils.isEmpty(kbn)) {
            getDefaultPreferences(context).edit().putString("net.brisavik.android.dp.top_jr_kbn", kbn).apply();
        }
    }

    @NonNull
    public static String getDpTopJrPageType(@NonNull final Context context) {
        // Same rule, with "index" as the built-in value.
        return getDefaultPreferences(context).getString("net.brisavik.android.dp.top_jr_page_type", "index");
    }

    public static void setDpTopJrPageType(@NonNull final Context context, @Nullable String pagetype) {
        if (!TextUtils.isEmpty(pagetype)) {
            getDefaultPreferences(context).edit().putString("net.brisavik.android.dp.top_jr_page_type", pagetype).apply();
        }
    }

    private static final String KEY_JR_SET_PERIOD_TO = "net.brisavik.android.dp.jr_set_period_to";

    @Nullable
    public static String getDpJrSetPeriodTo(@NonNull final Context context) {
        // Null when unset or after a null was passed to the setter below.
        return getDefaultPreferences(context).getString(KEY_JR_SET_PERIOD_TO, null);
    }

    public static void setDpJrSetPeriodTo(@NonNull final Context context, @Nullable final String periodTo) {
        // Unlike the setters around it, null here removes the key so the getter returns null
        // again; an empty string is stored as given.
        if (periodTo == null) {
            getDefaultPreferences(context).edit().remove(KEY_JR_SET_PERIOD_TO).apply();
        } else {
            getDefaultPreferences(context).edit().putString(KEY_JR_SET_PERIOD_TO, periodTo).apply();
        }
    }

    @NonNull
    public static String getDpBridgeJrKbn(@NonNull final Context context) {
        // The bridge values mirror the top ones with their own keys: "jr" by default, and only
        // non-empty values replace it.
        return getDefaultPreferences(context).getString("net.brisavik.android.dp.bridge_jr_kbn", "jr");
    }

    public static void setDpBridgeJrKbn(@NonNull final Context context, @Nullable String kbn) {
        if (!TextUtils.isEmpty(kbn)) {
            getDefaultPreferences(context).edit().putString("net.brisavik.android.dp.bridge_jr_kbn", kbn).apply();
        }
    }

    @NonNull
    public static String getDpBridgeJrPageType(@NonNull final Context context) {
        // Defaults to "hotel"; the setter ignores null and empty values.
        return getDefaultPreferences(context).getString("net.brisavik.android.dp.bridge_jr_page_type", "hotel");
    }

    public static void setDpBridgeJrPageType(@NonNull final Context context, @Nullable String pagetype) {
        if (!TextUtils.isEmpty(pagetype)) {
            getDefaultPreferences(context).edit().putString("net.brisavik.android.dp.bridge_jr_page_type", pagetype).apply();
        }
    }

    @NonNull
    public static String getDpBridgeJrNtaUrl(@NonNull final Context context) {
        // Same built-in URL as the top variant, but under a separate key, so the two can diverge
        // once one is set.
        return getDefaultPreferences(context).getString("net.brisavik.android.dp.bridge_jr_nta_url", "http://dp.nta.co.jp/nta_dp/land.jsp");
    }

    public static void setDpBridgeJrNtaUrl(@NonNull final Context context, @Nullable String url) {
        if (!TextUtils.isEmpty(url)) {
            getDefaultPreferences(context).edit().putString("net.brisavik.android.dp.bridge_jr_nta_url", url).apply();
        }
    }

    @NonNull
    public static String getDpBridgeJrSiteCode(@NonNull final Context context) {
        // Same built-in code as the top variant, under its own key.
        return getDefaultPreferences(context).getString("net.brisavik.android.dp.bridge_jr_site_code", "00574249");
    }

    public static void setDpBridgeJrSiteCode(@NonNull final Context context, @Nullable String siteCode) {
        if (!TextUtils.isEmpty(siteCode)) {
            getDefaultPreferences(context).edit().putString("net.brisavik.android.dp.bridge_jr_site_code", siteCode).apply();
        }
    }

    public static String getDpSortOrder(Context context) {
        // Sort order is kept as text and defaults to "0".
        return getDefaultPreferences(context).getString("dp_sort_order", "0");
    }

    public static void setDpSortOrder(final Context context, final String order) {
        getDefaultPreferences(context).edit().putString("dp_sort_order", order).apply();
    }

    public static String getDpItineraryJalInformation(Context context) {
        // Null until setDpItineraryJalInformation stores a value; the next pair works the same way
        // with its own key.
        return getDefaultPreferences(context).getString("dp_itinerary_jal_information", null);
    }

    public static void setDpItineraryJalInformation(@NonNull Context context, String information) {
        getDefaultPreferences(context).edit().putString("dp_itinerary_jal_information", information).apply();
    }

    public static String getDpItineraryAnaInformation(Context context) {
        return getDefaultPreferences(context).getString("dp_itinerary_ana_information", null);
    }

    public static void setDpItineraryAnaInformation(@NonNull Context context, String information) {
        getDefaultPreferences(context).edit().putString("dp_itinerary_ana_information", information).apply();
    }

    /**
     * Activity停止時刻を記録する
     */
    public static void saveStopActivityTime(final Context context) {
        final SharedPreferences prefs = getDefaultPreferences(context);
        // Written with commit, so the stop time is on disk before the method returns;
        // getStopActivityTime reads it back.
        prefs.edit().putLong(KEY_STOP_ACTIVITY_TIME_KEY, System.currentTimeMillis()).commit();
    }

    private static final String KEY_STOP_ACTIVITY_TIME_KEY = "stop_activity_time_key";

    /**
     * 前回Activityが停止した時刻を取得する(未記録なら現在時刻)
     */
    public static long getStopActivityTime(final Context context) {
        // With nothing recorded the default is the current time, so a caller subtracting this from
        // now gets about zero rather than the whole epoch.
        return getDefaultPreferences(context).getLong(KEY_STOP_ACTIVITY_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * 既読DPプランたち
     */
    private static final String KEY_ALREADY_READ_DP_PLAN_ARRAY = "already_read_dp_plan_array";

    /**
     * 既読DPプランたちの取得(カンマ区切り)
     */
    public static String getAlreadyReadDpPlanArray(final Context context) {
        // Null when nothing has been marked read or after clearAlreadyReadDpPlanArray.
        return getDefaultPreferences(context).getString(KEY_ALREADY_READ_DP_PLAN_ARRAY, null);
    }

    /**
     * 既読にするDPプランの追加
     */
    public static void appendAlreadyReadDpPlan(final Context context, final String dpServiceType, final String hotelId, final String planId) {
        final String plans = getAlreadyReadDpPlanArray(context);
        // Each entry is service type, hotel id and plan id joined by colons, and entries are
        // joined by commas. Example: appending service 1, hotel 10, plan 5 to "1:10:50" stores
        // "1:10:50,1:10:5".
        final String plan = dpServiceType + ":" + hotelId + ":" + planId;
        // Wrapping both the list and the entry in commas makes the search match whole entries
        // only: ",1:10:50," does not contain ",1:10:5,", so the example above is not treated as
        // already read.
        if (plans != null && ("," + plans + ",").indexOf("," + plan + ",") >= 0) {
            // 既読済み
            return;
        }

        final SharedPreferences prefs = getDefaultPreferences(context);
        // An empty or absent list stores the entry alone, so the string never starts with a comma;
        // otherwise the entry is appended after a comma and committed.
        prefs.edit().putString(KEY_ALREADY_READ_DP_PLAN_ARRAY, (!TextUtils.isEmpty(plans) ? plans + "," + plan : plan)).commit();

    }

    public static void clearAlreadyReadDpPlanArray(Context context) {
        getDefaultPreferences(context).edit().remove(KEY_ALREADY_READ_DP_PLAN_ARRAY).commit();
    }

    private static final String KEY_ALREADY_READ_HOTEL_ARRAY = "already_read_hotel_array";

    @AbTestAnnotation(targetVersion = "YADO_0043")
    public static String getAlreadyReadHotelArray(final Context context) {
        // Null until the first hotel is appended or after the list is cleared.
        return getDefaultPreferences(context).getString(KEY_ALREADY_READ_HOTEL_ARRAY, null);
    }

    /**
     * The already-read check matches whole entries of the comma-joined string, not parts of
     * entries.
     */
    @AbTestAnnotation(targetVersion = "YADO_0043")
    public static void appendAlreadyReadHotel(final Context context, final String hotelId) {
        final String hotels = getAlreadyReadHotelArray(context);
        if (hotels != null && ("," + hotels + ",").contains("," + hotelId + ",")) {
            // 既読済み
            return;
        }

        final SharedPreferences prefs = getDefaultPreferences(context);
        // Written with apply; as in the plan lists, an empty list stores the id alone.
        prefs.edit().putString(KEY_ALREADY_READ_HOTEL_ARRAY, (!TextUtils.isEmpty(hotels) ? hotels + "," + hotelId : hotelId)).apply();
    }

    @AbTestAnnotation(targetVersion = "YADO_0043")
    public static void incrementStartupCountForHotel(Context context) {
        // -1 means counting is off, so nothing changes.
        int count = getStartupCountForAlreadyReadHotel(context);
        if (count == -1) {
            return;
        }
        count += 1;
        // Reaching 5 clears the read-hotel list and turns counting off. Example: stored 3 becomes
        // 4; stored 4 becomes 5, which clears the list and stores -1 instead of 5.
        if (count >= 5) {
            clearAlreadyReadHotelArray(context);
        } else {
            AppSettings.setStartupCountForAlreadyReadHotel(context, count);
        }
    }

    @AbTestAnnotation(targetVersion = "YADO_0043")
    public static void clearAlreadyReadHotelArray(Context context) {
        // Removing the list and resetting the count are two separate applies; after both,
        // incrementStartupCountForHotel does nothing until a non-negative count is stored again.
        getDefaultPreferences(context).edit().remove(KEY_ALREADY_READ_HOTEL_ARRAY).apply();
        // カウントをリセットする
        setStartupCountForAlreadyReadHotel(context, -1);
    }

    /**
     * 既読にするプランの追加(サービス:ホテル:プラン)
     */
    public static void appendAlreadyReadPlanEntry(final Context context, final String serviceCode, final String hotelCode, final String planCode) {
        final String plans = getAlreadyReadPlanArray(context);
        // Shares KEY_ALREADY_READ_PLAN_ARRAY with appendAlreadyReadPlan, so one list can mix
        // colon-joined entries with bare plan codes. The comma wrapping compares whole entries, so
        // a bare code matches only a bare entry.
        final String plan = serviceCode + ":" + hotelCode + ":" + planCode;
        if (plans != null && ("," + plans + ",").contains("," + plan + ",")) {
            // 既読済み
            return;
        }

        final SharedPreferences prefs = getDefaultPreferences(context);
        prefs.edit().putString(KEY_ALREADY_READ_PLAN_ARRAY, (!TextUtils.isEmpty(plans) ? plans + "," + plan : plan)).apply();
    }


    private static final String KEY_ALREADY_READ_PLAN_ARRAY = "already_read_plan_array";

    public static String getAlreadyReadPlanArray(final Context context) {
        // Null when empty or after clearAlreadyReadPlanArray.
        return getDefaultPreferences(context).getString(KEY_ALREADY_READ_PLAN_ARRAY, null);
    }

    /**
     * 既読にするプランの追加
     */
    public static void appendAlreadyReadPlan(final Context context, final String planCode) {
        final String plans = getAlreadyReadPlanArray(context);
        // Same whole-entry check as above; a code already present leaves the list unchanged.
        if (plans != null && ("," + plans + ",").contains("," + planCode + ",")) {
            // 既読済み
            return;
        }

        final SharedPreferences prefs = getDefaultPreferences(context);
        prefs.edit().putString(KEY_ALREADY_READ_PLAN_ARRAY, (!TextUtils.isEmpty(plans) ? plans + "," + planCode : planCode)).apply();
    }

    public static void clearAlreadyReadPlanArray(Context context) {
        getDefaultPreferences(context).edit().remove(KEY_ALREADY_READ_PLAN_ARRAY).apply();
    }

    private static final String KEY_DP_PLAN_GLIMPSE_DISCOUNT_LABEL_REFUSED = "dp_plan_glimpse_discount_label_refused";

    public static boolean isDpPlanGlimpseDiscountLabelRefused(@NonNull final Context context) {
        // Defaults to true, so the label counts as refused until false is stored.
        return getDefaultPreferences(context).getBoolean(KEY_DP_PLAN_GLIMPSE_DISCOUNT_LABEL_REFUSED, true);
    }

    public static void setDpPlanGlimpseDiscountLabelRefused(@NonNull final Context context, boolean value) {
        getDefaultPreferences(context).edit().putBoolean(KEY_DP_PLAN_GLIMPSE_DISCOUNT_LABEL_REFUSED, value).apply();
    }

    public static void clearDpPlanGlimpseDiscountLabelRefused(final Context context) {
        // After removal the getter falls back to true.
        getDefaultPreferences(context).edit().remove(KEY_DP_PLAN_GLIMPSE_DISCOUNT_LABEL_REFUSED).apply();
    }

    private static final String KEY_DP_PLAN_GLIMPSE_REFUSED = "dp_plan_glimpse_refused";

    public static boolean isDpPlanGlimpseRefused(@NonNull final Context context) {
        // Defaults to true, like the discount label flag.
        return getDefaultPreferences(context).getBoolean(KEY_DP_PLAN_GLIMPSE_REFUSED, true);
    }

    public static void setDpPlanGlimpseRefused(@NonNull final Context context, boolean value) {
        getDefaultPreferences(context).edit().putBoolean(KEY_DP_PLAN_GLIMPSE_REFUSED, value).apply();
    }

    private static final String KEY_DP_RESERVE_NUM_GLIMPSE_AVAILABLE = "dp_reserve_num_glimpse_available";

    public static boolean isDpReserveNumGlimpseAvailable(@NonNull final Context context) {
        // Defaults to true when unset.
        return getDefaultPreferences(context).getBoolean(KEY_DP_RESERVE_NUM_GLIMPSE_AVAILABLE, true);
    }

    /**
     * Stores a boolean derived from the int: refuseType 1 stores false, and any other value, such
     * as 0 or 2, stores true.
     */
    public static void setDpReserveNumGlimpseAvailable(@NonNull final Context context, int refuseType) {
        // 1 のときは非表示
        getDefaultPreferences(context).edit().putBoolean(KEY_DP_RESERVE_NUM_GLIMPSE_AVAILABLE, refuseType != 1).apply();
    }

    private static final String KEY_DP_RESERVE_NUM_GLIMPSE_ENABLED = "dp_reserve_num_glimpse_enabled";

    public static boolean isDpReserveNumGlimpseEnabled(@NonNull final Context context) {
        return getDefaultPreferences(context).getBoolean(KEY_DP_RESERVE_NUM_GLIMPSE_ENABLED, true);
    }

    public static void setDpReserveNumGlimpseEnabled(@NonNull final Context context, boolean value) {
        getDefaultPreferences(context).edit().putBoolean(KEY_DP_RESERVE_NUM_GLIMPSE_ENABLED, value).apply();
    }

    private static final String KEY_RESERVE_NUM_GLIMPSE_AVAILABLE = "reserve_num_glimpse_available";

    public static boolean isReserveNumGlimpseAvailable(Context context) {
        // Kept in its own private file, unlike the DP variant above, and defaults to true.
        return context.getSharedPreferences(KEY_RESERVE_NUM_GLIMPSE_AVAILABLE, Context.MODE_PRIVATE).getBoolean(KEY_RESERVE_NUM_GLIMPSE_AVAILABLE, true);
    }

    public static void setReserveNumGlimpseAvailable(Context context, boolean available) {
        context.getSharedPreferences(KEY_RESERVE_NUM_GLIMPSE_AVAILABLE, Context.MODE_PRIVATE).edit().putBoolean(KEY_RESERVE_NUM_GLIMPSE_AVAILABLE, available).apply();
    }


    /**
     * The DP_ keys live in the per-action-type file from getLastConsiderPlanPreferences. The
     * dialog, last plan time, rate policy and the three non-DP code keys live in the default file.
     */
    private static final String KEY_DP_BACKUP_FLIGHT_KEYS_FOR_LAST_CONSIDER_PLAN = "net.brisavik.android.dp_backup_flight_keys_for_last_consider_plan";
    private static final String KEY_DP_PLAN_CODE_FOR_LAST_CONSIDER_PLAN = "net.brisavik.android.dp_plan_code_for_last_consider_plan";
    private static final String KEY_DP_ROOM_CODE_FOR_LAST_CONSIDER_PLAN = "net.brisavik.android.dp_room_code_for_last_consider_plan";
    private static final String KEY_DP_HOTEL_CODE_FOR_LAST_CONSIDER_PLAN = "net.brisavik.android.dp_hotel_code_for_last_consider_plan";
    private static final String KEY_DP_HOTEL_NAME_FOR_LAST_CONSIDER_PLAN = "net.brisavik.android.dp_hotel_name_for_last_consider_plan";
    private static final String KEY_IS_DISPLAY_LAST_CONSIDER_PLAN_DIALOG = "net.brisavik.android.is_display_last_consider_plan_dialog";
    private static final String KEY_LAST_PLAN_TIME = "net.brisavik.android.last_plan_time";
    private static final String KEY_RATE_POLICY_HIDDEN = "net.brisavik.android.rate_policy_hidden";
    private static final String KEY_HOTEL_CODE_FOR_LAST_CONSIDER_PLAN = "net.brisavik.android.hotel_code_for_last_consider_plan";
    private static final String KEY_PLAN_CODE_FOR_LAST_CONSIDER_PLAN = "net.brisavik.android.plan_code_for_last_consider_plan";
    private static final String KEY_ROOM_CODE_FOR_LAST_CONSIDER_PLAN = "net.brisavik.android.room_code_for_last_consider_plan";

    public static SharedPreferences getLastConsiderPlanPreferences(final Context context, int action_type) {
        // Each action type gets its own file, named by appending the number: action type 2 opens
        // dp_last_consider_plan_preferences_2. The same hotel, plan and room keys can therefore
        // hold different values per action type.
        return context.getSharedPreferences("dp_last_consider_plan_preferences_" + String.valueOf(action_type), Context.MODE_PRIVATE);
    }

    public static String getDpHotelCodeForLastConsiderPlan(final Context context, int action_type) {
        // Each of these DP getters returns null until saveLastConsiderPlan writes a non-null value
        // for that action type.
        return getLastConsiderPlanPreferences(context, action_type).getString(KEY_DP_HOTEL_CODE_FOR_LAST_CONSIDER_PLAN, null);
    }

    public static String getDpHotelNameForLastConsiderPlan(final Context context, int action_type) {
        return getLastConsiderPlanPreferences(context, action_type).getString(KEY_DP_HOTEL_NAME_FOR_LAST_CONSIDER_PLAN, null);
    }

    public static String getDpPlanCodeForLastConsiderPlan(final Context context, int action_type) {
        return getLastConsiderPlanPreferences(context, action_type).getString(KEY_DP_PLAN_CODE_FOR_LAST_CONSIDER_PLAN, null);
    }

    public static String getDpRoomCodeForLastConsiderPlan(final Context context, int action_type) {
        return getLastConsiderPlanPreferences(context, action_type).getString(KEY_DP_ROOM_CODE_FOR_LAST_CONSIDER_PLAN, null);
    }

    /** When the member last went on from a plan's detail to reserve it. */
    public static void updateLastPlanTime(final Context context) {
        // Stores the current epoch milliseconds with apply.
        getDefaultPreferences(context).edit().putLong(KEY_LAST_PLAN_TIME, System.currentTimeMillis()).apply();
    }

    /** Whether the member chose to hide the DP rate policy block on the hotel detail. */
    public static boolean isRatePolicyHidden(final Context context) {
        // False until something stores true under this key.
        return getDefaultPreferences(context).getBoolean(KEY_RATE_POLICY_HIDDEN, false);
    }

    public static void setHotelCodeForLastConsiderPlan(final Context context, String hotelCode) {
        // These three setters write to the default file, not to any per-action-type file.
        getDefaultPreferences(context).edit().putString(KEY_HOTEL_CODE_FOR_LAST_CONSIDER_PLAN, hotelCode).apply();
    }

    public static void setPlanCodeForLastConsiderPlan(final Context context, String planCode) {
        getDefaultPreferences(context).edit().putString(KEY_PLAN_CODE_FOR_LAST_CONSIDER_PLAN, planCode).apply();
    }

    public static void setRoomCodeForLastConsiderPlan(final Context context, String roomCode) {
        getDefaultPreferences(context).edit().putString(KEY_ROOM_CODE_FOR_LAST_CONSIDER_PLAN, roomCode).apply();
    }

    /**
     * Writes all five values into that action type's file in one apply. The flight keys are turned
     * into JSON with Gson; a null object becomes the JSON text null, which reads back as null.
     */
    public static void saveLastConsiderPlan(final Context context, int action_type, String hotelName, String hotelCode, String planCode, String roomCode, DpBackupFlightKeys flightKeys) {
        getLastConsiderPlanPreferences(context, action_type).edit()
                .putString(KEY_DP_HOTEL_NAME_FOR_LAST_CONSIDER_PLAN, hotelName)
                .putString(KEY_DP_HOTEL_CODE_FOR_LAST_CONSIDER_PLAN, hotelCode)
                .putString(KEY_DP_PLAN_CODE_FOR_LAST_CONSIDER_PLAN, planCode)
                .putString(KEY_DP_ROOM_CODE_FOR_LAST_CONSIDER_PLAN, roomCode)
                .putString(KEY_DP_BACKUP_FLIGHT_KEYS_FOR_LAST_CONSIDER_PLAN, new Gson().toJson(flightKeys))
                .apply();
    }

    public static void clearDisplayLastConsiderPlanDialog(Context context) {
        // After removal isDisplayLastConsiderPlanDialog falls back to true.
        getDefaultPreferences(context).edit().remove(KEY_IS_DISPLAY_LAST_CONSIDER_PLAN_DIALOG).apply();
    }

    public static DpBackupFlightKeys getDpBackupFlightKeys(final Context context, int action_type) {
        // Reads back the JSON written by saveLastConsiderPlan. An absent key gives a null string,
        // for which Gson returns null; text that is not valid JSON makes Gson throw
        // JsonSyntaxException.
        DpBackupFlightKeys flightKeys = (DpBackupFlightKeys) new Gson().fromJson(getLastConsiderPlanPreferences(context, action_type).getString(KEY_DP_BACKUP_FLIGHT_KEYS_FOR_LAST_CONSIDER_PLAN, null), new TypeToken<DpBackupFlightKeys>() {
        }.getType());
        return flightKeys;
    }

    public static void clearLastConsiderPlan(final Context context, int action_type) {
        // clear() empties that action type's whole file, flight keys included; the files of other
        // action types are untouched.
        getLastConsiderPlanPreferences(context, action_type)
                .edit().clear().apply();
    }

    public static void clearHotelCodeForLastConsiderPlan(Context context) {
        getDefaultPreferences(context).edit().remove(KEY_HOTEL_CODE_FOR_LAST_CONSIDER_PLAN).apply();
    }

    public static void clearRoomCodeForLastConsiderPlan(Context context) {
        getDefaultPreferences(context).edit().remove(KEY_ROOM_CODE_FOR_LAST_CONSIDER_PLAN).apply();
    }

    public static void clearPlanCodeForLastConsiderPlan(Context context) {
        getDefaultPreferences(context).edit().remove(KEY_PLAN_CODE_FOR_LAST_CONSIDER_PLAN).apply();
    }

    /**
     * Removes only the three code keys in the default file, each with its own apply; the
     * per-action-type DP files and the dialog flag stay as they are.
     */
    public static void clearAllLastConsiderPlan(final Context context) {
        clearHotelCodeForLastConsiderPlan(context);
        clearPlanCodeForLastConsiderPlan(context);
        clearRoomCodeForLastConsiderPlan(context);
    }

    public static void clearOutdatedUpdateFlags(Context context) {
        // All removals share one editor and one apply. One of the removed keys equals
        // KEY_SPECIAL_UPDATE_V2, so getSpecialUpdateDate returns null afterwards.
        SharedPreferences mPrefs = AppSettings.getDefaultPreferences(context);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.remove("net.brisavik.android.hotel_review_use_scenes_update");
        editor.remove("net.brisavik.android.major_city__update");
        editor.remove("net.brisavik.android.onsen_area_update");
        editor.remove("net.brisavik.android.onsen_ranking_update");
        editor.remove("net.brisavik.android.train_line_update");
        editor.remove("net.brisavik.android.dp_jr_area_update");
        editor.remove("net.brisavik.android.special_update_v2");
        editor.remove("net.brisavik.android.sightseeing_souvenir");
        editor.remove("net.brisavik.android.sightseeing_destination_detail_update");
        editor.remove("net.brisavik.android.sightseeing_genre_update");

        editor.apply();
    }

    /** 検索エリア条件をクリアする */
    public static void clearSearchArea(SharedPreferences prefs) {
        // Works on whichever preference file the caller passes, not on the default file. Putting
        // null for a string key removes it, while the two booleans become false and longitude and
        // latitude become 0, so those keys stay present.
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("mylocation", false);
        editor.putString("major_city_code", null);
        editor.putString("prefecture_code", null);
        editor.putString("large_area_code", null);
        editor.putString("small_area_code", null);
        editor.putString("train_prefecture_code", null);
        editor.putString("train_line_code", null);
        editor.putString("train_station_code", null);
        editor.putString("onsen_prefecture_code", null);
        editor.putString("onsen_area_id", null);
        editor.putString("onsen_id", null);
        editor.putInt("longitude", 0);
        editor.putInt("latitude", 0);
        editor.putString("destination", null);
        editor.putString("destination_title", null);
        editor.putString("large_area_list", null);
        editor.putBoolean("key_multiple_area_select_enable", false);
        editor.putString("key_select_map_info", null);
        editor.apply();
        // Runs after the area edits are applied, passing freshly built search, hotel and plan
        // conditions and false to ConditionHelper.saveConditions for the same file.
        ConditionHelper.saveConditions(prefs, new SearchCondition(), new HotelCondition(), new PlanCondition(), false);
    }

    /** 最終確認画面の注意文言 */
    private static final String KEY_FINAL_CONFIRMATION_ATTENTION_REFUSE_TYPE = "final_confirmation_attention_refuse_type";
    private static final String KEY_FINAL_CONFIRMATION_ATTENTION_TITLE = "final_confirmation_attention_title";
    private static final String KEY_FINAL_CONFIRMATION_ATTENTION_TEXT = "final_confirmation_attention_text";
    private static final String KEY_FINAL_CONFIRMATION_ATTENTION_SUB_TEXT = "final_confirmation_attention_sub_text";

    /** エスケープされた改行 "\\n" を改行に置き換える */
    public static String unescapeNewline(String text) {
        // Only the two-character sequence backslash n is converted; backslash r is left alone.
        // Null and empty input come back unchanged, so the method accepts null.
        return !TextUtils.isEmpty(text) ? text.replace("\\n", "\n") : text;
    }

    /**
     * Title and both texts are unescaped before storing, so the getters below return real line
     * breaks; the refuse type is stored as given, and a null argument removes its key.
     */
    public static void saveFinalConfirmationAttention(Context context, String refuseType, String title, String text, String subText) {
        getDefaultPreferences(context).edit()
                .putString(KEY_FINAL_CONFIRMATION_ATTENTION_REFUSE_TYPE, refuseType)
                .putString(KEY_FINAL_CONFIRMATION_ATTENTION_TITLE, unescapeNewline(title))
                .putString(KEY_FINAL_CONFIRMATION_ATTENTION_TEXT, unescapeNewline(text))
                .putString(KEY_FINAL_CONFIRMATION_ATTENTION_SUB_TEXT, unescapeNewline(subText))
                .apply();
    }

    public static String getFinalConfirmationAttentionRefuseType(Context context) {
        // These four getters return null when their key is unset.
        return getDefaultPreferences(context).getString(KEY_FINAL_CONFIRMATION_ATTENTION_REFUSE_TYPE, null);
    }

    public static String getFinalConfirmationAttentionTitle(Context context) {
        return getDefaultPreferences(context).getString(KEY_FINAL_CONFIRMATION_ATTENTION_TITLE, null);
    }

    public static String getFinalConfirmationAttentionText(Context context) {
        return getDefaultPreferences(context).getString(KEY_FINAL_CONFIRMATION_ATTENTION_TEXT, null);
    }

    public static String getFinalConfirmationAttentionSubText(Context context) {
        return getDefaultPreferences(context).getString(KEY_FINAL_CONFIRMATION_ATTENTION_SUB_TEXT, null);
    }

    private static final String KEY_GTT_BANNER_REFUSE = "gtt_banner_refuse";
    private static final String KEY_GTT_BANNER_IMAGE_URL = "gtt_banner_image_url";
    private static final String KEY_GTT_LINK_URL = "gtt_link_url";

    /**
     * The refuse flag and both URLs share the private file key_gtt_banner and are written in one
     * apply; a null argument removes its key.
     */
    public static void saveGttBanner(@NonNull final Context context, String refuse, @Nullable String imageUrl, @Nullable String linkUrl) {
        final SharedPreferences prefs = context.getSharedPreferences("key_gtt_banner", Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_GTT_BANNER_REFUSE, refuse).putString(KEY_GTT_BANNER_IMAGE_URL, imageUrl).putString(KEY_GTT_LINK_URL, linkUrl).apply();
    }

    public static String getGttBannerRefuse(@NonNull final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("key_gtt_banner", Context.MODE_PRIVATE);
        // Each banner getter reads the same private file its saver writes and returns null when
        // unset.
        return prefs.getString(KEY_GTT_BANNER_REFUSE, null);
    }

    public static String getGttBannerImageUrl(@NonNull final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("key_gtt_banner", Context.MODE_PRIVATE);
        return prefs.getString(KEY_GTT_BANNER_IMAGE_URL, null);
    }

    public static String getGttLinkUrl(@NonNull final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("key_gtt_banner", Context.MODE_PRIVATE);
        return prefs.getString(KEY_GTT_LINK_URL, null);
    }

    /** プラン一覧バナー */

    private static final String KEY_GTT_PLAN_LIST_BANNER_IMAGE_URL = "gtt_plan_list_banner_image_url";
    private static final String KEY_GTT_PLAN_LIST_BANNER_LINK_URL = "gtt_plan_list_banner_link_url";

    /**
     * Uses its own file, key_gtt_plan_list_banner, so saving it leaves the other banner groups
     * alone.
     */
    public static void saveGttPlanListBanner(@NonNull final Context context, @Nullable String imageUrl, @Nullable String linkUrl) {
        final SharedPreferences prefs = context.getSharedPreferences("key_gtt_plan_list_banner", Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_GTT_PLAN_LIST_BANNER_IMAGE_URL, imageUrl).putString(KEY_GTT_PLAN_LIST_BANNER_LINK_URL, linkUrl).apply();
    }

    public static String getGttPlanListBannerImageUrl(@NonNull final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("key_gtt_plan_list_banner", Context.MODE_PRIVATE);
        return prefs.getString(KEY_GTT_PLAN_LIST_BANNER_IMAGE_URL, null);
    }

    public static String getGttPlanListBannerLinkUrl(@NonNull final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("key_gtt_plan_list_banner", Context.MODE_PRIVATE);
        return prefs.getString(KEY_GTT_PLAN_LIST_BANNER_LINK_URL, null);
    }

    private static final String KEY_GTT_PRE_GTT_PLAN_LIST_BANNER_IMAGE_URL = "gtt_pre_gtt_plan_list_banner_image_url";
    private static final String KEY_GTT_PRE_GTT_PLAN_LIST_BANNER_LINK_URL = "gtt_pre_gtt_plan_list_banner_link_url";

    /**
     * A separate file again, so the three plan list banner groups below and above never share
     * keys.
     */
    public static void saveGttPreGttPlanListBanner(@NonNull final Context context, @Nullable String imageUrl, @Nullable String linkUrl) {
        final SharedPreferences prefs = context.getSharedPreferences("key_gtt_pre_gtt_plan_list_banner", Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_GTT_PRE_GTT_PLAN_LIST_BANNER_IMAGE_URL, imageUrl).putString(KEY_GTT_PRE_GTT_PLAN_LIST_BANNER_LINK_URL, linkUrl).apply();
    }

    public static String getGttPreGttPlanListBannerImageUrl(@NonNull final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("key_gtt_pre_gtt_plan_list_banner", Context.MODE_PRIVATE);
        return prefs.getString(KEY_GTT_PRE_GTT_PLAN_LIST_BANNER_IMAGE_URL, null);
    }

    public static String getGttPreGttPlanListBannerLinkUrl(@NonNull final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("key_gtt_pre_gtt_plan_list_banner", Context.MODE_PRIVATE);
        return prefs.getString(KEY_GTT_PRE_GTT_PLAN_LIST_BANNER_LINK_URL, null);
    }

    private static final String KEY_PRE_GTT_PLAN_LIST_BANNER_IMAGE_URL = "pre_gtt_plan_list_banner_image_url";
    private static final String KEY_PRE_GTT_PLAN_LIST_BANNER_LINK_URL = "pre_gtt_plan_list_banner_link_url";

    /**
     * Same two-URL pattern in the file key_pre_gtt_plan_list_banner.
     */
    public static void savePreGttPlanListBanner(@NonNull final Context context, @Nullable String imageUrl, @Nullable String linkUrl) {
        final SharedPreferences prefs = context.getSharedPreferences("key_pre_gtt_plan_list_banner", Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_PRE_GTT_PLAN_LIST_BANNER_IMAGE_URL, imageUrl).putString(KEY_PRE_GTT_PLAN_LIST_BANNER_LINK_URL, linkUrl).apply();
    }

    public static String getPreGttPlanListBannerImageUrl(@NonNull final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("key_pre_gtt_plan_list_banner", Context.MODE_PRIVATE);
        return prefs.getString(KEY_PRE_GTT_PLAN_LIST_BANNER_IMAGE_URL, null);
    }

    public static String getPreGttPlanListBannerLinkUrl(@NonNull final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("key_pre_gtt_plan_list_banner", Context.MODE_PRIVATE);
        return prefs.getString(KEY_PRE_GTT_PLAN_LIST_BANNER_LINK_URL, null);
    }

    /** 特別バナー */

    private static final String KEY_GTT_SPECIAL_BANNER_REFUSE = "gtt_special_banner_refuse";
    private static final String KEY_GTT_SPECIAL_BANNER_IMAGE_URL = "gtt_special_banner_image_url";
    private static final String KEY_GTT_SPECIAL_BANNER_LINK_URL = "gtt_special_banner_link_url";

    /**
     * Same three-value pattern as saveGttBanner, in the file key_gtt_special_banner.
     */
    public static void saveGttSpecialBanner(@NonNull final Context context, String refuse, @Nullable String imageUrl, @Nullable String linkUrl) {
        final SharedPreferences prefs = context.getSharedPreferences("key_gtt_special_banner", Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_GTT_SPECIAL_BANNER_REFUSE, refuse).putString(KEY_GTT_SPECIAL_BANNER_IMAGE_URL, imageUrl).putString(KEY_GTT_SPECIAL_BANNER_LINK_URL, linkUrl).apply();
    }

    public static String getGttSpecialBannerRefuse(@NonNull final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("key_gtt_special_banner", Context.MODE_PRIVATE);
        return prefs.getString(KEY_GTT_SPECIAL_BANNER_REFUSE, null);
    }

    public static String getGttSpecialBannerImageUrl(@NonNull final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("key_gtt_special_banner", Context.MODE_PRIVATE);
        return prefs.getString(KEY_GTT_SPECIAL_BANNER_IMAGE_URL, null);
    }

    public static String getGttSpecialBannerLinkUrl(@NonNull final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("key_gtt_special_banner", Context.MODE_PRIVATE);
        return prefs.getString(KEY_GTT_SPECIAL_BANNER_LINK_URL, null);
    }

    private static final String KEY_WEBVIEW_URL_WHITE_LIST = "web_view_url_white_list_key";
    private static final String KEY_WEBVIEW_EXCLUDE_URL_WHITE_LIST = "web_view_exclude_url_white_list_key";

    /* Web画面のURLホワイトリスト */
    public static String getWebViewUrlWhiteList(final Context context) {
        // Returns the stored JSON text, or an empty string when never set.
        return getDefaultPreferences(context).getString(KEY_WEBVIEW_URL_WHITE_LIST, "");
    }

    public static void setWebViewUrlWhiteList(final Context context, String urlWhiteListJson) {
        // Stores the JSON text as given, with no parsing; a null argument removes the key.
        getDefaultPreferences(context).edit().putString(KEY_WEBVIEW_URL_WHITE_LIST, urlWhiteListJson).apply();
    }

    // 除外のURL
    public static String getWebViewExcludeUrlWhiteList(final Context context) {
        // Same empty-string default as the main list, under its own key.
        return getDefaultPreferences(context).getString(KEY_WEBVIEW_EXCLUDE_URL_WHITE_LIST, "");
    }

    // 除外のURL
    public static void setWebViewExcludeUrlWhiteList(final Context context, String urlWhiteListJson) {
        getDefaultPreferences(context).edit().putString(KEY_WEBVIEW_EXCLUDE_URL_WHITE_LIST, urlWhiteListJson).apply();
    }

    // アンケート案内
    public static AppSettingsParser.Questionnaire getQuestionnaireGuidanceSection(Context context) {
        // The section is kept as one serialized string; null is returned without calling
        // deserialize when nothing was stored.
        String serializedJson = getDefaultPreferences(context).getString("questionnaire_guidance_section", null);

        if (serializedJson != null) {
            return AppSettingsParser.Questionnaire.deserialize(serializedJson);
        }
        return null;
    }

    public static void saveQuestionnaireGuidance(Context context, AppSettingsParser.QuestionnaireParser parser) {
        SharedPreferences.Editor editor = getDefaultPreferences(context).edit();

        // A parser with no questionnaire removes the stored section, so the getter returns null
        // again; otherwise its serialized form replaces the old one. parser itself must not be
        // null.
        if (parser.questionnaire != null) {
            editor.putString("questionnaire_guidance_section", parser.questionnaire.serialize());
        } else {
            editor.remove("questionnaire_guidance_section");
        }
        editor.commit();
    }

    public static void setQuestionnaireGuidanceRefused(Context context, boolean isRefused) {
        getDefaultPreferences(context).edit().putBoolean("questionnaire_guidance_refused", isRefused).commit();
    }

    public static boolean isQuestionnaireGuidanceRefused(Context context) {
        // False until setQuestionnaireGuidanceRefused stores true.
        return getDefaultPreferences(context).getBoolean("questionnaire_guidance_refused", false);
    }

    private static final String KEY_REVISIT_COUNT = "revisit_count";
    public static long getRevisitCount(Context context) {
        // Defaults to 0 when never incremented.
        return getDefaultPreferences(context).getLong(KEY_REVISIT_COUNT,0);
    }

    public static void incrementRevisitCount(Context context) {
        final SharedPreferences prefs = getDefaultPreferences(context);
        // Reads the current count and writes one more with commit. Example: from unset (0) the
        // first call stores 1, the next 2.
        prefs.edit().putLong(KEY_REVISIT_COUNT, getRevisitCount(context) + 1).commit();
    }

    private static final String KEY_APP_INDEXING_JSON = "net.brisavik.android.app_indexing_json";

    /** The app indexing list last fetched, as JSON; null before the first fetch. */
    public static String getAppIndexingJson(Context context) {
        // Written with apply by the setter below.
        return getDefaultPreferences(context).getString(KEY_APP_INDEXING_JSON, null);
    }

    public static void setAppIndexingJson(Context context, String json) {
        getDefaultPreferences(context).edit().putString(KEY_APP_INDEXING_JSON, json).apply();
    }

    public static String getHotelCodeForLastConsiderPlan(final Context context) {
        // Reads the default-file key that setHotelCodeForLastConsiderPlan writes and
        // clearAllLastConsiderPlan removes; it is separate from the per-action-type DP hotel code.
        return getDefaultPreferences(context).getString(KEY_HOTEL_CODE_FOR_LAST_CONSIDER_PLAN, null);
    }

    public static String getPlanCodeForLastConsiderPlan(final Context context) {
        return getDefaultPreferences(context).getString(KEY_PLAN_CODE_FOR_LAST_CONSIDER_PLAN, null);
    }

    public static String getRoomCodeForLastConsiderPlan(final Context context) {
        return getDefaultPreferences(context).getString(KEY_ROOM_CODE_FOR_LAST_CONSIDER_PLAN, null);
    }

    /** The last plan dialog shows until the user opts out; clearDisplayLastConsiderPlanDialog turns it on again. */
    public static boolean isDisplayLastConsiderPlanDialog(Context context) {
        return getDefaultPreferences(context).getBoolean(KEY_IS_DISPLAY_LAST_CONSIDER_PLAN_DIALOG, true);
    }

    public static void setDisplayLastConsiderPlanDialog(Context context, boolean display) {
        getDefaultPreferences(context).edit().putBoolean(KEY_IS_DISPLAY_LAST_CONSIDER_PLAN_DIALOG, display).apply();
    }

    private static final String KEY_HOME_LAUNCH_COUNT = "home_launch_count";
    public static long getHomeLaunchCount(Context context) {
        // Defaults to 0; the setter replaces the value outright with commit.
        return getDefaultPreferences(context).getLong(KEY_HOME_LAUNCH_COUNT, 0L);
    }

    public static void setHomeLaunchCount(Context context, long value) {
        getDefaultPreferences(context).edit().putLong(KEY_HOME_LAUNCH_COUNT, value).commit();
    }


    private static final String KEY_REVISIT_TIMEOUT_MILLIS = "DebugSettingsActivity.revisit_timeout";

    public static long getRevisitTimeoutMillis(Context context) {
        final SharedPreferences prefs = getDefaultPreferences(context);
        String timeoutString = prefs.getString(KEY_REVISIT_TIMEOUT_MILLIS, null);

        long millis;
        try {
            // Long.parseLong throws NumberFormatException for null as well as for non-numeric
            // text, so an unset key and a bad value both take the fallback. Example: stored "60"
            // gives 60000; unset gives 1800000, returned without the seconds conversion.
            millis = Long.parseLong(timeoutString);
        } catch (NumberFormatException e) {
            millis = 1800 * 1000; // 30分
            return millis;
        }

        // 設定値は秒なのでミリ秒に変換して返す
        millis *= 1000;
        return millis;

    }

    private static final String KEY_IS_RESERVATION_SPWEB = "DebugSettingsActivity.is_reservation_spweb";

    public static boolean getReservationSpwebEnabled(Context context) {
        // False until something stores true under this key.
        return getDefaultPreferences(context).getBoolean(KEY_IS_RESERVATION_SPWEB, false);
    }

    private static final String KEY_HOTELS_ANNOTATION_REFUSE = "hotels_annotation_refuse";

    public static void setHotelsAnnotationRefused(final Context context, boolean refused) {
        // Kept in its own private file named after the key.
        final SharedPreferences prefs = context.getSharedPreferences(KEY_HOTELS_ANNOTATION_REFUSE, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_HOTELS_ANNOTATION_REFUSE, refused).apply();
    }

    private static final String KEY_HOTEL_DETAIL_GENERAL_ITEM_AVAILABLE = "hotel_detail_general_item_available";

    public static boolean isHotelDetailGeneralItemAvailable(final Context context) {
        // Own private file, defaulting to true.
        return context.getSharedPreferences(KEY_HOTEL_DETAIL_GENERAL_ITEM_AVAILABLE, Context.MODE_PRIVATE).getBoolean(KEY_HOTEL_DETAIL_GENERAL_ITEM_AVAILABLE, true);
    }

    public static void setHotelDetailGeneralItemAvailable(final Context context, boolean available) {
        context.getSharedPreferences(KEY_HOTEL_DETAIL_GENERAL_ITEM_AVAILABLE, Context.MODE_PRIVATE).edit().putBoolean(KEY_HOTEL_DETAIL_GENERAL_ITEM_AVAILABLE, available).apply();
    }

    private static final String KEY_CARD_EXTENSION_LAST_UPDATE = "net.brisavik.android.card_extension_last_update";
    private static final String KEY_CARD_EXTENSION_DISP_FLAG = "net.brisavik.android.card_extension_disp_flag";
    private static final String KEY_CARD_EXTENSION_RELEASE_DATE = "net.brisavik.android.card_extension_release_date";
    private static final String KEY_CARD_EXTENSION_RELEASE_FLAG = "net.brisavik.android.card_extension_release_flag";
    private static final String KEY_CARD_EXTENSION_BEFORE_MESSAGE = "net.brisavik.android.card_extension_before_message";
    private static final String KEY_CARD_EXTENSION_JUST_BEFORE_MESSAGE = "net.brisavik.android.card_extension_just_before_message";
    private static final String KEY_CARD_EXTENSION_AFTER_MESSAGE = "net.brisavik.android.card_extension_after_message";

    /**
     * Writes all seven card extension values in one commit, so they change together; a null
     * argument removes its key.
     */
    public static void saveCardExtension(Context context, String lastUpdate, String dispFlag, String releaseDate, String releaseFlag, String beforeMessage, String justBeforeMessage, String afterMessage) {
        final SharedPreferences prefs = getDefaultPreferences(context);
        prefs.edit()
                .putString(KEY_CARD_EXTENSION_LAST_UPDATE, lastUpdate)
                .putString(KEY_CARD_EXTENSION_DISP_FLAG, dispFlag)
                .putString(KEY_CARD_EXTENSION_RELEASE_DATE, releaseDate)
                .putString(KEY_CARD_EXTENSION_RELEASE_FLAG, releaseFlag)
                .putString(KEY_CARD_EXTENSION_BEFORE_MESSAGE, beforeMessage)
                .putString(KEY_CARD_EXTENSION_JUST_BEFORE_MESSAGE, justBeforeMessage)
                .putString(KEY_CARD_EXTENSION_AFTER_MESSAGE, afterMessage)
                .commit();
    }

    public static String getCardExtensionAfterMessage(final Context context) {

        final SharedPreferences prefs = getDefaultPreferences(context);
        // Null only when never saved; a saved empty string comes back as "". The other card
        // extension getters below follow the same rule.
        if (!prefs.contains(KEY_CARD_EXTENSION_AFTER_MESSAGE)) {
            // string値がなければnullを返す
            return null;
        } else {
            // 取得したテキストを返す
            return prefs.getString(KEY_CARD_EXTENSION_AFTER_MESSAGE, "");
        }
    }

    public static String getCardExtensionBeforeMessage(final Context context) {

        final SharedPreferences prefs = getDefaultPreferences(context);
        if (!prefs.contains(KEY_CARD_EXTENSION_BEFORE_MESSAGE)) {
            // string値がなければnullを返す
            return null;
        } else {
            // 取得したテキストを返す
            return prefs.getString(KEY_CARD_EXTENSION_BEFORE_MESSAGE, "");
        }
    }

    public static String getCardExtensionJustBeforeMessage(final Context context) {

        final SharedPreferences prefs = getDefaultPreferences(context);
        if (!prefs.contains(KEY_CARD_EXTENSION_JUST_BEFORE_MESSAGE)) {
            // string値がなければnullを返す
            return null;
        } else {
            // 取得したテキストを返す
            return prefs.getString(KEY_CARD_EXTENSION_JUST_BEFORE_MESSAGE, "");
        }
    }

    public static String getCardExtensionDispFlag(final Context context) {

        final SharedPreferences prefs = getDefaultPreferences(context);
        if (!prefs.contains(KEY_CARD_EXTENSION_DISP_FLAG)) {
            // string値がなければnullを返す
            return null;
        } else {
            // 取得したテキストを返す
            return prefs.getString(KEY_CARD_EXTENSION_DISP_FLAG, "");
        }
    }

    public static String getCardExtensionReleaseDate(final Context context) {

        final SharedPreferences prefs = getDefaultPreferences(context);
        if (!prefs.contains(KEY_CARD_EXTENSION_RELEASE_DATE)) {
            // string値がなければnullを返す
            return null;
        } else {
            return prefs.getString(KEY_CARD_EXTENSION_RELEASE_DATE, "");
        }
    }

    public static String getCardExtensionReleaseFlag(final Context context) {

        final SharedPreferences prefs = getDefaultPreferences(context);
        if (!prefs.contains(KEY_CARD_EXTENSION_RELEASE_FLAG)) {
            // string値がなければnullを返す
            return null;
        } else {
            return prefs.getString(KEY_CARD_EXTENSION_RELEASE_FLAG, "");
        }
    }

    private static final String KEY_DP_POINT_AVAILABLE = "net.brisavik.android.dp_point_available";
    private static final String KEY_DP_POINT_MAX = "net.brisavik.android.dp_point_max";
    private static final String KEY_POINT_AVAILABLE = "net.brisavik.android.point_available";
    private static final String KEY_POINT_MAX = "net.brisavik.android.point_max";

    public static void saveDpPointSetting(final Context context, boolean available, int max) {
        // The flag and the limit are written together with commit.
        final SharedPreferences prefs = getDefaultPreferences(context);
        prefs.edit().putBoolean(KEY_DP_POINT_AVAILABLE, available).putInt(KEY_DP_POINT_MAX, max).commit();
    }

    public static boolean isDpPointAvailable(final Context context) {
        return getDefaultPreferences(context).getBoolean(KEY_DP_POINT_AVAILABLE, false);
    }

    public static int getDpPointMax(final Context context) {
        // Defaults to 100000 when no limit was saved.
        return getDefaultPreferences(context).getInt(KEY_DP_POINT_MAX, 100000);
    }

    public static void savePointSetting(final Context context, boolean available, int max) {
        final SharedPreferences prefs = getDefaultPreferences(context);
        // Same pairing as the DP setting, under separate keys, with the same 100000 default for
        // the limit.
        prefs.edit().putBoolean(KEY_POINT_AVAILABLE, available).putInt(KEY_POINT_MAX, max).commit();
    }

    public static boolean isPointAvailable(final Context context) {
        return getDefaultPreferences(context).getBoolean(KEY_POINT_AVAILABLE, false);
    }

    public static int getPointMax(final Context context) {
        return getDefaultPreferences(context).getInt(KEY_POINT_MAX, 100000);
    }

    private static final String KEY_POINT_REWARD_CAMPAIGN_LIST = "key_point_reward_campaign_list";
    private static final String KEY_POINT_REWARD_CAMPAIGN_JSON_SET = "point_reward_campaign_json_set";

    public static void savePointRewardCampaigns(@NonNull final Context context, @Nullable final ArrayList<PointRewardCampaign.Campaign> campaigns) {
        // Each campaign is stored as its own JSON string in a string set. Campaigns whose JSON is
        // identical collapse into one entry, and the set keeps no order, so reads may return them
        // in a different order.
        final Set<String> campaignJsonSet = new HashSet<>();
        Gson jsonMapper = new Gson();
        if (campaigns != null) {
            for (PointRewardCampaign.Campaign campaign : campaigns) {
                campaignJsonSet.add(jsonMapper.toJson(campaign));
            }
        }
        // A null or empty list stores null, which removes the key, so the getter then returns an
        // empty list.
        context.getSharedPreferences(KEY_POINT_REWARD_CAMPAIGN_LIST, Context.MODE_PRIVATE).edit().putStringSet(KEY_POINT_REWARD_CAMPAIGN_JSON_SET, campaignJsonSet.isEmpty() ? null : campaignJsonSet).apply();
    }

    /**
     * ポイント高還元キャンペーン情報リスト
     */
    @NonNull
    public static ArrayList<PointRewardCampaign.Campaign> getPointRewardCampaigns(@NonNull final Context context) {
        // Null when nothing was saved; the loop below is then skipped and an empty list is
        // returned.
        final Set<String> campaignJsonSet = context.getSharedPreferences(KEY_POINT_REWARD_CAMPAIGN_LIST, Context.MODE_PRIVATE).getStringSet(KEY_POINT_REWARD_CAMPAIGN_JSON_SET, null);
        final ArrayList<PointRewardCampaign.Campaign> campaigns = new ArrayList<>();
        Gson jsonMapper = new Gson();
        if (campaignJsonSet != null) {
            for (String campaignJson : campaignJsonSet) {
                try {
                    // Gson fills the fields, then title, text and linkTitle go through the same
                    // regex. It matches literal backslash r backslash n first, then a lone
                    // backslash r or backslash n, so an escaped CRLF pair becomes one line break,
                    // not two. Example: A, backslash, n, B becomes A, newline, B.
                    final PointRewardCampaign.Campaign campaign = jsonMapper.fromJson(campaignJson, PointRewardCampaign.Campaign.class);
                    // エスケープされた改行記号を改行に置換する
                    campaign.title = campaign.title.replaceAll("\\\\r\\\\n|\\\\r|\\\\n", "\n");
                    campaign.text = campaign.text.replaceAll("\\\\r\\\\n|\\\\r|\\\\n", "\n");
                    campaign.linkTitle = campaign.linkTitle.replaceAll("\\\\r\\\\n|\\\\r|\\\\n", "\n");
                    campaigns.add(campaign);
                } catch (JsonSyntaxException e) {
                    // 不正なJSONはスキップ
                }
            }
        }
        // The returned list is never null; it holds every entry that parsed, in the set's
        // iteration order.
        return campaigns;
    }
}
