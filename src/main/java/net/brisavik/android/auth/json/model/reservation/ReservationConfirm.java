/*
 * Carries the reservation confirmation shown before booking: stay dates, room and price
 * breakdowns, coupons, points, member details, deposit, cancellation and card data. It moves
 * between Android components through a Parcel. writeToParcel flattens the inherited error list and
 * verErrorCd, then every field in a fixed sequence. The Parcel constructor reads the same sequence
 * back, so the two methods form a single positional format. CREATOR exposes that constructor to
 * the Parcelable machinery. Strings, typed lists, nested Parcelables and boxed Integers each use a
 * different Parcel call, and each read must use the call that matches its write.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import net.brisavik.android.auth.json.model.AbstractAuth;
import net.brisavik.android.auth.json.model.CreditCard;
import net.brisavik.android.auth.json.model.ReservationConfirmCoupon;

/**
 * 予約確認
 */
public final class ReservationConfirm extends AbstractAuth implements Parcelable {
    /** セッションキー */
    public String sessionKey;
    /** 施設名称 */
    public String yadName;
    /** プラン名称 */
    public String planName;
    /** 部屋タイプ名称 */
    public String roomTypeName;
    /** 深夜・早朝フラグ */
    public String midnightFlg;
    /** 決済区分 */
    public String settleCd;
    /** 食事区分 */
    public String mealType;
    /** チェックイン日 */
    public String checkinDate;
    /** 宿泊数 */
    public String stayCnt;
    /** チェックイン時間 */
    public String checkinTime;
    /** チェックイン遅延連絡メッセージ */
    public String checkInDelayReportMsg;
    /** チェックアウト日 */
    public String checkoutDate;
    /** チェックアウト時間 */
    public String checkoutTime;
    /** 部屋数 */
    public String roomCnt;
    /** 宿泊人数情報 */
    public List<PersonsPerRoom> rsvInfo;
    /** 人数分料金フラグ */
    public String priceNinmaiFlg;
    /** 一日の単価情報 */
    public List<PricePerDay> rsvDetailInfo;
    /** 料金 */
    public String totalPrice;
    /** サービス料フラグ */
    public String serviceFlg;
    /** サービス料率 */
    public String serviceRate;
    /** サービス料 */
    public String service;
    /** コモンポイント利用フラグ */
    public String useCommonPoint;
    /** 利用ポイント */
    public String usePoint;
    /** クーポン情報 */
    public List<ReservationConfirmCoupon> discountCouponInfo;
    /** 合計金額 */
    public String payReal;
    /** 料金備考 */
    public String priceMemo;
    /** 予約変更可能日 */
    public String rsvChangeEndDay;
    /** 予約キャンセル可能日 */
    public String rsvCancelEndDay;
    /** 会員情報 */
    public CapMember cap;
    /** メールアドレス */
    public String memberEMail;
    /** 会員名 */
    public String memberName;
    /** デポジット情報 */
    public Deposit deposit;
    /** キャンセル情報 */
    public Cancel cancel;
    /** クレジット決済フラグ */
    public String creditCardSettle;
    /** クレジット利用情報 */
    public CreditCard creditCardInfo;
    /** 質問事項 */
    public String questContents;
    /** 回答 */
    public String reply;
    /** 宿への要望 */
    public String yadRequest;
    /** パンフレット送付フラグ */
    public String pamphFlg;
    /** 連絡許可フラグ */
    public String cldmPermission;
    /** メールマガジン受信フラグ */
    public String mailMagRcvFlg;
    /** 都道府県コード */
    public String prefectureCd;
    /** クローズドメールマガジン受信フラグ */
    public String closedMailmagRcvFlg;
    /** CAPメールマガジン受信フラグ */
    public String capMailmagRcvFlg;
    /** ポイント還元率 */
    public String pointRate;
    /** 注文ID */
    public String orderId;
    /** 注文枝番 */
    public String orderRowno;
    /** クレジットカードの不正利用判定レベル */
    public String cardIlleUsedLevel;
    /** クレジットカード有効性チェック用トランザクションID */
    public String cardValidateTranId;
    /** コモンポイント：獲得ポイント */
    public Integer commonGetPoint;
    /** コモンポイント：キャンペーン獲得ポイント */
    public Integer commonCmpGetPoint;
    /** コモンポイント：残り獲得ポイント */
    public Integer restCommonGetPoint;
    /** 期間限定ポイント：獲得ポイント */
    public Integer limitedGetPoint;
    /** 合計獲得ポイント */
    public Integer totalGetPoint;
    /** ポイント情報ページURL */
    public String pointInfoPageUrl;
    /** ステージ実行可否フラグ */
    public String stgpFeasibilityFlg;
    /** 会員ステージ名称 */
    public String memberStageName;
    /** ステージ獲得ポイント */
    public Integer stgpGetPoint;
    /** 合計獲得スコア */
    public Integer totalGetScore;
    /** スコア情報ページURL */
    public String scoreInfoPageUrl;
    /** 会員ステージコード */
    public String memberStageCd;
    /** ステージグループコード */
    public String stageGroupCd;
    /** 通常ポイント還元率 */
    public String defaultPointRate;
    /** ステージポイント還元率 */
    public String stgpPointRate;
    /** ポイントキャンペーン率 */
    public String pointCampaignRate;
    /** ポイントアイコン区分 */
    public String pointIconKbn;
    /** サイトカタリスト送信用ポイントキャンペーン率 */
    public String siteCatalystPointCampaignRate;
    /** ステージ限定表示コード */
    public String stageLimitedDisplayCd;
    /** ステージ限定プランコード */
    public String stageLimitedPlanCd;

    /**
     * Leaves every field null, so a fresh instance has no prices, lists or nested objects until
     * they are assigned.
     */
    public ReservationConfirm() {
        // default constructor
    }

    @Override
    public int describeContents() {
        // Zero means none of the flattened values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes and reads are matched only by position, not by name. For example, if stayCnt were
        // written before checkinDate without swapping the reads, the stay count would land in
        // checkinDate. Every field after that point would then also receive its neighbour's value.
        dest.writeTypedList(error);
        dest.writeString(verErrorCd);
        dest.writeString(this.sessionKey);
        dest.writeString(this.yadName);
        dest.writeString(this.planName);
        dest.writeString(this.roomTypeName);
        dest.writeString(this.midnightFlg);
        dest.writeString(this.settleCd);
        dest.writeString(this.mealType);
        dest.writeString(this.checkinDate);
        dest.writeString(this.stayCnt);
        dest.writeString(this.checkinTime);
        dest.writeString(this.checkInDelayReportMsg);
        dest.writeString(this.checkoutDate);
        dest.writeString(this.checkoutTime);
        dest.writeString(this.roomCnt);
        // writeTypedList writes a length and then each element's own writeToParcel output. A null
        // list is recorded as a marker and is restored as null rather than as an empty list.
        dest.writeTypedList(this.rsvInfo);
        dest.writeString(this.priceNinmaiFlg);
        dest.writeTypedList(this.rsvDetailInfo);
        dest.writeString(this.totalPrice);
        dest.writeString(this.serviceFlg);
        dest.writeString(this.serviceRate);
        dest.writeString(this.service);
        dest.writeString(this.useCommonPoint);
        dest.writeString(this.usePoint);
        dest.writeTypedList(this.discountCouponInfo);
        dest.writeString(this.payReal);
        dest.writeString(this.priceMemo);
        dest.writeString(this.rsvChangeEndDay);
        dest.writeString(this.rsvCancelEndDay);
        // Nested objects are written with their class name. A null reference writes only a null
        // marker, and the matching readParcelable returns null for it.
        dest.writeParcelable(this.cap, flags);
        dest.writeString(this.memberEMail);
        dest.writeString(this.memberName);
        dest.writeParcelable(this.deposit, flags);
        dest.writeParcelable(this.cancel, flags);
        dest.writeString(this.creditCardSettle);
        dest.writeParcelable(this.creditCardInfo, flags);
        dest.writeString(this.questContents);
        dest.writeString(this.reply);
        dest.writeString(this.yadRequest);
        dest.writeString(this.pamphFlg);
        dest.writeString(this.cldmPermission);
        dest.writeString(this.mailMagRcvFlg);
        dest.writeString(this.prefectureCd);
        dest.writeString(this.closedMailmagRcvFlg);
        dest.writeString(this.capMailmagRcvFlg);
        dest.writeString(this.pointRate);
        dest.writeString(this.orderId);
        dest.writeString(this.orderRowno);
        dest.writeString(this.cardIlleUsedLevel);
        dest.writeString(this.cardValidateTranId);
        // The point counts are boxed Integers written through writeSerializable, so a null count
        // survives the round trip. A plain writeInt could not represent null.
        dest.writeSerializable(this.commonGetPoint);
        dest.writeSerializable(this.commonCmpGetPoint);
        dest.writeSerializable(this.restCommonGetPoint);
        dest.writeSerializable(this.limitedGetPoint);
        dest.writeSerializable(this.totalGetPoint);
        dest.writeString(this.pointInfoPageUrl);
        dest.writeString(this.stgpFeasibilityFlg);
        dest.writeString(this.memberStageName);
        dest.writeSerializable(this.stgpGetPoint);
        dest.writeSerializable(this.totalGetScore);
        dest.writeString(this.scoreInfoPageUrl);
        dest.writeString(this.memberStageCd);
        dest.writeString(this.stageGroupCd);
        dest.writeString(this.defaultPointRate);
        dest.writeString(this.stgpPointRate);
        dest.writeString(this.pointCampaignRate);
        dest.writeString(this.pointIconKbn);
        dest.writeString(this.siteCatalystPointCampaignRate);
        dest.writeString(this.stageLimitedDisplayCd);
        dest.writeString(this.stageLimitedPlanCd);
    }

    public ReservationConfirm(Parcel in) {
        // Must mirror writeToParcel call for call. Adding a field means inserting its write and
        // its read at the same position in both methods.
        error = in.createTypedArrayList(Error.CREATOR);
        verErrorCd = in.readString();
        this.sessionKey = in.readString();
        this.yadName = in.readString();
        this.planName = in.readString();
        this.roomTypeName = in.readString();
        this.midnightFlg = in.readString();
        this.settleCd = in.readString();
        this.mealType = in.readString();
        this.checkinDate = in.readString();
        this.stayCnt = in.readString();
        this.checkinTime = in.readString();
        this.checkInDelayReportMsg = in.readString();
        this.checkoutDate = in.readString();
        this.checkoutTime = in.readString();
        this.roomCnt = in.readString();
        // Each list is rebuilt through the element type's CREATOR. That CREATOR must match the
        // type written at the corresponding writeTypedList, or the element data is misread.
        this.rsvInfo = in.createTypedArrayList(PersonsPerRoom.CREATOR);
        this.priceNinmaiFlg = in.readString();
        this.rsvDetailInfo = in.createTypedArrayList(PricePerDay.CREATOR);
        this.totalPrice = in.readString();
        this.serviceFlg = in.readString();
        this.serviceRate = in.readString();
        this.service = in.readString();
        this.useCommonPoint = in.readString();
        this.usePoint = in.readString();
        this.discountCouponInfo = in.createTypedArrayList(ReservationConfirmCoupon.CREATOR);
        this.payReal = in.readString();
        this.priceMemo = in.readString();
        this.rsvChangeEndDay = in.readString();
        this.rsvCancelEndDay = in.readString();
        // ReservationPlan is used here only as the source of a class loader. That loader must be
        // able to load the concrete class name recorded by each matching writeParcelable,
        // including CreditCard, which lives in another package.
        this.cap = in.readParcelable(ReservationPlan.class.getClassLoader());
        this.memberEMail = in.readString();
        this.memberName = in.readString();
        this.deposit = in.readParcelable(ReservationPlan.class.getClassLoader());
        this.cancel = in.readParcelable(ReservationPlan.class.getClassLoader());
        this.creditCardSettle = in.readString();
        this.creditCardInfo = in.readParcelable(ReservationPlan.class.getClassLoader());
        this.questContents = in.readString();
        this.reply = in.readString();
        this.yadRequest = in.readString();
        this.pamphFlg = in.readString();
        this.cldmPermission = in.readString();
        this.mailMagRcvFlg = in.readString();
        this.prefectureCd = in.readString();
        this.closedMailmagRcvFlg = in.readString();
        this.capMailmagRcvFlg = in.readString();
        this.pointRate = in.readString();
        this.orderId = in.readString();
        this.orderRowno = in.readString();
        this.cardIlleUsedLevel = in.readString();
        this.cardValidateTranId = in.readString();
        // readSerializable returns an Object, so it is cast back to Integer. A null that was
        // written comes back as null.
        this.commonGetPoint = (Integer) in.readSerializable();
        this.commonCmpGetPoint = (Integer) in.readSerializable();
        this.restCommonGetPoint = (Integer) in.readSerializable();
        this.limitedGetPoint = (Integer) in.readSerializable();
        this.totalGetPoint = (Integer) in.readSerializable();
        this.pointInfoPageUrl = in.readString();
        this.stgpFeasibilityFlg = in.readString();
        this.memberStageName = in.readString();
        this.stgpGetPoint = (Integer) in.readSerializable();
        this.totalGetScore = (Integer) in.readSerializable();
        this.scoreInfoPageUrl = in.readString();
        this.memberStageCd = in.readString();
        this.stageGroupCd = in.readString();
        this.defaultPointRate = in.readString();
        this.stgpPointRate = in.readString();
        this.pointCampaignRate = in.readString();
        this.pointIconKbn = in.readString();
        this.siteCatalystPointCampaignRate = in.readString();
        this.stageLimitedDisplayCd = in.readString();
        this.stageLimitedPlanCd = in.readString();
    }

    /**
     * Android calls createFromParcel when unparcelling a single object and newArray when it needs
     * a typed array of this class.
     */
    public static final Creator<ReservationConfirm> CREATOR = new Creator<ReservationConfirm>() {
        @Override
        public ReservationConfirm createFromParcel(Parcel source) {
            return new ReservationConfirm(source);
        }

        @Override
        public ReservationConfirm[] newArray(int size) {
            return new ReservationConfirm[size];
        }
    };
}
