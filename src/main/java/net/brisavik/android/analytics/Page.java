/*
 * Defines the analytics descriptors for the app's screens. Each Page is an immutable set of five
 * strings: a display title, a page name, an optional action, a prop51 region tag and an optional
 * events value. Fixed pages are public constants, set either by field initializers or inside the
 * static block. The static factories build variant pages by copying a base page's name and prop51
 * and setting a new title and action, often joining the new action to the base one with a colon
 * through appendAction. getPageName turns a page into the tracked name string. Equality, hashing
 * and toString use reflection over the instance fields, and Parcelable support writes and reads
 * the five strings in one fixed order.
 */
package net.brisavik.android.analytics;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

import java.util.HashMap;
import java.util.Map;

import util.DisplayUtils;

import net.brisavik.android.condition.ForeignSearchCondition;
import net.brisavik.android.condition.SearchCondition;

/**
 * Serves the analytics base-info interface through four getters for name, action, prop51 and
 * events. title is reachable only as a public field, yet it still takes part in equals and
 * hashCode.
 */
public class Page implements Parcelable, AdobeAnalyticsBaseInfo {
    /**
     * Constructor arguments are, in order, title, name, action, prop51 and events. These field
     * initializers run before the static block, so the block can read them. getDisplayTitle swaps
     * the title of any page equal to FLUTTER_TOP.
     */
    public static final Page FLUTTER_TOP = new Page("FlutterTop", "flutter_top", null, null, null);
    public static final Page FLUTTER_HOTEL_LIST = new Page("FlutterHotelList", "flutter_hotel_list", null, null, null);
    public static final Page TOP = new Page("トップ", "top", null, null, null);
    public static final Page LICENSE = new Page("OSSライセンス", "license", null, null, null);
    public static final Page FREEWORD_HOTEL = new Page("宿名検索", "freeword", "yado", "kokunai", null);
    public static final Page FREEWORD_SIGHTSEEING = new Page("観光キーワード検索", "freeword", "sightseeing", "kokunai", null);
    public static final Page FREEWORD_SIGHTSEEING_AREA = new Page("観光エリア名検索", "freeword", "sightseeing:area", "kokunai", null);
    public static final Page FREEWORD_SIGHTSEEING_STATION = new Page("観光駅名検索", "freeword", "sightseeing:station", "kokunai", null);
    public static final Page DAYUSE_SEARCH = new Page("デイユース条件入力画面", "dayuse_search", null, "kokunai", null);
    public static final Page HIGHCLASS_SEARCH = new Page("ハイクラス条件入力", "highclass_search", null, "kokunai", null);
    /**
     * Only its name, "history", is reused, as the action of pages from getDestinationHistoryPage
     * and getForeignDestinationHistoryPage.
     */
    public static final Page DESTINATION_HISTORY = new Page("目的地履歴", "history", null, "kokunai", null);
    public static final Page TONIGHT = new Page("今夜の宿", "tonight", null, "kokunai", null);
    /**
     * AREA, TRAIN_LINE, ONSEN, PREFECTURE, ONSEN_RANKING and ONSEN_SMALL_AREA give their names to
     * the matching get...Page factories, which use each name as the action of a derived page.
     */
    public static final Page AREA = new Page("エリア検索", "area", null, "kokunai", null);
    public static final Page AREA_SEARCH = new Page("エリアを検索", "area_search", null, "kokunai", null);
    public static final Page TRAIN_LINE = new Page("路線検索", "train", null, "kokunai", null);
    public static final Page TRAIN_STATION = new Page("駅を検索", "train_station", null, "kokunai", null);
    public static final Page ONSEN = new Page("温泉地検索", "hotspring", null, "kokunai", null);
    public static final Page ONSEN_RANKING = new Page("温泉地ランキング検索", "ranking", null, "kokunai", null);
    public static final Page ONSEN_SMALL_AREA = new Page("小温泉地リスト", "small", null, "kokunai", null);
    public static final Page PREFECTURE = new Page("都道府県を選択", "prefecture", null, "kokunai", null);
    public static final Page SPECIAL_ITEM = new Page("特集エリア選択", "special", "list", "kokunai", null);
    /**
     * Base list page for getFilterPage in the static block. The filter page built from it is the
     * map key that leads to hotelsSearchClick.
     */
    public static final Page HOTELS = new Page("宿一覧", "yado", null, "kokunai", null);
    public static final Page DAYUSE_HOTELS = new Page("デイユース宿一覧", "dayuse_yado", null, "kokunai", null);
    public static final Page HOTELS_FROM_BROWSING_HISTORY = new Page("閲覧履歴画面から宿一覧へ遷移", "yado", "from:browsing-history:to:hotels", "kokunai", null);
    public static final Page HOTELS_FROM_BROWSING_HISTORY_SEARCH_HIT = new Page("閲覧履歴画面での空室検索結果", "yado", "from:browsing-history:search:hit", "kokunai", null);
    public static final Page OFFERS = new Page("特別オファー一覧", "offer", null, "kokunai", null);
    public static final Page USER_AD_ITEM = new Page("ユーザー連動広告選択", "user_ad", "list", "kokunai", null);
    public static final Page HOTEL_DETAIL = new Page("施設詳細", "yadodetail_v2", null, "kokunai", null);
    public static final Page DAYUSE_HOTEL_DETAIL = new Page("デイユース施設詳細", "dayuse_yadodetail_v2", null, "kokunai", null);
    public static final Page BASIC_INFO = new Page("基本情報", "yadodetail_v2", "info", "kokunai", null);
    public static final Page DAYUSE_BASIC_INFO = new Page("デイユース基本情報", "dayuse_yadodetail_v2", "info", "kokunai", null);
    /**
     * Its title is also used by getPlanListPage for every base page that is not equal to
     * DAYUSE_HOTEL_DETAIL.
     */
    public static final Page PLAN_LIST = new Page("プラン一覧", "yadodetail_v2", "planlist", "kokunai", null);
    /**
     * Title source for getPlanListPage when the base page equals DAYUSE_HOTEL_DETAIL.
     */
    public static final Page dayusePlanList = new Page("デイユースプラン一覧", "dayuse_yadodetail_v2", "planlist", "kokunai", null);
    public static final Page REVIEW_LIST_PAST = new Page("過去クチコミ一覧", "yadodetail_v2", "kuchikomi_past", "kokunai", null);
    public static final Page DAYUSE_REVIEW_LIST_PAST = new Page("デイユース過去クチコミ一覧", "dayuse_yadodetail_v2", "kuchikomi_past", "kokunai", null);
    public static final Page PHOTOGALLERY = new Page("フォトギャラリー", "yadodetail_v2", "photogallery", "kokunai", null);
    public static final Page DAYUSE_PHOTOGALLERY = new Page("デイユースフォトギャラリー", "dayuse_yadodetail_v2", "photogallery", "kokunai", null);
    public static final Page PHOTOGALLERY_DETAIL = new Page("フォトギャラリー・詳細", "yadodetail_v2", "photogallery_detail", "kokunai", null);
    public static final Page DAYUSE_PHOTOGALLERY_DETAIL = new Page("デイユースフォトギャラリー・詳細", "dayuse_yadodetail_v2", "photogallery_detail", "kokunai", null);
    public static final Page PLAN_DETAIL = new Page("プラン詳細", "plandetail_v2", null, "kokunai", null);
    public static final Page DAYUSE_PLAN_DETAIL = new Page("デイユースプラン詳細", "dayuse_plandetail_v2", null, "kokunai", null);
    /**
     * Returned by getSearchButtonPage for the filter page derived from HOTELS. Unlike that filter
     * page, it has a null prop51.
     */
    public static final Page hotelsSearchClick = new Page("検索押下", "yado:criteria", "click", null, null);
    /**
     * Returned by getSearchButtonPage for the filter page derived from PLAN_LIST.
     */
    public static final Page planListSearchClick = new Page("検索押下", "yadodetail_v2:criteria", "click", null, null);
    public static final Page SEARCH = new Page("検索", "search", null, "kokunai", null);
    /**
     * getLoginPage copies this page's title, name and prop51 and sets only the action itself.
     */
    public static final Page LOGIN = new Page("ログイン", "login", null, "kokunai", null);
    public static final Page TOP_NOTIFICATION = new Page("プッシュ通知から起動", "top", "notification", "kokunai", null);
    public static final Page RECOMMEND_HOTELS = new Page("おすすめ宿", "recommend_yado", null, "kokunai", null);
    public static final Page POST_HOTEL_REVIEW_RATING = new Page("クチコミ投稿・評価", "post_review", "rating", "kokunai", null);
    public static final Page POST_HOTEL_REVIEW_COMMENT = new Page("クチコミ投稿・コメント", "post_review", "comment", "kokunai", null);
    public static final Page RELAUNCH_MODAL = new Page("再訪問モーダル", "relaunch_modal", null, "kokunai", null);
    public static final Page RELAUNCH_MODAL_FROM_NOTIFICATION = new Page("再訪問モーダル(通知から)", "relaunch_modal", "from_notification", "kokunai", null);
    public static final Page RELAUNCH_TARGET = new Page("再訪問遷移先", "relaunch_target", null, "kokunai", null);
    /**
     * With prop51 "kaigai", isKaigai is true for these pages. It is also true for any page derived
     * from them, because the factories copy basePage.prop51.
     */
    public static final Page KAIGAI_SEARCH = new Page("海外検索", "kaigai_search", null, "kaigai", null);
    public static final Page KAIGAI_AREA_SEARCH = new Page("海外エリア検索", "kaigai_area", null, "kaigai", null);
    public static final Page KAIGAI_HOTELS = new Page("海外宿一覧", "kaigai_yado", null, "kaigai", null);
    public static final Page KAIGAI_HOTEL_DETAIL = new Page("海外施設詳細", "kaigai_yadodetail", null, "kaigai", null);
    public static final Page KAIGAI_BASIC_INFO = new Page("海外基本情報", "kaigai_yadodetail", "info", "kaigai", null);
    public static final Page KAIGAI_PLAN_DETAIL = new Page("海外プラン詳細", "kaigai_plandetail", null, "kaigai", null);
    /**
     * These finals have no initializer and get their only value in the static block below. The
     * same holds for the groups declared after CREATOR.
     */
    public static final Page BROWSE_LIST;
    public static final Page browseHistoryCount;
    /**
     * Maps a filter page, as built by getFilterPage, to the page logged when its search button is
     * pressed. The static block fills it with two entries. Lookups depend on the reflective equals
     * and hashCode, so a key matches only when all five fields are equal.
     */
    public static final Map<Page, Page> searchButtonPages;
    public static final Page RESERVATION_DETAIL;
    public static final Page RESERVATION_HISTORY_LIST;
    public static final Page RESERVATION_LIST;
    public static final Page POST_HOTEL_REVIEW;
    public static final Page POST_HOTEL_REVIEW_CAMPAIGN;
    public static final Page SIGHTSEEING;
    public static final Page SIGHTSEEING_SELECTED_WHOLE_AREA;
    public static final Page SIGHTSEEING_SELECTED_MY_LOCATION;
    public static final Page SIGHTSEEING_CLICKAD_SEEANDPLAY;
    public static final Page SIGHTSEEING_CLICKAD_EAT;
    public static final Page SIGHTSEEING_CLICKAD_EVENT;
    public static final Page SIGHTSEEING_CLICKAD_SOUVENIR;
    public static final Page SPOT_DETAIL;
    public static final Page EVENT_DETAIL;
    public static final Page SPOT_DETAIL_FROM_SPOT;
    public static final Page SPOT_DETAIL_FROM_GOURMET;
    public static final Page SIGHTSEEING_DETAIL;
    public static final Page SIGHTSEEING_SOUVENIR_DETAIL;
    public static final Page SIGHTSEEING_SOUVENIR_CAROUSEL;
    public static final Page SPOT_DETAIL_ACCESS_INFO;
    public static final Page EVENT_DETAIL_ACCESS_INFO;
    public static final Page SIGHTSEEING_WANNA_GO;
    public static final Page SIGHTSEEING_REVIEW_CONDITION;
    public static final Page SIGHTSEEING_CONDITION_SPOT;
    public static final Page SIGHTSEEING_CONDITION_GOURMET;
    public static final Page SIGHTSEEING_CONDITION_EVENT;
    public static final Page SIGHTSEEING_CHANGE_AREA;
    public static final Page SIGHTSEEING_REVIEW_INPUT_SEEANDPLAY;
    public static final Page SIGHTSEEING_REVIEW_INPUT_EAT;
    public static final Page SIGHTSEEING_REVIEW_INPUT_EVENT;
    public static final Page SIGHTSEEING_REVIEW_CONFIRM_SEEANDPLAY;
    public static final Page SIGHTSEEING_REVIEW_CONFIRM_EAT;
    public static final Page SIGHTSEEING_REVIEW_CONFIRM_EVENT;
    public static final Page SIGHTSEEING_REVIEW_COMPLETE_SEEANDPLAY;
    public static final Page SIGHTSEEING_REVIEW_COMPLETE_EAT;
    public static final Page SIGHTSEEING_REVIEW_COMPLETE_EVENT;
    public static final Page SIGHTSEEING_PHOTO_INPUT;
    public static final Page SIGHTSEEING_PHOTO_CONFIRM;
    public static final Page SIGHTSEEING_PHOTO_COMPLETE;
    public static final Page ONSEN_DETAIL;
    public static final Page DAYUSE_ONSEN_DETAIL;
    public static final Page RESERVE_INPUT;
    public static final Page RESERVE_PAYMENT;
    public static final Page RESERVE_CONFIRM;
    public static final Page RESERVE_COMPLETE;
    public static final Page RESERVE_COMPLETE_CONVERSION;
    public static final Page PONPARE_DOWNLOAD;
    public static final Page JALAN_PACK;
    public static final Page MY_PAGE;
    public static final Page DP_HOTEL_DETAIL_GLIMPSE;
    public static final Page DP_HOTEL_DETAIL_GLIMPSE_CLOSE;
    public static final Page DP_TOP;
    public static final Page DP_CONDITION_HOTEL_LIST;
    public static final Page DP_CONDITION_HOTEL_DETAIL;
    public static final Page DP_HOTEL_LIST;
    public static final Page DP_HOTEL_DETAIL_BASIC_INFO;
    public static final Page DP_HOTEL_DETAIL_PLAN_LIST;
    public static final Page DP_HOTEL_DETAIL_REVIEW_LIST;
    public static final Page DP_HOTEL_DETAIL_MAP;
    public static final Page DP_PLAN_DETAIL_BASIC_INFO;
    public static final Page DP_PLAN_DETAIL_STOCK_CHARGE;
    public static final Page DP_CALENDAR;
    public static final Page DP_ITINERARY;
    public static final Page DP_ITINERARY_PLAN_DETAIL_DIALOG;
    public static final Page DP_CONDITION_SETTING;
    public static final Page DP_AIR_LIST_OUTWARD;
    public static final Page DP_AIR_LIST_HOMEWARD;
    public static final Page DP_AIRPORT_OUTWARD_DEP;
    public static final Page DP_AIRPORT_OUTWARD_ARR;
    public static final Page DP_AIRPORT_HOMEWARD_DEP;
    public static final Page DP_AIRPORT_HOMEWARD_ARR;
    public static final Page DP_JR_OUTWARD_DEP;
    public static final Page DP_JR_OUTWARD_ARR;
    public static final Page DP_LARGE_AREA_SELECT;
    public static final Page DP_SMALL_AREA_SELECT;
    public static final Page DP_TRANSIT_DETAIL;
    public static final Page DP_PHOTO_GALLERY_LIST;
    public static final Page DP_PHOTO_GALLERY_DETAIL;
    public static final Page DP_MAP;
    public static final Page DP_AIRLINE_ATTENTION;
    public static final Page DP_BRIDGE;
    public static final Page DP_KEYWORD_HOTEL_LIST;
    public static final Page DP_KEYWORD_PLAN_GLIMPSE;
    public static final Page DP_KEYWORD_CARRIER_SELECT;
    public static final Page DP_KEYWORD_CONDITION;
    public static final Page DP_KEYWORD_PREFECTURE_SELECT;
    public static final Page DP_KEYWORD_PREFECTURE_SEARCH;
    public static final Page DISPLAY_DP_HOTEL_DETAIL_SEARCH_SAME_AREA;
    public static final Page PUSH_DP_HOTEL_DETAIL_SEARCH_SAME_AREA;
    public static final Page DP_KEYWORD_BASIC_INFO_DIALOG;
    public static final Page DP_DISPLAY_LAST_CONSIDER_PLAN;
    public static final Page DP_TAP_LAST_CONSIDER_PLAN;
    public static final Page DP_CLOSE_LAST_CONSIDER_PLAN;
    /**
     * Optional sub-part of the page. getPageName joins it to name with a colon, and appendAction
     * extends it with further colon-separated parts.
     */
    public final String action;
    /**
     * The public constructor rejects any value containing "event24". Pages read back from a Parcel
     * go through the private constructor, which has no such check.
     */
    public final String events;
    /**
     * Page name that derived pages copy from their base page. getPageName places it right after
     * the fixed prefix.
     */
    public final String name;
    /**
     * Region tag copied unchanged into derived pages. isKaigai compares it with "kaigai".
     */
    public final String prop51;
    /**
     * Label that factories replace, extend with a date suffix, or pass through getDisplayTitle. It
     * is not part of the page name string.
     */
    public final String title;

    @Override
    public int describeContents() {
        // writeToParcel writes only strings and no file descriptors, so no content flags are
        // reported.
        return 0;
    }

    static {
        // The map must exist before the two puts. The puts call getFilterPage on HOTELS and
        // PLAN_LIST, which are already set because their initializers appear above this block.
        // Moving the block above them would pass null base pages and the calls would throw.
        searchButtonPages = new HashMap();
        // Example: getFilterPage(HOTELS) gives title "絞り込み", name "yado", action "criteria"
        // (HOTELS has no action), prop51 "kokunai" and null events. That exact combination is the
        // key for hotelsSearchClick.
        searchButtonPages.put(getFilterPage(HOTELS), hotelsSearchClick);
        // PLAN_LIST already has action "planlist", so its key has name "yadodetail_v2" and action
        // "planlist:criteria".
        searchButtonPages.put(getFilterPage(PLAN_LIST), planListSearchClick);
        // BROWSE_LIST and browseHistoryCount share name, action and prop51 and differ only by
        // title. They are therefore unequal under equals but give the same page name.
        BROWSE_LIST = new Page("閲覧履歴", "browsing-history", null, "kokunai", null);
        // getHistoryCountPage copies this page and sets the action to "select_" followed by the
        // count.
        browseHistoryCount = new Page("履歴選択数", "browsing-history", null, "kokunai", null);
        RESERVATION_LIST = new Page("予約一覧", "reserve_list", null, null, null);
        RESERVATION_HISTORY_LIST = new Page("過去利用した宿・ホテル", "reserve_list", "old", null, null);
        RESERVATION_DETAIL = new Page("予約詳細", "reserve_detail", null, null, null);
        POST_HOTEL_REVIEW = new Page("宿クチコミ入力・確認", "post_hotel_review", null, null, null);
        POST_HOTEL_REVIEW_CAMPAIGN = new Page("宿クチコミ投稿一覧", "post_hotel_review", "campaign", null, null);
        SIGHTSEEING = new Page("観光ガイド", "sightseeing", null, "kokunai", null);
        SIGHTSEEING_SELECTED_WHOLE_AREA = new Page("観光ガイド", "sightseeing", "select_whole_area", "kokunai", null);
        SIGHTSEEING_SELECTED_MY_LOCATION = new Page("観光ガイド", "sightseeing", "select_my_location", "kokunai", null);
        SIGHTSEEING_CLICKAD_SEEANDPLAY = new Page("観光ガイド", "sightseeing", "clickad:seeandplay", "kokunai", null);
        SIGHTSEEING_CLICKAD_EAT = new Page("観光ガイド", "sightseeing", "clickad:eat", "kokunai", null);
        SIGHTSEEING_CLICKAD_EVENT = new Page("観光ガイド", "sightseeing", "clickad:event", "kokunai", null);
        SIGHTSEEING_CLICKAD_SOUVENIR = new Page("観光ガイド", "sightseeing", "clickad:souvenir", "kokunai", null);
        SPOT_DETAIL = new Page("スポット詳細", "spotdetail", null, "kokunai", null);
        EVENT_DETAIL = new Page("イベント詳細", "eventdetail", null, "kokunai", null);
        SPOT_DETAIL_FROM_SPOT = new Page("観光から遷移", "spotdetail", "from_spot", "kokunai", null);
        SPOT_DETAIL_FROM_GOURMET = new Page("グルメから遷移", "spotdetail", "from_gourmet", "kokunai", null);
        SIGHTSEEING_DETAIL = new Page("スポット詳細", "sightseeing_detail", null, "kokunai", null);
        SIGHTSEEING_SOUVENIR_DETAIL = new Page("お土産詳細", "sightseeing_souvenir_detail", null, "kokunai", null);
        SIGHTSEEING_SOUVENIR_CAROUSEL = new Page("カルーセル押下", "sightseeing_souvenir_detail", null, "kokunai", null);
        SPOT_DETAIL_ACCESS_INFO = new Page("アクセス情報", "spotdetail", null, "kokunai", null);
        EVENT_DETAIL_ACCESS_INFO = new Page("アクセス情報", "eventdetail", null, "kokunai", null);
        SIGHTSEEING_WANNA_GO = new Page("行きたいスポット一覧", "sightseeing_wanna_go", null, "kokunai", null);
        SIGHTSEEING_REVIEW_CONDITION = new Page("観光クチコミ条件変更", "sightseeing_review_condition", null, "kokunai", null);
        SIGHTSEEING_CONDITION_SPOT = new Page("観光条件変更", "sightseeing_condition_spot", null, "kokunai", null);
        SIGHTSEEING_CONDITION_GOURMET = new Page("観光条件変更", "sightseeing_condition_gourmet", null, "kokunai", null);
        SIGHTSEEING_CONDITION_EVENT = new Page("観光条件変更", "sightseeing_condition_event", null, "kokunai", null);
        SIGHTSEEING_CHANGE_AREA = new Page("観光エリア変更", "sightseeing_change_area", null, "kokunai", null);
        SIGHTSEEING_REVIEW_INPUT_SEEANDPLAY = new Page("クチコミ入力", "sightseeing_review_input", "seeandplay", "kokunai", null);
        SIGHTSEEING_REVIEW_INPUT_EAT = new Page("クチコミ入力", "sightseeing_review_input", "eat", "kokunai", null);
        SIGHTSEEING_REVIEW_INPUT_EVENT = new Page("クチコミ入力", "sightseeing_review_input", "event", "kokunai", null);
        SIGHTSEEING_REVIEW_CONFIRM_SEEANDPLAY = new Page("クチコミ確認", "sightseeing_review_confirm", "seeandplay", "kokunai", null);
        SIGHTSEEING_REVIEW_CONFIRM_EAT = new Page("クチコミ確認", "sightseeing_review_confirm", "eat", "kokunai", null);
        SIGHTSEEING_REVIEW_CONFIRM_EVENT = new Page("クチコミ確認", "sightseeing_review_confirm", "event", "kokunai", null);
        SIGHTSEEING_REVIEW_COMPLETE_SEEANDPLAY = new Page("クチコミ投稿完了", "sightseeing_review_complete", "seeandplay", "kokunai", null);
        SIGHTSEEING_REVIEW_COMPLETE_EAT = new Page("クチコミ投稿完了", "sightseeing_review_complete", "eat", "kokunai", null);
        SIGHTSEEING_REVIEW_COMPLETE_EVENT = new Page("クチコミ投稿完了", "sightseeing_review_complete", "event", "kokunai", null);
        SIGHTSEEING_PHOTO_INPUT = new Page("写真入力", "sightseeing_photo_input", null, "kokunai", null);
        SIGHTSEEING_PHOTO_CONFIRM = new Page("写真投稿内容確認", "sightseeing_photo_confirm", null, "kokunai", null);
        SIGHTSEEING_PHOTO_COMPLETE = new Page("写真投稿完了", "sightseeing_photo_complete", null, "kokunai", null);
        ONSEN_DETAIL = new Page("温泉地詳細", "hotspring_detail", null, "kokunai", null);
        DAYUSE_ONSEN_DETAIL = new Page("デイユース温泉地詳細", "dayuse_hotspring_detail", null, "kokunai", null);
        RESERVE_INPUT = new Page("宿泊情報入力", "reserve_input", null, "kokunai", null);
        RESERVE_PAYMENT = new Page("お支払い情報入力", "reserve_payment", null, "kokunai", null);
        RESERVE_CONFIRM = new Page("予約最終確認", "reserve_confirm", null, "kokunai", null);
        RESERVE_COMPLETE = new Page("予約成立", "reserve_complete", null, "kokunai", null);
        // The only constant in this class with non-null events. "purchase" passes the
        // constructor's event24 check.
        RESERVE_COMPLETE_CONVERSION = new Page("予約完了－じゃらんnet", "reserve_complete_params", null, "kokunai", "purchase");
        PONPARE_DOWNLOAD = new Page("ポンパレダウンロード", "ponpare_download", null, "kokunai", null);
        JALAN_PACK = new Page("じゃらんパック起動", "top", "jalan_pack", "kokunai", null);
        MY_PAGE = new Page("マイページ", "my_page", null, null, null);
        DP_HOTEL_DETAIL_GLIMPSE = new Page("DP予約人数チラだし", "dp_yadodetail_glimpse", null, "kokunai", null);
        DP_HOTEL_DETAIL_GLIMPSE_CLOSE = new Page("DP予約人数チラだし", "dp_yadodetail_glimpse:close", null, "kokunai", null);
        DP_TOP = new Page("DPトップ画面", "dp_top", null, "kokunai", null);
        DP_CONDITION_HOTEL_LIST = new Page("再検索画面(検索結果一覧)", "dp_condition_yadolist", null, "kokunai", null);
        DP_CONDITION_HOTEL_DETAIL = new Page("再検索画面(宿詳細)", "dp_condition_yadodetail", null, "kokunai", null);
        DP_HOTEL_LIST = new Page("検索結果一覧画面", "dp_yadolist", null, "kokunai", null);
        DP_HOTEL_DETAIL_BASIC_INFO = new Page("宿詳細画面-基本情報/フォトタブ", "dp_yadodetail", "basic", "kokunai", null);
        DP_HOTEL_DETAIL_PLAN_LIST = new Page("宿詳細画面-航空券付き宿泊プランタブ", "dp_yadodetail", "planlist", "kokunai", null);
        DP_HOTEL_DETAIL_REVIEW_LIST = new Page("宿詳細画面-クチコミタブ", "dp_yadodetail", "rating", "kokunai", null);
        DP_HOTEL_DETAIL_MAP = new Page("宿詳細画面-地図タブ", "dp_yadodetail", "map", "kokunai", null);
        DP_PLAN_DETAIL_BASIC_INFO = new Page("プラン詳細画面-詳細情報タブ", "dp_plandetail", "basic", "kokunai", null);
        DP_PLAN_DETAIL_STOCK_CHARGE = new Page("プラン詳細画面-空室・料金タブ", "dp_plandetail", "stock_charge", "kokunai", null);
        DP_CALENDAR = new Page("旅行日程を指定画面", "dp_calendar", null, "kokunai", null);
        DP_ITINERARY = new Page("旅程確認画面", "dp_cart", null, "kokunai", null);
        DP_ITINERARY_PLAN_DETAIL_DIALOG = new Page("旅程確認画面-プラン詳細ダイアログ", "dp_plan_detail_modal", null, "kokunai", null);
        DP_CONDITION_SETTING = new Page("条件確認画面", "dp_condition_setting", null, "kokunai", null);
        DP_AIR_LIST_OUTWARD = new Page("往路航空便変更画面", "dp_airlist_outward", null, "kokunai", null);
        DP_AIR_LIST_HOMEWARD = new Page("復路航空便変更画面", "dp_airlist_homeward", null, "kokunai", null);
        // The two DP_JR_OUTWARD pages below repeat these name and action values. Only the title
        // tells each pair apart in equals, and getPageName gives both members of a pair the same
        // string.
        DP_AIRPORT_OUTWARD_DEP = new Page("往路空港変更画面-出発空港タブ", "dp_deparr_select_outward", "dep", "kokunai", null);
        DP_AIRPORT_OUTWARD_ARR = new Page("往路空港変更画面-到着空港タブ", "dp_deparr_select_outward", "arr", "kokunai", null);
        DP_AIRPORT_HOMEWARD_DEP = new Page("復路空港変更画面-出発空港タブ", "dp_deparr_select_homeward", "dep", "kokunai", null);
        DP_AIRPORT_HOMEWARD_ARR = new Page("復路空港変更画面-到着空港タブ", "dp_deparr_select_homeward", "arr", "kokunai", null);
        DP_JR_OUTWARD_DEP = new Page("往路エリア変更画面-出発地タブ", "dp_deparr_select_outward", "dep", "kokunai", null);
        DP_JR_OUTWARD_ARR = new Page("往路エリア変更画面-到着地タブ", "dp_deparr_select_outward", "arr", "kokunai", null);
        DP_LARGE_AREA_SELECT = new Page("宿泊地大エリア変更画面", "dp_large_area_select", null, "kokunai", null);
        DP_SMALL_AREA_SELECT = new Page("宿泊地小エリア変更画面", "dp_small_area_select", null, "kokunai", null);
        DP_TRANSIT_DETAIL = new Page("経由地詳細画面", "dp_transit_detail", null, "kokunai", null);
        DP_PHOTO_GALLERY_LIST = new Page("フォトギャラリー画面", "dp_photogallery", null, "kokunai", null);
        DP_PHOTO_GALLERY_DETAIL = new Page("フォトギャラリー詳細画面", "dp_photogallery_detail", null, "kokunai", null);
        DP_MAP = new Page("宿マップ画面", "dp_map", null, "kokunai", null);
        DP_AIRLINE_ATTENTION = new Page("航空便に関するご注意", "dp_airline_attention", null, "kokunai", null);
        DP_BRIDGE = new Page("DP中間ページ画面", "dp_bridge", null, "kokunai", null);
        DP_KEYWORD_HOTEL_LIST = new Page("DPフリーワード検索結果一覧画面", "dp_keyword_yadolist", null, "kokunai", null);
        DP_KEYWORD_PLAN_GLIMPSE = new Page("DPプランチラだし-DPフリーワード検索", "dpmain:dp_keyword_yadolist", "dp_glimpse", "kokunai", null);
        DP_KEYWORD_CARRIER_SELECT = new Page("DPフリーワードJAL/ANA/JR選択画面", "dp_keyword_yadolist", "carrier_select", "kokunai", null);
        DP_KEYWORD_CONDITION = new Page("DPフリーワード条件変更画面", "dp_condition_keyword", null, "kokunai", null);
        DP_KEYWORD_PREFECTURE_SELECT = new Page("DPフリーワード都道府県選択画面", "dp_keyword_prefecture_select", null, "kokunai", null);
        DP_KEYWORD_PREFECTURE_SEARCH = new Page("DPフリーワード都道府県検索画面", "dp_keyword_prefecture_select", "search", "kokunai", null);
        DISPLAY_DP_HOTEL_DETAIL_SEARCH_SAME_AREA = new Page("DP同一エリア検索表示", "dp_yadodetail", "basic:search_same_area", "kokunai", null);
        // Same name, action and prop51 as DP_HOTEL_DETAIL_BASIC_INFO, differing only in title.
        PUSH_DP_HOTEL_DETAIL_SEARCH_SAME_AREA = new Page("DP同一エリア検索押下", "dp_yadodetail", "basic", "kokunai", null);
        DP_KEYWORD_BASIC_INFO_DIALOG = new Page("宿情報ダイアログ表示", "dp_keyword_yadolist", "basic_info_dialog", "kokunai", null);
        DP_DISPLAY_LAST_CONSIDER_PLAN = new Page("DP前回検討したプラン", "dp_top", "display_last_consider_plan", "kokunai", null);
        // This page and the next share DP_TOP's name, null action and prop51, so getPageName gives
        // all three the same string.
        DP_TAP_LAST_CONSIDER_PLAN = new Page("DP前回検討したプラン押下", "dp_top", null, "kokunai", null);
        DP_CLOSE_LAST_CONSIDER_PLAN = new Page("DP前回検討したプラン×ボタン押下", "dp_top", null, "kokunai", null);

        // タップアクション
        DP_HOTELS_TAP_YADO = new Page(null, "tap_yado", null, null, null);
        // The tap, display and 320dp action pages have null title and prop51 and carry only a
        // name. getPageName still builds a string for them because the name is non-empty.
        DP_HOTELS_TAP_PLAN = new Page(null, "tap_plan", null, null, null);
        DP_HOTELS_TAP_COUPON = new Page(null, "tap_coupon", null, null, null);
        DP_HOTELS_TAP_SELECT_PLAN = new Page(null, "tap_selectplan", null, null, null);
        DP_HOTELS_TAP_ALL_PLAN = new Page(null, "tap_allplan", null, null, null);

        // 表示アクション
        DP_HOTELS_DISPLAY_COUPON = new Page(null, "display_coupon", null, null, null);

        // 320dpアクション
        DP_HOTELS_JUDGE_320DP = new Page(null, "judge_320dp", null, null, null);

        // The colon-separated screen prefix is part of the name itself, so getPageName puts the
        // whole value after the fixed prefix with no action.
        DP_HOTELS_TAP_CLASS_J = new Page(null, "dp_yadolist:tap_class_j", null, null, null);

        // 基本情報タブ
        DP_HOTEL_DETAIL_BASIC_INFO_TAP_REVIEW = new Page(null, "dp_yadodetail:basic:tap_review", null, null, null);

        // クチコミをすべて見る
        DP_HOTEL_DETAIL_BASIC_INFO_TAP_SEE_ALL_REVIEWS = new Page(null, "dp_yadodetail:basic:tap_see_all_reviews", null, null, null);

        DP_CONDITION_COMMON = new Page("再検索画面(共通)", "dp_condition_common", null, "kokunai", null);
        DP_HOTEL_DETAIL = new Page("DP 宿詳細", "dp_hotel_detail", null, "kokunai", null);
        // Template for getDpSelectStayDatePage, which copies every field except the action.
        selectStayDate = new Page("宿泊日指定画面", "dp_select_stay_date", null, "kokunai", null);
        // Template for getDpSelectBudgetPage, which copies every field except the action.
        selectBudget = new Page("予算指定画面", "dp_select_budget", null, "kokunai", null);
        // Name is null and action is set. getDpNoticePage reads only this page's title and takes
        // the name from the calling page instead.
        dpStayCountNotice = new Page("DPお知らせ押下", null, "display_stay_count_dialog", "kokunai", null);
        DP_HOTEL_DETAIL_REVIEW_DISCLAIMER = new Page("DP クチコミについて", "dp_yadodetail", "review_disclaimer", "kokunai", null);

        // クーポン
        COUPON_LIST = new Page("クーポン一覧画面", "coupon_list", null, "kokunai", null);
        COUPON_GET = new Page("クーポン獲得画面", "coupon_get", null, "kokunai", null);
        COUPON_SUMMARY = new Page("クーポンまとめ画面", "coupon_summary", null, "kokunai", null);
        // The sub-part is joined into the name with a colon rather than stored in the action
        // field.
        COUPON_SUMMARY_ATTENTION_DIALOG = new Page("クーポン獲得条件ダイアログ", "coupon_summary:attention_dialog", null, "kokunai", null);
    }

    /**
     * 宿一覧画面
     */
    public static Page getHotelsPage(final Page basePage, final boolean isList) {
        // The base action is replaced, not appended: action becomes "list" or "map", events is
        // dropped, and title, name and prop51 are copied. Example: HOTELS with isList false gives
        // name "yado", action "map".
        return new Page(basePage.title, basePage.name, isList ? "list" : "map", basePage.prop51, null);
    }

    /* 絞り込み */

    /**
     * 絞り込みページを取得する
     *
     * @param basePage 基準となる一覧ページ
     * @return 絞り込みページ
     */
    public static Page getFilterPage(final Page basePage) {
        // The base action is extended with "criteria", prop51 is copied and events is dropped. The
        // result also serves as the lookup key for getSearchButtonPage.
        return new Page("絞り込み", basePage.name, appendAction(basePage, "criteria"), basePage.prop51, null);
    }

    /**
     * 絞り込みの押下ページを取得する
     *
     * @param basePage 基準となる一覧ページ
     * @return 押下ページ
     */
    public static Page getSearchButtonPage(final Page basePage) {
        // The argument must be the filter page, equal field by field to a key built in the static
        // block, not the list page itself. Any other page gets null from the map.
        return searchButtonPages.get(basePage);
    }

    /**
     * 地図ページを取得する
     */
    public static Page getMapPage(final Page basePage) {
        // Unlike getSmallAreaPage, the base action is overwritten with "map" rather than appended,
        // so a base action such as "list" is lost.
        return new Page("地図", basePage.name, "map", basePage.prop51, null);
    }

    /**
     * 小エリアページを取得する。
     */
    public static Page getSmallAreaPage(final Page basePage) {
        // Appends "smallarea" to any base action. For example, a base action of "criteria" gives
        // "criteria:smallarea".
        return new Page(
                "詳細なエリアを指定",
                basePage.name,
                appendAction(basePage, "smallarea"),
                basePage.prop51,
                null
        );
    }

    public static String appendAction(final Page page, final String action) {
        // A null or empty base action counts as absent. Example: action "list" plus "criteria"
        // gives "list:criteria", and a null action plus "criteria" gives just "criteria".
        return TextUtils.isEmpty(page.action) ? action : page.action + ":" + action;
    }

    /* プラン一覧 */

    /**
     * プラン一覧画面
     *
     * @return プラン一覧画面
     */
    public static Page getPlanListPage(final Page basePage, final boolean isDateSpecified) {
        // The title is chosen by reflective equality with DAYUSE_HOTEL_DETAIL, so only a page
        // matching it on all five fields gets the day-use title. Every other base page gets the
        // PLAN_LIST title.
        String title = DAYUSE_HOTEL_DETAIL.equals(basePage) ? dayusePlanList.title : PLAN_LIST.title;
        // Example: HOTEL_DETAIL with a date set gives title "プラン一覧(日付指定)", name "yadodetail_v2",
        // action "planlist" and prop51 "kokunai".
        return new Page(
                title + (isDateSpecified ? "(日付指定)" : "(日付未定)"),
                basePage.name,
                appendAction(basePage, "planlist"),
                basePage.prop51,
                null
        );
    }

    public static Page getDestinationHistoryPage(final Page basePage) {
        // The action is DESTINATION_HISTORY's name, "history", replacing any base action. The
        // title comes from getDisplayTitle.
        return new Page(getDisplayTitle(basePage), basePage.name, DESTINATION_HISTORY.name, basePage.prop51, null);
    }

    public static String getDisplayTitle(final Page page) {
        // Equality is reflective, so any page with the same five fields as FLUTTER_TOP gets the
        // fixed title. Every other page keeps its own title, which may be null.
        return FLUTTER_TOP.equals(page) ? "目的地" : page.title;
    }

    public static Page getAreaPage(final Page basePage) {
        // Same pattern as getDestinationHistoryPage, using AREA.name, so the action becomes
        // "area".
        return new Page(getDisplayTitle(basePage), basePage.name, AREA.name, basePage.prop51, null);
    }

    public static Page getOnsenPage(final Page basePage) {
        // Same pattern with ONSEN.name, so the action becomes "hotspring".
        return new Page(getDisplayTitle(basePage), basePage.name, ONSEN.name, basePage.prop51, null);
    }

    public static Page getTrainLinePage(final Page basePage) {
        // Same pattern with TRAIN_LINE.name, so the action becomes "train".
        return new Page(getDisplayTitle(basePage), basePage.name, TRAIN_LINE.name, basePage.prop51, null);
    }

    public static Page getPrefecturePage(final Page basePage) {
        // Same pattern with PREFECTURE.name, so the action becomes "prefecture".
        return new Page(getDisplayTitle(basePage), basePage.name, PREFECTURE.name, basePage.prop51, null);
    }

    public static Page getDayPage(final Page basePage, final boolean isDayUse) {
        // Both branches append "day" to the base action. Only the title differs between day use
        // and an overnight stay.
        if (isDayUse) {
            return new Page("利用日を指定", basePage.name, appendAction(basePage, "day"), basePage.prop51, null);
        } else {
            return new Page("宿泊日を指定", basePage.name, appendAction(basePage, "day"), basePage.prop51, null);
        }
    }

    public static Page getOtherPage(final Page basePage) {
        // Appends "other" to the base action and sets a fixed title.
        return new Page("その他の条件", basePage.name, appendAction(basePage, "other"), basePage.prop51, null);
    }

    public static Page getLoginPage(final boolean hasReservationUrl) {
        // The action is "reservation" when a reservation URL is present, otherwise null. In the
        // null case the page name ends at "login".
        return new Page(LOGIN.title, LOGIN.name, hasReservationUrl ? "reservation" : null, LOGIN.prop51, null);
    }

    public static Page getReserveError(final String title) {
        // The title comes from the caller while the name is fixed, so every error variant shares
        // one page name and differs only by title.
        return new Page(title, "reserve_error", null, KOKUNAI, null);
    }

    /* 海外 */

    public static Page getForeignDestinationPage(final Page basePage) {
        // The action is fixed to "destination", replacing any base action.
        return new Page(getDisplayTitle(basePage), basePage.name, "destination", basePage.prop51, null);
    }

    public static Page getForeignDestinationHistoryPage(final Page basePage) {
        // Builds the same page as getDestinationHistoryPage does for the same base.
        return new Page(getDisplayTitle(basePage), basePage.name, DESTINATION_HISTORY.name, basePage.prop51, null);
    }

    public static Page getForeignAreaPage(final Page basePage) {
        // Builds the same page as getAreaPage does for the same base.
        return new Page(getDisplayTitle(basePage), basePage.name, AREA.name, basePage.prop51, null);
    }

    public static Page getForeignDayPage(final Page basePage) {
        // Always uses the overnight title, whereas getDayPage can choose the day-use one.
        return new Page("宿泊日を指定", basePage.name, appendAction(basePage, "day"), basePage.prop51, null);
    }

    public static Page getForeignPersonPage(final Page basePage) {
        // Appends "person" to the base action.
        return new Page("人数を指定", basePage.name, appendAction(basePage, "person"), basePage.prop51, null);
    }

    public static Page getForeignHotelClassPage(final Page basePage) {
        // Appends "hotelclass" to the base action.
        return new Page("ホテルクラスを指定", basePage.name, appendAction(basePage, "hotelclass"), basePage.prop51, null);
    }

    public static Page getForeignFeaturePage(final Page basePage) {
        // Appends "feature" to the base action.
        return new Page("こだわり条件", basePage.name, appendAction(basePage, "feature"), basePage.prop51, null);
    }

    /**
     * As getPlanDetailPage, from a foreign search condition: the title tells whether a stay date is
     * set, and events is "event2".
     */
    public static Page getForeignPlanDetailPage(final Page basePage, final ForeignSearchCondition searchCondition) {
        String dateState = searchCondition.isStayDateUnset() ? "(日付未定)" : "(日付指定)";
        // The base action is dropped, so getPageName gives just the name. prop51 is copied.
        return new Page(basePage.title + dateState, basePage.name, null, basePage.prop51, "event2");
    }

    public static Page getForeignPlanSummaryPage(final Page basePage, final ForeignSearchCondition searchCondition) {
        // Delegates, so the tab page carries the detail page's dated title with "summary" as its
        // action.
        return getForeignPlanTabPage(basePage, searchCondition, "summary");
    }

    public static Page getForeignPlanRatesPage(final Page basePage, final ForeignSearchCondition searchCondition) {
        // Same as the summary tab, with action "rates".
        return getForeignPlanTabPage(basePage, searchCondition, "rates");
    }

    public static Page getForeignPlanCancelPolicyPage(final Page basePage, final ForeignSearchCondition searchCondition) {
        // Same as the summary tab, with action "policy".
        return getForeignPlanTabPage(basePage, searchCondition, "policy");
    }

    private static Page getForeignPlanTabPage(final Page basePage, final ForeignSearchCondition searchCondition, final String action) {
        // Built in two steps. First the detail page supplies the title with its date suffix. Then
        // a new page keeps that title, name and prop51, sets the tab action and drops "event2".
        // Example: base title T, stay date set, action "rates" gives title T + "(日付指定)", action
        // "rates", null events.
        Page page = getForeignPlanDetailPage(basePage, searchCondition);
        return new Page(page.title, page.name, action, page.prop51, null);
    }

    public static Page getRoutePage(final Page basePage) {
        // The action is replaced by "route" rather than appended.
        return new Page("ルート検索", basePage.name, "route", basePage.prop51, null);
    }

    public static Page getOnsenRankingPage(final Page basePage) {
        // Same pattern as getAreaPage, with the action "ranking" from ONSEN_RANKING.name.
        return new Page(getDisplayTitle(basePage), basePage.name, ONSEN_RANKING.name, basePage.prop51, null);
    }

    public static Page getOnsenSmallPage(final Page basePage) {
        // Same pattern, with the action "small" from ONSEN_SMALL_AREA.name.
        return new Page(getDisplayTitle(basePage), basePage.name, ONSEN_SMALL_AREA.name, basePage.prop51, null);
    }

    public static Page getSightseeingReviewsTabPage(final Page basePage) {
        // The action is replaced by "review".
        return new Page("クチコミ", basePage.name, "review", basePage.prop51, null);
    }

    // 写真ギャラリー一覧
    public static Page getPhotoGalleryPage(final Page basePage) {
        // Appends "photogallery" to the base action, unlike the two R2 variants below, which
        // replace it.
        return new Page("フォトギャラリー", basePage.name, appendAction(basePage, "photogallery"), basePage.prop51, null);
    }

    //写真ギャラリー詳細
    public static Page getPhotoGalleryDetailR2Page(final Page basePage) {
        // Replaces any base action with a fixed value.
        return new Page("フォトギャラリー詳細", basePage.name, "photogallery_detail_r2", basePage.prop51, null);
    }

    //写真ギャラリー一覧
    public static Page getPhotoGalleryR2Page(final Page basePage) {
        // Replaces any base action with a fixed value.
        return new Page("フォトギャラリー一覧", basePage.name, "photogallery_r2", basePage.prop51, null);
    }

    /**
     * プラン詳細画面
     *
     * @param basePage        基本表示
     * @param searchCondition 検索条件
     * @return プラン詳細画面
     */
    public static Page getPlanDetailPage(final Page basePage, final SearchCondition searchCondition) {
        // The suffix is "(日付未定)" when the condition reports no date and "(日付指定)" otherwise. The
        // base action is dropped, and events becomes "event2", which passes the constructor check
        // because it does not contain "event24".
        String dateState = searchCondition.isUnspecifiedDate() ? "(日付未定)" : "(日付指定)";
        return new Page(basePage.title + dateState, basePage.name, null, basePage.prop51, "event2");
    }

    public static Page getDpNoticePage(@NonNull Page from) {
        // Takes the notice title but the caller's name, with a null action and prop51 fixed to
        // "kokunai".
        return new Page(dpStayCountNotice.title, from.name, null, "kokunai", null);
    }

    public static Page getDpSelectStayDatePage(@NonNull Page from) {
        // Example: called from DP_TOP, this gives name "dp_select_stay_date", action "from_dp_top"
        // and the template's null events.
        return new Page(selectStayDate.title, selectStayDate.name, "from_" + from.name, selectStayDate.prop51, selectStayDate.events);
    }

    public static Page getDpSelectBudgetPage(@NonNull Page from) {
        // Same construction as the stay-date variant, with selectBudget as the template.
        return new Page(selectBudget.title, selectBudget.name, "from_" + from.name, selectBudget.prop51, selectBudget.events);
    }

    public Page(final String title, final String name, final String action, final String prop51, final String events) {
        this.title = title;
        this.name = name;
        this.action = action;
        this.prop51 = prop51;

        // Any events value containing "event24" anywhere, such as "event24" or "event240", throws
        // IllegalArgumentException. null and values such as "event2" or "purchase" pass. On a
        // throw, no Page is returned even though the other fields were already assigned.
        if (events != null && events.matches(".*event24.*")) {
            throw new IllegalArgumentException();
        }
        this.events = events;
    }

    public static String getPageName(final AdobeAnalyticsBaseInfo pageInfo) {
        // Delegates with no plan code, so no query part is added.
        return getPageName(pageInfo, null);
    }

    public static String getPageName(final AdobeAnalyticsBaseInfo pageInfo, final String planCd) {
        // A page with neither a name nor an action gives null instead of a bare prefix.
        if (TextUtils.isEmpty(pageInfo.getName()) && TextUtils.isEmpty(pageInfo.getAction())) {
            return null;
        }
        if (!(pageInfo instanceof Page)) {
            // Other implementations of the interface get their name back unchanged, with no
            // prefix, action or plan code.
            return pageInfo.getName();
        }
        final StringBuilder pageName = new StringBuilder();
        pageName.append("jalan:android:main:");
        pageName.append(pageInfo.getName());
        // The action is tested only for null, so an empty action still adds a colon.
        if (pageInfo.getAction() != null) {
            pageName.append(':');
            pageName.append(pageInfo.getAction());
        }
        // Example: HOTEL_DETAIL with plan code "abc" gives the prefix followed by
        // "yadodetail_v2?planCd=abc". PLAN_LIST with no plan code gives the prefix followed by
        // "yadodetail_v2:planlist".
        if (!TextUtils.isEmpty(planCd)) {
            pageName.append("?planCd=");
            pageName.append(planCd);
        }
        return pageName.toString();
    }

    /** Whether the page belongs to the foreign (kaigai) hotels. */
    public boolean isKaigai() {
        return "kaigai".equals(prop51);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public String getProp51() {
        return prop51;
    }

    @Override
    public String getEvents() {
        return events;
    }

    @Override
    @NonNull
    public String toString() {
        // Lists every instance field by reflection, so a new field shows up here without further
        // changes.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Built from the same instance fields that equals compares, which keeps HashMap lookups
        // such as those in searchButtonPages consistent.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares every instance field by reflection. Two pages are equal only when title, name,
        // action, prop51 and events all match, and the static constants take no part.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order must match the read order in the private Parcel constructor. Changing
        // one without the other would shift values into the wrong fields.
        out.writeString(title);
        out.writeString(name);
        out.writeString(action);
        out.writeString(prop51);
        out.writeString(events);
    }

    public static final Parcelable.Creator<Page> CREATOR
            = new Parcelable.Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            // Goes through the private constructor, which does not repeat the event24 check.
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            // Returns an array of nulls that the framework fills.
            return new Page[size];
        }
    };

    public static Page getHistoryCountPage(int selectedCount) {
        // Example: a count of 3 gives action "select_3" on the browsing-history name and prop51.
        // events is always null here.
        return new Page(browseHistoryCount.title, browseHistoryCount.name, "select_" + selectedCount, browseHistoryCount.prop51, null);
    }

    private Page(Parcel in) {
        // Reads in the same order writeToParcel writes.
        title = in.readString();
        name = in.readString();
        action = in.readString();
        prop51 = in.readString();
        events = in.readString();
    }

    /**
     * Declared without an initializer. Each is assigned once in the static block above, which Java
     * allows because an assignment by simple name does not count as a forward reference.
     */
    public static final Page DP_HOTELS_JUDGE_320DP;
    public static final Page DP_HOTELS_DISPLAY_COUPON;
    public static final Page DP_HOTELS_TAP_PLAN;
    public static final Page DP_HOTELS_TAP_YADO;
    public static final Page DP_HOTELS_TAP_COUPON;
    public static final Page DP_HOTELS_TAP_SELECT_PLAN;
    public static final Page DP_HOTELS_TAP_ALL_PLAN;
    public static final Page DP_HOTELS_TAP_CLASS_J;
    public static final Page DP_HOTEL_DETAIL_BASIC_INFO_TAP_REVIEW;
    public static final Page DP_HOTEL_DETAIL_BASIC_INFO_TAP_SEE_ALL_REVIEWS;
    public static final Page DP_CONDITION_COMMON;
    public static final Page DP_HOTEL_DETAIL;
    public static final Page selectBudget;
    public static final Page selectStayDate;
    public static final Page dpStayCountNotice;
    public static final Page DP_HOTEL_DETAIL_REVIEW_DISCLAIMER;

    public static String getJudge320dpParam(@NonNull Activity activity) {
        // Returns "yes" when DisplayUtils reports a small screen for the application context, and
        // "no" otherwise. The result is a parameter value, not a Page.
        return DisplayUtils.isSmallScreen(activity.getApplicationContext()) ? "yes" : "no";
    }

    /**
     * Like the groups above, these coupon pages are assigned in the static block.
     */
    public static final Page COUPON_LIST;
    public static final Page COUPON_GET;
    public static final Page COUPON_SUMMARY;
    public static final Page COUPON_SUMMARY_ATTENTION_DIALOG;
}
