/*
 * Requests the app settings on the thread pool through an ApiTask with an AppSettingsParser, and
 * LoadCallback handles the result. A 200 status writes each parsed field through AppSettings,
 * BannerHelper and TopBannerPropertiesCache. Any other status runs resetSettings, which clears
 * only some of those values. Either way, pushAppProperties then reads the stored values back and
 * sends them to every Flutter channel. After that, the main screen gets its initialization signal
 * and the listener is told. The push reads only stored state, so it has to run after the apply or
 * reset step.
 */
package app.config;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.listener.JwsTask;
import app.location3.FlutterScreen;
import app.search.BannerHelper;
import app.search.CommonUtils;
import app.search.AppSettings;

import app.xml.ApiTask;
import app.xml.AppSettingsParser;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.model.TopBannerPropertiesCache;

import io.flutter.plugin.common.MethodChannel;

/**
 * Loads the app settings, stores them through AppSettings and pushes the stored values to
 * every Flutter engine.
 */
public class AppConfigLoader {
    /**
     * Called once per completed load, after the Flutter push and the initialization signal.
     */
    public interface LoadListener {
        void onFinished();
    }

    /**
     * A non-static inner class, so it reads the loader's listener field when the result arrives,
     * not when loadConfig was called.
     */
    public class LoadCallback implements JwsTask.ResultCallback<AppSettingsParser> {
        public final Context appContext;
        public final boolean forceRefresh;
        public LoadCallback(@NonNull Context context, boolean reload) {
            // Keeps the application context rather than the one passed in, so the pending request
            // does not hold a short-lived caller context.
            appContext = context.getApplicationContext();
            // Used only when the primary banner is applied.
            forceRefresh = reload;
        }
        @Override public void onResult(AppSettingsParser result) {
            // Any status other than 200 ignores the parser's fields and falls back to
            // resetSettings.
            if (result.statusCode == 200) {
                applyResponse(appContext, result);
            } else {
                resetSettings(appContext);
            }
            // Runs on both branches, so Flutter always gets the stored values; after a reset,
            // settings that resetSettings leaves alone keep their earlier values.
            pushAppProperties(appContext);
            // Sent after the properties push, so the main channel receives
            // updateAppRemoteProperties before startInitializationSequence.
            notifyInitialization();
            if (listener != null) {
                listener.onFinished();
            }
        }
        public void notifyInitialization() {
            JalanApplication application = (JalanApplication) appContext.getApplicationContext();
            // Only the main screen's channel is signalled; if that engine is not registered, the
            // signal is skipped without notice.
            MethodChannel ch = application.flutterEngines.get(FlutterScreen.main);
            if (ch == null) {return;}
            ch.invokeMethod("startInitializationSequence", null);
        }
        /**
         * Clears campaigns, banners, annotation, discount label, score compensation, settle-type
         * and final-confirmation data; availability flags such as golf, search ad or kaigai keep
         * their last stored values.
         */
        public final void resetSettings(Context context) {
            AppSettings.savePointRewardCampaigns(context, null);
            AppSettings.setHotelsAnnotationRefused(context, false);
            AppSettings.saveGttBanner(appContext.getApplicationContext(), null, null, null);
            BannerHelper.applySecondaryBanner(context, null);
            BannerHelper.applyAllBanners(context, null, null, null);
            AppSettings.clearDpPlanGlimpseDiscountLabelRefused(context);
            AppSettings.setScoreCompensationInfoDisplay(context, false);
            AppSettings.saveSettleTypeChangeCampaign(context, null, null, null);
            AppSettings.saveFinalConfirmationAttention(context, null, null, null, null);
            // An empty list rather than null, so the banner loop in pushAppProperties yields an
            // empty banners list.
            TopBannerPropertiesCache.getInstance().updateValues(new ArrayList<>());
        }
        /**
         * Flags follow three rules: !"1".equals means available unless exactly "1"; !"0".equals
         * means refused unless exactly "0"; "0".equals means enabled only on exactly "0". A null
         * or unexpected value therefore gives available, refused or disabled depending on the
         * rule.
         */
        public final void applyResponse(Context context, AppSettingsParser response) {
            // For example, "1" stores false, while "0", "" or null store true.
            AppSettings.setSearchAdAvailable(context, !"1".equals(response.searchAdRefuseType));

            AppSettings.setOfferAvailable(context, !"1".equals(response.offerRefuseType));

            // questionnaireParser, recruitAdParser.recruitAd and topBannerParser are dereferenced
            // without checks, so the parser must always fill them.
            AppSettings.setQuestionnaireGuidanceRefused(context, "1".equals(response.questionnaireParser.refuseType));
            AppSettings.saveQuestionnaireGuidance(context, response.questionnaireParser);

            // The inverted rule: null or "2" stores refused true, and only "0" clears it.
            AppSettings.setKaigaiRefused(context, !"0".equals(response.kaigaiRefuseType));

            AppSettings.setGolfAvailable(context, !"1".equals(response.jalanGolfRefuseType));

            AppSettings.setWeeklyAvailable(context, !"1".equals(response.jalanWeeklyRefuseType));

            AppSettings.setLineAvailable(context, !"1".equals(response.lineRefuseType));

            AppSettings.setPackAvailable(context, !"1".equals(response.jalanPackRefuseType));

            // an empty flag leaves the stored setting unchanged
            if (!TextUtils.isEmpty(response.dpPlanGlimpseRefuseType)) {
                // Inside the guard only "0" clears the refusal; any other non-empty value, such as
                // "2", sets it.
                AppSettings.setDpPlanGlimpseRefused(context, !"0".equals(response.dpPlanGlimpseRefuseType));
            }

            AppSettings.setDpPlanGlimpseDiscountLabelRefused(context, !"0".equals(response.discountLabelRefuseType));

            // Availability, top message and wire type are saved together in one call.
            AppSettings.saveRentacarAvailability(context, !"1".equals(response.rentacarRefuseType), response.rentacarMessageTop, response.rentacarWireType);

            AppSettings.setHighwaybusAvailable(context, !"1".equals(response.highwayBusRefuseType));

            AppSettings.setReserveNumGlimpseAvailable(context, !"1".equals(response.reserveNumGlimpseRefuseType));

            // The ad is refused unless refuseType is exactly "0"; its display window and texts are
            // stored either way.
            AppSettings.saveReserveCompleteAd(
                    context,
                    !"0".equals(response.recruitAdParser.recruitAd.refuseType),
                    response.recruitAdParser.recruitAd.displayFrom,
                    response.recruitAdParser.recruitAd.displayTo,
                    response.recruitAdParser.recruitAd.title,
                    response.recruitAdParser.recruitAd.text,
                    response.recruitAdParser.recruitAd.linkUrl);

            AppSettings.saveLeisureSettings(
                    context,
                    !"0".equals(response.jalanLeisureRefuseType),
                    response.urlTop,
                    response.messageTop,
                    response.urlReservationComplete,
                    response.urlReservationList,
                    response.urlReservationDetail,
                    response.bannerUrlReservationComplete,
                    response.jalanLeisureWireType);

            // The announcement is enabled only for exactly "0"; null disables it.
            AppSettings.saveTaxChangeAnnouncement(context, "0".equals(response.taxChangeRefuseType), response.taxChangeTitle, response.taxChangeLinkUrl);

            AppSettings.setAiConciergeAvailable(context, "0".equals(response.aiConciergeRefuseType));

            // non-numeric values leave the stored point settings unchanged
            try {
                // Integer.parseInt also throws NumberFormatException on null, so a missing or
                // non-numeric max point skips the whole call, including the refusal flag.
                AppSettings.savePointSetting(context, "0".equals(response.pointRefuseType), Integer.parseInt(response.pointMaxPoint));
            } catch (NumberFormatException ignored) {
            }

            try {
                AppSettings.saveDpPointSetting(context, "0".equals(response.dpPointDisplayRefuseType), Integer.parseInt(response.dpPointDisplayMaxPoint));
            } catch (NumberFormatException ignored) {
            }

            // Null means available, but "" or "1" store false because only "0" counts as
            // available.
            if (response.hotelDetailRefuseType == null) {
                AppSettings.setHotelDetailGeneralItemAvailable(context, true);
            } else {
                AppSettings.setHotelDetailGeneralItemAvailable(context, "0".equals(response.hotelDetailRefuseType));
            }

            // Unlike the hotel-detail flag above, null and "" are both skipped here.
            if (!TextUtils.isEmpty(response.mapSelectionRefuseType)) {
                AppSettings.setMapSelectionAvailable(context, !"1".equals(response.mapSelectionRefuseType));
            }

            AppSettings.savePointRewardCampaigns(context, response.pointRewardCampaigns);

            AppSettings.setHotelsAnnotationRefused(context, !"0".equals(response.hotelsAnnotationRefuseType));

            // The only place forceRefresh is used.
            BannerHelper.applyPrimaryBanner(context, response.yadoListBanner, forceRefresh);

            AppSettings.setScoreCompensationInfoDisplay(context, response.scoreCompensationZero);

            BannerHelper.applySecondaryBanner(context, response.gttSpecialBanner);

            BannerHelper.applyAllBanners(context, response.gttBanner, response.gttPreGttBanner, response.preGttBanner);

            AppSettings.saveSettleTypeChangeCampaign(context, response.settleTypeCampaignId, response.settleTypeText1, response.settleTypeText2);

            AppSettings.saveFinalConfirmationAttention(context, response.finalConfirmationRefuseType, response.finalConfirmationTitle, response.finalConfirmationText, response.finalConfirmationSubText);

            // Replaces the cached banner list that pushAppProperties iterates.
            TopBannerPropertiesCache.getInstance().updateValues(response.topBannerParser.banners);
        }
    }

    /**
     * Pushes updated app properties to Flutter screen
     */
    public static void pushAppProperties(Context context) {
        // Each map uses double-brace initialization, an anonymous HashMap subclass that captures
        // context.
        Map<String, Object> leisure = new HashMap<String, Object>() {{
            put("shouldShow", !AppSettings.isLeisureRefused(context));
            put("isNative", AppSettings.isLeisureWireEnabled(context));
            put("messageTop", AppSettings.getLeisureMessageTop(context));
        }};
        // Stays null when no questionnaire section is stored, so Flutter receives a null
        // "questionnaire" entry.
        Map<String, Object> questionnaire = null;
        final AppSettingsParser.Questionnaire questionnaireItem = AppSettings.getQuestionnaireGuidanceSection(context);
        if (questionnaireItem != null) {
            questionnaire = new HashMap<String, Object>() {{
                put("refuseType", AppSettings.isQuestionnaireGuidanceRefused(context));
                // writeItem is dereferenced without a check, so a stored section must carry it.
                put("buttonTitle", questionnaireItem.writeItem.caption);
                put("message", questionnaireItem.message);
                put("title", questionnaireItem.title);
                put("url", questionnaireItem.pageUrl);
            }};
        }
        Map<String, Object> rentacar = new HashMap<String, Object>() {{
            put("shouldShow", AppSettings.isRentacarAvailable(context));
            put("isNative", AppSettings.isRentacarWireEnabled(context));
            put("messageTop", AppSettings.getRentacarMessageTop(context));
        }};
        List<Map<String, Object>> banners = new ArrayList<>();
        final String fallback = context.getString(R.string.app_settings_default_date);
        for (final AppSettingsParser.Banner banner : TopBannerPropertiesCache.getInstance().getValues()) {
            banners.add(new HashMap<String, Object>() {{
                // Sent as a boolean that is true unless refuseType is "0"; a null refuseType
                // throws NullPointerException here.
                put("refuseType", !banner.refuseType.equals("0"));
                put("linkUrl", banner.linkUrl);
                put("imageUrl", banner.imageUrl);
                put("displayStartDate", CommonUtils.reformatDate(banner.displayStartDate, fallback, "yyyyMMdd'T'HHmmss"));
                put("displayEndDate", CommonUtils.reformatDate(banner.displayEndDate, fallback, "yyyyMMdd'T'HHmmss"));
            }});
        }
        // questionnaire is reassigned above, so it is not effectively final and cannot be captured
        // by the anonymous class; this final copy can.
        final Map<String, Object> finalQuestionnaire = questionnaire;
        Map<String, Object> settings = new HashMap<String, Object>() {{
            put("shouldShowAiConcierge", AppSettings.isAiConciergeAvailable(context));
            put("shouldShowBarrierFree", AppSettings.isHotelDetailGeneralItemAvailable(context));
            put("shouldShowGolf", AppSettings.isGolfAvailable(context));
            put("shouldShowDp", AppSettings.isPackAvailable(context));
            // Stored refusal flags are negated so that every top-level key reads as "shouldShow".
            put("shouldShowDpGlimpse", !AppSettings.isDpPlanGlimpseRefused(context));
            put("shouldShowKaigai", !AppSettings.isKaigaiRefused(context));
            put("shouldShowReservedCount", AppSettings.isReserveNumGlimpseAvailable(context));
            put("shouldShowSearchAdvertisementHotel", AppSettings.isSearchAdAvailable(context));
            put("shouldShowSpecialOffer", AppSettings.isOfferAvailable(context));
            put("shouldShowWeekly", AppSettings.isWeeklyAvailable(context));
            put("leisure", leisure);
            put("rentacar", rentacar);
            put("banners", banners);
            put("questionnaire", finalQuestionnaire);
        }};
        // The same settings map goes to every registered engine; with no engines registered,
        // nothing is sent.
        Map<FlutterScreen, MethodChannel> map = ((JalanApplication) context.getApplicationContext()).flutterEngines;
        for (MethodChannel ch : map.values()) {
            ch.invokeMethod("updateAppRemoteProperties", settings);
        }
    }

    /**
     * May be null; the callback then skips notification.
     */
    public LoadListener listener;

    public void setListener(@Nullable LoadListener loadListener) {
        listener = loadListener;
    }

    /**
     * Each call starts an independent task and never cancels earlier ones, so overlapping loads
     * each run the callback and the listener.
     */
    public void loadConfig(@NonNull Context context, boolean forceRefresh) {
        ApiTask<AppSettingsParser> task = new ApiTask<>(context, new AppSettingsParser(context.getApplicationContext()));
        task.setCallback(new LoadCallback(context, forceRefresh));
        // The request takes no parameters from the caller, so an empty map is sent.
        LinkedHashMap<String, String> input = new LinkedHashMap<>(0);
        // THREAD_POOL_EXECUTOR lets this run in parallel with other AsyncTasks instead of queuing
        // on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinkedHashMap[]{input});
    }

}
