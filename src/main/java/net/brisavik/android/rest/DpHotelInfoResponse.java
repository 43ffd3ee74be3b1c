/*
 * Maps a JSON reply describing a single hotel: Gson fills the response field from the key
 * "response", and HotelInfoResponse in turn holds the hotel's text fields plus lists of
 * HotelPhoto, HotelAccess, ReviewInfo, PhotoGallery (each with PhotoItem entries) and
 * HotelGeneral. Nothing here parses, checks or converts values. A key missing from the JSON leaves
 * the matching field null, so every reader must null-check both response and each list before use.
 * Every nested class declares Serializable with its own serialVersionUID.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import net.brisavik.android.model.HotelGeneral;
import net.brisavik.android.rest.client.DpJsonClient;

/**
 * Adds one field on top of DpJsonClient.DpBaseResponse. The hotel data sits one level down under
 * response, so callers read it as result.response.hotelName and must check response for null
 * first.
 */
public class DpHotelInfoResponse extends DpJsonClient.DpBaseResponse {

    private static final long serialVersionUID = 8630490521186934834L;

    /**
     * The JSON key decides the mapping, not the Java name. Renaming a field does not affect Gson
     * parsing, but changing a key string leaves that field null on every parse.
     */
    @SerializedName("response")
    public HotelInfoResponse response;

    /**
     * Used only in the photoList of a PhotoGallery. HotelPhoto reads the same two keys under
     * yadoPhotoList, so changing one of the two types does not affect the other.
     */
    public static class PhotoItem implements Serializable {

        /**
         * As in the other nested classes, this value governs Java serialization: instances written
         * under a different value fail to read back, and a renamed field silently reads back as
         * null.
         */
        private static final long serialVersionUID = -8722028967446853037L;

        @SerializedName("yadoCaption")
        public String photoItemCaption;        // 写真の説明

        @SerializedName("yadoPhotoUrl")
        public String photoItemUrl;        // 写真のURL
    }

    /**
     * Groups photos under a category text. A gallery whose photoList key is absent has a null
     * list, not an empty one.
     */
    public static class PhotoGallery implements Serializable {

        private static final long serialVersionUID = 8832143003172534106L;

        @SerializedName("category")
        public String photoCategory;        // カテゴリ名

        @SerializedName("photoList")
        public ArrayList<PhotoItem> photoItemList;        // 写真一覧
    }

    /**
     * Each entry of accessList holds three free-text route descriptions. None is split into
     * stations or minutes, so display code can only show them as received.
     */
    public static class HotelAccess implements Serializable {

        private static final long serialVersionUID = 3718868958526274647L;

        @SerializedName("acsPlc")
        public String accessDeparture;        // 最寄駅

        @SerializedName("acsToIcIcFromIc")
        public String accessDepartureCar;        // 最寄IC

        @SerializedName("acsTrin")
        public String accessDepartureTrain;        // 最寄り駅からの乗車方法と所要時間
    }

    /**
     * One entry of kuchikomiList. The score and the posted date arrive as text, so sorting or
     * averaging reviews first needs parsing that handles null and non-numeric values.
     */
    public static class ReviewInfo implements Serializable {

        private static final long serialVersionUID = -5125373032730448135L;

        @SerializedName("kuchikomiContent")
        public String reviewContent;        // 口コミ内容

        @SerializedName("kuchikomiEvaluation")
        public String reviewEvaluationPoint;        // 評価点数

        @SerializedName("kuchikomiDay")
        public String reviewPostedDate;        // 口コミ投稿日

        @SerializedName("planName")
        public String reviewPlanName;        // プラン名
    }

    /**
     * A photo of the hotel itself, one per entry of yadoPhotoList.
     */
    public static class HotelPhoto implements Serializable {

        private static final long serialVersionUID = -4504491970598116985L;

        @SerializedName("yadoCaption")
        public String hotelPhotoCaption;        // 写真の説明

        @SerializedName("yadoPhotoUrl")
        public String hotelPhotoUrl;        // 写真のURL
    }

    /**
     * Every scalar value here, including counts, coordinates and times, is declared String. Gson
     * stores a JSON number as its text in such a field, so any arithmetic is left to the reader.
     */
    public static class HotelInfoResponse implements Serializable {

        private static final long serialVersionUID = -7849625170087372025L;

        @SerializedName("yadNo")
        public String hotelCode;        // 宿コード

        @SerializedName("yadName")
        public String hotelName;        // 宿名

        @SerializedName("yadoCatch")
        public String hotelCatchCopy;        // キャッチコピー

        @SerializedName("yadoCopy")
        public String hotelCopy;        // 宿の紹介文

        @SerializedName("yadoPhotoList")
        public ArrayList<HotelPhoto> hotelPhotoList;        // 宿の写真一覧

        @SerializedName("lrgCd")
        public String largeAreaCode;        // 大エリアコード

        @SerializedName("lrgName")
        public String largeAreaName;        // 大エリア名

        @SerializedName("smlCd")
        public String smallAreaCode;        // 小エリアコード

        @SerializedName("smlName")
        public String smallAreaName;        // 小エリア名

        @SerializedName("gnlYadShoItems")
        public ArrayList<HotelGeneral> gnlYadShoItems;

        @SerializedName("yadAdrs")
        public String hotelAddress;        // 住所

        @SerializedName("ybnNo")
        public String hotelZipCode;        // 郵便番号

        @SerializedName("kenCd")
        public String prefectureCode;        // 都道府県コード

        @SerializedName("kenName")
        public String prefectureName;        // 都道府県名

        @SerializedName("wkId")
        public String workId;

        @SerializedName("accessList")
        public ArrayList<HotelAccess> hotelAccessList;        // アクセス情報

        @SerializedName("acsSummary")
        public String accessSummary;        // アクセス概要
        
        /**
         * Latitude comes from the key yadY and longitude from yadX, so Y maps to latitude and X to
         * longitude; exchanging the two keys would transpose the map position. Both need parsing,
         * with a null check, before use as coordinates.
         */
        @SerializedName("yadY")
        public String hotelLatitude;        // 緯度

        @SerializedName("yadX")
        public String hotelLongitude;        // 経度

        /**
         * These four Encrypt strings and workId use the same JSON keys as the matching fields of
         * DpHotelListResponse.Response. They are stored as received and nothing in this class
         * reads or decodes them.
         */
        @SerializedName("rsvDataEncrypt")
        public String reserveDataEncrypt;

        @SerializedName("wkSearchConditionEncrypt")
        public String workSearchConditionEncrypt;

        @SerializedName("airPriceEncrypt")
        public String airPriceEncrypt;

        @SerializedName("airSearchTimeEncrypt")
        public String airSearchTimeEncrypt;

        @SerializedName("trafficTrainOther")
        public String acceesTrainOtherInfo;        // 電車その他

        @SerializedName("trafficCarOther")
        public String acceesCarOtherInfo;        // 車その他

        @SerializedName("serviceLeisure")
        public String serviceLeisure;        // サービス・レジャー

        @SerializedName("parkingLabel")
        public String parkingLabel;        // 駐車場

        /**
         * The three numbered house counts pair by index with house1Name to house3Name. The total
         * is read from its own key and is not computed from the three counts here.
         */
        @SerializedName("rentOneHouse1Num")
        public String rentOneHouse1Num;        // 一軒家1_数

        @SerializedName("rentOneHouse2Num")
        public String rentOneHouse2Num;        // 一軒家2_数

        @SerializedName("rentOneHouse3Num")
        public String rentOneHouse3Num;        // 一軒家3_数

        @SerializedName("rentOneHouseTotalNum")
        public String rentOneHouseTotalNum;        // 一軒家_合計

        @SerializedName("house1Name")
        public String rentOneHouse1Name;        // 一軒家1_名称

        @SerializedName("house2Name")
        public String rentOneHouse2Name;        // 一軒家2_名称

        @SerializedName("house3Name")
        public String rentOneHouse3Name;        // 一軒家3_名称

        /**
         * reviewsCount and reviewsOverallPoint come from their own keys, so nothing here ties the
         * size of this list to reviewsCount.
         */
        @SerializedName("kuchikomiList")
        public ArrayList<ReviewInfo> reviewInfoList;        // クチコミ一覧

        @SerializedName("kuchikomiSougo")
        public String reviewsOverallPoint;        // クチコミ総合評価点数

        @SerializedName("kuchikomiCount")
        public String reviewsCount;        // クチコミ投稿数
        
        @SerializedName("conSupport")
        public String connectionSupport;

        @SerializedName("otherBath")
        public String otherBathFacility;        // その他の風呂設備
        
        @SerializedName("photoGallery")
        public ArrayList<PhotoGallery> photoGalleryList;        // フォトギャラリー
        
        /**
         * Each amenity value is kept as the text sent for its key. No set of allowed values is
         * checked, so display logic must handle null and unexpected text itself.
         */
        @SerializedName("yukata")
        public String amenityYukata;        // 浴衣

        @SerializedName("bathOil")
        public String amenityBathOil;        // 浴用オイル

        @SerializedName("bathRobe")
        public String amenityBathRobe;        // バスローブ

        @SerializedName("bathTowel")
        public String amenityBathTowel;        // バスタオル

        @SerializedName("bodySoap")
        public String amenityBodySoap;        // ボディーソープ

        @SerializedName("drier")
        public String amenityDryer;        // ドライヤー

        @SerializedName("handTowel")
        public String amenityHandTowel;        // ハンドタオル

        @SerializedName("rinse")
        public String amenityRinse;        // リンス

        @SerializedName("shampoo")
        public String amenityShampoo;        // シャンプー

        @SerializedName("soap")
        public String amenitySoap;        // 石けん

        @SerializedName("washRestRoom")
        public String amenityWashRestRoom;        // 洗面所

        @SerializedName("beardSo")
        public String amenityRazor;        // 髭剃り・器具

        @SerializedName("showerIndependence")
        public String amenityShowerIndependence;        // シャワー独立

        @SerializedName("eachBathToilet")
        public String amenityEachBathToilet;        // 風呂とトイレ独立

        @SerializedName("pajamas")
        public String amenityPajamas;        // パジャマ

        @SerializedName("pajamasWithShirt")
        public String amenityPajamasWithShirt;        // シャツ付パジャマ

        @SerializedName("pajamasWithPants")
        public String amenityPajamasWithPants;        // ズボン付パジャマ

        @SerializedName("amenitySupport")
        public String amenitySupport;        // アメニティ支援

        @SerializedName("internet")
        public String internetAvailable;        // インターネット接続

        @SerializedName("internetConFee")
        public String internetConnectionFee;        // インターネット接続:接続料金

        @SerializedName("lendingPC")
        public String lendingPC;        // 貸し出しPC

        @SerializedName("showerCap")
        public String amenityShowerCap;        // シャワーキャップ

        @SerializedName("conMethod")
        public String connectMethod;        // 接続方式

        @SerializedName("bathUseCondition")
        public String bathUseCondition;        // 風呂利用条件

        @SerializedName("roomEquipment")
        public String roomEquipment;        // 部屋設備

        @SerializedName("spitBrush")
        public String amenityCombBrush;        // くし

        @SerializedName("cottonBud")
        public String amenityCottonBud;        // 綿棒

        @SerializedName("toothBrushPolish")
        public String amenityToothBrushPolish;        // 歯ブラシ・歯磨き

        @SerializedName("featherFuton")
        public String amenityDuvet;        // 羽根布団

        @SerializedName("serviceSupport")
        public String serviceSupport;        // サービス支援

        @SerializedName("facilitieSupport")
        public String facilitieSupport;        // 設備支援

        @SerializedName("facilitieContent")
        public String facilitieContent;        // 設備内容

        @SerializedName("kdConv5")
        public String nearConvenienceStore;        // 5分以内のコンビニ

        @SerializedName("kdBeach5")
        public String nearBeach;        // 5分以内の海岸

        @SerializedName("kdStation5")
        public String nearStation;        // 5分以内の駅

        @SerializedName("kdSlope5")
        public String nearSlope;        // 5分以内の坂

        /**
         * Bath, open-air bath and sauna counts come as separate text fields for each group. A
         * total has to be built by parsing each value and treating null as absent: for example,
         * ctBathMan "2" and ctBathWoman "1" sum to 3 only after Integer.parseInt on both.
         */
        @SerializedName("ctBathMan")
        public String bathManCount;        // 風呂_男性用_数

        @SerializedName("ctBathWoman")
        public String bathWomanCount;        // 風呂_女性用_数

        @SerializedName("ctBathTogether")
        public String bathTogetherCount;        // 風呂_混浴_数

        @SerializedName("ctOpenBathMan")
        public String openBathManCount;        // 露天風呂_男性用_数

        @SerializedName("ctOpenBathWoman")
        public String openBathWomanCount;        // 露天風呂_女性用_数

        @SerializedName("ctOpenBathTogether")
        public String openBathTogetherCount;        // 露天風呂_混浴_数

        @SerializedName("onsenFlg")
        public String hotSpringAvailable;        // 温泉の有無

        @SerializedName("osnName")
        public String hotSpringName;        // 温泉名

        @SerializedName("ctSaunaMan")
        public String saunaManCount;        // サウナ_男性用_数

        @SerializedName("ctSaunaWoman")
        public String saunaWomanCount;        // サウナ_女性用_数

        @SerializedName("ctSaunaTogether")
        public String saunaTogetherCount;        // サウナ_混浴_数

        /**
         * The From and To pairs for double, single and twin rooms carry no Japanese note. Each
         * pair is stored as two independent strings, with no check that From does not exceed To.
         */
        @SerializedName("doubleFrom")
        public String doubleAreaFrom;

        @SerializedName("doubleTo")
        public String doubleAreaTo;

        @SerializedName("singleFrom")
        public String singleAreaFrom;

        @SerializedName("singleTo")
        public String singleAreaTo;

        @SerializedName("twinFrom")
        public String twinAreaFrom;

        @SerializedName("twinTo")
        public String twinAreaTo;

        @SerializedName("singleNum")
        public String singleRoomNum;        // シングル_部屋数

        @SerializedName("doubleNum")
        public String doubleRoomNum;        // ダブル_部屋数

        @SerializedName("twinNum")
        public String twinRoomNum;        // ツイン_部屋数

        @SerializedName("suiteNum")
        public String suiteRoomNum;        // スイートルーム_部屋数

        @SerializedName("roomJstyleNum")
        public String roomJapaneseStyleNum;        // 和室

        @SerializedName("roomHwstyleNum")
        public String roomJapaneseWesternStyleNum;        // 和洋室

        @SerializedName("roomWstyleNum")
        public String roomWesternStyleNum;        // 洋室

        @SerializedName("roomEtcNum")
        public String roomEtcStyleNum;        // その他

        @SerializedName("standardChkInTime")
        public String standardCheckInTime;        // 標準チェックイン時間

        @SerializedName("standardChkOutTime")
        public String standardCheckOutTime;        // 標準チェックアウト時間

        @SerializedName("useCreditCd")
        public String useCreditCard;        // クレジットカード利用

        @SerializedName("hotSpringNotation")
        public String naturalHotSpringNotation;        // 天然温泉表記

        /**
         * This flag and the two display flags below are strings, so a comparison must use the
         * exact text the server sends, through equals and a null check.
         */
        @SerializedName("highClassFlg")
        public String highClassFlag;        // ハイクラス取り扱いフラグ

        /**
         * Read from its own key, not summed from the per-type and per-style room counts above.
         */
        @SerializedName("totalRoomCnt")
        public String totalRoomCount;        // 客室総数

        @SerializedName("dispKuchikomi")
        public String reviewsDisplayFlag;        // クチコミの表示フラグ

        @SerializedName("dispGallery")
        public String galleryDisplayFlag;        // ギャラリーの表示フラグ

    }

}
