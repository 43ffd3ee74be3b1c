package net.brisavik.android.analytics;

import java.io.Serializable;

import net.brisavik.android.abtest.AbTestAnnotation;

/**
 * Each Action is one tracking event name, handed out through the AdobeAnalyticsBaseInfo methods
 * below; only getName varies between instances. The strings use colon-separated segments: the
 * screen first, then an optional area or sub-screen, then the event. For example,
 * "yado_search_result:list:tap_sort_in_popularity". The Java field names are only handles.
 * Renaming a constant leaves the reported value unchanged, but editing its string changes what
 * every caller of getName receives. The class does not override equals or hashCode, so two Actions
 * are equal only if they are the same object. A constant read back through Java serialization is a
 * new object and is not == to the static field. Compare by getName when an Action may have been
 * serialized or built at run time.
 */
public class Action implements AdobeAnalyticsBaseInfo, Serializable {

    /**
     * Every constant below follows this pattern: one instance built once during class
     * initialisation, its string given inline, and no constant depending on another. Some
     * constants carry AbTestAnnotation with a targetVersion label. They are built in exactly the
     * same way as the untagged ones, so the label marks them without changing their name or
     * behaviour.
     */
    public static final Action SPLASH_ACTIVITY_FINISH_ON = new Action("splash:activity_finish_on");

    /**
     * ト ッ プ 画 面 （ マ イ ペ ー ジ ）
     */
    public static final Action TOP_TAP_MY_PAGE = new Action("top:tap_my_page");

    /**
     * ト ッ プ 画 面 （ 会 員 ス テ ー ジ ）
     */
    public static final Action TOP_TAP_MEMBER_STAGE = new Action("top:tap_member_stage");

    /**
     * ト ッ プ 画 面 （ 日 付 ・ 目 的 地 ）
     */
    public static final Action TOP_TAP_DATE_AND_DESTINATION = new Action("top:tap_date_and_destination");

    /**
     * ト ッ プ 画 面 （ 今 夜 泊 ま れ る 宿 ）
     */
    public static final Action TOP_TAP_TONIGHT = new Action("top:tap_tonight");

    /**
     * ト ッ プ 画 面 （ フ リ ー ワ ー ド か ら 検 索 ）
     */
    public static final Action TOP_SEARCH_BY_FREEWORD = new Action("top:search_by_freeword");

    /**
     * ト ッ プ 画 面 （ マ ッ プ 検 索 ）
     */
    public static final Action TOP_TAP_MAP_SEARCH = new Action("top:tap_map_search");

    /**
     * ト ッ プ 画 面 （ 特 集 ・ ラ ン キ ン グ ）
     */
    public static final Action TOP_TAP_SPECIAL_LIST = new Action("top:tap_special_list");

    /**
     * ト ッ プ 画 面 （ 空 室 カ レ ン ダ ー ）
     */
    public static final Action TOP_TAP_VACANT_ROOM_CALENDAR = new Action("top:tap_vacant_room_calendar");

    /**
     * ト ッ プ 画 面 （ 日 帰 り 温 泉 ）
     */
    public static final Action TOP_TAP_DAYUSE = new Action("top:tap_dayuse");

    /**
     * ト ッ プ 画 面 （ ブ ッ ク マ ー ク ）
     */
    public static final Action TOP_TAP_BOOKMARK = new Action("top:tap_bookmark");

    /**
     * ト ッ プ 画 面 （ 閲 覧 履 歴 ）
     */
    public static final Action TOP_TAP_BROWSING_HISTORY = new Action("top:tap_browsing_history");

    /**
     * ト ッ プ 画 面 （ レ ビ ュ ー ）
     */
    public static final Action TOP_TAP_REVIEW = new Action("top:tap_review");

    /**
     * ト ッ プ 画 面 （ 予 約 一 覧 （ 直 近 ） ）
     */
    public static final Action TOP_TAP_RESERVATION_LIST_NOW = new Action("top:tap_reservation_list_now");

    /**
     * ト ッ プ 画 面 （ 予 約 一 覧 （ 過 去 ） ）
     */
    public static final Action TOP_TAP_RESERVATION_LIST_PAST = new Action("top:tap_reservation_list_past");

    /**
     * ト ッ プ 画 面 （ 観 光 ）
     */
    public static final Action TOP_TAP_KANKOU = new Action("top:tap_kankou");

    /**
     * ト ッ プ 画 面 （ 海 外 航 空 券 ・ ホ テ ル ）
     */
    public static final Action TOP_TAP_KAIGAI_AIR_HOTEL = new Action("top:tap_kaigai_air_hotel");

    /**
     * ト ッ プ 画 面 （ 温 泉 ラ ン キ ン グ ）
     */
    public static final Action TOP_TAP_ONSEN_RANKING = new Action("top:tap_onsen_ranking");

    /**
     * ト ッ プ 画 面 （ じ ゃ ら ん activity ）
     */
    public static final Action TOP_TAP_JALAN_ACTIVITY = new Action("top:tap_jalan_activity");

    /**
     * ト ッ プ 画 面 （ じ ゃ ら ん pack ）
     */
    public static final Action TOP_TAP_JALAN_PACK = new Action("top:tap_jalan_pack");

    /**
     * ト ッ プ 画 面 （ ス ペ シ ャ ル オ フ ァ ー ）
     */
    public static final Action TOP_TAP_SPECIAL_OFFER = new Action("top:tap_special_offer");

    /**
     * ト ッ プ 画 面 （ じ ゃ ら ん ゴ ル フ （ で 予 約 ） ）
     */
    public static final Action TOP_TAP_JALAN_GOLF_LAUNCH_APP = new Action("top:tap_jalan_golf:launch_app");

    /**
     * ト ッ プ 画 面 （ じ ゃ ら ん ゴ ル フ （ を イ ン ス ト ー ル ） ）
     */
    public static final Action TOP_TAP_JALAN_GOLF_INSTALL_APP = new Action("top:tap_jalan_golf:install_app");

    /**
     * ト ッ プ 画 面 （ じ ゃ ら ん レ ン タ カ ー ）
     */
    public static final Action TOP_TAP_JALAN_RENTACAR = new Action("top:tap_jalan_rentacar");

    /**
     * ト ッ プ 画 面 （ じ ゃ ら ん 週 末 予 約 （ で 予 約 ） ）
     */
    public static final Action TOP_TAP_JALAN_WEEKLY_LAUNCH_APP = new Action("top:tap_jalan_weekly:launch_app");

    /**
     * ト ッ プ 画 面 （ じ ゃ ら ん 週 末 予 約 （ を イ ン ス ト ー ル ） ）
     */
    public static final Action TOP_TAP_JALAN_WEEKLY_INSTALL_APP = new Action("top:tap_jalan_weekly:install_app");

    /**
     * Jalan News
     */
    public static final Action TOP_TAP_JALAN_NEWS = new Action("top:tap_jalan_news");

    /**
     * ト ッ プ 画 面 （ 現 在 地 取 得 失 敗 ）
     */
    public static final Action TOP_ACQUISITION_CURRENT_PRESENT_FAILURE = new Action("top:acquisition_current_present_failure");

    /**
     * ト ッ プ 画 面 （ リ ク ル ー ト ポ イ ン ト ）
     */
    public static final Action TOP_TAP_RECRUIT_POINT = new Action("top:tap_recruit_point");

    /**
     * ト ッ プ 画 面 （ ポ イ ン ト に つ い て ）
     */
    public static final Action TOP_TAP_ABOUT_POINT = new Action("top:tap_about_point");

    /**
     * 前 回 の 検 討 プ ラ ン 保 持 済 を 確 認
     */
    public static final Action TOP_LAST_CONSIDER_PLAN_HAS = new Action("top:last_consider_plan_has");

    /**
     * 前 回 の 検 討 プ ラ ン 継 続 セ ク シ ョ ン 表 示
     */
    public static final Action TOP_LAST_CONSIDER_PLAN_SECTION_SHOW = new Action("top:last_consider_plan_section:show");

    /**
     * 前 回 の 検 討 プ ラ ン 継 続 セ ク シ ョ ン ク リ ッ ク
     */
    public static final Action TOP_LAST_CONSIDER_PLAN_SECTION_CLICK = new Action("top:last_consider_plan_section:click");

    /**
     * 前 回 の 検 討 プ ラ ン 継 続 セ ク シ ョ ン 閉 じ る
     */
    public static final Action TOP_LAST_CONSIDER_PLAN_SECTION_CLOSE = new Action("top:last_consider_plan_section:close");

    /**
     * 前 回 の 検 討 プ ラ ン 継 続 ダ イ ア ロ グ 表 示
     */
    public static final Action TOP_LAST_CONSIDER_PLAN_DIALOG = new Action("top:last_consider_plan_dialog");

    /**
     * 前 回 の 検 討 プ ラ ン 継 続 ダ イ ア ロ グ ク リ ッ ク
     */
    public static final Action TOP_LAST_CONSIDER_PLAN_DIALOG_CLICK = new Action("top:last_consider_plan_dialog:click");

    /**
     * 前 回 の 検 討 プ ラ ン 継 続 ダ イ ア ロ グ 閉 じ る
     */
    public static final Action TOP_LAST_CONSIDER_PLAN_DIALOG_CLOSE = new Action("top:last_consider_plan_dialog:close");

    /**
     * 前 回 の 検 討 プ ラ ン 継 続 ダ イ ア ロ グ 今 後 表 示 し な い
     */
    public static final Action TOP_LAST_CONSIDER_PLAN_DIALOG_DO_NOT_SHOW_FUTURE = new Action("top:last_consider_plan_dialog:do_not_show_future");

    /**
     * ト ッ プ 画 面 （ メ ー ル ア ド レ ス 成 功 ）
     */
    public static final Action TOP_MAILADDRESS_SUCCESS = new Action("top:mailaddress_success");
    public static final Action TOP_TAP_FREEWORD_SEARCH = new Action("top:tap_freeword_search");
    public static final Action TOP_TAP_KEYBOARD_SEARCH = new Action("top:tap_keyboard_search");
    public static final Action TOP_TAP_KANKOU_INSTALL_APP = new Action("top:tap_kankou:install_app");
    public static final Action FREEWORD_SUGGEST_INPUT_FREEWORD = new Action("freeword_suggest:input_freeword");
    public static final Action FREEWORD_SUGGEST_SUGGEST_SUCCESS = new Action("freeword_suggest:suggest_success");
    public static final Action FREEWORD_SUGGEST_SUGGEST_ERROR = new Action("freeword_suggest:suggest_error");
    public static final Action FREEWORD_SUGGEST_TAP_SUGGESTED_ITEM = new Action("freeword_suggest:tap_suggested_item");
    public static final Action FREEWORD_SUGGEST_TAP_KEYBOARD_SEARCH = new Action("freeword_suggest:tap_keyboard_search");
    public static final Action PUSH_MODAL_LAUNCH_EXTERNAL_BROWSER = new Action("push_modal:launch_external_browser");
    public static final Action CAMPAIGN_DETAIL_MEMBER_REGISTRATION = new Action("campaign_detail:member_registration");
    public static final Action CAMPAIGN_DETAIL_FIRST_COME_CAMPAIGN_ENTRY = new Action("campaign_detail:first_come_campaign_entry");
    public static final Action CAMPAIGN_DETAIL_POINT_REQUEST_COMPLETION = new Action("campaign_detail:point_request_completion");

    /**
     * ト ッ プ 画 面 （ ホ ー ム ）
     */
    public static final Action TOP_TAB_HOME = new Action("top:tab_home");

    /**
     * ト ッ プ 画 面 （ 予 約 一 覧 ）
     */
    public static final Action TOP_TAB_RESERVATION = new Action("top:tab_reservation");

    /**
     * ト ッ プ 画 面 （ マ イ ペ ー ジ ）
     */
    public static final Action TOP_TAB_MYPAGE = new Action("top:tab_mypage");

    /**
     * ト ッ プ 画 面 （ 特 集 ウ ィ ー ク バ ナ ー タ ッ プ ）
     */
    public static final Action TOP_TAP_SPECIAL_WEEK_BANNER = new Action("top:tap_special_week_banner");

    /**
     * 宿 検 索 結 果 （ 宿 検 索 成 功 ）
     */
    public static final Action YADO_SEARCH_RESULT_YADO_SEARCH_SUCCESS = new Action("yado_search_result:yado_search_success");

    /**
     * 宿 検 索 結 果 （ 宿 検 索 失 敗 ）
     */
    public static final Action YADO_SEARCH_RESULT_YADO_SEARCH_FAILURE = new Action("yado_search_result:yado_search_failure");

    /**
     * 宿 検 索 結 果 （ 変 更 後 日 程 で の 宿 検 索 成 功 ）
     */
    public static final Action YADO_SEARCH_RESULT_YADO_CHANGE_SEARCH_SUCCESS = new Action("yado_search_result:yado_change_search_success");

    /**
     * 宿 検 索 結 果 （ 変 更 後 日 程 で の 宿 検 索 失 敗 ）
     */
    public static final Action YADO_SEARCH_RESULT_YADO_CHANGE_SEARCH_FAILURE = new Action("yado_search_result:yado_change_search_failure");

    /**
     * 宿 検 索 結 果 （ マ ッ プ 表 示 時 自 動 検 索 を 有 効 に す る ）
     */
    public static final Action YADO_SEARCH_RESULT_MAP_TAP_ENABLING_AUTO_SEARCH = new Action("yado_search_result:map:tap_enabling_auto_search");

    /**
     * 宿 検 索 結 果 （ マ ッ プ 表 示 時 自 動 検 索 を 無 効 に す る ）
     */
    public static final Action YADO_SEARCH_RESULT_MAP_TAP_DISABLING_AUTO_SEARCH = new Action("yado_search_result:map:tap_disabling_auto_search");

    /**
     * 宿 検 索 結 果 （ フ リ ー ワ ー ド に よ っ て 取 得 し た リ ス ト の リ コ メ ン ド 順 タ ブ ）
     */
    public static final Action YADO_SEARCH_RESULT_LIST_SEARCHED_BY_YADO_FREEWORD_TAP_SORT_IN_RECOMMENDATION = new Action("yado_search_result:list:searched_by_yado_freeword:tap_sort_in_recommendation");

    /**
     * 宿 検 索 結 果 （ フ リ ー ワ ー ド に よ っ て 取 得 し た リ ス ト の 料 金 の 低 い 順 タ ブ ）
     */
    public static final Action YADO_SEARCH_RESULT_LIST_SEARCHED_BY_YADO_FREEWORD_TAP_SORT_IN_ASCENDING_ORDER_OF_PRICE = new Action("yado_search_result:list:searched_by_yado_freeword:tap_sort_in_ascending_order_of_price");

    /**
     * 宿 検 索 結 果 （ リ ス ト 距 離 順 タ ブ ）
     */
    public static final Action YADO_SEARCH_RESULT_LIST_TAP_SORT_IN_DISTANCE = new Action("yado_search_result:list:tap_sort_in_distance");

    /**
     * 宿 検 索 結 果 （ リ ス ト 人 気 順 タ ブ ）
     */
    public static final Action YADO_SEARCH_RESULT_LIST_TAP_SORT_IN_POPULARITY = new Action("yado_search_result:list:tap_sort_in_popularity");

    /**
     * 宿 検 索 結 果 （ リ ス ト 料 金 の 低 い 順 タ ブ ）
     */
    public static final Action YADO_SEARCH_RESULT_LIST_TAP_SORT_IN_ASCENDING_ORDER_OF_PRICE = new Action("yado_search_result:list:tap_sort_in_ascending_order_of_price");

    /**
     * 宿 検 索 結 果 （ リ ス ト 料 金 の 高 い 順 タ ブ ）
     */
    public static final Action YADO_SEARCH_RESULT_LIST_TAP_SORT_IN_DESCENDING_ORDER_OF_PRICE = new Action("yado_search_result:list:tap_sort_in_descending_order_of_price");

    /**
     * 宿 詳 細 （ 何 ら か の SNS 共 有 ）
     */
    public static final Action YADO_DETAIL_TAP_SHARE = new Action("yado_detail:tap_share");

    /**
     * 宿 詳 細 （ 基 本 情 報 表 示 時 エ リ ア 再 検 索 を 表 示 ）
     */
    public static final Action YADO_DETAIL_BASIC_INFO_DISPLAY_SAME_AREA_SEARCH = new Action("yado_detail:basic_info:display_same_area_search");

    /**
     * 宿 詳 細 （ 基 本 情 報 エ リ ア 再 検 索 大 エ リ ア タ ブ ）
     */
    public static final Action YADO_DETAIL_BASIC_INFO_TAP_LARGE_AREA_OF_SAME_AREA_SEARCH = new Action("yado_detail:basic_info:tap_large_area_of_same_area_search");

    /**
     * 宿 詳 細 （ 基 本 情 報 エ リ ア 再 検 索 小 エ リ ア タ ブ ）
     */
    public static final Action YADO_DETAIL_BASIC_INFO_TAP_SMALL_AREA_OF_SAME_AREA_SEARCH = new Action("yado_detail:basic_info:tap_small_area_of_same_area_search");

    /**
     * 宿 詳 細 （ 基 本 情 報 ア ク セ ス マ ッ プ ）
     */
    public static final Action YADO_DETAIL_BASIC_INFO_TAP_MAP_VIEW = new Action("yado_detail:basic_info:tap_map_view");

    /**
     * 宿 詳 細 （ 基 本 情 報 ア ク セ ス 地 図 拡 大 ）
     */
    public static final Action YADO_DETAIL_BASIC_INFO_TAP_MAP_DISPLAY_FULL_SCREEN = new Action("yado_detail:basic_info:tap_map_display_full_screen");

    /**
     * 宿 詳 細 （ 基 本 情 報 ア ク セ ス 開 く ）
     */
    public static final Action YADO_DETAIL_BASIC_INFO_OPEN_ACCESS = new Action("yado_detail:basic_info:open_access");

    /**
     * 宿 詳 細 （ 基 本 情 報 魅 力 ・ 特 徴 開 く ）
     */
    public static final Action YADO_DETAIL_BASIC_INFO_OPEN_PICKUP = new Action("yado_detail:basic_info:open_pickup");

    /**
     * 宿 詳 細 （ 基 本 情 報 客 室 開 く ）
     */
    public static final Action YADO_DETAIL_BASIC_INFO_OPEN_ROOM = new Action("yado_detail:basic_info:open_room");

    /**
     * 宿 詳 細 （ 基 本 情 報 イ ン タ ー ネ ッ ト 開 く ）
     */
    public static final Action YADO_DETAIL_BASIC_INFO_OPEN_INTERNET = new Action("yado_detail:basic_info:open_internet");

    /**
     * 宿 詳 細 （ プ ラ ン 一 覧 DP チ ラ 見 せ 件 数 取 得 ）
     */
    public static final Action YADO_DETAIL_PLAN_ACQUISITION_NUMBER_OF_DP_GLIMPSE = new Action("yado_detail:plan:acquisition_number_of_dp_glimpse");

    /**
     * 宿 詳 細 （ レ ビ ュ ー 一 覧 ）
     */
    public static final Action YADO_DETAIL_BASIC_INFO_TAP_REVIEW = new Action("yado_detail:basic_info:tap_review");

    /**
     * 宿 詳 細 （ レ ビ ュ ー す べ て 読 む ）
     */
    public static final Action YADO_DETAIL_BASIC_INFO_TAP_SEE_ALL_REVIEWS = new Action("yado_detail:basic_info:tap_see_all_reviews");

    /**
     * 宿 詳 細 （ プ ラ ン 検 索 成 功 ）
     */
    public static final Action YADO_DETAIL_PLAN_SEARCH_SUCCESS = new Action("yado_detail:plan_search_success");

    /**
     * 宿 詳 細 （ プ ラ ン 検 索 失 敗 ）
     */
    public static final Action YADO_DETAIL_PLAN_SEARCH_FAILURE = new Action("yado_detail:plan_search_failure");

    /**
     * 宿 詳 細 （ 予 約 人 数 チ ラ 見 せ を 閉 じ る ）
     */
    public static final Action YADO_DETAIL_TAP_GLIMPSE_NUMBER_OF_RESERVED_PERSONS_CLOSE = new Action("yado_detail:tap_glimpse_number_of_reserved_persons_close");

    /**
     * 宿 詳 細 （ 連 泊 予 約 ）
     */
    public static final Action YADO_DETAIL_RESERVATION_CONTINUATION_STAY = new Action("yado_detail:reservation_continuation_stay");

    /**
     * ブ ッ ク マ ー ク に 追 加
     */
    public static final Action YADO_DETAIL_TAP_BOOKMARK_ADDITION = new Action("yado_detail:tap_bookmark:addition");

    /**
     * ブ ッ ク マ ー ク か ら 削 除
     */
    public static final Action YADO_DETAIL_TAP_BOOKMARK_DELETION = new Action("yado_detail:tap_bookmark:deletion");

    /**
     * 宿 詳 細 （ プ ラ ン の DP チ ラ 見 せ タ ッ プ ）
     */
    public static final Action YADO_DETAIL_PLAN_TAP_DP_GLIMPSE = new Action("yado_detail:plan:tap_dp_glimpse");

    /**
     * 宿 詳 細 （ 基 本 情 報 部 の ル ー ト 検 索 押 下 ）
     */
    public static final Action YADO_DETAIL_BASIC_INFO_TAP_ROOT_SEARCH = new Action("yado_detail:basic_info:tap_root_search");

    /**
     * 宿 詳 細 （ 予 約 人 数 チ ラ 見 せ ）
     */
    public static final Action YADO_DETAIL_GLIMPSE_NUMBER_OF_RESERVED_PERSONS = new Action("yado_detail:glimpse_number_of_reserved_persons");

    /**
     * 宿 詳 細 画 面 （ プ ラ ン リ ス ト タ ブ → 人 気 順 ）
     */
    public static final Action YADO_DETAIL_PLAN_TAP_SORT_IN_POPULARITY = new Action("yado_detail:plan:tap_sort_in_popularity");

    /**
     * 宿 詳 細 画 面 （ プ ラ ン リ ス ト タ ブ → 料 金 の 低 い 順 ）
     */
    public static final Action YADO_DETAIL_PLAN_TAP_SORT_IN_ASCENDING_ORDER_OF_PRICE = new Action("yado_detail:plan:tap_sort_in_ascending_order_of_price");

    /**
     * 宿 詳 細 画 面 （ プ ラ ン リ ス ト タ ブ → 料 金 の 高 い 順 ）
     */
    public static final Action YADO_DETAIL_PLAN_TAP_SORT_IN_DESCENDING_ORDER_OF_PRICE = new Action("yado_detail:plan:tap_sort_in_descending_order_of_price");

    /**
     * プ ラ ン リ ス ト 表 示 時 （ 人 気 順 ）
     */
    public static final Action YADO_DETAIL_PLAN_SORT_IN_POPULARITY = new Action("yado_detail:plan:sort_in_popularity");

    /**
     * プ ラ ン リ ス ト 表 示 時 （ 料 金 の 低 い 順 ）
     */
    public static final Action YADO_DETAIL_PLAN_SORT_IN_ASCENDING_ORDER_OF_PRICE = new Action("yado_detail:plan:sort_in_ascending_order_of_price");

    /**
     * プ ラ ン リ ス ト 表 示 時 （ 料 金 の 高 い 順 ）
     */
    public static final Action YADO_DETAIL_PLAN_SORT_IN_DESCENDING_ORDER_OF_PRICE = new Action("yado_detail:plan:sort_in_descending_order_of_price");

    /**
     * 宿 詳 細 画 面 （ ク ー ポ ン 入 手 ）
     */
    public static final Action YADO_DETAIL_COUPON_TAP_COUPON_GET = new Action("yado_detail:coupon:tap_coupon_get");

    /**
     * 宿 詳 細 画 面 （ 基 本 情 報 部 プ ラ ン チ ラ 見 せ タ ッ プ ）
     */
    public static final Action YADO_DETAIL_TAP_BASIC_INFO_GLIMPSE_PLAN = new Action("yado_detail:basic_info:tap_glimpse_plan_no");

    /**
     * 宿 詳 細 （ 基 本 情 報 画 面 プ ラ ン を み る ）
     */
    public static final Action YADO_DETAIL_BASIC_INFO_TAP_WATCH_PLAN = new Action("yado_detail:basic_info:tap_watch_plan");

    /**
     * 宿 詳 細 （ 基 本 情 報 画 面 プ ラ ン を み る 上 部 ）
     */
    public static final Action YADO_DETAIL_BASIC_INFO_TAP_WATCH_PLAN_UPPER = new Action("yado_detail:basic_info:tap_watch_plan_upper");

    /**
     * プ ラ ン 詳 細 （ 料 金 カ レ ン ダ ー 予 約 へ 進 む ）
     */
    public static final Action PLAN_DETAIL_RATE_AND_CALENDAR_TAP_RESERVATION = new Action("plan_detail:rate_and_calendar:tap_reservation");

    /**
     * プ ラ ン 詳 細 （ 基 本 情 報 画 面 部 予 約 へ 進 む ）
     */
    public static final Action PLAN_DETAIL_BASIC_INFO_TAP_RESERVATION = new Action("plan_detail:basic_info:tap_reservation");

    /**
     * プ ラ ン 詳 細 （ 部 屋 写 真 一 覧 画 面 操 作 ）
     */
    @AbTestAnnotation(targetVersion = "YADO_0037")
    public static final Action PLAN_DETAIL_BASIC_INFO_OPERATE_ROOM_PHOTO_LIST = new Action("plan_detail:basic_info:operate_room_photo_list");

    /**
     * プ ラ ン 詳 細 （ 部 屋 写 真 タ ッ プ）
     */
    public static final Action PLAN_DETAIL_BASIC_INFO_TAP_ROOM_PHOTO = new Action("plan_detail:basic_info:tap_room_photo");

    /**
     * プ ラ ン 詳 細 （ 料 金 部 予 約 へ 進 む ）
     */
    public static final Action PLAN_DETAIL_RATE_TAP_RESERVATION = new Action("plan_detail:rate:tap_reservation");

    /**
     * プ ラ ン 詳 細 画 面 遷 移 成 功
     */
    public static final Action PLAN_DETAIL_DETAIL_SUCCESS = new Action("plan_detail:detail_success");

    /**
     * プ ラ ン 詳 細 画 面 予 約 へ 進 む
     */
    public static final Action PLAN_DETAIL_POLICY_TAP_RESERVATION = new Action("plan_detail:policy:tap_reservation");

    /**
     * プ ラ ン 詳 細 （ 何 ら か の SNS 共 有 ）
     */
    public static final Action PLAN_DETAIL_TAP_SHARE = new Action("plan_detail:tap_share");

    /**
     * プ ラ ン 詳 細 画 面 表 示 時 、 宿 詳 細 画 面 等 の 「 宿 泊 日 指 定 」 を 行 っ て 遷 移 し た 場 合
     */
    public static final Action PLAN_DETAIL_DISPLAY_WITH_SPECIFIED_DATE = new Action("plan_detail:display_with_specified_date");

    /**
     * プ ラ ン 詳 細 （ 基 本 情 報 部 の 獲 得 ポ イ ン ト を 表 示 ）
     */
    public static final Action PLAN_DETAIL_BASIC_INFO_DISPLAY_ACQUISITION_POINT = new Action("plan_detail:basic_info:display_acquisition_point");

    /**
     * プ ラ ン 詳 細 画 面 表 示 時 、 宿 詳 細 画 面 等 の 「 宿 泊 日 指 定 」 を 行 っ て い な い 場 合
     */
    public static final Action PLAN_DETAIL_DISPLAY_WITHOUT_SPECIFIED_DATE = new Action("plan_detail:display_without_specified_date");

    /**
     * プ ラ ン 詳 細 （ カ レ ン ダ ー 他 プ ラ ン ）
     */
    public static final Action PLAN_DETAIL_TAP_CALENDAR_OTHER_PLAN = new Action("plan_detail:tap_calendar_other_plan");

    /**
     * 閲 覧 履 歴 （ メ ー ル 送 信 ）
     */
    public static final Action BROWSING_HISTORY_TAP_MAIL = new Action("browsing_history:tap_mail");

    /**
     * 閲 覧 履 歴 履 歴 削 除 ボ タ ン 押 下
     */
    public static final Action BROWSING_HISTORY_TAP_DELETION = new Action("browsing_history:tap_deletion");

    /**
     * 閲 覧 履 歴 （ す べ て 削 除 ）
     */
    public static final Action BROWSING_HISTORY_TAP_ALL_DELETION = new Action("browsing_history:tap_all_deletion");

    /**
     * 宿 レ ビ ュ ー 投 稿 （ 投 稿 完 了 時 ）
     */
    public static final Action YADO_REVIEW_POST_COMPLETION_POST_REVIEW = new Action("yado_review_post:completion_post_review");

    /**
     * 宿 レ ビ ュ ー 投 稿 （ 警 告 ダ イ ア ロ グ 表 示 ）
     */
    public static final Action YADO_REVIEW_POST_WARNING_DIALOG = new Action("yado_review_post:warning_dialog");

    /**
     * ブ ッ ク マ ー ク （ 新 し い 順 に ソ ー ト ）
     */
    public static final Action BOOKMARK_TAP_SORT_IN_NEWEST_TO_OLDEST = new Action("bookmark:tap_sort_in_newest_to_oldest");

    /**
     * ブ ッ ク マ ー ク （ エ リ ア で ソ ー ト ）
     */
    public static final Action BOOKMARK_TAP_SORT_IN_AREA = new Action("bookmark:tap_sort_in_area");

    /**
     * ブ ッ ク マ ー ク 管 理 画 面 （ メ ー ル 送 信 ）
     */
    public static final Action BOOKMARK_TAP_MAIL = new Action("bookmark:tap_mail");

    /**
     * ブ ッ ク マ ー ク 管 理 画 面 （ 削 除 ）
     */
    public static final Action BOOKMARK_TAP_DELETION = new Action("bookmark:tap_deletion");

    /**
     * ブ ッ ク マ ー ク 管 理 画 面 （ す べ て 削 除 ）
     */
    public static final Action BOOKMARK_TAP_ALL_DELETION = new Action("bookmark:tap_all_deletion");

    /**
     * ブ ッ ク マ ー ク 管 理 画 面 「 す べ て の 選 択 を 解 除 す る 」 ボ タ ン
     */
    public static final Action BOOKMARK_TAP_ALL_DESELECTION = new Action("bookmark:tap_all_deselection");

    /**
     * ブ ッ ク マ ー ク 管 理 画 面 「 す べ て 選 択 す る 」 ボ タ ン
     */
    public static final Action BOOKMARK_TAP_ALL_SELECTION = new Action("bookmark:tap_all_selection");

    /**
     * ブ ッ ク マ ー ク 画 面 同 期 許 可 押 下
     */
    public static final Action BOOKMARK_TAP_SYNCHRONIZATION_PERMISSION = new Action("bookmark:tap_synchronization_permission");

    /**
     * ブ ッ ク マ ー ク 画 面 登 録 さ れ た ブ ッ ク マ ー ク を 上 書 き す る 押 下
     */
    public static final Action BOOKMARK_TAP_OVERWRITING_PERMISSION = new Action("bookmark:tap_overwriting_permission");

    /**
     * ブ ッ ク マ ー ク 画 面 同 期 す る 押 下
     */
    public static final Action BOOKMARK_TAP_SYNCHRONIZATION = new Action("bookmark:tap_synchronization");

    /**
     * ブ ッ ク マ ー ク （ カ セ ッ ト ）
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_20307")
    public static final Action BOOKMARK_TAP_CASSETTE = new Action("bookmark:tap_cassette");

    /**
     * ブ ッ ク マ ー ク （ プ ラ ン 一 覧 ）
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_20307")
    public static final Action BOOKMARK_TAP_SHOW_PLAN_LIST = new Action("bookmark:tap_show_plan_list");

    /**
     * 特 集 詳 細 （ 特 集 広 告 表 示 ）
     */
    public static final Action SPECIAL_DETAIL_DISPLAY_SPECIAL_AD = new Action("special_detail:display_special_ad");

    /**
     * 特 集 詳 細 （ 宿 の 特 集 広 告 タ ッ プ ）
     */
    public static final Action SPECIAL_DETAIL_TAP_YADO_SPECIAL_AD = new Action("special_detail:tap_yado_special_ad");

    /**
     * 特 集 詳 細 （ プ ラ ン の 特 集 広 告 タ ッ プ ）
     */
    public static final Action SPECIAL_DETAIL_TAP_PLAN_SPECIAL_AD = new Action("special_detail:tap_plan_special_ad");

    /**
     * マ イ ペ ー ジ （ ア ン ケ ー ト 表 示 ）
     */
    public static final Action MY_PAGE_DISPLAY_QUESTIONNAIRE = new Action("my_page:display_questionnaire");

    /**
     * マ イ ペ ー ジ （ ア ン ケ ー ト へ の 回 答 ： 回 答）
     */
    public static final Action MY_PAGE_TAP_QUESTIONNAIRE_WRITING = new Action("my_page:tap_questionnaire_writing");

    /**
     * マ イ ペ ー ジ （ ア ン ケ ー ト へ の 回 答 ： ×）
     */
    public static final Action MY_PAGE_TAP_QUESTIONNAIRE_CLOSE = new Action("my_page:tap_questionnaire_close");

    /**
     * マ イ ペ ー ジ （ 会 員 情 報 の 照 会 ・ 変 更 ）
     */
    public static final Action MY_PAGE_TAP_MEMBER_INFO_INQUIRY_OR_CHANGE = new Action("my_page:tap_member_info_inquiry_or_change");

    /**
     * マ イ ペ ー ジ （ パ ス ワ ー ド 変 更 ）
     */
    public static final Action MY_PAGE_TAP_PASSWORD_CHANGE = new Action("my_page:tap_password_change");

    /**
     * マ イ ペ ー ジ （ メ ー ル 配 信 設 定 ）
     */
    public static final Action MY_PAGE_TAP_MAIL_RECEPTION_SETTINGS = new Action("my_page:tap_mail_reception_settings");

    /**
     * マ イ ペ ー ジ （ リ ク ル ー ト ID ・ ニ ュ ー ス 配 信 設 定 ）
     */
    public static final Action MY_PAGE_TAP_RECRUIT_ID_NEWS_RECEPTION_SETTINGS = new Action("my_page:tap_recruit_id_news_reception_settings");

    /**
     * マ イ ペ ー ジ （ じ ゃ ら ん パ ッ ク の 予 約 照 会 （ JAL ））
     */
    public static final Action MY_PAGE_TAP_JALAN_PACK_JAL_RESERVATION_INQUIRY = new Action("my_page:tap_jalan_pack_jal_reservation_inquiry");

    /**
     * マ イ ペ ー ジ （ じ ゃ ら ん パ ッ ク の 予 約 照 会 （ ANA ））
     */
    public static final Action MY_PAGE_TAP_JALAN_PACK_ANA_RESERVATION_INQUIRY = new Action("my_page:tap_jalan_pack_ana_reservation_inquiry");

    /**
     * マ イ ペ ー ジ （ じ ゃ ら ん パ ッ ク の 予 約 照 会 （ JR ））
     */
    public static final Action MY_PAGE_TAP_JALAN_PACK_JR_RESERVATION_INQUIRY = new Action("my_page:tap_jalan_pack_jr_reservation_inquiry");

    /**
     * マ イ ペ ー ジ （ じ ゃ ら ん activity の 予 約 照 会 ）
     */
    public static final Action MY_PAGE_TAP_JALAN_ACTIVITY_RESERVATION_INQUIRY = new Action("my_page:tap_jalan_activity_reservation_inquiry");

    /**
     * マ イ ペ ー ジ （ じ ゃ ら ん レ ン タ カ ー の 予 約 照 会 ）
     */
    public static final Action MY_PAGE_TAP_JALAN_RENTACAR_RESERVATION_INQUIRY = new Action("my_page:tap_jalan_rentacar_reservation_inquiry");

    /**
     * マ イ ペ ー ジ （ 領 収 書 表 示 ）
     */
    public static final Action MY_PAGE_TAP_RECEIPT_DISPLAY = new Action("my_page:tap_receipt_display");

    /**
     * マ イ ペ ー ジ （ レ ビ ュ ー 一 覧 ）
     */
    public static final Action MY_PAGE_TAP_REVIEW_LIST = new Action("my_page:tap_review_list");

    /**
     * マ イ ペ ー ジ （ 観 光 ・ グ ル メ ス ポ ッ ト ）
     */
    public static final Action MY_PAGE_TAP_KANKOU_GOURMET_SPOT = new Action("my_page:tap_kankou_gourmet_spot");

    /**
     * マ イ ペ ー ジ （ ポ イ ン ト 照 会 ）
     */
    public static final Action MY_PAGE_TAP_POINT_CONFIRMATION = new Action("my_page:tap_point_confirmation");

    /**
     * マ イ ペ ー ジ （ Ponta ： DPOINT 連 携 に つ い て も っ と 詳 し く ）
     */
    public static final Action MY_PAGE_TAP_ABOUT_LINK_DPOINT_PONTAPOINT = new Action("my_page:tap_about_link_dpoint_pontapoint");

    /**
     * マ イ ペ ー ジ （ 取 得 済 み ク ー ポ ン 一 覧 ）
     */
    public static final Action MY_PAGE_TAP_ACQUIRED_COUPON_LIST = new Action("my_page:tap_acquired_coupon_list");

    /**
     * マ イ ペ ー ジ （ オ フ ァ ー 情 報 表 示 ）
     */
    public static final Action MY_PAGE_DISPLAY_OFFER_INFORMATION = new Action("my_page:display_offer_information");

    /**
     * マ イ ペ ー ジ （ オ フ ァ ー プ ラ ン を み る ）
     */
    public static final Action MY_PAGE_TAP_OFFER_PLAN = new Action("my_page:tap_offer_plan");

    /**
     * マ イ ペ ー ジ （ オ フ ァ ー の す べ て の プ ラ ン を 見 る ）
     */
    public static final Action MY_PAGE_TAP_OFFER_PLAN_LIST = new Action("my_page:tap_offer_plan_list");

    /**
     * マ イ ペ ー ジ （ ロ グ ア ウ ト ）
     */
    public static final Action MY_PAGE_TAP_LOGOUT = new Action("my_page:tap_logout");

    /**
     * 予 約 フ ロ ー 支 払 い 情 報 入 力 画 面 か ら 新 規 カ ー ド 登 録 ボ タ ン 押 下
     */
    public static final Action RESERVATION_PAYMENT_INPUT_TAP_REGISTER_NEW_CARD = new Action("reservation:payment_input:tap_register_new_card");

    /**
     * 予 約 フ ロ ー お 客 様 情 報 入 力 画 面 で 警 告 ダ イ ア ロ グ を 表 示 し た 場 合
     */
    public static final Action RESERVATION_INFO_INPUT_WARNING_DIALOG = new Action("reservation:info_input:warning_dialog");

    /**
     * 予 約 フ ロ ー 支 払 い 情 報 入 力 画 面 で 警 告 ダ イ ア ロ グ を 表 示 し た 場 合
     */
    public static final Action RESERVATION_PAYMENT_INPUT_WARNING_DIALOG = new Action("reservation:payment_input:warning_dialog");

    /**
     * 予 約 情 報 入 力 画 面 （ 到 着 時 間 を 押 下 し た 場 合 ）
     */
    @AbTestAnnotation(targetVersion = "YADO_0029")
    public static final Action RESERVATION_INFO_INPUT_TAP_CHECK_IN_TIME = new Action("reservation:info_input:tap_check_in_time");

    /**
     * 予 約 情 報 入 力 画 面 （ 人 数 変 更 し た 場 合 ）
     */
    @AbTestAnnotation(targetVersion = "YADO_0029")
    public static final Action RESERVATION_INFO_SEARCH_CONDITION_CHANGED_PEOPLE = new Action("reservation:info_input:search_condition_changed_people");

    /**
     * ク レ ジ ッ ト カ ー ド 入 力 画 面 （ バ リ デ ー シ ョ ン エ ラ ー ）
     */
    public static final Action REGISTER_NEW_CREDIT_CARD_VALIDATION_ERROR = new Action("usw5006.do");

    /**
     * 予 約 フ ロ ー 確 認 画 面 （ 追 加 ポ イ ン ト の お 知 ら せ タ ッ プ ）
     */
    public static final Action RESERVATION_CONFIRMATION_TAP_ADDITIONAL_POINT_NOTICE = new Action("reservation:confirmation:tap_additional_point_notice");

    /**
     * 予 約 フ ロ ー （ 完 了 ）
     */
    public static final Action RESERVATION_COMPLETION_RESERVATION_COMPLETION = new Action("reservation:completion:reservation_completion");

    /**
     * 予 約 完 了 画 面 （ じ ゃ ら ん レ ン タ カ ー 申 込 ボ タ ン ）
     */
    public static final Action RESERVATION_COMPLETION_TAP_JALAN_RENTACAR_BUTTON = new Action("reservation:completion:tap_jalan_rentacar_button");

    /**
     * 予 約 完 了 画 面 （ じ ゃ ら ん レ ン タ カ ー バ ナ ー ）
     */
    public static final Action RESERVATION_COMPLETION_TAP_JALAN_RENTACAR_BANNER = new Action("reservation:completion:tap_jalan_rentacar_banner");

    /**
     * 予 約 完 了 画 面 （ リ ク ル ー ト 広 告 枠 タ ッ プ）
     */
    public static final Action RESERVATION_COMPLETION_TAP_RECRUIT_AD = new Action("reservation:completion:tap_recruit_ad");

    /**
     * 予 約 完 了 画 面 （ じ ゃ ら ん activity 申 込 ボ タ ン ）
     */
    public static final Action RESERVATION_COMPLETION_TAP_JALAN_ACTIVITY = new Action("reservation:completion:tap_jalan_activity");

    /**
     * 予 約 完 了 画 面 （ じ ゃ ら ん 航 空 券 予 約 申 込 ボ タ ン ）
     */
    public static final Action RESERVATION_COMPLETION_TAP_RESERVATION_JALAN_AIR_TICKET = new Action("reservation:completion:tap_reservation_jalan_air_ticket");

    /**
     * 予 約 完 了 画 面 ( Ponta カ ー ド 登 録 ボ タ ン ）
     */
    public static final Action RESERVATION_COMPLETION_TAP_PONTA_CARD = new Action("reservation:completion:tap_ponta_card");

    /**
     * 予 約 完 了 画 面 Mail 送 信 ボ タ ン
     */
    public static final Action RESERVATION_COMPLETION_TAP_MAIL = new Action("reservation:completion:tap_mail");

    /**
     * 予 約 完 了 画 面 LINE 送 信 ボ タ ン
     */
    public static final Action RESERVATION_COMPLETION_TAP_LINE = new Action("reservation:completion:tap_line");

    /**
     * 予 約 完 了 画 面 ( 予 約 内 容 を 確 認 す る ）
     */
    public static final Action RESERVATION_COMPLETION_TAP_RESERVATION_CONTENT_CONFIRMATION = new Action("reservation:completion:tap_reservation_content_confirmation");

    /**
     * 予 約 完 了 画 面 （ AI コ ン シ ェ ル ジ ュ 連 携 訴 求 エ リ ア 表 示）
     */
    public static final Action RESERVATION_COMPLETION_DISPLAY_AI_CONCIERGE_COOPERATION = new Action("reservation:completion:display_ai_concierge_cooperation");

    /**
     * 予 約 完 了 画 面 （ AI コ ン シ ェ ル ジ ュ LP タ ッ プ ）
     */
    public static final Action RESERVATION_COMPLETION_TAP_AI_CONCIERGE_LP = new Action("reservation:completion:tap_ai_concierge_lp");

    /**
     * 予 約 完 了 画 面 （ AI コ ン シ ェ ル ジ ュ 連 携 訴 求 エ リ ア ）
     */
    public static final Action RESERVATION_COMPLETION_TAP_AI_CONCIERGE_COOPERATION = new Action("reservation:completion:tap_ai_concierge_cooperation");

    /**
     * 予 約 完 了 画 面 （ AI コ ン シ ェ ル ジ ュ ボ ト ム バ ー ）
     */
    public static final Action RESERVATION_COMPLETION_TAP_AI_CONCIERGE_BOTTOM_BAR = new Action("reservation:completion:tap_ai_concierge_bottom_bar");

    /**
     * 予 約 完 了 画 面  じ ゃ ら ん レ ジ ャ ー バ ナ ー
     */
    public static final Action RESERVATION_COMPLETION_TAP_JALAN_LEISURE_BANNER = new Action("reservation:completion:tap_jalan_leisure_banner");

    /**
     * 直 近 の 予 約 画 面 （ じ ゃ ら ん activity 検 索 ）
     */
    public static final Action RESERVATION_LIST_NOW_TAP_JALAN_ACTIVITY_SEARCH = new Action("reservation_list_now:tap_jalan_activity_search");

    /**
     * 直 近 の 予 約 画 面 （ じ ゃ ら ん レ ン タ カ ー 検 索 遷 移 ）
     */
    public static final Action RESERVATION_LIST_NOW_TAP_JALAN_RENTACAR_SEARCH = new Action("reservation_list_now:tap_jalan_rentacar_search");

    /**
     * 直 近 の 予 約 画 面 （ じ ゃ ら ん pack の 予 約 照 会 JAL ）
     */
    public static final Action RESERVATION_LIST_NOW_TAP_JALAN_PACK_JAL_RESERVATION_INQUIRY = new Action("reservation_list_now:tap_jalan_pack_jal_reservation_inquiry");

    /**
     * 直 近 の 予 約 画 面 （ じ ゃ ら ん pack の 予 約 照 会 ANA）
     */
    public static final Action RESERVATION_LIST_NOW_TAP_JALAN_PACK_ANA_RESERVATION_INQUIRY = new Action("reservation_list_now:tap_jalan_pack_ana_reservation_inquiry");

    /**
     * 直 近 の 予 約 画 面 （ じ ゃ ら ん pack の 予 約 照 会 JR）
     */
    public static final Action RESERVATION_LIST_NOW_TAP_JALAN_PACK_JR_RESERVATION_INQUIRY = new Action("reservation_list_now:tap_jalan_pack_jr_reservation_inquiry");

    /**
     * 直 近 の 予 約 画 面 （ じ ゃ ら ん activity の 予 約 照 会 ）
     */
    public static final Action RESERVATION_LIST_NOW_TAP_JALAN_ACTIVITY_RESERVATION_INQUIRY = new Action("reservation_list_now:tap_jalan_activity_reservation_inquiry");

    /**
     * 直 近 の 予 約 画 面 （ じ ゃ ら ん レ ン タ カ ー の 予 約 照 会 ）
     */
    public static final Action RESERVATION_LIST_NOW_TAP_JALAN_RENTACAR_RESERVATION_INQUIRY = new Action("reservation_list_now:tap_jalan_rentacar_reservation_inquiry");

    /**
     * 直 近 の 予 約 画 面 （ AI コ ン シ ェ ル ジ ュ 連 携 訴 求エリア表示）
     */
    public static final Action RESERVATION_LIST_NOW_DISPLAY_AI_CONCIERGE_COOPERATION = new Action("reservation_list_now:display_ai_concierge_cooperation");

    /**
     * 直 近 の 予 約 画 面 （ AI コ ン シ ェ ル ジ ュ LP タ ッ プ ）
     */
    public static final Action RESERVATION_LIST_NOW_TAP_AI_CONCIERGE_LP = new Action("reservation_list_now:tap_ai_concierge_lp");

    /**
     * 直 近 の 予 約 画 面 （ AI コ ン シ ェ ル ジ ュ 連 携 訴 求 エ リ ア ）
     */
    public static final Action RESERVATION_LIST_NOW_TAP_AI_CONCIERGE_COOPERATION = new Action("reservation_list_now:tap_ai_concierge_cooperation");

    /**
     * 予 約 詳 細 画 面 （ じ ゃ ら ん レ ン タ カ ー 申 込 ボ タ ン ）
     */
    public static final Action RESERVATION_DETAIL_TAP_JALAN_RENTACAR_BUTTON = new Action("reservation_detail:tap_jalan_rentacar_button");

    /**
     * 予 約 詳 細 画 面 （ じ ゃ ら ん レ ン タ カ ー バ ナ ー ）
     */
    public static final Action RESERVATION_DETAIL_TAP_JALAN_RENTACAR_BANNER = new Action("reservation_detail:tap_jalan_rentacar_banner");

    /**
     * 予 約 詳 細 画 面 （ じ ゃ ら ん activity 申 込 ボ タ ン ）
     */
    public static final Action RESERVATION_DETAIL_TAP_JALAN_ACTIVITY = new Action("reservation_detail:tap_jalan_activity");

    /**
     * 予 約 詳 細 画 面 （ Mail 送 信 ボ タ ン ）
     */
    public static final Action RESERVATION_DETAIL_TAP_MAIL = new Action("reservation_detail:tap_mail");

    /**
     * 予 約 詳 細 画 面 （ LINE 送 信 ボ タ ン ）
     */
    public static final Action RESERVATION_DETAIL_TAP_LINE = new Action("reservation_detail:tap_line");

    /**
     * 予 約 詳 細 画 面 （ 施 設 詳 細 を 見 る ）
     */
    public static final Action RESERVATION_DETAIL_TAP_DETAIL_OF_INSTITUTION = new Action("reservation_detail:tap_detail_of_institution");

    /**
     * 予 約 詳 細 画 面 （ 観 光・スポット）
     */
    public static final Action RESERVATION_DETAIL_TAP_TOURIST_SPOT = new Action("reservation_detail:tap_tourist_spot");

    /**
     * 予 約 詳 細 画 面 （ 地 図 を 開 く ）
     */
    public static final Action RESERVATION_DETAIL_TAP_MAP = new Action("reservation_detail:tap_map");

    /**
     * 予 約 詳 細 画 面 （ 現 在 地 か ら の ル ー ト を 検 索 ）
     */
    public static final Action RESERVATION_DETAIL_TAP_SEARCH_ROUTE_FROM_CURRENT_PLACE = new Action("reservation_detail:tap_search_route_from_current_place");

    /**
     * 予 約 詳 細 画 面 （ パ ソ コ ン サ イ ト で 確 認 ）
     */
    public static final Action RESERVATION_DETAIL_TAP_CONFIRMATION_ON_THE_PC_SITE = new Action("reservation_detail:tap_confirmation_on_the_pc_site");

    /**
     * 予 約 詳 細 画 面 （ カ レ ン ダ ー 登 録 ）
     */
    public static final Action RESERVATION_DETAIL_TAP_CALENDAR_REGISTRATION = new Action("reservation_detail:tap_calendar_registration");

    /**
     * 予 約 詳 細 画 面 （ AI コ ン シ ェ ル ジ ュ 連 携 訴 求 エ リ ア 表 示）
     */
    public static final Action RESERVATION_DETAIL_DISPLAY_AI_CONCIERGE_COOPERATION = new Action("reservation_detail:display_ai_concierge_cooperation");

    /**
     * 予 約 詳 細 画 面 （ AI コ ン シ ェ ル ジ ュ LP タ ッ プ ）
     */
    public static final Action RESERVATION_DETAIL_TAP_AI_CONCIERGE_LP = new Action("reservation_detail:tap_ai_concierge_lp");

    /**
     * 予 約 詳 細 画 面 （ AI コ ン シ ェ ル ジ ュ 連 携 訴 求 エ リ ア ）
     */
    public static final Action RESERVATION_DETAIL_TAP_AI_CONCIERGE_COOPERATION = new Action("reservation_detail:tap_ai_concierge_cooperation");

    /**
     * 予 約 詳 細 画 面 （ AI コ ン シ ェ ル ジ ュ 連 絡 先 ）
     */
    public static final Action RESERVATION_DETAIL_TAP_AI_CONCIERGE_CONTACT_INFO = new Action("reservation_detail:tap_ai_concierge_contact_info");

    /**
     * 予 約 詳 細 画 面 （ AI コ ン シ ェ ル ジ ュ ボ ト ム バ ー）
     */
    public static final Action RESERVATION_DETAIL_TAP_AI_CONCIERGE_BOTTOM_BAR = new Action("reservation_detail:tap_ai_concierge_bottom_bar");

    /**
     * 予 約 詳 細 画 面 （ 変 更 手 続 き （ 上 ） ボ タ ン ）
     */
    public static final Action RESERVATION_DETAIL_TAP_UPPER_CHANGE_PAYMENT_BUTTON = new Action("reservation_detail:tap_upper_change_payment_button");

    /**
     * 予 約 詳 細 画 面 （ 変 更 手 続 き （ 下 ） ボ タ ン ）
     */
    public static final Action RESERVATION_DETAIL_TAP_LOWER_CHANGE_PAYMENT_BUTTON = new Action("reservation_detail:tap_lower_change_payment_button");

    /**
     * 予 約 詳 細 画 面 （ 変 更 手 続 き に つ い て ）
     */
    public static final Action RESERVATION_DETAIL_TAP_ABOUT_CHANGE_PAYMENT = new Action("reservation_detail:tap_about_change_payment");

    /**
     * App の イ ン ス ト ー ル
     */
    public static final Action APP_INSTALL = new Action("app_install");

    /**
     * App の バ ー ジ ョ ン が 変 わ っ て い る
     */
    public static final Action APP_UPDATE = new Action("app_update");

    /**
     * App を 起 動
     */
    public static final Action APP_LAUNCH = new Action("app_launch");

    /**
     * App の ア ク テ ィ ベ ー シ ョ ン
     */
    public static final Action APP_ACTIVATION = new Action("app_activation");

    /**
     * 検 索 条 件 指 定 の 検 索 ボ タ ン
     */
    public static final Action SEARCH_CONDITION_TAP_SEARCH = new Action("search_condition:tap_search");

    /**
     * adobe adjust 連 携
     */
    public static final Action ADOBE_ADJUST_COOPERATION = new Action("adobe_adjust_cooperation");

    /**
     * 条 件 設 定 （ 子 供 人 数 追 加 ）
     */
    public static final Action SEARCH_CONDITION_TAP_CHILD_ADDITION = new Action("search_condition:tap_child_addition");

    /**
     * 条 件 設 定 （ 人 数 変 更 あ り ）
     */
    public static final Action SEARCH_CONDITION_CHANGED_PEOPLE = new Action("search_condition:changed_people");

    /**
     * 条 件 設 定 （ 人 数 変 更 な し ）
     */
    public static final Action SEARCH_CONDITION_UNCHANGED_PEOPLE = new Action("search_condition:unchanged_people");

    /**
     * 条 件 設 定 （ 目 的 条 件 変 更 あ り ）
     */
    public static final Action SEARCH_CONDITION_CHANGED_PREFERENCE = new Action("search_condition:changed_preference");

    /**
     * 条 件 設 定 （ 目 的 条 件 変 更 な し ）
     */
    public static final Action SEARCH_CONDITION_UNCHANGED_PREFERENCE = new Action("search_condition:unchanged_preference");

    /**
     * 条 件 設 定 （ チ ェ ッ ク イ ン 、 チ ェ ッ ク ア ウ ト日 の 各 カ レ ン ダ ー 選 択 ）
     */
    public static final Action SEARCH_CONDITION_DATE_PRESSED = new Action("search_condition:date_pressed");

    /**
     * 宿 検 索 （ 宿 泊 条 件 か ら 検 索 成 功 ）
     */
    public static final Action SEARCH_CONDITION_YADO_SEARCH_SUCCESS = new Action("search_condition:yado_search_success");

    /**
     * 宿 検 索 （ 宿 泊 条 件 か ら 検 索 失 敗 ）
     */
    public static final Action SEARCH_CONDITION_YADO_SEARCH_FAILURE = new Action("search_condition:yado_search_failure");

    /**
     * 大 エ リ ア リ ス ト か ら の 宿 検 索
     */
    public static final Action DESTINATION_LARGE_AREA_LIST_SEARCH = new Action("destination:large_area:list:search");

    /**
     * 駅 指 定 に よ る 宿 検 索
     */
    public static final Action DESTINATION_STATION_SEARCH = new Action("destination:station:search");

    /**
     * 温 泉 地 指 定 に よ る 宿 検 索
     */
    public static final Action DESTINATION_ONSEN_SEARCH = new Action("destination:onsen:search");

    /**
     * 大 エ リ ア 選 択
     */
    public static final Action DESTINATION_SELECT_LARGE_AREA = new Action("destination:select_large_area");

    /**
     * 駅 検 索 結 果
     */
    public static final Action DESTINATION_SELECT_STATION = new Action("destination:select_station");

    /**
     * 温 泉 地 検 索 結 果
     */
    public static final Action DESTINATION_SELECT_ONSEN = new Action("destination:select_onsen");

    /**
     * 目 的 地 画 面 で 履 歴 を 選 択 し た 時
     */
    public static final Action DESTINATION_SELECT_HISTORY = new Action("destination:select_history");

    /**
     * ユ ー ザ ー が 現 在 地検索を押下
     */
    public static final Action DESTINATION_TAP_CURRENT_PLACE = new Action("destination:tap_current_place");

    /**
     * ユ ー ザ ー が 主 要 都 市 を 選 択 し た 時
     */
    public static final Action DESTINATION_TAP_MAJOR_CITY = new Action("destination:tap_major_city");

    /**
     * フ ォ ト ギ ャ ラ リ ー 詳 細 画 面 か ら の SNS 共 有
     */
    public static final Action PHOTOGALLERY_DETAIL_TAP_SHARE = new Action("photogallery_detail:tap_share");

    /**
     * 通 知 タ ッ プ
     */
    public static final Action TAP_NOTIFICATION = new Action("tap_notification");

    /**
     * ロ グ イ ン 完 了の場合
     */
    public static final Action LOGIN_LOGIN_SUCCESS = new Action("login:login_success");

    /**
     * ロ グ イ ン 画 面 （ パ ス ワ ー ド を お 忘 れ の 方 ）
     */
    public static final Action LOGIN_TAP_CHANGE_PASSWORD = new Action("login:tap_change_password");

    /**
     * ロ グ イ ン 画 面 （ 1 回 の 予 約 の み を タ ッ プ ）
     */
    public static final Action LOGIN_TAP_ONESHOT_RESERVATION = new Action("login:tap_oneshot_reservation");

    /**
     * ロ グ イ ン 画 面 （ 会 員 登 録 ）
     */
    public static final Action LOGIN_TAP_REGISTER = new Action("login:tap_register");

    /**
     * 再 生 成 ロ グ イン画面 終 了 前 ・ 終 了 時
     */
    public static final Action LOGIN_RECREATE_ACTIVITY_FINISH_ON = new Action("login:recreate:activity_finish_on");

    /**
     * 再 生 成 ロ グ イ ン 画 面 終 了 後
     */
    public static final Action LOGIN_RECREATE_ACTIVITY_FINISH_OFF = new Action("login:recreate:activity_finish_off");

    /**
     * 2 段 階 認 証 （ 確 認 コ ー ド 入 力 ） 終 了 前 ・ 終 了 時
     */
    public static final Action LOGIN_RECREATE_TWO_STEP_AUTH_ACTIVITY_FINISH_ON = new Action("login:recreate:two_step_auth:activity_finish_on");

    /**
     * 2 段 階 認 証 （ 確 認 コ ー ド 入 力 ） 終 了 後
     */
    public static final Action LOGIN_RECREATE_TWO_STEP_AUTH_ACTIVITY_FINISH_OFF = new Action("login:recreate:two_step_auth:activity_finish_off");

    /**
     * 宿 詳 細 （ 現 在 地 取 得 成 功 ）
     */
    public static final Action YADO_DETAIL_ACQUISITION_CURRENT_PRESENT_SUCCESS = new Action("yado_detail:acquisition_current_present_success");

    /**
     * 大 エ リ ア リ ス ト （ 現 在 地 取 得 成 功 ）
     */
    public static final Action DESTINATION_LARGE_AREA_LIST_ACQUISITION_CURRENT_PRESENT_SUCCESS = new Action("destination:large_area:list:acquisition_current_present_success");

    /**
     * 検 索 条 件 （ 現 在 地 取 得 成 功 ）
     */
    public static final Action SEARCH_CONDITION_ACQUISITION_CURRENT_PRESENT_SUCCESS = new Action("search_condition:acquisition_current_present_success");

    /**
     * 予 約 詳 細 （ 現 在 地 取 得 成 功 ）
     */
    public static final Action RESERVATION_DETAIL_ACQUISITION_CURRENT_PRESENT_SUCCESS = new Action("reservation_detail:acquisition_current_present_success");

    /**
     * ト ッ プ 画 面 （ 現 在 地 取 得 成 功 ）
     */
    public static final Action TOP_ACQUISITION_CURRENT_PRESENT_SUCCESS = new Action("top:acquisition_current_present_success");

    /**
     * 宿 検 索 結 果 （ 現 在 地 取 得 成 功 ）
     */
    public static final Action YADO_SEARCH_RESULT_ACQUISITION_CURRENT_PRESENT_SUCCESS = new Action("yado_search_result:acquisition_current_present_success");

    /**
     * 宿 検 索 結 果 リ ス ト 画 面 広 告 表 示
     */
    public static final Action YADO_SEARCH_RESULT_LIST_DISPLAY_SEARCH_ADVERTISEMENT = new Action("yado_search_result:list:display_search_advertisement");

    /**
     * 宿 検 索 結 果 マ ッ プ 画 面 広 告 表 示
     */
    public static final Action YADO_SEARCH_RESULT_MAP_DISPLAY_SEARCH_ADVERTISEMENT = new Action("yado_search_result:map:display_search_advertisement");

    /**
     * 宿 検 索 結 果 リ ス ト 画 面 広 告 タ ッ プ
     */
    public static final Action YADO_SEARCH_RESULT_LIST_TAP_SEARCH_ADVERTISEMENT = new Action("yado_search_result:list:tap_search_advertisement");

    /**
     * 宿 検 索 結 果 マ ッ プ 画 面 広 告 タ ッ プ
     */
    public static final Action YADO_SEARCH_RESULT_MAP_TAP_SEARCH_ADVERTISEMENT = new Action("yado_search_result:map:tap_search_advertisement");

    /**
     * 宿 検 索 結 果 （ マ ッ プ 画 面 アイコンをタップ）
     */
    public static final Action YADO_SEARCH_RESULT_MAP_TAP_ICON = new Action("yado_search_result:map:tap_icon");

    /**
     * 宿 検 索 結 果 （ フ リー ワードによる絞り込み検索）
     */
    public static final Action YADO_SEARCH_RESULT_LIST_SEARCHED_BY_YADO_FREEWORD = new Action("yado_search_result:list:searched_by_yado_freeword");

    /**
     * 宿 検 索 結 果 （ マ ッ プ 画 面 エ リ ア フ リー ワードにより検索）
     */
    public static final Action YADO_SEARCH_RESULT_MAP_SEARCHED_BY_AREA_FREEWORD = new Action("yado_search_result:map:searched_by_area_freeword");

    /**
     * 宿 検 索 結 果 （ リ ス ト 画 面 条 件 変 更 タ ッ プ ）
     */
    public static final Action YADO_SEARCH_RESULT_LIST_TAP_CONDITIONS_CHANGE = new Action("yado_search_result:list:tap_conditions_change");

    /**
     * プ ッ シ ュ 通 知 の 受 信 時
     */
    public static final Action RECEIVED_PUSH_NOTIFICATION = new Action("received_push_notification");

    /**
     * 宿 条 件 変 更 画 面 （ 日 付 選 択 ）
     */
    public static final Action YADO_CHANGE_CONDITION_DATE_PRESSED = new Action("yado:change_condition:date_pressed");

    /**
     * プ ラ ン 一 覧 条 件 変 更 画 面 （ 日 付 選 択 ）
     */
    public static final Action PLAN_LIST_CHANGE_CONDITION_DATE_PRESSED = new Action("plan_list:change_condition:date_pressed");

    /**
     * 温 泉 詳 細 画 面 （ フ リー ワードによる絞り込み検索）
     */
    public static final Action ONSEN_DETAIL_LIST_SEARCHED_BY_YADO_FREEWORD = new Action("onsen_detail:list:searched_by_yado_freeword");

    /**
     * 温 泉 詳 細 画 面 （ 宿 検 索 成 功 ）
     */
    public static final Action ONSEN_DETAIL_YADO_SEARCH_SUCCESS = new Action("onsen_detail:yado_search_success");

    /**
     * 温 泉 詳 細 画 面 （ 宿 検 索 失 敗 ）
     */
    public static final Action ONSEN_DETAIL_YADO_SEARCH_FAILURE = new Action("onsen_detail:yado_search_failure");

    /**
     * 温 泉 詳 細 画 面 （ 変 更 後 日 程 で の 宿 検 索 成 功 ）
     */
    public static final Action ONSEN_DETAIL_YADO_CHANGE_SEARCH_SUCCESS = new Action("onsen_detail:yado_change_search_success");

    /**
     * 温 泉 詳 細 画 面 （ 変 更 後 日 程 で の 宿 検 索 失 敗 ）
     */
    public static final Action ONSEN_DETAIL_YADO_CHANGE_SEARCH_FAILURE = new Action("onsen_detail:yado_change_search_failure");

    /**
     * 温 泉 詳 細 画 面 （ リ ス ト 画 面 人 気 順 タ ブ ）
     */
    public static final Action ONSEN_DETAIL_YADO_LIST_TAP_SORT_IN_POPULARITY = new Action("onsen_detail:yado:list:tap_sort_in_popularity");

    /**
     * 温 泉 詳 細 画 面 （ リ ス ト 画 面 料 金 の 低 い 順 タ ブ ）
     */
    public static final Action ONSEN_DETAIL_YADO_LIST_TAP_SORT_IN_ASCENDING_ORDER_OF_PRICE = new Action("onsen_detail:yado:list:tap_sort_in_ascending_order_of_price");

    /**
     * 温 泉 詳 細 画 面 （ リ ス ト 画 面 料 金 の 高 い 順 タ ブ ）
     */
    public static final Action ONSEN_DETAIL_YADO_LIST_TAP_SORT_IN_DESCENDING_ORDER_OF_PRICE = new Action("onsen_detail:yado:list:tap_sort_in_descending_order_of_price");

    /**
     * OFFER 画 面 （ 宿 検 索 成 功 ）
     */
    public static final Action OFFER_YADO_SEARCH_SUCCESS = new Action("offer:yado_search_success");

    /**
     * OFFER 画 面 （ 宿 検 索 失 敗 ）
     */
    public static final Action OFFER_YADO_SEARCH_FAILURE = new Action("offer:yado_search_failure");

    /**
     * OFFER 画 面 （ 変 更 後 日 程 で の 宿 検 索 成 功 ）
     */
    public static final Action OFFER_YADO_CHANGE_SEARCH_SUCCESS = new Action("offer:yado_change_search_success");

    /**
     * OFFER 画 面 （ 変 更 後 日 程 で の 宿 検 索 失 敗 ）
     */
    public static final Action OFFER_YADO_CHANGE_SEARCH_FAILURE = new Action("offer:yado_change_search_failure");

    /**
     * 宿 検 索 （ 宿 検 索 を リ ク エ ス ト し た 場 合 ）
     */
    public static final Action SEARCH_CONDITION_REQUEST_YADO_SEARCH = new Action("search_condition:request_yado_search");

    /**
     * 検 索 条 件 の 絞 り 込 み 画 面 で 絞 り 込 む タ ッ プ
     */
    public static final Action SEARCH_CONDITION_TAP_SEARCH_IN_FILTER = new Action("search_condition:tap_search_in_filter");

    /**
     * 基 本 検 索 条 件 で 絞 り 込 み 検 索 画 面 絞 り 込 む ボ タ ン タ ッ プ
     */
    public static final Action BASIC_SEARCH_CONDITION_TAP_SEARCH_IN_FILTER = new Action("basic_search_condition:tap_search_in_filter");

    /**
     * 強 制 ア ッ プ グ レ ー ド 通 知 ダ イ ア ロ グ で OK ボ タ ン タ ッ プ
     */
    public static final Action SDS_VERSION_INFO_DIALOG_FORCE_UPGRADE_TAP_OK = new Action("sds_version_info_dialog_force_upgrade:tap_ok");

    /**
     * 強 制 ア ッ プ グ レ ー ド 通 知 ダ イ ア ロ グ で SP サ イ ト リ ン ク を タ ッ プ
     */
    public static final Action SDS_VERSION_INFO_DIALOG_FORCE_UPGRADE_TAP_SP_LINK = new Action("sds_version_info_dialog_force_upgrade:tap_sp_link");

    /**
     * 宿 詳 細 基 本 情 報 タ ブ （ キ ャ ッ シ ュ レ ス LP へ ）
     */
    public static final Action YADO_DETAIL_BASIC_INFO_TAP_CASHLESS_LP_LINK = new Action("yado_detail:basic_info:tap_cashless_lp_link");

    /**
     * 予 約 支 払 い 情 報 入 力 画 面 （ キ ャ ッ シ ュ レ ス LP へ ）
     */
    public static final Action RESERVATION_PAYMENT_INPUT_TAP_CASHLESS_LP_LINK = new Action("reservation:payment_input:tap_cashless_lp_link");

    /**
     * キ ャ ッ シ ュ レ ス LP （ ア ク シ ョ ン ボ タ ン タ ッ プ ）
     */
    public static final Action CASHLESS_LP_TAP_ACTION_BUTTON = new Action("cashless_lp:tap_action_button");

    /**
     * 通 知 詳 細 か ら の 遷 移 （ キ ャ ッ シ ュ レ ス LP へ ）
     */
    public static final Action NOTIFICATION_DETAIL_TAP_CASHLESS_LP_LINK = new Action("notification_detail:tap_cashless_lp_link");

    /**
     * バ ナ ー タ ッ プ （ キ ャ ッ シ ュ レ ス LP へ ）
     */
    public static final Action SPECIAL_DETAIL_TAP_CASHLESS_BANNER = new Action("special_detail:tap_cashless_banner");

    /**
     * GTT LP （ ア ク シ ョ ン ボ タ ン タ ッ プ ）
     */
    public static final Action GTT_LP_TAP_ACTION_BUTTON = new Action("gtt_lp:tap_action_button");

    /**
     * GTT LP （ 対 象 ホ テ ル 一 覧 ）
     */
    public static final Action GTT_LP_TARGET_HOTEL_LIST = new Action("gtt_lp:target_hotel_list");

    /**
     * バ ナ ー タ ッ プ （ GoTo Travel LP へ ）
     */
    public static final Action SPECIAL_DETAIL_TAP_GTT_BANNER = new Action("special_detail:tap_gtt_banner");

    /**
     * GTT LP か ら 宿 詳 細 基 本 情 報 を 起 動
     */
    public static final Action YADO_DETAIL_BASIC_INFO_LAUNCH_FROM_GTT_LP = new Action("yado_detail:basic_info:launch_from_gtt_lp");

    /**
     * クーポン詳細画面（ クーポン入手）
     */
    public static final Action DISCOUNT_COUPON_DETAIL_TAP_COUPON_GET = new Action("discount_coupon_detail:tap_coupon_get");

    /**
     * フォトギャラリー画面 （カテゴリ表示）
     */
    public static final Action PHOTO_GALLERY_DISPLAY_CATEGORY = new Action("photogallery:display_category");

    /**
     * フォトギャラリー画面 （写真タップ）
     */
    public static final Action PHOTO_GALLERY_TAP_PHOTO = new Action("photogallery:tap_photo");

    /**
     * 宿 詳 細 画 面 （ 観 光 カ ー ド タ ッ プ ）
     */
    @AbTestAnnotation(targetVersion = "YADO_0027")
    public static final Action YADO_DETAIL_TAP_SIGHTSEEING_CARD = new Action("yado_detail:tap_sightseeing_card");

    /**
     * プ ラ ン 一 覧 （ ZAM カ レ ン ダ ー タ ッ プ ）
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public static final Action YADO_DETAIL_PLAN_TAP_ZAM_CALENDAR = new Action("yado_detail:plan:tap_zam_calendar");

    /**
     * プ ラ ン 一 覧 （ ZAM API エ ラ ー ）
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public static final Action YADO_DETAIL_PLAN_ZAM_API_ERROR = new Action("yado_detail:plan:zam_api_error");

    /**
     * This is the only instance state, and it is also the only thing the Java serialization of an
     * Action carries. The field is public and not final, and getName returns whatever it holds at
     * call time. The static constants are shared by every caller, so an assignment to a constant's
     * name is seen everywhere that constant is used.
     */
    public String name;

    /**
     * Stores the name exactly as given, with no null, empty or format check. A null name reaches
     * getName as null, and a stray space inside the string is kept. The constructor is public, so
     * code elsewhere can create ad-hoc Actions alongside the predefined constants; those follow
     * the same identity rules as the vacancy factory's results.
     */
    public Action(String name) {
        this.name = name;
    }

    /**
     * Builds a name from the vacancy count on every call and caches nothing, so each call returns
     * a new, distinct object. For example, vacancy 3 gives "reservation:info_input:vacancy_3", 0
     * gives "vacancy_0", and -1 gives "vacancy_-1". The int is appended as is, with no range check
     * and no padding, so each distinct count produces a distinct name downstream. As with the
     * tagged constants, the AbTestAnnotation label is metadata; it does not change what the method
     * returns.
     */
    @AbTestAnnotation(targetVersion = "YADO_0021")
    public static Action getReservationInputShowVacancyAction(int vacancy) {
        return new Action("reservation:info_input:vacancy_" + vacancy);
    }

    /**
     * Always null for every Action, whether it is a constant or built at run time. Whatever
     * consumes AdobeAnalyticsBaseInfo must accept a null here, because this type supplies its
     * event only through getName.
     */
    @Override
    public String getAction() {
        return null;
    }

    /**
     * Returns the field directly with no fallback, so the result is exactly what the constructor
     * or a later assignment stored, null included.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * The literal is fixed and does not look at name. Constants, the vacancy factory's results and
     * ad-hoc Actions all give the same value, so changing this literal changes it for all of them
     * at once.
     */
    @Override
    public String getProp51() {
        // 常 に "kokunai" を 返 す
        return "kokunai";
    }

    /**
     * Always null, so an Action never attaches an events value of its own; only the name
     * distinguishes one Action from another.
     */
    @Override
    public String getEvents() {
        return null;
    }
}
