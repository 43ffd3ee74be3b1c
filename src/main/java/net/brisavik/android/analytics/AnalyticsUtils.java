/*
 * Builds and sends the app's Adobe Analytics hits. Most tracking methods start with create, which
 * makes a SiteCatalyst from the page info and fills in the page name, prop51 and counter events.
 * Each method then sets its own props and sends the hit with trackState or trackAction. The
 * singleton keeps one shared value, the launch route type: the next launch or return hit sends it
 * as prop1 and resets it. Launch entry codes come from a link's ark or vos parameter, and search
 * and reservation hits share setConditions to turn conditions into stay, party, budget and
 * preference variables.
 */
package net.brisavik.android.analytics;

import android.app.Application;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import geo.GeoPoint;

import net.brisavik.android.analytics.model.variable.GeoCoordinate;
import net.brisavik.android.auth.json.model.reservation.ReservationComplete;
import net.brisavik.android.auth.json.model.reservation.ReservationConfirm;
import net.brisavik.android.auth.json.model.reservation.ReservationPlan;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;

/**
 * The screens' way into Adobe Analytics: every call builds one {@link SiteCatalyst} hit named by
 * {@link Page#getPageName}, with prop51 and events taken from the page, and sends it as a state
 * (page views) or an action (everything else).
 *
 * Variables written here: prop1 launch route type, prop4 route code, prop5 push type, prop6 sort,
 * prop7 result count, prop8, prop10 stay date, prop11 nights, prop12 rooms, prop13 adults,
 * prop14 children, prop15 adults and children breakdown, prop16 days until the stay, prop17 large
 * area, prop18 small area, prop19 meal types, prop21 upper budget, prop22 lower budget, prop24
 * leisure/business, prop25 keyword, prop26 ssc, prop27 label, prop32 ad code, prop37 hotel code,
 * prop38 plan code, prop39 room code, prop40 settle type, prop41 stgp point rate, prop42 point
 * campaign rate, prop43 coupon type, prop44 coupon id, prop45 special id, prop47 AI concierge
 * page, prop49 DP carrier id, prop50 DP cart change, prop51, prop52 coordinates, list1 preference
 * codes, eVar50, campaign and vos_full (launch code), entry_cd.
 */
public final class AnalyticsUtils {

    /**
     * Created once by getInstance, which ignores the Application passed on any later call.
     */
    private static AnalyticsUtils instance;

    private final Application application;

    /**
     * Set by the activity that was started from a link or a push, read and reset by the next
     * launch or return hit.
     */
    private String launchRouteType = AnalyticsConstants.LAUNCH_ROUTE_TYPE_NORMAL;

    private AnalyticsUtils(Application application) {
        this.application = application;
    }

    /**
     * Synchronized so that first calls from two threads still produce one instance.
     */
    public static synchronized AnalyticsUtils getInstance(Application application) {
        if (instance == null) {
            instance = new AnalyticsUtils(application);
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The Adobe visitor id the analytics facade keeps; it is also sent to web pages as sc_vid.
     */
    public String getVid() {
        return JalanAnalytics.getVisitorId();
    }

    /**
     * Stands for a missing label, so the report shows that nothing came rather than an empty cell.
     */
    public String getEmptyString() {
        return "none";
    }

    /**
     * Adds sc_vid and sc_ap=1 to a web URL so the site can join the visit to the app's.
     */
    public String buildURL(String url) {
        return net.brisavik.android.auth.util.AnalyticsUtils.Companion.addParameterAnalytics(url, getVid(), "1");
    }

    public void setLaunchRouteType(String launchRouteType) {
        this.launchRouteType = launchRouteType;
    }

    /**
     * Every hit built here starts from the info's own page name, prop51 and events; callers then
     * override or add variables before sending.
     */
    private SiteCatalyst create(AdobeAnalyticsBaseInfo info) {
        SiteCatalyst siteCatalyst = new SiteCatalyst(info);
        fill(siteCatalyst, info);
        return siteCatalyst;
    }

    /**
     * Also used for a SiteCatalyst the caller built, so it overwrites that object's pageName and
     * prop51. Events are set only when the info has some; otherwise any events already on the hit
     * stay as they are.
     */
    private static void fill(SiteCatalyst siteCatalyst, AdobeAnalyticsBaseInfo info) {
        siteCatalyst.baseInfo = info;
        siteCatalyst.pageName = Page.getPageName(info);
        siteCatalyst.prop51 = info.getProp51();
        if (!TextUtils.isEmpty(info.getEvents())) {
            siteCatalyst.setCounterEvent(info.getEvents());
        }
    }

    /**
     * Appends the event name to the page name, e.g. page "top" and event "tap" give "top:tap". The
     * event code is set only when it is non-empty, and a null event leaves the hit unchanged.
     */
    private static void addEvent(SiteCatalyst siteCatalyst, Event event) {
        if (event == null) {
            return;
        }
        siteCatalyst.pageName = siteCatalyst.pageName + ":" + event.eventName;
        if (!TextUtils.isEmpty(event.eventCode)) {
            siteCatalyst.setCounterEvent(event.eventCode);
        }
    }

    /* 起動 */

    public void fireLaunch() {
        // A plain start sends the boot entry code with no full code, so campaign and vos_full stay
        // unset.
        trackLaunch(Action.APP_LAUNCH, AnalyticsConstants.URL_SCHEME_ENTRY_CODE_BOOT, null);
    }

    public void fireLaunchByUrlScheme(Uri uri) {
        // A link's ark or vos parameter gives both the entry code and the full code.
        trackLaunch(Action.APP_LAUNCH, getEntryCode(uri), getFullCode(uri));
    }

    public void fireLaunchByAdobeCampaignClassic(String vos) {
        // The campaign's vos is the full code, and convertCode shortens it for the entry code. The
        // vos must be non-null, because convertCode calls startsWith on it.
        trackLaunch(Action.APP_LAUNCH, convertCode(vos), vos);
    }

    /**
     * These return hits match the three launches, but are sent under the caller's action instead
     * of APP_LAUNCH.
     */
    public void trackReturnFromBackgroundAction(Action action) {
        trackLaunch(action, AnalyticsConstants.URL_SCHEME_ENTRY_CODE_BOOT, null);
    }

    public void trackReturnFromBackgroundByUrlSchemeAction(Action action, Uri uri) {
        trackLaunch(action, getEntryCode(uri), getFullCode(uri));
    }

    public void trackReturnFromBackgroundByAdobeCampaignClassic(Action action, String vos) {
        trackLaunch(action, convertCode(vos), vos);
    }

    /**
     * Always sent as an action. campaign and vos_full are filled only when a full code exists, and
     * campaign then repeats the entry code.
     */
    private void trackLaunch(Action action, String entryCode, String fullCode) {
        SiteCatalyst siteCatalyst = create(action);
        siteCatalyst.prop1 = launchRouteType;
        siteCatalyst.entryCd = entryCode;
        if (!TextUtils.isEmpty(fullCode)) {
            siteCatalyst.campaign = entryCode;
            siteCatalyst.vosFull = fullCode;
        }
        // Reset before sending, so only this hit reports a link or push route and later hits go
        // back to normal until the route is set again.
        launchRouteType = AnalyticsConstants.LAUNCH_ROUTE_TYPE_NORMAL;
        siteCatalyst.trackAction();
    }

    /**
     * The ark parameter wins over vos; a link with neither is reported as "default".
     */
    private static String getEntryCode(Uri uri) {
        // A missing link is reported as default, the same as a link that has neither ark nor vos.
        if (uri == null) {
            return AnalyticsConstants.URL_SCHEME_ENTRY_CODE_DEFAULT;
        }
        if (AnalyticsParameterUtils.existArkParameter(uri)) {
            return AnalyticsParameterUtils.getConvertedArk(uri);
        }
        if (AnalyticsParameterUtils.existVosParameter(uri)) {
            return AnalyticsParameterUtils.getConvertedVosCode(uri);
        }
        return AnalyticsConstants.URL_SCHEME_ENTRY_CODE_DEFAULT;
    }

    /**
     * Returns null for a null link, so trackLaunch leaves campaign unset. When both parameters are
     * present, ark's full value wins over vos.
     */
    private static String getFullCode(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (AnalyticsParameterUtils.existArkParameter(uri)) {
            return AnalyticsParameterUtils.getFullArk(uri);
        }
        return AnalyticsParameterUtils.getFullVosCode(uri);
    }

    /**
     * As for a link's vos: a code starting with "ev" is cut to its first 11 characters.
     */
    private static String convertCode(String vos) {
        // Example: "evABCDEFGHIJKL" (14 characters) becomes "evABCDEFGHI". An ev code of 11
        // characters or fewer, or a code without the prefix, passes through whole.
        if (vos.startsWith(AnalyticsConstants.URL_SCHEME_PREFIX_EV) && vos.length() > 11) {
            return vos.substring(0, 11);
        }
        return vos;
    }

    /* ページビュー */

    public void trackPageView(AdobeAnalyticsBaseInfo info) {
        create(info).trackState();
    }

    public void trackCotentPageView(AdobeAnalyticsBaseInfo info) {
        // Sends exactly the hit that trackPageView sends.
        trackPageView(info);
    }

    public void trackPageViewWithProp51(AdobeAnalyticsBaseInfo info, String prop51) {
        SiteCatalyst siteCatalyst = create(info);
        // Replaces the prop51 that create copied from the info.
        siteCatalyst.prop51 = prop51;
        siteCatalyst.trackState();
    }

    public void fireTopPageView(String abTestCase, String version) {
        SiteCatalyst siteCatalyst = create(State.TOP);
        // Joins the test case and version with a colon, e.g. case "B" and version "2" give "B:2";
        // a null part becomes the text "null".
        siteCatalyst.eVar50 = abTestCase + ":" + version;
        siteCatalyst.trackState();
    }

    public void trackPushPage(AdobeAnalyticsBaseInfo info, String type) {
        trackPushPage(info, type, null);
    }

    /**
     * Unlike the other page methods, push pages are sent as actions. The two-argument form passes
     * a null route code.
     */
    public void trackPushPage(AdobeAnalyticsBaseInfo info, String type, String routeCode) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.prop5 = type;
        siteCatalyst.prop4 = routeCode;
        siteCatalyst.trackAction();
    }

    /**
     * Only a vos parameter in the push URL fills campaign and vos_full; ark is not checked here. A
     * null URL, or one without vos, sends a plain page view.
     */
    public void trackPushToAppPageView(AdobeAnalyticsBaseInfo info, String url) {
        SiteCatalyst siteCatalyst = create(info);
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri != null && AnalyticsParameterUtils.existVosParameter(uri)) {
            siteCatalyst.campaign = AnalyticsParameterUtils.getConvertedVosCode(uri);
            siteCatalyst.vosFull = AnalyticsParameterUtils.getFullVosCode(uri);
        }
        siteCatalyst.trackState();
    }

    public void trackSearchInfoView(AdobeAnalyticsBaseInfo info) {
        trackSearchInfoView(info, null);
    }

    /**
     * The one-argument form passes a null ad code.
     */
    public void trackSearchInfoView(AdobeAnalyticsBaseInfo info, String adCode) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.prop32 = adCode;
        siteCatalyst.trackState();
    }

    public void trackRoomInfoView(AdobeAnalyticsBaseInfo info, String hotelCode, String roomCode) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.prop37 = hotelCode;
        siteCatalyst.prop39 = roomCode;
        siteCatalyst.trackState();
    }

    public void trackPlanDetailView(AdobeAnalyticsBaseInfo info, String planCode, String roomCode, String hotelCode, String settleType) {
        // Delegates with the info's own prop51, so both forms send the same hit.
        firePlanDetailViewWithProp51(info, planCode, roomCode, hotelCode, settleType, info.getProp51());
    }

    public void firePlanDetailViewWithProp51(AdobeAnalyticsBaseInfo info, String planCode, String roomCode, String hotelCode, String settleType, String prop51) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.prop38 = planCode;
        siteCatalyst.prop39 = roomCode;
        siteCatalyst.prop37 = hotelCode;
        siteCatalyst.prop40 = settleType;
        siteCatalyst.prop51 = prop51;
        // The product entry is ";" followed by the hotel code, e.g. ";123456", an entry with an
        // empty category.
        siteCatalyst.products = ";" + hotelCode;
        siteCatalyst.trackState();
    }

    /**
     * Sends the same hotel variables as plan detail, without the plan, room or settle type.
     */
    public void fireWithHotelCode(AdobeAnalyticsBaseInfo info, String hotelCode) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.prop37 = hotelCode;
        siteCatalyst.products = ";" + hotelCode;
        siteCatalyst.trackState();
    }

    public void trackCouponPageView(AdobeAnalyticsBaseInfo info, String couponType) {
        trackCouponPageView(info, couponType, null);
    }

    public void trackCouponPageView(AdobeAnalyticsBaseInfo info, String couponType, String couponId) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.prop43 = couponType;
        siteCatalyst.prop44 = couponId;
        siteCatalyst.trackState();
    }

    public void fireWithCampaignVosArray(AdobeAnalyticsBaseInfo info, String campaignCode) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.campaign = campaignCode;
        // This is the only method here that chooses the send type from the info: an Action goes as
        // an action and any other info as a page view.
        if (info instanceof Action) {
            siteCatalyst.trackAction();
        } else {
            siteCatalyst.trackState();
        }
    }

    /**
     * prop10 is the date in DATE_FORMAT under the default locale, and prop7 is the total as text,
     * so 0 sends "0". prop52 puts longitude first, e.g. "139.7,35.6". A non-null event extends the
     * page name before the hit is sent.
     */
    public void fireWithSightseeingData(AdobeAnalyticsBaseInfo info, String category, Date eventDate, String title, int total, String largeArea, GeoPoint point, Event event) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.prop25 = category;
        if (eventDate != null) {
            siteCatalyst.prop10 = new SimpleDateFormat(AnalyticsParameterUtils.DATE_FORMAT, Locale.getDefault()).format(eventDate);
        }
        siteCatalyst.prop27 = title;
        siteCatalyst.prop7 = String.valueOf(total);
        siteCatalyst.prop17 = largeArea;
        if (point != null) {
            siteCatalyst.prop52 = point.getLongitude() + "," + point.getLatitude();
        }
        addEvent(siteCatalyst, event);
        siteCatalyst.trackState();
    }

    /* DP */

    public void trackDpPageView(AdobeAnalyticsBaseInfo info, int carrierId, boolean cartChange) {
        createDp(info, carrierId, cartChange).trackState();
    }

    public void trackDpPageViewWithEVar50(AdobeAnalyticsBaseInfo info, int carrierId, boolean cartChange, String eVar50) {
        SiteCatalyst siteCatalyst = createDp(info, carrierId, cartChange);
        siteCatalyst.eVar50 = eVar50;
        siteCatalyst.trackState();
    }

    public void trackDpEvent(AdobeAnalyticsBaseInfo info, Event event, int carrierId, boolean cartChange) {
        SiteCatalyst siteCatalyst = createDp(info, carrierId, cartChange);
        addEvent(siteCatalyst, event);
        siteCatalyst.trackAction();
    }

    public void trackDpCarrierAction(AdobeAnalyticsBaseInfo info, String routeCode) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.prop4 = routeCode;
        siteCatalyst.trackAction();
    }

    /**
     * prop49 is the carrier id as text, and prop50 is "1" for a changed cart, else "0"; e.g.
     * carrier 3 with no change gives "3" and "0".
     */
    private SiteCatalyst createDp(AdobeAnalyticsBaseInfo info, int carrierId, boolean cartChange) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.prop49 = String.valueOf(carrierId);
        siteCatalyst.prop50 = cartChange ? "1" : "0";
        return siteCatalyst;
    }

    /* アクション */

    public void trackAction(AdobeAnalyticsBaseInfo info) {
        create(info).trackAction();
    }

    /**
     * Sends the variables the caller has set, under the given action's name.
     */
    public void trackAction(AdobeAnalyticsBaseInfo info, SiteCatalyst siteCatalyst) {
        // Variables the caller set on the hit are kept, except pageName and prop51, which fill
        // overwrites.
        fill(siteCatalyst, info);
        siteCatalyst.trackAction();
    }

    /**
     * The page name becomes the info's name, a colon, and the event name.
     */
    public void trackEvent(AdobeAnalyticsBaseInfo info, Event event) {
        SiteCatalyst siteCatalyst = create(info);
        addEvent(siteCatalyst, event);
        siteCatalyst.trackAction();
    }

    public void firePlanDetailReservation(AdobeAnalyticsBaseInfo info, Event event) {
        // Sends the same hit as trackEvent.
        trackEvent(info, event);
    }

    public void trackLoginAction(AdobeAnalyticsBaseInfo info) {
        trackAction(info);
    }

    /**
     * Only the fact that a mail address came back is sent, never the address.
     */
    public void trackMailAddressSuccess(AdobeAnalyticsBaseInfo info, String mail) {
        // A null or empty mail address sends nothing.
        if (!TextUtils.isEmpty(mail)) {
            trackAction(info);
        }
    }

    public void trackRouteCode(AdobeAnalyticsBaseInfo info, String routeCode) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.prop4 = routeCode;
        siteCatalyst.trackAction();
    }

    public void trackActionWithProp8(AdobeAnalyticsBaseInfo info, String prop8) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.prop8 = prop8;
        siteCatalyst.trackAction();
    }

    public void trackActionWithProp51(AdobeAnalyticsBaseInfo info, String prop51) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.prop51 = prop51;
        siteCatalyst.trackAction();
    }

    /**
     * Here prop50 is whatever text the caller passes, unlike the "1"/"0" flag that createDp
     * writes.
     */
    public void trackActionWithEvar50(AdobeAnalyticsBaseInfo info, String eVar50, String prop50) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.eVar50 = eVar50;
        siteCatalyst.prop50 = prop50;
        siteCatalyst.trackAction();
    }

    public void trackSuggestAction(AdobeAnalyticsBaseInfo info, String label) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.prop25 = label;
        siteCatalyst.trackAction();
    }

    public void trackAiConciergeAction(AdobeAnalyticsBaseInfo info, String pageName, String conversionPoint) {
        SiteCatalyst siteCatalyst = create(info);
        // Without a conversion point, the hit carries neither eVar50 nor event 61.
        siteCatalyst.prop47 = pageName;
        // A tap that leads to the concierge (chat or landing page) counts as a conversion.
        if (!TextUtils.isEmpty(conversionPoint)) {
            siteCatalyst.eVar50 = conversionPoint;
            siteCatalyst.setCounterEvent(AnalyticsConstants.EVENTS_EVENT_61);
        }
        siteCatalyst.trackAction();
    }

    public void trackAdImpressionAction(AdobeAnalyticsBaseInfo info, String adCode, boolean impression) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.prop32 = adCode;
        siteCatalyst.list2 = adCode;
        // A click (impression false) also puts the ad code in campaign; an impression sets only
        // prop32 and list2.
        if (!impression) {
            siteCatalyst.campaign = adCode;
        }
        siteCatalyst.trackAction();
    }

    public void trackSpecialAdAction(AdobeAnalyticsBaseInfo info, String specialId, String code) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.prop45 = specialId;
        siteCatalyst.prop26 = code;
        siteCatalyst.trackAction();
    }

    public void trackCouponCombinedGetAction(AdobeAnalyticsBaseInfo info, String couponIds) {
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.prop44 = couponIds;
        siteCatalyst.trackAction();
    }

    public void trackLocation(AdobeAnalyticsBaseInfo info, Location location) {
        SiteCatalyst siteCatalyst = create(info);
        // A null location sends the action without prop52.
        if (location != null) {
            siteCatalyst.prop52 = GeoCoordinate.Companion.toCoordinateString(location);
        }
        siteCatalyst.trackAction();
    }

    public void trackStgpRateView(AdobeAnalyticsBaseInfo info, String stgpPointRate, String pointCampaignRate) {
        // This overload sends an action, while the overload that takes reservation objects sends a
        // page view.
        SiteCatalyst siteCatalyst = create(info);
        siteCatalyst.prop41 = stgpPointRate;
        siteCatalyst.prop42 = pointCampaignRate;
        siteCatalyst.trackAction();
    }

    /* 予約 */

    public void trackStgpRateView(AdobeAnalyticsBaseInfo info, ReservationPlan reservationPlan, ReservationConfirm reservationConfirm) {
        SiteCatalyst siteCatalyst = createReservation(info, reservationPlan);
        // A confirm's rates overwrite the plan's prop41 and prop42. With neither a plan nor a
        // confirm, only the base variables go out.
        if (reservationConfirm != null) {
            siteCatalyst.prop41 = reservationConfirm.stgpPointRate;
            siteCatalyst.prop42 = reservationConfirm.siteCatalystPointCampaignRate;
        }
        siteCatalyst.trackState();
    }

    public void trackMajorPageView(AdobeAnalyticsBaseInfo info, ReservationPlan reservationPlan) {
        createReservation(info, reservationPlan).trackState();
    }

    /**
     * The browse-count toast shown with the page is reported in eVar50 (empty when none).
     */
    public void trackMajorPageView0036A(AdobeAnalyticsBaseInfo info, ReservationPlan reservationPlan, String toastState) {
        SiteCatalyst siteCatalyst = createReservation(info, reservationPlan);
        siteCatalyst.eVar50 = toastState;
        siteCatalyst.trackState();
    }

    /**
     * Settle code and point rates are filled only when both the wrapper and its plan are non-null;
     * prop40 then holds the plan's settle code.
     */
    private SiteCatalyst createReservation(AdobeAnalyticsBaseInfo info, ReservationPlan reservationPlan) {
        SiteCatalyst siteCatalyst = create(info);
        if (reservationPlan != null && reservationPlan.plan != null) {
            siteCatalyst.prop40 = reservationPlan.plan.settleCd;
            siteCatalyst.prop41 = reservationPlan.plan.stgpPointRate;
            siteCatalyst.prop42 = reservationPlan.plan.pointCampaignRate;
        }
        return siteCatalyst;
    }

    public void trackWithReserve(AdobeAnalyticsBaseInfo info, SearchCondition searchCondition, PlanCondition planCondition,
                                 ReservationConfirm reservationConfirm, ReservationComplete reservationComplete) {
        // Passes no hotel condition to setConditions.
        SiteCatalyst siteCatalyst = create(info);
        setConditions(siteCatalyst, searchCondition, null, planCondition);
        if (reservationConfirm != null) {
            // Here prop40 becomes a payment type, online card or on site, instead of the plan's
            // settle code used by createReservation.
            siteCatalyst.prop40 = AnalyticsParameterUtils.isUseOnlineCreditCard(reservationConfirm)
                    ? AnalyticsConstants.PAYMENT_TYPE_ONLINE_CARD : AnalyticsConstants.PAYMENT_TYPE_ON_SITE;
        }
        // The reservation number becomes purchaseID, and the hotel id fills both prop37 and the
        // ";"-prefixed products entry.
        if (reservationComplete != null) {
            siteCatalyst.purchaseID = reservationComplete.rsvNo;
            siteCatalyst.prop37 = reservationComplete.h_id;
            siteCatalyst.products = ";" + reservationComplete.h_id;
        }
        // A purchase is counted even when the confirm or the completion is null.
        siteCatalyst.setCounterEvent("purchase");
        siteCatalyst.trackAction();
    }

    /* 検索結果 */

    public void fireWithConditionsEvent(AdobeAnalyticsBaseInfo info, SearchCondition searchCondition, HotelCondition hotelCondition,
                                        PlanCondition planCondition, String sort, int total, String label) {
        // This short form sets no areas, keyword, ssc, ad code or event.
        SiteCatalyst siteCatalyst = createSearch(info, searchCondition, hotelCondition, planCondition, sort, total);
        siteCatalyst.prop27 = label;
        siteCatalyst.trackAction();
    }

    public void fireWithConditionsEvent(AdobeAnalyticsBaseInfo info, SearchCondition searchCondition, HotelCondition hotelCondition,
                                        PlanCondition planCondition, String sort, int total, String largeArea, String smallArea,
                                        String ssc, String keyword, Event event) {
        // Forwards with no label and no ad code.
        fireWithConditionsEvent(info, searchCondition, hotelCondition, planCondition, sort, total, largeArea, smallArea,
                null, ssc, keyword, event, null);
    }

    public void fireWithConditionsEvent(AdobeAnalyticsBaseInfo info, SearchCondition searchCondition, HotelCondition hotelCondition,
                                        PlanCondition planCondition, String sort, int total, String largeArea, String smallArea,
                                        String ssc, String keyword, Event event, String adCode) {
        // Forwards with no label.
        fireWithConditionsEvent(info, searchCondition, hotelCondition, planCondition, sort, total, largeArea, smallArea,
                null, ssc, keyword, event, adCode);
    }

    public void fireWithConditionsEvent(AdobeAnalyticsBaseInfo info, SearchCondition searchCondition, HotelCondition hotelCondition,
                                        PlanCondition planCondition, String sort, int total, String largeArea, String smallArea,
                                        String label, String ssc, String keyword, Event event, String adCode) {
        // Area names pass through createLargeArea and createSmallArea. The keyword goes to prop25
        // and ssc to prop26, and an event, if given, extends the page name.
        SiteCatalyst siteCatalyst = createSearch(info, searchCondition, hotelCondition, planCondition, sort, total);
        siteCatalyst.prop17 = AnalyticsParameterUtils.createLargeArea(largeArea);
        siteCatalyst.prop18 = AnalyticsParameterUtils.createSmallArea(smallArea);
        siteCatalyst.prop27 = label;
        siteCatalyst.prop26 = ssc;
        siteCatalyst.prop25 = keyword;
        siteCatalyst.prop32 = adCode;
        addEvent(siteCatalyst, event);
        siteCatalyst.trackAction();
    }

    private SiteCatalyst createSearch(AdobeAnalyticsBaseInfo info, SearchCondition searchCondition, HotelCondition hotelCondition,
                                      PlanCondition planCondition, String sort, int total) {
        SiteCatalyst siteCatalyst = create(info);
        setConditions(siteCatalyst, searchCondition, hotelCondition, planCondition);
        siteCatalyst.prop6 = sort;
        // The result count is sent as text, e.g. 0 results send "0".
        siteCatalyst.prop7 = String.valueOf(total);
        return siteCatalyst;
    }

    private static void setConditions(SiteCatalyst siteCatalyst, SearchCondition searchCondition, HotelCondition hotelCondition,
                                      PlanCondition planCondition) {
        // The date, count and budget helpers receive the search condition even when it is null.
        siteCatalyst.prop10 = AnalyticsParameterUtils.createStayDate(searchCondition);
        siteCatalyst.prop11 = AnalyticsParameterUtils.createStayCount(searchCondition);
        siteCatalyst.prop12 = AnalyticsParameterUtils.createRoomCount(searchCondition);
        siteCatalyst.prop13 = AnalyticsParameterUtils.createAdultCount(searchCondition);
        siteCatalyst.prop14 = AnalyticsParameterUtils.createChildCount(searchCondition);
        siteCatalyst.prop16 = AnalyticsParameterUtils.calculateDifferenceBetweenSearchDateAndAccommodationDate(searchCondition);
        siteCatalyst.prop21 = AnalyticsParameterUtils.createMaximumRate(searchCondition);
        siteCatalyst.prop22 = AnalyticsParameterUtils.createMinimumRate(searchCondition);
        // prop15 and prop24 are set only for a non-null search condition, so a hit without one
        // sends neither.
        if (searchCondition != null) {
            siteCatalyst.prop15 = AnalyticsParameterUtils.createAdultAndBreakdownOfChildren(searchCondition);
            siteCatalyst.prop24 = AnalyticsParameterUtils.isBusiness(searchCondition)
                    ? AnalyticsConstants.CONDITION_BUSINESS : AnalyticsConstants.CONDITION_LEISURE;
        }
        // Meal types come from the plan condition alone, while list1 also uses the hotel
        // condition, which may be null.
        siteCatalyst.prop19 = AnalyticsParameterUtils.createMealType(planCondition);
        siteCatalyst.list1 = AnalyticsParameterUtils.createList1(planCondition, hotelCondition);
    }
}
