/*
 * Result model built as a tree: LinkageAdGlimpse holds TargetAdv entries, each TargetAdv holds
 * Hotel entries, and each Hotel holds Plan entries, all Parcelable. The string constants are key
 * names, plus one API name. Each class writes its strings and then its child list, and its Parcel
 * constructor reads them back in the same order. The child list is filled through the child
 * class's loader, so the nested CREATORs can be found.
 */
package net.brisavik.android.ws.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import net.brisavik.android.auth.json.model.AbstractAuth;

/**
 * 送客状況取得
 *
 */
public class LinkageAdGlimpse extends AbstractAuth implements Parcelable {

    /**
     * API name string, kept apart from the key-name constants below.
     */
    public static final String API_NAME_UWA1200 = "uwa1200";
    
	/** トークン */
    public static final String TOKEN = "token";

    /** フロムID */
    public static final String FLOM_ID = "fromId";

    /** デバイスID */
    public static final String DEVICE_ID = "deviceId";

    /** アダルト人数 */
    public static final String ADULT_NUM = "adultNum";

	/** 子供１人数 */
	public static final String CHILD_NUM_1 = "child1Num";

	/** 子供２人数 */
	public static final String CHILD_NUM_2 = "child2Num";

	/** 子供３人数 */
	public static final String CHILD_NUM_3 = "child3Num";

	/** 子供４人数 */
	public static final String CHILD_NUM_4 = "child4Num";

	/** 子供５人数 */
	public static final String CHILD_NUM_5 = "child5Num";

	/** 宿泊日数 */
	public static final String STAY_DAY = "stayDay";

	/** エリアコード */
	public static final String W_AREA_CD = "wAreaCd";

	/** 最大件数 */
	public static final String MAX_CNT = "maxCnt";

    /** 税選択フラグ */
    public static final String TAX_DISP_FLG = "tax_disp_flg";

    public String nickName;

    public String resultNumber;

    /** 広告 */
    public ArrayList<TargetAdv> targetAdv = new ArrayList<TargetAdv>();

    /**
     * Leaves both strings null; targetAdv is already an empty list, so it is never null here.
     */
    public LinkageAdGlimpse() {
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(resultNumber);
        // writeList stores each element's class name with it, so readList can rebuild TargetAdv
        // items through their CREATOR; the order string, string, list must match the Parcel
        // constructor.
        dest.writeList(targetAdv);
    }

    public LinkageAdGlimpse(Parcel in) {
        nickName = in.readString();
        resultNumber = in.readString();
        // Field initializers run before this body, so targetAdv is already an empty list and
        // readList appends to it; TargetAdv's loader is passed so its class can be found.
        in.readList(targetAdv, TargetAdv.class.getClassLoader());
    }

    /**
     * Required by Android to rebuild parceled instances; it hands the Parcel to the constructor
     * above.
     */
    public static final Creator<LinkageAdGlimpse> CREATOR = new Creator<LinkageAdGlimpse>() {
        @Override
        public LinkageAdGlimpse createFromParcel(Parcel parcel) {
            return new LinkageAdGlimpse(parcel);
        }

        @Override
        public LinkageAdGlimpse[] newArray(int size) {
            return new LinkageAdGlimpse[size];
        }
    };

    /**
     * 広告
     */
    public static class TargetAdv implements Parcelable {
        /** テーマコード*/
        public String themeCd;

        /** エリアコード*/
        public String areaCd;

        /** 広告コード*/
        public String advCd;

        /** 広告DISPコード*/
        public String advDispCd;
        
        /** 宿情報 */
        public ArrayList<Hotel> hotel = new ArrayList<Hotel>();

		/**
		 * The four codes stay null and hotel starts as an empty list.
		 */
		public TargetAdv() {
		}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(themeCd);
            dest.writeString(areaCd);
            dest.writeString(advCd);
            dest.writeString(advDispCd);
            // Four strings, then the hotel list; the Parcel constructor below reads them in that
            // exact order, so reordering the writes would shift every value.
            dest.writeList(hotel);
        }

        public TargetAdv(Parcel in) {
            themeCd = in.readString();
            areaCd = in.readString();
            advCd = in.readString();
            advDispCd = in.readString();
            // Appends into the already initialized empty hotel list, using Hotel's loader so
            // Hotel's CREATOR can be found.
            in.readList(hotel, Hotel.class.getClassLoader());
        }

        /**
         * Used by readList in LinkageAdGlimpse to rebuild each TargetAdv.
         */
        public static final Creator<TargetAdv> CREATOR = new Creator<TargetAdv>() {
            @Override
            public TargetAdv createFromParcel(Parcel parcel) {
                return new TargetAdv(parcel);
            }

            @Override
            public TargetAdv[] newArray(int size) {
                return new TargetAdv[size];
            }
        };

        /**
         * 宿
         */
        public static class Hotel implements Parcelable {
            /** 都道府県コード*/
            public String kenCd;

            /** 都道府県名*/
            public String kenName;

            /** 大エリア名*/
            public String lrgName;

            /** 宿NO*/
            public String yadNo;

            /** 宿名*/
            public String yadName;

            /** 宿画像URL*/
            public String yadPictURL;

            /** 宿詳細URL*/
            public String hotelDetailURL;

            /** プラン */
            public ArrayList<Plan> plan = new ArrayList<Plan>();

			/**
			 * All seven strings stay null and plan starts as an empty list.
			 */
			public Hotel() {
			}

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(kenCd);
                dest.writeString(kenName);
                dest.writeString(lrgName);
                dest.writeString(yadNo);
                dest.writeString(yadName);
                dest.writeString(yadPictURL);
                dest.writeString(hotelDetailURL);
                // Seven strings in declaration order, then the plan list; any change must be
                // mirrored in the Parcel constructor.
                dest.writeList(plan);
            }

            public Hotel(Parcel in) {
                kenCd = in.readString();
                kenName = in.readString();
                lrgName = in.readString();
                yadNo = in.readString();
                yadName = in.readString();
                yadPictURL = in.readString();
                hotelDetailURL = in.readString();
                // Same pattern as the parent classes: plan is already an empty list, so readList
                // fills it in place.
                in.readList(plan, Plan.class.getClassLoader());
            }

            /**
             * Found by readList in TargetAdv through the class loader passed there.
             */
            public static final Creator<Hotel> CREATOR = new Creator<Hotel>() {
                @Override
                public Hotel createFromParcel(Parcel parcel) {
                    return new Hotel(parcel);
                }

                @Override
                public Hotel[] newArray(int size) {
                    return new Hotel[size];
                }
            };

            /**
             * プラン
             */
            public static class Plan implements Parcelable {
                /** プランコード*/
                public String planCd;

                /** プラン名*/
                public String planName;

                /** ルームタイプコード*/
                public String roomTypeCd;

                /** 最低料金額*/
                public String lowPrice;
                
                /** プラン詳細URL*/
                public String planDetailURL;

                /** バッジリスト*/
                public String badgeList;

                /** 価格種別*/
                public String priceKind;

                /** 在庫数*/
                public String inStockNum;

				/**
				 * All eight fields are strings, so an unset plan parcels as eight nulls.
				 */
				public Plan() {
				}
                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(planCd);
                    dest.writeString(planName);
                    dest.writeString(roomTypeCd);
                    dest.writeString(lowPrice);
                    dest.writeString(planDetailURL);
                    dest.writeString(badgeList);
                    dest.writeString(priceKind);
                    // Last of the eight strings; Plan has no child list, so it is the leaf of the
                    // tree.
                    dest.writeString(inStockNum);
                }

                public Plan(Parcel in) {
                    planCd = in.readString();
                    planName = in.readString();
                    roomTypeCd = in.readString();
                    lowPrice = in.readString();
                    planDetailURL = in.readString();
                    badgeList = in.readString();
                    priceKind = in.readString();
                    // Read order mirrors writeToParcel exactly, from planCd through inStockNum.
                    inStockNum = in.readString();
                }

                /**
                 * Used by readList in Hotel to rebuild each Plan from the Parcel.
                 */
                public static final Creator<Plan> CREATOR = new Creator<Plan>() {
                    @Override
                    public Plan createFromParcel(Parcel parcel) {
                        return new Plan(parcel);
                    }

                    @Override
                    public Plan[] newArray(int size) {
                        return new Plan[size];
                    }
                };
            }
        }
    }
}
