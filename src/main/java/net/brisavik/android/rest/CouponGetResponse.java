/*
 * Gson data model for the coupon-get reply that CouponGetApi receives through its callback. Gson
 * fills each public field from the JSON key in its @SerializedName, so the annotation string, not
 * the Java name, must match the server key, and keys absent from the JSON leave fields null. The
 * tree is CouponGetInfo for the outcome, plus one CouponCampaignInfo whose couponInfoList holds
 * CouponInfo entries, which in turn reference the small list types below. Every scalar, including
 * flags, counts, prices and YYYYMMDD dates, is kept as a String, so callers parse and null-check
 * it.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import net.brisavik.android.rest.client.DpJsonClient;

/**
 * Extends DpJsonClient.DpBaseResponse, whose resultStatus field is what CouponGetApi compares with
 * "200". The two fields declared here are the payload beside it, and either is null when its key
 * is missing.
 */
public class CouponGetResponse extends DpJsonClient.DpBaseResponse {

    /**クーポン入手情報 */
    @SerializedName("couponGetInfo")
    public CouponGetInfo couponGetInfo;

    /**
     * Outcome of the get request. Per their comments, couponGetStatus tells success from failure
     * and couponGetMessage is the text shown to the user. Like every nested type here it
     * implements Serializable, so an instance can be placed in an Intent or Bundle extra.
     */
    public static class CouponGetInfo implements Serializable {
        /**クーポン入手結果ステータス 成功か失敗かを判定するステータス */
        @SerializedName("couponGetStatus")
        public String couponGetStatus;

        /**クーポン入手結果メッセージ 実際お客様に表示するメッセージ */
        @SerializedName("couponGetMessage")
        public String couponGetMessage;
    }

    /**静的クーポンキャンペーン情報リスト 詳細は下記を参照 */
    @SerializedName("couponCampaignInfo")
    public CouponCampaignInfo couponCampaignInfo;

    /**
     * Campaign that the coupon belongs to. It is a different class from
     * CouponListResponse.CouponCampaignInfo despite the same simple name. It lacks the campaign
     * date fields, the image flag and the attention messages, so values can only be carried across
     * by copying field by field.
     */
    public static class CouponCampaignInfo implements Serializable {
        /**クーポンキャンペーンID dpbzXXXX形式で半角英数 */
        @SerializedName("couponCampaignId")
        public String couponCampaignId;

        /**クーポンキャンペーン名内部管理用 */
        @SerializedName("couponCampaignName")
        public String couponCampaignName;

        /**自動画像作成フラグ 0:作成しない 1:作成する */
        @SerializedName("autoImgMkFlg")
        public String autoImgMkFlg;

        /**一覧・単品表示用キャンペーン名出力値がない場合、クーポンキャンペーン名を表示する */
        @SerializedName("dispCampaigenName")
        public String dispCampaigenName;

        /**キャンペーンタイプ 1: クーポンキャンペーン(0円入手) 2: クーポンキャンペーン(有料) 3: RT割引クーポン 4: 限定クーポン */
        @SerializedName("couponCampaignType")
        public String couponCampaignType;

        /**クーポン情報リスト 詳細は下記を参照  */
        @SerializedName("couponInfoList")
        public List<CouponInfo> couponInfoList;
    }

    /**
     * One coupon with its eligibility limits, validity windows, display texts and rail or air
     * data. Per their comments, the stayDayOfWeek flags hold "1" or "0" as text, and date fields
     * are YYYYMMDD strings. Comparing two such dates as strings orders them by date only when both
     * have all eight digits; for example, "20240131" sorts before "20240201". Empty age limits
     * mean no limit, per their comments.
     */
    public static class CouponInfo implements Serializable {
        /**お気に入りユーザのみ配信2 お気に入り 0: / 1: */
        @SerializedName("capitalKbn")
        public String capitalKbn;

        /**パーソナライズクーポンか判別フラグ 0: ノンパーソナライズ(通常) / 1 :パーソナライズ */
        @SerializedName("personalizeCouponFlg")
        public String personalizeCouponFlg;

        /**シークレットクーポンフラグ */
        @SerializedName("secretCouponFlg")
        public String secretCouponFlg;

        /**クーポンキャンペーン内表示順番 */
        @SerializedName("couponCampaignDispOrder")
        public String couponCampaignDispOrder;

        /**クーポン制限年齢(最低年齢) 制限なしの場合値なし */
        @SerializedName("getMinAge")
        public String getMinAge;

        /**クーポン制限年齢(最高年齢) 制限なしの場合値なし */
        @SerializedName("getMaxAge")
        public String getMaxAge;

        /**クーポン制限性別 0 :なし/ 1: 男性 / 2:女性 */
        @SerializedName("getSex")
        public String getSex;

        /**クーポン制限生年月 0 :なし/ 1:生年月制限あり */
        @SerializedName("getBirthMonth")
        public String getBirthMonth;

        /**クーポン取得有効期間(開始) 静的クーポン取得有効開始日 YYYYMMDD*/
        @SerializedName("getStrDate")
        public String getStrDate;

        /**クーポン取得有効期間(終了) 静的クーポン取得有効終了日 YYYYMMDD*/
        @SerializedName("getEndDate")
        public String getEndDate;

        /**配信可能枚数上限 配信枚数上限 (発券枚数)*/
        @SerializedName("maxIssueCount")
        public String maxIssueCount;

        /**利用可能枚数 */
        @SerializedName("maxUseCount")
        public String maxUseCount;

        /**利用可能枚数(表示用) */
        @SerializedName("maxUseCountDisp")
        public String maxUseCountDisp;

        /**ユーザごとの利用回数上限 */
        @SerializedName("maxUseCountPerMember")
        public String maxUseCountPerMember;

        /**クーポン情報 クーポン案内ＩＤ */
        @SerializedName("discountCouponId")
        public String discountCouponId;

        /**クーポン情報 クーポン名 */
        @SerializedName("discountCouponName")
        public String discountCouponName;

        /**クーポン利用可能期間の最終日 YYYYMMDD */
        @SerializedName("tourEnddate")
        public String tourEnddate;

        /**クーポン種別 1 定額 2定率 */
        @SerializedName("couponType")
        public String couponType;

        /**クーポン割引金額 */
        @SerializedName("discountPrice")
        public String discountPrice;

        /**クーポン情報 クーポン名：（顧客に表示するクーポン名を表示する） */
        @SerializedName("dispCouponName")
        public String dispCouponName;

        /**クーポン情報 クーポン詳細説明\r\n：（顧客に表示する説明文を表示する） */
        @SerializedName("couponExplain")
        public String couponExplain;

        /**クーポン情報 クーポンページリンク先URL */
        @SerializedName("couponDetailDispUrl")
        public String couponDetailDispUrl;

        /**最低大人受入れ人数 */
        @SerializedName("minAdultNum")
        public String minAdultNum;

        /**最大大人受入れ人数 */
        @SerializedName("maxAdultNum")
        public String maxAdultNum;

        /**鉄道表示用-枕詞 */
        @SerializedName("areaCatch")
        public String areaCatch;

        /**エリア名 */
        @SerializedName("areaName")
        public String areaName;

        /**宿選択フラグ */
        @SerializedName("dpYadSelFlg")
        public String dpYadSelFlg;

        /**動的タグ用値 */
        @SerializedName("dpCouponSeasenCd")
        public String dpCouponSeasenCd;

        /**動的リンク用値 */
        @SerializedName("dpCouponSeasenUrl")
        public String dpCouponSeasenUrl;

        /**クーポン取得制限対象宿追加情報 */
        @SerializedName("availableYadInfoList")
        public List<AvailableYadInfo> availableYadInfoList;

        /**対象宿数 */
        @SerializedName("yadCnt")
        public String yadCnt;

        /**クーポン取得制限都道府県追加情報 */
        @SerializedName("addressKenInfoList")
        public List<AddressKenInfo> addressKenInfoList;

        /**初回予約アカウントフラグ */
        @SerializedName("jjpFirstRsvAccountFlg")
        public String jjpFirstRsvAccountFlg;

        /**クーポン詳細表示フラグ 0:リンク表示しない 1:別ウィンドウで開く(Web画面へ通信 0円以外) 2:アプリ画面側で遷移する(0円 入手APIを起動) */
        @SerializedName("couponDetailDispFlg")
        public String couponDetailDispFlg;

        /**利用大人人数メッセージ */
        @SerializedName("useAdultNumMessage")
        public String useAdultNumMessage;

        /**クーポン入手ボタンメッセージ */
        @SerializedName("couponGetBtnMsg")
        public String couponGetBtnMsg;

        /**クーポン有効期限一覧用メッセージ */
        @SerializedName("expirationDateMessage")
        public String expirationDateMessage;

        /**最安値 */
        @SerializedName("minTourPrice")
        public String minTourPrice;

        /**最短利用日 */
        @SerializedName("minTourDate")
        public String minTourDate;

        /**予約有効期間(開始) 静的クーポン利用予約有効開始日 YYYYMMDD */
        @SerializedName("rsvStrDate")
        public String rsvStrDate;

        /**予約有効期間(終了) 静的クーポン利用予約有効終了日 YYYYMMDD */
        @SerializedName("rsvEndDate")
        public String rsvEndDate;

        /** 利用有効期間(開始) 静的クーポン利用有効開始日 YYYYMMDD */
        @SerializedName("tourStrdate")
        public String tourStrdate;

        /** 鉄道－出発方面情報 */
        @SerializedName("depDirectionInfoList")
        public List<DepDirectionInfo> depDirectionInfoList;

        /** 鉄道－到着方面情報 */
        @SerializedName("arrDirectionInfoList")
        public List<ArrDirectionInfo> arrDirectionInfoList;

        /** 滞在日曜日利用可否(1:有効/0:無効) */
        @SerializedName("stayDayOfWeekSun")
        public String stayDayOfWeekSun;

        /** 滞在月曜日利用可否(1:有効/0:無効) */
        @SerializedName("stayDayOfWeekMon")
        public String stayDayOfWeekMon;

        /** 滞在火曜日利用可否(1:有効/0:無効) */
        @SerializedName("stayDayOfWeekTue")
        public String stayDayOfWeekTue;

        /** 滞在水曜日利用可否(1:有効/0:無効) */
        @SerializedName("stayDayOfWeekWed")
        public String stayDayOfWeekWed;

        /** 滞在金曜日利用可否(1:有効/0:無効) */
        @SerializedName("stayDayOfWeekFri")
        public String stayDayOfWeekFri;

        /** 滞在木曜日利用可否(1:有効/0:無効) */
        @SerializedName("stayDayOfWeekThur")
        public String stayDayOfWeekThur;

        /** 滞在土曜日利用可否(1:有効/0:無効) */
        @SerializedName("stayDayOfWeekSat")
        public String stayDayOfWeekSat;

        /** 鉄道　復路期間（開始）:YYYYMMDD形式 */
        @SerializedName("tourReturnStrDate")
        public String tourReturnStrDate;

        /** 鉄道　復路期間（終了）:YYYYMMDD形式 */
        @SerializedName("tourReturnEndDate")
        public String tourReturnEndDate;

        /** 航空　使用機関 */
        @SerializedName("airportDirection")
        public String airportDirection;

        /** 航空 出発空港情報 */
        @SerializedName("depAirportInfoList")
        public List<DepAirportInfo> depAirportInfoList;

        /** 航空 到着空港情報 */
        @SerializedName("arrAirportInfoList")
        public List<ArrAirportInfo> arrAirportInfoList;

        /** 航空 搭乗日場合分けフラグ(0:搭乗日を問わない 1:場合分けする） */
        @SerializedName("specificFlightsFlg")
        public String specificFlightsFlg;

        /** 航空 　出発地：都道府県情報 */
        @SerializedName("yadKenAreaInfoList")
        public List<YadKenAreaInfo> yadKenAreaInfoList;

        /** クーポン画像表示有無フラグ 0:画像表示あり 1:画像表示無し*/
        @SerializedName("couponImgExistFlg")
        public String couponImgExistFlg;
    }

    /**
     * Hotel the coupon is limited to, as an ID and name pair. yadCnt on CouponInfo is read
     * separately from the JSON and is not computed from this list here.
     */
    public static class AvailableYadInfo implements Serializable {
        /**宿ID */
        @SerializedName("yadNo")
        public String yadNo;

        /**宿名 */
        @SerializedName("yadName")
        public String yadName;
    }

    /**
     * Prefecture restriction entry from addressKenInfoList, pairing a prefecture code with its
     * display name.
     */
    public static class AddressKenInfo implements Serializable {
        /**都道府県CD*/
        @SerializedName("addressKenCd")
        public String addressKenCd;

        /**都道府県名*/
        @SerializedName("addressKenName")
        public String addressKenName;
    }

    /**
     * Departure direction for rail coupons, as a code and name pair held in depDirectionInfoList.
     */
    public static class DepDirectionInfo implements Serializable {
        /**出発方面CD*/
        @SerializedName("depCd")
        public String depCd;

        /**出発方面名*/
        @SerializedName("depName")
        public String depName;
    }

    /**
     * Arrival direction for rail coupons, as a code and name pair held in arrDirectionInfoList.
     */
    public static class ArrDirectionInfo implements Serializable {
        /**到着方面CD*/
        @SerializedName("arrCd")
        public String arrCd;

        /**到着方面名*/
        @SerializedName("arrName")
        public String arrName;
    }

    /**
     * Departure airport for air coupons, as a code and name pair held in depAirportInfoList.
     */
    public static class DepAirportInfo implements Serializable {
        /**出発空港CD*/
        @SerializedName("depAptCd")
        public String depAptCd;

        /**出発空港名*/
        @SerializedName("depAptName")
        public String depAptName;
    }

    /**
     * Arrival airport for air coupons, as a code and name pair held in arrAirportInfoList.
     */
    public static class ArrAirportInfo implements Serializable {
        /**到着空港CD*/
        @SerializedName("arrAptCd")
        public String arrAptCd;

        /**到着空港名*/
        @SerializedName("arrAptName")
        public String arrAptName;
    }

    /**
     * Top of a three-level area tree for the departure prefectures of air coupons. Each prefecture
     * holds large areas, and each large area holds small areas. A list at any level is null when
     * its key is missing, so walking the tree needs a null check per level.
     */
    public static class YadKenAreaInfo implements Serializable {
        /** 都道府県：都道府県CD */
        @SerializedName("kenCd")
        public String kenCd;

        /** 都道府県：都道府県名 */
        @SerializedName("kenName")
        public String kenName;

        /** 都道府県：大エリアリスト */
        @SerializedName("yadLrgAreaInfoList")
        public List<YadLrgAreaInfo> yadLrgAreaInfoList;
    }

    /**
     * Middle level of the area tree, a large area inside a prefecture with its own list of small
     * areas.
     */
    public static class YadLrgAreaInfo implements Serializable {
        /** 大エリア：大エリアCD */
        @SerializedName("lrgCd")
        public String lrgCd;

        /** 大エリア：大エリア名 */
        @SerializedName("lrgName")
        public String lrgName;

        /** 大エリア：小エリアリスト */
        @SerializedName("yadSmlAreaInfoList")
        public List<YadSmlAreaInfo> yadSmlAreaInfoList;
    }

    /**
     * Leaf level of the area tree, a small area with only a code and a name.
     */
    public static class YadSmlAreaInfo implements Serializable {
        /** 小エリア：小エリアCD */
        @SerializedName("smlCd")
        public String smlCd;

        /** 小エリア：小エリア名 */
        @SerializedName("smlName")
        public String smlName;
    }
}
