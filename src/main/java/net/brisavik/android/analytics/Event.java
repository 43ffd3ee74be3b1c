/*
 * Defines analytics events. Each event pairs an action name with an optional code. The file also
 * holds plain string codes and factory methods that build events from screen state. Predefined
 * instances cover fixed user actions. The static getters derive names from sort labels, flags,
 * positions, types or error details, or extend an existing event's code. Equality, hashing and
 * string form are reflective over the two fields, so two events built separately with the same
 * name and code are interchangeable.
 */
package net.brisavik.android.analytics;

import android.content.Context;
import android.text.TextUtils;

import net.brisavik.android.R;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public final class Event {

    /**
     * Plain string codes, not Event instances, so they carry no name; the last three do not follow
     * the eventN pattern.
     */
    public static final String LOGIN = "event7";
    public static final String NUMBER_OF_USED_POINT = "event8";
    public static final String NUMBER_OF_GET_POINT = "event111";
    public static final String NUMBER_OF_GET_SCORE = "event112";
    public static final String NUMBER_OF_ADULTS = "event9";
    public static final String NUMBER_OF_CHILDREN = "event10";
    public static final String NUMBER_OF_STAYS = "event11";
    public static final String NUMBER_OF_ROOM = "event12";
    public static final String NEW_YADO_RESERVATION = "event15";
    public static final String BUSINESS_YADO_RESERVATION = "event16";
    public static final String APP_LAUNCH = "event21";
    public static final String APP_INSTALL = "event22";
    public static final String APP_UPDATE = "event23";
    public static final String PURCHASE = "purchase";
    public static final String YADO_RESERVATION = "event54";
    public static final String YADO_RESERVATION_SESSION = "event55";
    /**
     * A prefix ending in a colon, which getPhotoCountEvents joins with a count to form an event
     * name.
     */
    public static final String SIGHTSEEING_PHOTO_COUNT = "photoCount:";
    public static final String SIGHTSEEING_REVIEW_REQUEST_ERROR = "sightseeing_review:request_error";
    public static final String SIGHTSEEING_PHOTO_REQUEST_ERROR = "sightseeing_photo:request_error";

    /**
     * Shared instances whose final String fields cannot change; a null eventCode means the action
     * is reported by name alone.
     */
    public static final Event ALLCHECK = new Event("allcheck", null);
    public static final Event UNCHECK = new Event("alluncheck", null);
    public static final Event DELETE = new Event("delete", null);
    public static final Event ALL_DELETE = new Event("alldelete", null);
    public static final Event SELECT_LOCATION = new Event("my_location", null);
    public static final Event POPULAR = new Event("popular", null);
    public static final Event CHEAPER = new Event("cheaper", null);
    public static final Event EXPENSIVE = new Event("expensive", null);
    public static final Event DISTANCE = new Event("distance", null);
    public static final Event RECOMMENDATION = new Event("recommendation", null);
    public static final Event NO_ORDER = new Event("no_order", null);
    public static final Event BUTTON_POPULAR = new Event("btn_popular", null);
    public static final Event BUTTON_CHEAPER = new Event("btn_cheaper", null);
    public static final Event CHANGE_PEOPLE_YES = new Event("change_people_yes", null);
    public static final Event CHANGE_PEOPLE_NO = new Event("change_people_no", null);
    public static final Event CHANGE_OTHER_YES = new Event("change_other_yes", null);
    public static final Event CHANGE_OTHER_NO = new Event("change_other_no", null);
    public static final Event SEARCH = new Event("search", null);
    public static final Event AUTO_SEARCH = new Event("auto_search", null);
    public static final Event AUTO_ON = new Event("auto_on", null);
    public static final Event AUTO_OFF = new Event("auto_off", null);
    /**
     * Several share events use the same name and differ only by code, so equals keeps them apart
     * through eventCode.
     */
    public static final Event HOTEL_DETAIL_SHARE = new Event("share", "event26");
    public static final Event PLAN_DETAIL_RESERVE_SUMMARY_BOTTOM = new Event("summary", null);
    public static final Event PLAN_DETAIL_RESERVE_ROOM_RAETS_BOTTOM = new Event("rates", null);
    public static final Event PLAN_DETAIL_RESERVE_CANCEL_POLICY_BOTTOM = new Event("policy", null);
    public static final Event PLAN_DETAIL_SHARE = new Event("share", "event29");
    public static final Event PHOTOGALLERY_DETAIL_SHARE =  new Event("share", "event30");
    public static final Event BOOKMARK_MAIL = new Event("mail", "event27");
    public static final Event BOOKMARK_EXEMPTION_A = new Event("a_yes", null);
    public static final Event BOOKMARK_EXEMPTION_B = new Event("b_yes", null);
    public static final Event REGIST = new Event("regist", null);
    public static final Event AREA = new Event("area", null);
    public static final Event RESERVATION_DETAIL_SHARE = new Event("share", "event28");
    public static final Event SIGHTSEEING_DETAIL_INFO = new Event("info", null);
    public static final Event SIGHTSEEING_DETAIL_REVIEW = new Event("review", null);
    public static final Event SIGHTSEEING_DETAIL_AUTO_PAGING = new Event("auto_paging", null);
    public static final Event SIGHTSEEING_DETAIL_PAGING = new Event("paging", null);
    public static final Event SIGHTSEEING_DETAIL_MAP = new Event("map", null);
    public static final Event SIGHTSEEING_DETAIL_ACCESS_INFO_OPEN = new Event("map:access_info_open", null);
    public static final Event SIGHTSEEING_DETAIL_ACCESS_INFO_CLOSE = new Event("map:access_info_close", null);
    public static final Event SIGHTSEEING_WANNA_GO = new Event("tap_button_wanna_go", null);
    public static final Event SIGHTSEEING_SPOT_TAB = new Event("tap_tab_spot", null);
    public static final Event SIGHTSEEING_GOURMET_TAB = new Event("tap_tab_gourmet", null);
    public static final Event SIGHTSEEING_EVENT_TAB = new Event("tap_tab_event", null);
    public static final Event SIGHTSEEING_SOUVENIR_TAB = new Event("tap_tab_souvenir", null);
    public static final Event SIGHTSEEING_DETAIL_SEARCH_HOTEL_BUTTON = new Event("search_hotel_button", null);
    public static final Event SIGHTSEEING_DETAIL_MY_LOCATION_BUTTON = new Event("map:tap_button_my_location", null);
    public static final Event SIGHTSEEING_DETAIL_SPOT_AND_MY_LOCATION = new Event("map:display_spot_and_my_location", null);
    public static final Event SIGHTSEEING_DETAIL_SPOT_CENTER = new Event("map:display_spot_only", null);
    public static final Event LINK_OFFER_DISPLAY = new Event("link_offer_display", null);
    public static final Event LINK_OFFER_PLAN = new Event("link_offer_plan", null);
    public static final Event LINK_OFFER_LIST = new Event("link_offer_list", null);
    public static final Event LINK_RECRUIT_AD = new Event("link_recruit_ad", null);
    public static final Event LINK_RENTACAR_BANNER = new Event("rentacar_banner", null);
    public static final Event LINK_DP_JAL_URL = new Event("dp_jal_url", null);
    public static final Event LINK_DP_ANA_URL = new Event("dp_ana_url", null);
    public static final Event LINK_JR_URL = new Event("jr_url", null);
    public static final Event LINK_LEISURE_URL = new Event("leisure_url", null);
    public static final Event LINK_RENTACAR_URL = new Event("rentacar_url", null);
    public static final Event LINK_BUS_URL = new Event("bus_url", null);
    public static final Event SIGHTSEEING_LIKE_REGISTER = new Event("like_register", null);
    public static final Event SIGHTSEEING_LIKE_UNREGISTER = new Event("like_unregister", null);
    /**
     * Same name and null code as POPULAR, so equals and hashCode treat these two constants as
     * equal.
     */
    public static final Event SIGHTSEEING_PHOTO_GALLERY_POPULAR = new Event("popular", null);
    public static final Event SIGHTSEEING_PHOTO_GALLERY_NEWEST = new Event("newest", null);
    public static final Event SIGHTSEEING_AREA_INFO_SPOT = new Event("info:spot_click", null);
    public static final Event SIGHTSEEING_AREA_INFO_GOURMET = new Event("info:gourmet_click", null);
    public static final Event SIGHTSEEING_AREA_INFO_EVENT = new Event("info:event_click", null);
    public static final Event SIGHTSEEING_AREA_INFO_HOTEL = new Event("info:hotel_click", null);
    public static final Event SIGHTSEEING_RELATED_AREA_PREFECTURE = new Event("info:prefecture_click", null);
    public static final Event SIGHTSEEING_RELATED_AREA_LARGE_AREA = new Event("info:large_area_click", null);
    public static final Event SIGHTSEEING_RELATED_AREA_CITY = new Event("info:city_click", null);
    public static final Event DP_CONDITION_COMMON_SEARCH = new Event("search_button", null);
    public static final Event DP_CONDITION_COMMON_CANCEL = new Event("cancel_button", null);
    public static final Event DP_CLOSE_LAST_CONSIDER_PLAN_EVENT = new Event("close_last_consider_plan", null);
    public static final Event DP_TAP_LAST_CONSIDER_PLAN_EVENT = new Event("tap_last_consider_plan", null);
    public static final Event DP_TAP_CLOSE_CONDITION_SETTING_EVENT = new Event("tap_close_condition_setting", null);
    public static final Event DP_TAP_CHANGE_CONDITION_SETTING_EVENT = new Event("tap_change_condition_setting", null);
    public static final Event CHANGE_CONDITION = new Event("change_condition", null);
    public static final Event SEARCH_FROM_LOCATION = new Event("search_from_location", null);
    public static final Event RESERVE_MAP_PLAN_INFO = new Event("map_plan_info", null);
    public static final Event REVIEW_DISPLAY = new Event("review_display", null);

    public final String eventName;
    /**
     * Null for most constants; getHotelsSearchFinishEvent can make it hold several codes joined by
     * commas.
     */
    public final String eventCode;

    /**
     * Stores both values as given, without checks, so null is accepted for either.
     */
    public Event(String eventName, String eventCode) {
        this.eventName = eventName;
        this.eventCode = eventCode;
    }

    @Override
    public boolean equals(Object object) {
        // Reflection compares the non-static, non-transient fields, here eventName and eventCode,
        // so the static constants take no part.
        return EqualsBuilder.reflectionEquals(this, object);
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal events get equal hash codes and work as
        // map or set keys.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString() {
        // Lists the class and both field values; null fields are printed rather than causing an
        // error.
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Compares a sort label with string resources read from the context. Null returns NO_ORDER
     * without touching the context. Any label that matches none of the resources throws
     * IllegalStateException.
     */
    public static Event getSortEvent(Context context, String sort) {
        if (sort == null) {
            return NO_ORDER;
        }

        // Two different labels both map to POPULAR; the checks run in order, so the first resource
        // whose text equals the label wins.
        if (context.getString(R.string.plan_popular).equals(sort)
                || context.getString(R.string.order_favorite).equals(sort)) {
            return POPULAR;
        }

        if (context.getString(R.string.order_price_low).equals(sort)) {
            return CHEAPER;
        }

        if (context.getString(R.string.order_price_high).equals(sort)) {
            return EXPENSIVE;
        }

        if (context.getString(R.string.order_location).equals(sort)) {
            return DISTANCE;
        }

        if (context.getString(R.string.order_osusume).equals(sort)) {
            return RECOMMENDATION;
        }

        throw new IllegalStateException();
    }

    /**
     * Returns a new event with the same name and "event1" appended to its code. A null or empty
     * code becomes "event1", while HOTEL_DETAIL_SHARE with "event26" becomes "event26,event1". The
     * passed event is left unchanged and must be non-null, since its fields are read directly.
     */
    public static Event getHotelsSearchFinishEvent(Event event) {
        String eventCode;
        if (TextUtils.isEmpty(event.eventCode)) {
            eventCode = "event1";
        } else {
            eventCode = event.eventCode + "," + "event1";
        }
        return new Event(event.eventName, eventCode);
    }

    public static Event getSelectSouvenirCarouselEvent(int position) {
        // The position is embedded as decimal text, so 0 gives "carousel_0" and a negative keeps
        // its minus sign.
        return new Event("carousel_" + position, null);
    }

    public static Event getDpNoticeLinkEvent(int noticeType) {
        // Only 1 and 2 are matched; every other value, 0 or 5 alike, falls through to "notice_jr".
        return new Event("notice_" + (noticeType == 1 ? "jal" : noticeType == 2 ? "ana" : "jr"), null);
    }

    /**
     * Types are matched exactly, case included: "3" gives "eat", "2" gives "event" and "souvenir"
     * gives "souvenir". Anything else, null or "1" among them, gives "spot".
     */
    public static Event getSightseeingSearchResultEvent(String sightseeingType) {
        String eventName;
        // The constant is written first, so a null type cannot throw and reaches the default
        // branch.
        if ("3".equals(sightseeingType)) {
            eventName = "eat";
        } else if ("2".equals(sightseeingType)) {
            eventName = "event";
        } else if ("souvenir".equals(sightseeingType)) {
            eventName = "souvenir";
        } else {
            eventName = "spot";
        }

        return new Event(eventName, null);
    }

    /**
     * For example, status "401" with error "invalid_token" gives "error:401:invalid_token".
     */
    public static Event getLoginErrorEvent(String statusCode, String error) {
        // String concatenation turns null arguments into the text "null", so the call never fails
        // on them.
        return new Event("error:" + statusCode + ":" + error, null);
    }

    public static Event getReserveErrotEvent(String detail) {
        // Same "error:" prefix as login errors but with a single free-form detail, so "timeout"
        // gives "error:timeout".
        return new Event("error:" + detail, null);
    }

    public static Event getHotelBookmarkEvent(boolean enabled) {
        // True gives "bookmark:on" and false gives "bookmark:off".
        return new Event("bookmark:" + (enabled ? "on" : "off"), null);
    }

    public static Event getSightseeingWannaGoEvent(boolean wanted) {
        // Same on/off scheme as getHotelBookmarkEvent, under a "wanna_go:" prefix.
        return new Event("wanna_go:" + (wanted ? "on" : "off"), null);
    }

    public static Event getPushHotelDetailSearchSameAreaEvent(boolean isSmallArea) {
        // True gives "push_search_same_area_small_area", false gives
        // "push_search_same_area_large_area".
        return new Event("push_search_same_area_" + (isSmallArea ? "small_area" :  "large_area"), null);
    }

    /**
     * Joins SIGHTSEEING_PHOTO_COUNT with the count, so 12 gives "photoCount:12"; the count is not
     * bounded, so 0 and negatives are formatted too.
     */
    public static Event getPhotoCountEvents(int count) {
        String eventName;
        eventName = SIGHTSEEING_PHOTO_COUNT + String.valueOf(count);
        return new Event(eventName, null);
    }
}
