/*
 * Holds fixed string values reported to Adobe Analytics. Most are short coded tokens for
 * preference, room, facility and payment filters, along with display categories, launch routes and
 * conversion points. Meal and sort choices are given as Japanese phrases instead. Every member is
 * a compile-time constant except the YadoType enum, which translates a numeric facility type id
 * into its analytics code.
 */
package net.brisavik.android.analytics;

/**
 * Adobe Analyticsで利用される定数の一覧
 */
public final class AnalyticsConstants {
  /**
   * プリファレンスタイプ(p1:"温泉"|p2:"部屋に露天風呂付"|p3:"貸切風呂"|p4:"大浴場"|p5:"駐車場あり"
   * |p6:"禁煙"|p7:"インターネット(部屋)"|p8:"プール"|p9:"海まで歩て5分"|p10:"駅まで歩いて5分"
   * |p11:"コンビニまで歩いて5分"|p12:"高級"|p13:"エステ・サロン"|p14:"ビリヤード・卓球"
   * |p15:"絶景風呂"|p16:"サウナ"|p17:"気泡（ジェット）風呂"|p18:"マッサージチェア"
   * |p19:"スキー用具レンタル"|p20:"スノーボード用具レンタル"|p21:"送迎サービス"
   * |p22:"野天風呂"|p23:"源泉かけ流し"|p24:"有馬：濁り"|p25:"フィットネス・ジム"
   * |p26:"バーベキュー"|p27:"部屋で朝食"|p28:"部屋で夕食"|p29:"個室食事処で朝食"
   * |p30:"個室食事処で夕食"|p31:"早めのチェックイン"|p32:"遅めのチェックアウト"
   * |p33:"特別室")
   */

  public static final String PREFERENCE_TYPE_ONSEN = "p1";
  /**
   * Each preference constant's value is the token listed for it in the comment above. The tokens
   * run without gaps from p1 through p33 in declaration order.
   */
  public static final String PREFERENCE_TYPE_ROOM_WITH_OPEN_AIR_BATH = "p2";
  public static final String PREFERENCE_TYPE_PRIVATE_BATH = "p3";
  public static final String PREFERENCE_TYPE_PUBLIC_BATH = "p4";
  public static final String PREFERENCE_TYPE_FREE_PARKING = "p5";
  public static final String PREFERENCE_TYPE_NO_SMORKING = "p6";
  public static final String PREFERENCE_TYPE_INTERNET_IN_ROOM = "p7";
  public static final String PREFERENCE_TYPE_OUTDOOR_POOL = "p8";
  public static final String PREFERENCE_TYPE_ON_FOOT_TO_BEACH_FIVE_MINUTES = "p9";
  public static final String PREFERENCE_TYPE_ON_FOOT_TO_STATION_FIVE_MINUTES = "p10";
  public static final String PREFERENCE_TYPE_ON_FOOT_TO_CONVENIENCE_STORE_FIVE_MINUTES = "p11";
  public static final String PREFERENCE_TYPE_HIGH_CLASS = "p12";
  public static final String PREFERENCE_TYPE_BEAUTY_SALON = "p13";
  public static final String PREFERENCE_TYPE_PING_PONG = "p14";
  public static final String PREFERENCE_TYPE_FINE_VIEW_BATH = "p15";
  public static final String PREFERENCE_TYPE_SAUNA = "p16";
  public static final String PREFERENCE_TYPE_JACUZZI = "p17";
  public static final String PREFERENCE_TYPE_MASSAGE = "p18";
  public static final String PREFERENCE_TYPE_LENDING_SKI = "p19";
  public static final String PREFERENCE_TYPE_LENDING_SNOW_BOARD = "p20";
  public static final String PREFERENCE_TYPE_PICK_UP_SERVISE = "p21";
  public static final String PREFERENCE_TYPE_OUTDOOR_BATH = "p22";
  public static final String PREFERENCE_TYPE_DIRECTLY_FROM_ONSEN_SOURCE = "p23";
  public static final String PREFERENCE_TYPE_TURBID_HOT_SPRING = "p24";
  public static final String PREFERENCE_TYPE_FITNESS = "p25";
  public static final String PREFERENCE_TYPE_BARBECUE = "p26";
  public static final String PREFERENCE_TYPE_BREAKFAST_IN_ROOM = "p27";
  public static final String PREFERENCE_TYPE_DINNER_IN_ROOM = "p28";
  public static final String PREFERENCE_TYPE_BREAKFAST_IN_PRIVATE_ROOM = "p29";
  public static final String PREFERENCE_TYPE_DINNER_IN_PRIVATE_ROOM = "p30";
  public static final String PREFERENCE_TYPE_CAN_EARLY_CHECK_IN = "p31";
  public static final String PREFERENCE_TYPE_CAN_LATE_CHECKOUT = "p32";
  public static final String PREFERENCE_TYPE_SPECIAL_ROOM = "p33";

  /**
   * 部屋タイプ(r1:"シングル"|r2:"ツイン"|r3:"ダブル"|r4:"トリプル"|r5:"４ベッド以上"|
   * r6:"和室"|r7:"和洋室"
   */
  public static final String ROOM_TYPE_SINGLE = "r1";
  /**
   * Only the literal string is reported, so renaming a constant leaves the data unchanged, while
   * editing its value changes what analytics receives.
   */
  public static final String ROOM_TYPE_TWIN = "r2";
  public static final String ROOM_TYPE_DOUBLE = "r3";
  public static final String ROOM_TYPE_TRIPLE = "r4";
  public static final String ROOM_TYPE_FOUR_BEDS = "r5";
  public static final String ROOM_TYPE_JAPANESE = "r6";
  public static final String ROOM_TYPE_JAPANESE_WESTERN = "r7";

  /**
   * 施設タイプ(y1:"ホテル"|y2:"旅館"|y3:"ペンション・ゲストハウス・ロッジ"|y4:"貸別荘"|
   * y5:"公共の宿"
   */
  public enum YadoType {
    /**
     * Each facility type pairs an analytics code (first argument) with a numeric type id (second).
     * In every entry the two share a digit, so id "3" corresponds to code "y3".
     */
    HOTEL("y1", "1"),
    RYOKAN("y2", "2"),
    PENSION_GUEST_HOUSE_LODGE("y3", "3"),
    RENTAL_VILLA("y4", "4"),
    PUBLIC_YADO("y5", "5");

    /**
     * code is the value reported to analytics; typeId is the input form that parse compares
     * against.
     */
    private String code;
    private String typeId;

    YadoType(String code, String typeId) {
      this.code = code;
      this.typeId = typeId;
    }

    /**
     * Scans values() in declaration order and returns the code of the first entry whose typeId
     * equals the argument. For example, parse("2") passes HOTEL's "1", matches RYOKAN, and returns
     * "y2". An argument already in code form, such as "y2", finds no match, and neither does null,
     * since equals(null) is false. Both cases return null, which callers have to handle.
     */
    public static String parse(String yadoType) {
      for (YadoType yadoTypeValue : values()) {
        if (yadoTypeValue.typeId.equals(yadoType)) {
          return yadoTypeValue.code;
        }
      }
      return null;
    }
  }

  /**
   * 支払いタイプ(on_site_payment:"現地払い"|online_card:"オンライン払い"
   */
  public static final String PAYMENT_TYPE_ON_SITE = "on_site_payment";
  /**
   * Payment values are lowercase identifiers with underscores and are matched exactly as written.
   */
  public static final String PAYMENT_TYPE_ONLINE_CARD = "online_card";

  /**
   * 表示カテゴリ(New:"新着"|Repeat:"Rep"
   */
  public static final String NEW_TYPE = "New";
  /**
   * The display categories are case-sensitive, capitalised words, unlike the lowercase tokens
   * elsewhere in this class.
   */
  public static final String REPEAT_TYPE = "Repeat";
  /**
   * This is a separate flag value, not a third display category, even though it sits under that
   * heading.
   */
  public static final String AD_OPTOUT_OFF = "optout_off";

  /**
   * 絞り込み条件(leisure:"レジャー"|business:"ビジネス")
   */
  public static final String CONDITION_LEISURE = "leisure";
  public static final String CONDITION_BUSINESS = "business";

  /**
   * 食事条件
   */
  public static final String MEAL_TYPE_BREAKFAST_DINNER_MEALS = "朝／夕食事あり";
  /**
   * Meal and sort values are full Japanese phrases rather than tokens. Any change in their
   * characters, including the full-width slash, changes the value analytics receives.
   */
  public static final String MEAL_TYPE_LUNCH_DINNER_MEALS = "昼／夕食事あり";
  public static final String MEAL_TYPE_BREAKFAST_LUNCH_MEALS = "朝／昼食事あり";
  public static final String MEAL_TYPE_BREAKFAST_ONLY = "朝のみ食事あり";
  public static final String MEAL_TYPE_LUNCH_ONLY = "昼のみ食事あり";
  public static final String MEAL_TYPE_DINNER_ONLY = "夕のみ食事あり";
  public static final String MEAL_TYPE_THREE_MEALS = "朝／昼／夕食事あり";
  public static final String MEAL_TYPE_NO_MEAL = "食事なし";

  /**
   * ソート順
   */
  public static final String ORDER_POPULALITY = "おすすめ順";
  /**
   * The sort labels are compared as whole strings, so each must stay identical to the text used
   * wherever the order is chosen.
   */
  public static final String ORDER_DESCENDING_ORDER_OF_PRICE = "高い順";
  public static final String ORDER_ASCENDING_ORDER_OF_PRICE = "安い順";

  /**
   * 起動経路のタイプ
   */
  public static final String LAUNCH_ROUTE_TYPE_NORMAL = "normal";
  /**
   * Launch route values are lowercase with underscores, in the same style as the payment values.
   */
  public static final String LAUNCH_ROUTE_TYPE_URL_SCHEME = "url_scheme";
  public static final String LAUNCH_ROUTE_TYPE_REMOTE_PUSH_NOTIFICATION = "remote_push_notification";

  /**
   * 起動経路のパラメータ
   */
  public static final String URL_SCHEME_ARK_PARAMETER = "ark";
  /**
   * The parameter names and entry codes are short lowercase literals. They are used as they stand,
   * with no prefix or case change applied in this class.
   */
  public static final String URL_SCHEME_VOS_PARAMETER = "vos";
  public static final String URL_SCHEME_ENTRY_CODE_DEFAULT = "default";
  public static final String URL_SCHEME_ENTRY_CODE_BOOT = "boot";
  public static final String URL_SCHEME_PREFIX_EV = "ev";

  /**
   * コンバージョンポイント
   */
  public static final String CONVERSION_LANDING_PAGE = "landing_page";
  /**
   * Conversion point values do not follow one naming rule: "landing_page" has a separator and
   * "webchat" does not, so neither can be derived from its constant name.
   */
  public static final String CONVERSION_WEB_CHAT = "webchat";

  /**
   * イベント番号
   */
  public static final String EVENTS_EVENT_61 = "event61";

  /**
   * ページ名のフィールド名
   */
  public static final String FIELD_NAME_PAGENAME = "pageName";
}
