/*
 * Public-field data holder for the details of one reservation, with no methods and no validation.
 * Amounts, dates, times and flags are all kept as text, so any parsing or formatting is left to
 * the code that reads them. Only stayPriceList starts out as an empty list; the other list and
 * nested-object fields start null until something assigns them. The boxed point and score fields
 * stay null when they are not set, while the int fields default to 0, so code reading them has to
 * handle null differently from zero.
 */
package net.brisavik.android.auth;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.auth.json.model.reservation.PointRewardCampaign;
import net.brisavik.android.auth.json.model.reservation.SettleTypeChangeInfo;

public final class ReservationDetail {

    public String reservationNo;
    public String memberStageCd;
    public String memberStageName;
    public String totalPrice;
    public String payReal;
    /**
     * Primitive int, so a missing value reads as 0 and cannot be told apart from a real 0.
     */
    public int serviceRate;
    public String cardSettleFlg;
    public String serviceDv;
    public String jknFrom;
    public String jknTo;
    public String phone;
    public String checkinDate;
    public String checkinTime;
    public String checkoutDate;
    public String checkoutTime;
    public String reservationTime;
    public String cancelFee;
    public String address;
    public String postCode;
    public int mealType;
    public int breakfastPlaceCode;
    public int lunchPlaceCode;
    public int dinnerPlaceCode;
    public String stayTime;
    /**
     * Boxed Integer, like the other point and score counts below, so null marks a value that was
     * never set, unlike the int fields.
     */
    public Integer stgpGetPoint;
    public String stgpPointRate;
    public String stgpFeasibilityFlg;
    public Integer commonCmpGetPoint;
    public Integer limitedGetPoint;
    public String stageLimitedDisplayCd;
    public Integer commonGetPoint;
    public Integer restCommonGetPoint;
    public Integer totalGetPoint;
    public String gttDeductionNotes;
    public Integer totalGetScore;
    public int stayCount;
    public int roomCount;
    public String roomTypeName;

    /**
     * Starts null, unlike stayPriceList, so callers must null-check it before iterating.
     */
    public List<ReservationDetailCoupon> useCouponList;

    public String hotelName;

    public String questContents;
    public String repayContents;
    public String service;
    public String serviceCharge;
    public String priceMemo;
    public String usePoint;
    public String realUsePoint;
    public String settleFlg;
    public String depositGw;
    public String depositYeb;
    public String depositOt;
    public String depositSv;
    public String depositTo;
    public String depositMethod;
    public String depositTerm;
    public String deposit;
    public String depositValue;
    public String depositConfirm;
    /**
     * The only collection created up front, so it can be appended to without a null check.
     */
    public ArrayList<StayPrice> stayPriceList   = new ArrayList<StayPrice>();
    /**
     * Five numbered Kgn/Nyo pairs are held as separate fields rather than a list, so code reading
     * them must name each one, and a sixth pair would need new fields.
     */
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
    public String requestContents;
    public String planName;
    public String pointCampaignFlg;
    public String pointCampaignRate;
    public String defaultPointRate;
    public String contractPlanFlg;
    public String closedPlanFlg;
    public String jcsClosedPlanFlg;
    public String jcsCorpOnceSettleFlg;
    public String pointIconKbn;
    public String pointInfoPageUrl;
    public String scoreInfoPageUrl;
    public String pamphFlg;

    public String reservationCanEndLabel;
    public String reservationChangeEndLabel;

    public String tripAiLpUrl;
    public String tripAiWebChatUrl;

    /**
     * Starts null; each entry is a ReservationDetailGttAccInfo.
     */
    public List<ReservationDetailGttAccInfo> gttAccList;
    public PointRewardCampaign pointRewardCampaign;
    public String checkInDelayReportMsg;

    public SettleTypeChangeInfo settleTypeChangeInfo;
}
