/*
 * Collects the detail data of one lodging in public fields that callers fill and read directly,
 * mostly as Strings, with longitude and latitude as Integers beside the Double wgsLongitude and
 * wgsLatitude. The constructor creates every list and map up front, so producers can add to them
 * at once and the helper methods can read them without null checks. Access data sits in
 * accessInformations, an insertion-ordered map from label to text: getAccessInformationsText joins
 * every entry except the one keyed by KEY_ACCESS_NOTE, which getAccessNote returns on its own.
 * getFirstPictureURL reads the head of pictures.
 */
package net.brisavik.android.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;

/**
 * Implements neither Parcelable nor Serializable, unlike the HotelGeneral entries it holds in
 * generals.
 */
public class HotelDetail {
	
	/**
	 * 宿概要.
	 */
	public String caption;

	/**
	 * 総部屋数.
	 */
	public String totalRoomNum;

	/**
	 * 貸出PC.
	 */
	public String rentalPC;

	/**
	 * パーキング.
	 */
	public String parking;

	/**
	 * 同期状態.
	 */
	public int syncState;

	/**
	 * メッセージ.
	 */
	public String message;

	/**
	 * 写真URL.
	 */
	public String pictureURL;

	/**
	 * 宿名.
	 */
	public String hotelName;

	/**
	 * 詳細URL.
	 */
	public String detailURL;

	/**
	 * 同期日時.
	 */
	public String syncDate;

	/**
	 * 郵便番号.
	 */
	public String zipcode;

	/**
	 * 住所.
	 */
	public String address;

	/**
	 * 宿コード.
	 */
	public String code;

	/**
	 * 和室数.
	 */
	public String waNum;

	/**
	 * 洋室数.
	 */
	public String yoNum;

	/**
	 * 和洋室数.
	 */
	public String wyNum;

	/**
	 * 露天風呂情報.
	 */
	public String openAirBath;

	/**
	 * ポリシー名1.
	 */
	public String gttPolicyName1;

	/**
	 * チェックイン.
	 */
	public String checkin;

	/**
	 * その他部屋数.
	 */
	public String etcNum;

	/**
	 * 高級宿フラグ.
	 */
	public boolean highClass;

	/**
	 * 割引フラグ.
	 */
	public boolean discount;

	/**
	 * ポリシー名2.
	 */
	public String gttPolicyName2;

	/**
	 * 都道府県コード.
	 */
	public String prefectureCd;

	/**
	 * シングルルーム.
	 */
	public String singleRoom;

	/**
	 * インターネット備考.
	 */
	public String internetNote;

	/**
	 * アクセス概要.
	 */
	public String accessSummary;

	/**
	 * キャッシュレスキャンペーン終了日.
	 */
	public String cashlessCampaignEndDate;

	/**
	 * 小エリアコード.
	 */
	public String smallAreaCd;

	/**
	 * 小エリア名.
	 */
	public String smallAreaName;

	/**
	 * スイートルーム.
	 */
	public String suiteRoom;

	/**
	 * ツインルーム.
	 */
	public String twinRoom;

	/**
	 * 送迎備考.
	 */
	public String limoNote;

	/**
	 * 利用可能割引クーポンフラグ.
	 */
	public String getUsableDiscountCouponFlg;

	/**
	 * カード利用制限.
	 */
	public String cardRestriction;

	/**
	 * アメニティ備考.
	 */
	public String amenityNote;

	/**
	 * 日帰り利用.
	 */
	public String dayUse;

	/**
	 * 都道府県名.
	 */
	public String prefectureName;

	/**
	 * 経度.
	 */
	public Integer longitude;

	/**
	 * 利用可能カード.
	 */
	public String card;

	/**
	 * ダブルルーム.
	 */
	public String doubleRoom;

	/**
	 * 大エリアコード.
	 */
	public String largeAreaCd;

	/**
	 * 経度（世界測地系）.
	 */
	public Double wgsLongitude;

	/**
	 * チェックアウト.
	 */
	public String checkout;

	/**
	 * 貸切風呂.
	 */
	public String charteredBath;

	/**
	 * 送迎.
	 */
	public String limo;

	/**
	 * 領収書注意事項.
	 */
	public String invReceiptAttentionNotes;

	/**
	 * Webチャット URL.
	 */
	public String tripAiWebchatUrl;

	/**
	 * 入浴条件.
	 */
	public String bathUsageCondition;

	/**
	 * 大エリア名.
	 */
	public String largeAreaName;

	/**
	 * 評価件数.
	 */
	public String ratingCount;

	/**
	 * 緯度（世界測地系）.
	 */
	public Double wgsLatitude;

	/**
	 * 総ビル数.
	 */
	public String totalBuilding;

	/**
	 * 緯度.
	 */
	public Integer latitude;

	/**
	 * ズームレベル.
	 */
	public Integer zoomLevel;

	/**
	 * 写真一覧.
	 */
	public LinkedList<NameValueBean> pictures;

	/**
	 * 部屋備考.
	 */
	public String roomNote;

	/**
	 * 部屋設備.
	 */
	public String roomFacilities;

	/**
	 * アクセス情報.
	 */
	public LinkedHashMap<String, String> accessInformations;

	/**
	 * 立地.
	 */
	public ArrayList<String> locations;

	/**
	 * 建物情報.
	 */
	public LinkedHashMap<String, String> building;

	/**
	 * 温泉有無.
	 */
	public String onsenExist;

	/**
	 * 料金.
	 */
	public String roomRate;

	/**
	 * 温泉名.
	 */
	public String onsenName;

	/**
	 * 温泉特徴.
	 */
	public ArrayList<String> onsenFeature;

	/**
	 * 貸切露天風呂情報.
	 */
	public HashMap<String, String> charteredOpenAirBath;

	/**
	 * 室内風呂情報.
	 */
	public HashMap<String, String> indoorBath;

	/**
	 * サウナ情報.
	 */
	public HashMap<String, String> sauna;

	/**
	 * その他風呂.
	 */
	public ArrayList<String> otherBath;

	/**
	 * アメニティ.
	 */
	public ArrayList<String> amenities;

	/**
	 * 施設.
	 */
	public ArrayList<String> facilities;

	/**
	 * 施設備考.
	 */
	public ArrayList<String> facilitiesNote;

	/**
	 * レジャー・サービス.
	 */
	public ArrayList<String> leisureService;
	
	/**
	 * HotelGeneral List.
	 */
	public List<HotelGeneral> generals;

	/**
	 * 評価.
	 */
	public String rating;
	
	/**
	 * 接続方法.
	 */
	public String connectionMethod;

	/**
	 * 接続料金.
	 */
	public String connectionFee;

	/**
	 * ポイント率.
	 */
	public String pointRate;

	/**
	 * ポイントキャンペーンアイコン名.
	 */
	public String pointRewardCampaignIconName;

	/**
	 * ポイントキャンペーン終了日.
	 */
	public String pointRewardCampaignEndDate;

	/**
	 * 宿泊開始日1.
	 */
	public String stayStartDate1;

	/**
	 * 宿泊終了日1.
	 */
	public String stayEndDate1;

	/**
	 * 宿泊開始日2.
	 */
	public String stayStartDate2;

	/**
	 * 宿泊終了日2.
	 */
	public String stayEndDate2;

	/**
	 * 空室状況.
	 */
	public String availability;

    /**
     * Initial capacities only; each collection grows past them as entries are added. A HashMap
     * rounds a requested capacity of 3 up to a table of 4 and, at the default 0.75 load factor,
     * resizes when the fourth entry arrives.
     */
    private static final int DEFAULT_ACCESS_INFO_MAP_SIZE = 3;
    private static final int DEFAULT_LOCATION_LIST_SIZE = 3;
	private static final int DEFAULT_BUILDING_MAP_SIZE = 3;
	private static final int DEFAULT_CHARTERED_OPEN_AIR_BATH_MAP_SIZE = 3;
	private static final int DEFAULT_INDOOR_BATH_MAP_SIZE = 3;
	private static final int DEFAULT_SAUNA_MAP_SIZE = 3;
	private static final int DEFAULT_OTHER_BATH_LIST_SIZE = 3;
	private static final int DEFAULT_AMENITY_LIST_SIZE = 22;
	private static final int DEFAULT_FACILITY_LIST_SIZE = 20;
	private static final int DEFAULT_FACILITY_NOTE_LIST_SIZE = 5;
	private static final int DEFAULT_LEISURE_SERVICE_LIST_SIZE = 35;
    /**
     * Key whose entry in accessInformations is left out of the joined access text and returned
     * alone by getAccessNote; both match it with String.equals, so producers must use exactly this
     * key.
     */
    private static final String KEY_ACCESS_NOTE = "補足";

    /**
     * Every collection field is non-null after construction; getAccessInformationsText and
     * getFirstPictureURL dereference accessInformations and pictures without a check, so setting
     * either field to null later makes those calls throw NullPointerException.
     */
    public HotelDetail() {
        // LinkedList gives getFirstPictureURL direct access to the head through getFirst.
        pictures = new LinkedList<>();
        // LinkedHashMap keeps insertion order, so the joined access text lists entries in the
        // order they were put; building keeps its order the same way.
        accessInformations = new LinkedHashMap<>(DEFAULT_ACCESS_INFO_MAP_SIZE);
        locations = new ArrayList<>(DEFAULT_LOCATION_LIST_SIZE);
        building = new LinkedHashMap<>(DEFAULT_BUILDING_MAP_SIZE);
        onsenFeature = new ArrayList<>();
        // Plain HashMap for the bath and sauna maps, so their iteration order does not follow
        // insertion order.
        charteredOpenAirBath = new HashMap<>(DEFAULT_CHARTERED_OPEN_AIR_BATH_MAP_SIZE);
        indoorBath = new HashMap<>(DEFAULT_INDOOR_BATH_MAP_SIZE);
        sauna = new HashMap<>(DEFAULT_SAUNA_MAP_SIZE);
        otherBath = new ArrayList<>(DEFAULT_OTHER_BATH_LIST_SIZE);
        amenities = new ArrayList<>(DEFAULT_AMENITY_LIST_SIZE);
        facilities = new ArrayList<>(DEFAULT_FACILITY_LIST_SIZE);
        facilitiesNote = new ArrayList<>(DEFAULT_FACILITY_NOTE_LIST_SIZE);
        leisureService = new ArrayList<>(DEFAULT_LEISURE_SERVICE_LIST_SIZE);
        generals = new ArrayList<>();
    }

    /**
     * 宿のアクセス情報内容を取得する
     * @return アクセス情報内容
     */
    public String getAccessInformationsText() {
        // Example: entries Train to "5 min walk", 補足 to "Ask at desk", and an empty key to "Bus",
        // put in that order, give "Train: 5 min walk\n\nBus". An empty map, or one holding only
        // the note, gives an empty string.
        final StringBuilder text = new StringBuilder();
        for(Map.Entry<String, String> accessInformation : accessInformations.entrySet()) {
            if(KEY_ACCESS_NOTE.equals(accessInformation.getKey()))
                continue;
            
            // The blank-line separator goes only before the second and later appended entries,
            // judged by the builder's current length, so the text never starts with a separator.
            if(text.length() > 0)
                text.append("\n\n");
            // TextUtils.isEmpty treats null and empty keys alike: such entries contribute only
            // their value, with no "key: " prefix.
            if(!TextUtils.isEmpty(accessInformation.getKey())) {
                text.append(accessInformation.getKey());
                text.append(": ");
            }
            // A null value is appended by StringBuilder as the four characters null.
            text.append(accessInformation.getValue());
        }
        return text.toString();
    }

    /**
     * 宿のアクセス情報補足内容を取得する
     * @return アクセス情報補足内容
     */
    public String getAccessNote(){
        // Returns null when no entry uses the note key, and also when that key maps to null.
        return accessInformations.get(KEY_ACCESS_NOTE);
    }

    /**
     * get first picture url
     * @return first picture url
     */
    public String getFirstPictureURL() {
        // This returns the first picture's value, or null when the list is empty.
        if(pictures.size() > 0)
            return pictures.getFirst().value;
        return null;
    }
}
