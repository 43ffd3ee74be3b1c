/*
 * Holds the detail values of one plan as public fields and carries them between Android components
 * through a Parcel. writeToParcel writes the fields in a fixed sequence, and the Parcel
 * constructor, reached through CREATOR, reads them back in exactly that sequence. A Parcel stores
 * no field names, so a field out of place in either method shifts every later read. Nullable
 * Integers are preceded by a presence byte and booleans take one byte. The nested
 * PlanDetailPointCampaign and RoomTypePicture are written as typed lists and rebuilt with their
 * own CREATORs. getFirstPictureURL reads the first picture entry.
 */
package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;

/**
 * プラン詳細
 */
public final class PlanDetail implements Parcelable {

  /**
   * Only the starting capacity of facilities: the list still grows past five entries, and the
   * Parcel constructor replaces it with a new list.
   */
  private static final int DEFAULT_FACILITY_LIST_SIZE = 5;

  public String promotionPlanSalExclusionDateFlg;

  public String totalScoreV2;

  /** プラン画像URL */
  public ArrayList<NameValueBean> pictures = new ArrayList<>();

  /** ポイントキャンペーン情報 */
  public ArrayList<PlanDetailPointCampaign> campaigns = new ArrayList<>();

  /** クーポン */
  public ArrayList<String> couponIds = new ArrayList<String>();

  /**
   * Unlike the other lists, this one is written with writeList and read back with readList into
   * the instance created here, so parceling fills this list in place instead of replacing it.
   */
  public ArrayList<Integer> couponPrices = new ArrayList<Integer>();

  /** プラン名 */
  public String planName;

  /** ログインURL */
  public String loginURL;

  /** サービスチャージ */
  public String serviceCharge;

  /** サービスチャージ率 */
  public String serviceChargeRate;

  /** プラン価格 */
  public String roomPlanPriceSum;

  public String roomPlanPriceSumV2;

  /** クーポン割引合計金額 */
  public String couponDiscountTotalPrice;

  /** 割引前のプラン価格 */
  public String originalRoomPlanPriceSum;

  /** プラン割引率 */
  public String roomPlanDiscountRate;

  /** 価格メモ */
  public String priceMemo;

  /** 最短ステイ種別 */
  public Integer shortLngSty;

  /** 最長ステイ種別 */
  public Integer longestLngSty;

  /** ステイ種別メモ */
  public String lngStyMemo;

  /** 料理区分 */
  public String mealType;

  /**
   * 朝食
   */
  public int brkfstPlc;

  /**
   * 昼食
   */
  public int lunchPlc;

  /**
   * 夕食
   */
  public int dinnerPlc;

  /** チェックイン時間 */
  public String checkin;

  /** チェックイン時間上限 */
  public String checkinLastTime;

  /** チェックアウト時間 */
  public String checkout;

  /** 部屋タイプコード */
  public String roomCode;

  /** 部屋タイプ名 */
  public String roomName;

  /** 部屋タイプ説明 */
  public String roomDescription;

  /** 住所 */
  public String address;

  /** 郵便番号 */
  public String zipcode;

  /** 部屋タイプ画像 */
  public ArrayList<RoomTypePicture> roomTypePictures = new ArrayList<RoomTypePicture>();

  /** 緯度 */
  public Integer latitude;

  /** 経度 */
  public Integer longitude;

  /** 設備一覧 */
  public ArrayList<String> facilities = new ArrayList<String>(DEFAULT_FACILITY_LIST_SIZE);

  /** 部屋画像URL */
  public String roomPictureURL;

  /** プラン説明 */
  public String planDescription;

  /** 精算方法 */
  public String settleMethod;

  /** 料金区分 */
  public String rateType;

  public String child1PriceLabel;

  public String child1PriceText;

  public String child2PriceLabel;

  public String child2PriceText;

  public String child3PriceLabel;

  public String child3PriceText;

  public String child4PriceLabel;

  public String child4PriceText;

  public String child5PriceLabel;

  public String child5PriceText;

  public boolean deposit;

  public String depositSv;

  public String depositGw;

  public String depositYeb;

  public String depositOt;

  public String depositValue;

  public String depositTerm;

  public String depositMethod;

  public String depositConfirm;

  public boolean cancelFee;

  public String sampleRate;

  public String stageLimitedDisplayCd;

  public String stageLimitedPlanCd;

  public String discountPlanDispKind;

  public String cancelKgn1;

  public String cancelNyo1;

  public String cancelKgn2;

  public String cancelNyo2;

  public String cancelKgn3;

  public String cancelNyo3;

  public String cancelKgn4;

  public String cancelNyo4;

  public String cancelKgn5;

  public String cancelNyo5;

  public String cancelMemo;

  public boolean discount;

  /** 宿名 */
  public String hotelName;

  public String pointRate;

  public String totalPoint;

  public String usualPoint;

  public String taxRate;

  public String totalScore;

  public String defaultPointRate;

  public String stgpPointRate;

  public String pointCampaignRate;

  public String pointIconKbn;

  public String scoreInfoPageUrl;

  /** GTTプランフラグ */
  public String gttPlanFlg;
  /** GTT割 割引率 */
  public Integer gttDiscountRate;
  /** GTT割 プラン価格（税込） */
  public Integer gttPlanPrice;
  /** GTT割 プラン価格（税抜） */
  public Integer gttPlanPriceExcludeTax;
  /** GTT割 ポリシー名 */
  public String gttPolicyName;
  /** GTT割 ポリシーLPリンク先パス */
  public String gttPolicyLpLinkPath;

  /**
   * Returning 0 declares that the parceled data holds no special objects such as file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Returns the value of the first NameValueBean, or null when the list is empty; with two
   * pictures, the first one's value is returned.
   */
  public String getFirstPictureURL() {
    return pictures.size() > 0 ? pictures.get(0).value : null;
  }

  /**
   * Every value is written in a sequence that the Parcel constructor mirrors one-for-one. This
   * sequence differs from the order in which fields are declared in the class, so the writer, not
   * the declarations, sets the layout.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(planName);
    // Typed lists are written through each element's own writeToParcel, and the constructor
    // rebuilds them with the matching CREATOR at the same point.
    dest.writeTypedList(pictures);
    dest.writeTypedList(campaigns);
    dest.writeStringList(couponIds);
    // couponPrices goes through the generic writeList, which writes each Integer with a type tag,
    // so the reading side needs a class loader.
    dest.writeList(couponPrices);
    // roomTypePictures is written here, straight after the coupon lists, and the constructor reads
    // it at this same position.
    dest.writeTypedList(roomTypePictures);
    dest.writeString(loginURL);
    dest.writeString(serviceCharge);
    dest.writeString(serviceChargeRate);
    dest.writeString(roomPlanPriceSum);
    dest.writeString(roomPlanPriceSumV2);
    dest.writeString(couponDiscountTotalPrice);
    dest.writeString(originalRoomPlanPriceSum);
    dest.writeString(roomPlanDiscountRate);
    dest.writeString(priceMemo);
    // A nullable Integer is written as a single 0 byte when null, or as a 1 byte followed by the
    // int. For example, shortLngSty of 3 writes 1 and then 3, while null writes only 0. The reader
    // must therefore check the byte before reading an int.
    if (shortLngSty == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(shortLngSty);
    }
    if (longestLngSty == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(longestLngSty);
    }
    dest.writeString(lngStyMemo);
    dest.writeString(mealType);
    // The three meal fields are primitive ints, so they are written directly, with no presence
    // byte.
    dest.writeInt(brkfstPlc);
    dest.writeInt(lunchPlc);
    dest.writeInt(dinnerPlc);
    dest.writeString(checkin);
    dest.writeString(checkinLastTime);
    dest.writeString(checkout);
    dest.writeString(roomCode);
    dest.writeString(roomName);
    dest.writeString(roomDescription);
    dest.writeString(address);
    dest.writeString(zipcode);
    // Coordinates use the same presence-byte scheme, so an absent latitude stays null after
    // unparceling instead of becoming 0.
    if (latitude == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(latitude);
    }
    if (longitude == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(longitude);
    }
    dest.writeStringList(facilities);
    dest.writeString(planDescription);
    dest.writeString(settleMethod);
    // The five child price slots are written label then text for each slot in turn, and the
    // constructor reads them in the same alternation.
    dest.writeString(child1PriceLabel);
    dest.writeString(child1PriceText);
    dest.writeString(child2PriceLabel);
    dest.writeString(child2PriceText);
    dest.writeString(child3PriceLabel);
    dest.writeString(child3PriceText);
    dest.writeString(child4PriceLabel);
    dest.writeString(child4PriceText);
    dest.writeString(child5PriceLabel);
    dest.writeString(child5PriceText);
    // Each boolean takes one byte: 1 for true and 0 for false.
    dest.writeByte(deposit ? (byte) 1 : (byte) 0);
    dest.writeString(depositSv);
    dest.writeString(depositGw);
    dest.writeString(depositYeb);
    dest.writeString(depositOt);
    dest.writeString(depositValue);
    dest.writeString(depositTerm);
    dest.writeString(depositMethod);
    dest.writeString(depositConfirm);
    dest.writeByte(cancelFee ? (byte) 1 : (byte) 0);
    // rateType is written here, after cancelFee, and not beside settleMethod where it is declared.
    // The constructor reads it at the same point.
    dest.writeString(rateType);
    dest.writeString(sampleRate);
    dest.writeString(stageLimitedDisplayCd);
    dest.writeString(stageLimitedPlanCd);
    dest.writeString(discountPlanDispKind);
    // The cancellation pairs are written Kgn then Nyo for each index from 1 to 5.
    dest.writeString(cancelKgn1);
    dest.writeString(cancelNyo1);
    dest.writeString(cancelKgn2);
    dest.writeString(cancelNyo2);
    dest.writeString(cancelKgn3);
    dest.writeString(cancelNyo3);
    dest.writeString(cancelKgn4);
    dest.writeString(cancelNyo4);
    dest.writeString(cancelKgn5);
    dest.writeString(cancelNyo5);
    dest.writeString(cancelMemo);
    dest.writeByte(discount ? (byte) 1 : (byte) 0);
    // midnightFlg is declared further down the class, but its slot in the stream is here, after
    // discount.
    dest.writeString(midnightFlg);
    dest.writeString(hotelName);
    dest.writeString(pointRate);
    dest.writeString(totalPoint);
    dest.writeString(usualPoint);
    dest.writeString(taxRate);
    dest.writeString(totalScore);
    dest.writeString(defaultPointRate);
    dest.writeString(stgpPointRate);
    dest.writeString(pointCampaignRate);
    dest.writeString(pointIconKbn);
    dest.writeString(scoreInfoPageUrl);
    // siteCatalystPointCampaignRate is declared at the end of the class, but its slot in the
    // stream is here, before the GTT values.
    dest.writeString(siteCatalystPointCampaignRate);
    dest.writeString(gttPlanFlg);
    // The three GTT integers use the same presence-byte scheme, so null and 0 stay distinct after
    // unparceling.
    if (gttDiscountRate == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(gttDiscountRate);
    }
    if (gttPlanPrice == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(gttPlanPrice);
    }
    if (gttPlanPriceExcludeTax == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(gttPlanPriceExcludeTax);
    }
    dest.writeString(gttPolicyName);
    dest.writeString(gttPolicyLpLinkPath);
    dest.writeString(promotionPlanSalExclusionDateFlg);
    dest.writeString(totalScoreV2);
    // roomPictureURL is the final value in the stream, and it is also the last value the
    // constructor reads.
    dest.writeString(roomPictureURL);
  }

  /**
   * Android calls this to rebuild instances: createFromParcel delegates to the Parcel constructor,
   * and newArray returns an array whose slots are all null.
   */
  public static final Creator<PlanDetail> CREATOR = new Creator<PlanDetail>() {
    @Override
    public PlanDetail createFromParcel(Parcel source) {
      return new PlanDetail(source);
    }

    @Override
    public PlanDetail[] newArray(int size) {
      return new PlanDetail[size];
    }
  };

  /**
   * Leaves the lists empty and all other fields null, zero or false, ready to be filled by
   * assignment.
   */
  public PlanDetail() {
  }

  /**
   * Reads in exactly the order of writeToParcel. Field initializers have already run, so the
   * typed-list reads replace freshly created empty lists, while couponPrices keeps its instance
   * and is appended to.
   */
  public PlanDetail(Parcel in) {
    planName = in.readString();
    // createTypedArrayList builds a new list from the element count and elements that
    // writeTypedList wrote.
    pictures = in.createTypedArrayList(NameValueBean.CREATOR);
    campaigns = in.createTypedArrayList(PlanDetailPointCampaign.CREATOR);
    couponIds = in.createStringArrayList();
    // Appends into the existing couponPrices list; the Integer class loader resolves the tagged
    // values that writeList wrote.
    in.readList(couponPrices, Integer.class.getClassLoader());
    roomTypePictures = in.createTypedArrayList(RoomTypePicture.CREATOR);
    loginURL = in.readString();
    serviceCharge = in.readString();
    serviceChargeRate = in.readString();
    roomPlanPriceSum = in.readString();
    roomPlanPriceSumV2 = in.readString();
    couponDiscountTotalPrice = in.readString();
    originalRoomPlanPriceSum = in.readString();
    roomPlanDiscountRate = in.readString();
    priceMemo = in.readString();
    // Mirrors the writer: a 0 byte means the field was null and no int follows. Any other byte
    // means an int comes next.
    if (in.readByte() == 0) {
      shortLngSty = null;
    } else {
      shortLngSty = in.readInt();
    }
    if (in.readByte() == 0) {
      longestLngSty = null;
    } else {
      longestLngSty = in.readInt();
    }
    lngStyMemo = in.readString();
    mealType = in.readString();
    brkfstPlc = in.readInt();
    lunchPlc = in.readInt();
    dinnerPlc = in.readInt();
    checkin = in.readString();
    checkinLastTime = in.readString();
    checkout = in.readString();
    roomCode = in.readString();
    roomName = in.readString();
    roomDescription = in.readString();
    address = in.readString();
    zipcode = in.readString();
    if (in.readByte() == 0) {
      latitude = null;
    } else {
      latitude = in.readInt();
    }
    if (in.readByte() == 0) {
      longitude = null;
    } else {
      longitude = in.readInt();
    }
    facilities = in.createStringArrayList();
    planDescription = in.readString();
    settleMethod = in.readString();
    child1PriceLabel = in.readString();
    child1PriceText = in.readString();
    child2PriceLabel = in.readString();
    child2PriceText = in.readString();
    child3PriceLabel = in.readString();
    child3PriceText = in.readString();
    child4PriceLabel = in.readString();
    child4PriceText = in.readString();
    child5PriceLabel = in.readString();
    child5PriceText = in.readString();
    // Any non-zero byte reads as true, matching the 1 or 0 written for booleans.
    deposit = in.readByte() != 0;
    depositSv = in.readString();
    depositGw = in.readString();
    depositYeb = in.readString();
    depositOt = in.readString();
    depositValue = in.readString();
    depositTerm = in.readString();
    depositMethod = in.readString();
    depositConfirm = in.readString();
    cancelFee = in.readByte() != 0;
    rateType = in.readString();
    sampleRate = in.readString();
    stageLimitedDisplayCd = in.readString();
    stageLimitedPlanCd = in.readString();
    discountPlanDispKind = in.readString();
    cancelKgn1 = in.readString();
    cancelNyo1 = in.readString();
    cancelKgn2 = in.readString();
    cancelNyo2 = in.readString();
    cancelKgn3 = in.readString();
    cancelNyo3 = in.readString();
    cancelKgn4 = in.readString();
    cancelNyo4 = in.readString();
    cancelKgn5 = in.readString();
    cancelNyo5 = in.readString();
    cancelMemo = in.readString();
    discount = in.readByte() != 0;
    midnightFlg = in.readString();
    hotelName = in.readString();
    pointRate = in.readString();
    totalPoint = in.readString();
    usualPoint = in.readString();
    taxRate = in.readString();
    totalScore = in.readString();
    defaultPointRate = in.readString();
    stgpPointRate = in.readString();
    pointCampaignRate = in.readString();
    pointIconKbn = in.readString();
    scoreInfoPageUrl = in.readString();
    siteCatalystPointCampaignRate = in.readString();
    gttPlanFlg = in.readString();
    if (in.readByte() == 0) {
      gttDiscountRate = null;
    } else {
      gttDiscountRate = in.readInt();
    }
    if (in.readByte() == 0) {
      gttPlanPrice = null;
    } else {
      gttPlanPrice = in.readInt();
    }
    if (in.readByte() == 0) {
      gttPlanPriceExcludeTax = null;
    } else {
      gttPlanPriceExcludeTax = in.readInt();
    }
    gttPolicyName = in.readString();
    gttPolicyLpLinkPath = in.readString();
    promotionPlanSalExclusionDateFlg = in.readString();
    totalScoreV2 = in.readString();
    roomPictureURL = in.readString();
  }

  /**
   * One point-campaign entry made of six strings. It is parceled in declaration order, and
   * PlanDetail reads a list of these through CREATOR.
   */
  public static final class PlanDetailPointCampaign implements Parcelable {

    public String campaignTitle;

    public String publishStrDay;

    public String publishEndDay;

    public String stayStrDay;

    public String stayEndDay;

    public String catchComment;

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // The sequence written here must match the sequence read in the Parcel constructor below.
      dest.writeString(campaignTitle);
      dest.writeString(publishStrDay);
      dest.writeString(publishEndDay);
      dest.writeString(stayStrDay);
      dest.writeString(stayEndDay);
      dest.writeString(catchComment);
    }

    public PlanDetailPointCampaign() {}

    /**
     * Reads the six strings in the order writeToParcel wrote them.
     */
    public PlanDetailPointCampaign(Parcel in) {
      campaignTitle = in.readString();
      publishStrDay = in.readString();
      publishEndDay = in.readString();
      stayStrDay = in.readString();
      stayEndDay = in.readString();
      catchComment = in.readString();
    }

    /**
     * Used by PlanDetail's Parcel constructor to rebuild the campaigns list entry by entry.
     */
    public static final Creator<PlanDetailPointCampaign> CREATOR =
        new Creator<PlanDetailPointCampaign>() {
          @Override
          public PlanDetailPointCampaign createFromParcel(Parcel source) {
            return new PlanDetailPointCampaign(source);
          }

          @Override
          public PlanDetailPointCampaign[] newArray(int size) {
            return new PlanDetailPointCampaign[size];
          }
        };
  }

  /** 深夜フラグ */
  public String midnightFlg;

  /**
   * 部屋タイプ画像
   */
  public static class RoomTypePicture implements Parcelable {

    /**
     * 部屋タイプ画像キャプション
     */
    public String roomTypePictureCaption;
    /**
     * 部屋タイプ画像URL
     */
    public String roomTypePictureURL;

    public RoomTypePicture() {}

    /**
     * The URL is read before the caption, matching writeToParcel, even though the fields are
     * declared in the opposite order.
     */
    public RoomTypePicture(Parcel in) {
      roomTypePictureURL = in.readString();
      roomTypePictureCaption = in.readString();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // The URL goes first and the caption second, and the Parcel constructor depends on that
      // order.
      dest.writeString(roomTypePictureURL);
      dest.writeString(roomTypePictureCaption);
    }

    /**
     * Used by PlanDetail's Parcel constructor to rebuild the roomTypePictures list.
     */
    public static final Creator<RoomTypePicture> CREATOR = new Creator<RoomTypePicture>() {

      /**
       * Create a new instance of the Parcelable class, instantiating it from the given Parcel whose
       * data had previously been written by {@link Parcelable#writeToParcel
       * Parcelable.writeToParcel()}.
       *
       * @param source Parcel to read from.
       */
      @Override
      public RoomTypePicture createFromParcel(Parcel source) {
        return new RoomTypePicture(source);
      }

      /**
       * Create a new array of the Parcelable class.
       *
       * @param size Size of the array.
       */
      @Override
      public RoomTypePicture[] newArray(int size) {
        return new RoomTypePicture[size];
      }
    };
  }

  /** サイトカタリスト用ポイントキャンペーン率 */
  public String siteCatalystPointCampaignRate;
}
