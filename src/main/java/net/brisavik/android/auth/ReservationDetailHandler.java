/*
 * Parses the XML body of a reservation detail response through SAX callbacks, collecting the
 * values into a ReservationDetail plus member id, nickname and error fields that callers read
 * after parsing. startElement opens a fresh text buffer for every element and creates container
 * objects: the reservation, stay and room price entries, coupons, GTT entries, and the settle and
 * reward sub-objects. characters fills the buffer, and endElement trims the text, routes it to one
 * field by element name, then drops the buffer. The open container fields are shared parser state,
 * so a nested entry is attached to its parent only when its enclosing element closes.
 * createAuthParams builds the request parameters for the endpoint path passed to the superclass.
 */
package net.brisavik.android.auth;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.brisavik.android.auth.json.model.reservation.PointRewardCampaign;
import net.brisavik.android.auth.json.model.reservation.SettleTypeChangeInfo;

import org.xml.sax.Attributes;

/**
 * All parse state lives in instance fields (open containers, the text buffer and the error flag),
 * so two parses sharing one instance would overwrite each other's objects midway.
 */
public final class ReservationDetailHandler extends AuthHandler {

    /**
     * Element local names, compared with equalsIgnoreCase, so "results" or "RESULTS" match as
     * well. Results opens the reservation, and most other names are leaves whose trimmed text
     * endElement copies into exactly one field.
     */
    private static final String RESULTS_ELEMENT = "Results";
    private static final String CAP_MEMBER_ID_ELEMENT = "CapMemberID";
    private static final String NICKNAME_ELEMENT = "Nickname";
    private static final String RESERVATION_NO_ELEMENT = "ReservationNo";
    private static final String RESERVATION_TIME_ELEMENT = "ReservationTime";
    private static final String HOTEL_NAME_ELEMENT = "HotelName";
    private static final String POST_CODE_ELEMENT = "PostCode";
    private static final String HOTEL_ADDRESS_ELEMENT = "HotelAddress";
    private static final String HOTEL_TEL_NO_ELEMENT = "HotelTelNo";
    private static final String JKN_FROM_ELEMENT = "JknFrom";
    private static final String JKN_TO_ELEMENT = "JknTo";
    private static final String PLAN_NAME_ELEMENT = "PlanName";
    private static final String CONTRACT_PLAN_FLG_ELEMENT = "ContractPlanFlg";
    private static final String JCS_CLOSED_PLAN_FLG_ELEMENT = "JcsClosedPlanFlg";
    private static final String CLOSED_PLAN_FLG_ELEMENT = "ClosedPlanFlg";
    private static final String POINT_CAMPAING_FLG_ELEMENT = "PointCampaignFlg";
    private static final String ROOM_TYPE_NAME_ELEMENT = "RoomTypeName";
    private static final String SERVICE_DV_ELEMENT = "ServiceDv";
    private static final String MEAL_ELEMENT = "Meal";
    private static final String BREAKFAST_PLACE_CD_ELEMENT = "BreakfastPlaceCd";
    private static final String DINNER_PLACE_CD_ELEMENT = "DinnerPlaceCd";
    private static final String LUNCH_PLACE_CD_ELEMENT = "LunchPlaceCd";
    private static final String CHECKIN_DATE_ELEMENT = "CheckInDate";
    private static final String CHECKIN_TIME_ELEMENT = "CheckInTime";
    private static final String CHECKOUT_DATE_ELEMENT = "CheckOutDate";
    private static final String CHECKOUT_TIME_ELEMENT = "CheckOutTime";
    private static final String STAY_TIME_ELEMENT = "StayTime";
    private static final String ROOM_NUM_ELEMENT = "RoomNum";
    private static final String STAY_NUM_ELEMENT = "StayNum";
    private static final String TOTAL_PRICE_ELEMENT = "TotalPrice";
    private static final String SERVICE_RATE_ELEMENT = "ServiceRate";
    private static final String PAY_REAL_ELEMENT = "PayReal";
    private static final String PRICE_MEMO_ELEMENT = "PriceMemo";
    private static final String SERVICE_CHARGE_ELEMENT = "ServiceCharge";
    private static final String CHECK_IN_DELAY_REPORT_MSG_ELEMENT = "CheckInDelayReportMsg";
    private static final String QUEST_CONTENTS_ELEMENT = "QuestContents";
    private static final String RESERVATION_CHG_END_LBL_ELEMENT = "ReservationChgEndLbl";
    private static final String RESERVATION_CAN_END_LBL_ELEMENT = "ReservationCanEndLbl";
    private static final String REPAY_CONTENTS_ELEMENT = "RepayContents";
    private static final String REQUEST_CONTENTS_ELEMENT = "RequestContents";
    private static final String PAMPH_FLG_ELEMENT = "PamphFlg";
    private static final String DEPOSIT_FLG_ELEMENT = "DepositFlg";
    private static final String DEPOSIT_SV_ELEMENT = "DepositSv";
    private static final String DEPOSIT_GW_ELEMENT = "DepositGw";
    private static final String DEPOSIT_YEB_ELEMENT = "DepositYeb";
    private static final String DEPOSIT_OT_ELEMENT = "DepositOt";
    private static final String DEPOSIT_TERM_ELEMENT = "DepositTerm";
    private static final String DEPOSIT_VALUE_ELEMENT = "DepositValue";
    private static final String DEPOSIT_METHOD_ELEMENT = "DepositMethod";
    private static final String DEPOSIT_TO_ELEMENT = "DepositTo";
    private static final String DEPOSIT_CONFIRM_ELEMENT = "DepositConfirm";
    private static final String CANCEL_FLAG_ELEMENT = "CancelFlg";
    private static final String CANCEL_PERIOD1_ELEMENT = "CancelKgn1";
    private static final String CANCEL_PERIOD2_ELEMENT = "CancelKgn2";
    private static final String CANCEL_PERIOD3_ELEMENT = "CancelKgn3";
    private static final String CANCEL_PERIOD4_ELEMENT = "CancelKgn4";
    private static final String CANCEL_PERIOD5_ELEMENT = "CancelKgn5";
    private static final String CANCEL_PERIOD1_DESCRIPTION_ELEMENT = "CancelNyo1";
    private static final String CANCEL_PERIOD2_DESCRIPTION_ELEMENT = "CancelNyo2";
    private static final String CANCEL_PERIOD3_DESCRIPTION_ELEMENT = "CancelNyo3";
    private static final String CANCEL_PERIOD4_DESCRIPTION_ELEMENT = "CancelNyo4";
    private static final String CANCEL_PERIOD5_DESCRIPTION_ELEMENT = "CancelNyo5";
    private static final String CANCEL_MEMO_ELEMENT = "CancelMemo";
    private static final String SETTLE_FLG_ELEMENT = "SettleFlg";
    private static final String CARD_SETTLE_FLG_ELEMENT = "CardSettleFlg";
    private static final String SETTLE_TYPE_CHANGE_INFO_ELEMENT = "SettleTypeChangeInfo";
    private static final String SETTLE_TYPE_CHANGE_FLG_ELEMENT = "SettleTypeChangeFlg";
    private static final String SETTLE_TYPE_CHANGE_LIMIT_MSG_ELEMENT = "SettleTypeChangeLimitMsg";
    private static final String POINT_REWARD_CAMPAIGN_ELEMENT = "PointRewardCampaign";
    private static final String POINT_REWARD_CAMPAIGN_ID_ELEMENT = "PointRewardCampaignId";
    private static final String JCS_CORP_ONCE_SETTLE_FLG_ELEMENT = "JcsCorpOnceSettleFlg";
    private static final String SERVICE_ELEMENT = "Service";
    private static final String REAL_USE_POINT_ELEMENT = "RealUsePoint";
    private static final String USE_POINT_ELEMENT = "UsePoint";
    private static final String USE_COUPON_INFO_ELEMENT = "UseCouponInfo";
    private static final String DISCOUNT_COUPON_NAME_ELEMENT = "DiscountCouponName";
    private static final String DISCOUNT_COUPON_ID_ELEMENT = "DiscountCouponId";
    private static final String DISCOUNT_COUPON_PRICE_ELEMENT = "DiscountCouponPrice";
    private static final String GTT_DEDUCTION_FLG_ELEMENT = "GttDeductionFlg";
    private static final String TRIP_AI_LP_URL_ELEMENT = "tripAiLpUrl";
    private static final String TRIP_AI_WEB_CHAT_URL_ELEMENT = "tripAiWebchatUrl";
    private static final String POINT_INFO_PAGE_URL = "PointInfoPageUrl";
    /**
     * Code and Message are only read inside an Error element. Elsewhere these names match no
     * branch of the endElement chain and are ignored.
     */
    private static final String ERROR_CODE_ELEMENT = "Code";
    private static final String ERROR_MESSAGE_ELEMENT = "Message";

    /**
     * Point, member stage and score names. The point and score counts go through parseIntOrNull,
     * while the rates, codes, flags, names and URLs are kept as text.
     */
    private static final String COMMON_GET_POINT = "CommonGetPoint";
    private static final String COMMON_CMP_GET_POINT = "CommonCmpGetPoint";
    private static final String REST_COMMON_GET_POINT = "RestCommonGetPoint";
    private static final String STAGE_LIMITED_DISPLAY_CD = "StageLimitedDisplayCd";
    private static final String STGP_FEASIBILITY_FLG = "StgpFeasibilityFlg";
    private static final String MEMBER_STAGE_NAME = "MemberStageName";
    private static final String MEMBER_STAGE_CD = "MemberStageCd";
    private static final String STGP_GET_POINT = "StgpGetPoint";
    private static final String LIMITED_GET_POINT = "LimitedGetPoint";
    private static final String TOTAL_GET_POINT = "TotalGetPoint";
    private static final String SCORE_INFO_PAGE_URL = "ScoreInfoPageUrl";
    private static final String TOTAL_GET_SCORE = "TotalGetScore";
    private static final String DEFAULT_POINT_RATE = "DefaultPointRate";
    private static final String STGP_POINT_RATE = "StgpPointRate";
    private static final String POINT_CAMPAIGN_RATE = "PointCampaignRate";
    private static final String POINT_ICON_KBN = "PointIconKbn";
    /**
     * GttDeductionNotes is a reservation-level field. The other GTT names are leaves of a
     * GttAccInfo entry and are dropped when no entry is open.
     */
    private static final String GTT_DEDUCTION_NOTES_ELEMENT = "GttDeductionNotes";
    private static final String GTT_ACC_INFO_ELEMENT = "GttAccInfo";
    private static final String GTT_POLICY_KIND_ELEMENT = "GttPolicyKind";
    private static final String GTT_POLICY_NAME_ELEMENT = "GttPolicyName";
    private static final String ACC_CAMPAIGN_NAME_ELEMENT = "AccCampaignName";
    private static final String ACC_PRICE_ELEMENT = "AccPrice";
    private static final String ACC_QR_ELEMENT = "AccQR";
    private static final String ATTENTION_NOTES_NORMAL_ELEMENT = "AttentionNotesNormal";
    private static final String ATTENTION_NOTES_IMPORTANT_ELEMENT = "AttentionNotesImportant";
    private static final String ACC_LP_LINK_ELEMENT = "AccLpLinkPath";

    /**
     * Structure names. Error switches the handler into error mode, the two list names open and
     * close price entries, and RoomSeq through Child5Num are leaves of an open PriceRoomList
     * entry.
     */
    private static final String ERROR_ELEMENT = "Error";
    private static final String PRICE_DETAIL_LIST_ELEMENT = "PriceDetailList";
    private static final String PRICE_ROOM_LIST_ELEMENT = "PriceRoomList";
    private static final String ROOM_SEQ_ELEMENT = "RoomSeq";
    private static final String ADULT_PRICE_ELEMENT = "AdultPrice";
    private static final String CHILD1_PRICE_ELEMENT = "Child1Price";
    private static final String CHILD2_PRICE_ELEMENT = "Child2Price";
    private static final String CHILD3_PRICE_ELEMENT = "Child3Price";
    private static final String CHILD4_PRICE_ELEMENT = "Child4Price";
    private static final String CHILD5_PRICE_ELEMENT = "Child5Price";
    private static final String ADULT_PERSON_ELEMENT = "AdultNum";
    private static final String CHILD1_PERSON_ELEMENT = "Child1Num";
    private static final String CHILD2_PERSON_ELEMENT = "Child2Num";
    private static final String CHILD3_PERSON_ELEMENT = "Child3Num";
    private static final String CHILD4_PERSON_ELEMENT = "Child4Num";
    private static final String CHILD5_PERSON_ELEMENT = "Child5Num";

    /**
     * Request parameter keys used by createAuthParams. The out flag is always sent with the fixed
     * value "0".
     */
    private static final String JWS_RSV_NO = "rsv_no";
    private static final String JWS_RSV_OUT_FLG = "rsv_out_flg";
    private static final String JWS_RSV_OUT_FLG_VALUE_DOMESTIC = "0";

    /**
     * Read from the CapMemberID and Nickname elements wherever they occur, even outside Results.
     * Each is left untouched when its element is absent.
     */
    public String capMemberId;
    public String nickname;
    /**
     * The parse result. It is null until a Results element starts, and every reservation branch in
     * endElement is skipped while it is null.
     */
    public ReservationDetail mReservation;
    /**
     * Untrimmed text of the Message element inside Error. startDocument resets it to null.
     */
    public String mErrorMessage;
    /**
     * Open room price entry, set between the start and end of PriceRoomList. While it is non-null,
     * TotalPrice goes to the room rather than to the stay or the reservation.
     */
    private RoomPrice mRoomPrice;
    /**
     * Open stay price entry, set between the start and end of PriceDetailList. While it is
     * non-null, StayNum and TotalPrice go to it, and it receives each finished room entry.
     */
    private StayPrice mStayPrice;
    /**
     * Open coupon and GTT entries. Each is created when its container starts, appended to the
     * reservation's list when the container ends, then cleared. Leaves seen while the field is
     * null are dropped.
     */
    private ReservationDetailCoupon mCoupon;
    private ReservationDetailGttAccInfo mGttAccInfo;
    /**
     * Character data of the element currently being read. Each startElement creates a new buffer
     * and each endElement sets it to null, so only text up to the first child, or up to the end of
     * a leaf, is kept.
     */
    private StringBuffer text;
    
    /**
     * True from the start to the end of an Error element. While it is set, endElement ignores
     * everything except Code and Message.
     */
    private boolean inError;
    
    /**
     * Binds the handler to the relative path "uw/uwa1000/xauth/rsvdetail.do" by passing it to the
     * AuthHandler constructor.
     */
    public ReservationDetailHandler() {
        super("uw/uwa1000/xauth/rsvdetail.do");
    }

    /**
     * Builds the parameters for one reservation number: rsv_no with the given value, then
     * rsv_out_flg set to "0". LinkedHashMap keeps this insertion order when iterated, and the
     * initial capacity of 2 matches the two entries. A null rsvNo is stored as given.
     */
    public static LinkedHashMap<String, String> createAuthParams(String rsvNo) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>(2);
        params.put(JWS_RSV_NO, rsvNo);
        params.put(JWS_RSV_OUT_FLG, JWS_RSV_OUT_FLG_VALUE_DOMESTIC);
        return params;
    }
    
    /**
     * Lenient parse for optional integers. "120" gives 120, while null, "" and "1,200" each make
     * Integer.valueOf throw NumberFormatException and give null. A missing or malformed value
     * therefore leaves the field null without aborting the parse.
     */
    private Integer parseIntOrNull(String v) {
        try {
            return Integer.valueOf(v);
        } catch (NumberFormatException e) {
        }
        return null;
    }

    /**
     * A SAX parser may deliver one element's text in several chunks, so chunks are appended, not
     * assigned. When no buffer is open, for example for whitespace after a child element has
     * closed, the characters are discarded.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    /**
     * Clears the buffer so no text is held once the document ends. The parsed results stay in
     * their fields for callers to read.
     */
    @Override
    public void endDocument() {
        text = null;
    }

    /**
     * Turns the buffered text of the closing element into a field value. The chain runs in a fixed
     * order: the end of Error, then error mode, then the two member fields, then every branch that
     * needs mReservation. The first matching name wins, and unknown names do nothing. Container
     * elements usually close after a child has already cleared the buffer, so their v is null and
     * only their attach step matters.
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        // v is the trimmed buffer text, or null when a nested child's end has already cleared the
        // buffer.
        String v;
        if (text != null) {
            v = trim(text.toString());
        } else {
            v = null;
        }
        // Parsers that are not namespace-aware can pass an empty localName and give the name only
        // in qName, so the code falls back to qName.
        if (TextUtils.isEmpty(localName)) {
            localName = qName;
        }
        // Leaving Error ends error mode before any other check, so the Error element itself is
        // never routed as a field.
        if (ERROR_ELEMENT.equalsIgnoreCase(localName)) {
            inError = false;
        } else if (inError) {
            // Code is stored in mErrorCode, which this class does not declare. Both error values
            // take the raw buffer text rather than the trimmed v.
            if (ERROR_CODE_ELEMENT.equalsIgnoreCase(localName)) {
                mErrorCode = text.toString();
            } else if (ERROR_MESSAGE_ELEMENT.equalsIgnoreCase(localName)) {
                mErrorMessage = text.toString();
            }
        } else if (CAP_MEMBER_ID_ELEMENT.equalsIgnoreCase(localName)) {
            capMemberId = v;
        } else if (NICKNAME_ELEMENT.equalsIgnoreCase(localName)) {
            nickname = v;
        } else if (mReservation != null) {
            // Each leaf below is copied as trimmed text unless its branch parses it. A repeated
            // element overwrites the earlier value.
            if (RESERVATION_NO_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.reservationNo = v;
            } else if (RESERVATION_TIME_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.reservationTime = v;
            } else if (HOTEL_NAME_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.hotelName = v;
            } else if (POST_CODE_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.postCode = v;
            } else if (HOTEL_ADDRESS_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.address = v;
            } else if (HOTEL_TEL_NO_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.phone = v;
            } else if (JKN_FROM_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.jknFrom = v;
            } else if (JKN_TO_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.jknTo = v;
            } else if (PLAN_NAME_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.planName = v;
            } else if (CONTRACT_PLAN_FLG_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.contractPlanFlg = v;
            } else if (JCS_CLOSED_PLAN_FLG_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.jcsClosedPlanFlg = v;
            } else if (CLOSED_PLAN_FLG_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.closedPlanFlg = v;
            } else if (STAGE_LIMITED_DISPLAY_CD.equalsIgnoreCase(localName)) {
                mReservation.stageLimitedDisplayCd = v;
            } else if (POINT_CAMPAING_FLG_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.pointCampaignFlg = v;
            } else if (SERVICE_DV_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.serviceDv = v;
            } else if (MEAL_ELEMENT.equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(v)) {
                    try {
                        mReservation.mealType = Integer.parseInt(v);
                    } catch (NumberFormatException e) {
                    }
                }
            } else if (BREAKFAST_PLACE_CD_ELEMENT.equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(v)) {
                    try {
                        mReservation.breakfastPlaceCode = Integer.parseInt(v);
                    } catch (NumberFormatException e) {
                    }
                }
            } else if (DINNER_PLACE_CD_ELEMENT.equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(v)) {
                    try {
                        mReservation.dinnerPlaceCode = Integer.parseInt(v);
                    } catch (NumberFormatException e) {
                    }
                }
            } else if (LUNCH_PLACE_CD_ELEMENT.equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(v)) {
                    try {
                        mReservation.lunchPlaceCode = Integer.parseInt(v);
                    } catch (NumberFormatException e) {
                    }
                }
            } else if (SETTLE_FLG_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.settleFlg = v;
            } else if (CARD_SETTLE_FLG_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.cardSettleFlg = v;
            } else if (SETTLE_TYPE_CHANGE_FLG_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.settleTypeChangeInfo.settleTypeChangeFlg = v;
            } else if (SETTLE_TYPE_CHANGE_LIMIT_MSG_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.settleTypeChangeInfo.settleTypeChangeLimitMsg = v;
            } else if (POINT_REWARD_CAMPAIGN_ID_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.pointRewardCampaign.pointRewardCampaignId = v;
            } else if (JCS_CORP_ONCE_SETTLE_FLG_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.jcsCorpOnceSettleFlg = v;
            } else if (ROOM_TYPE_NAME_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.roomTypeName = v;
            } else if (CHECKIN_DATE_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.checkinDate = v;
            } else if (CHECKIN_TIME_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.checkinTime = v;
            } else if (CHECK_IN_DELAY_REPORT_MSG_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.checkInDelayReportMsg = v;
            } else if (CHECKOUT_DATE_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.checkoutDate = v;
            } else if (CHECKOUT_TIME_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.checkoutTime = v;
            } else if (STAY_TIME_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.stayTime = v;
            } else if (ROOM_NUM_ELEMENT.equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(v)) {
                    try {
                        mReservation.roomCount = Integer.parseInt(v);
                    } catch (NumberFormatException e) {
                    }
                }
            } else if (STAY_NUM_ELEMENT.equalsIgnoreCase(localName)) {
                if (mStayPrice != null) {
                    if (!TextUtils.isEmpty(v)) {
                        try {
                            mStayPrice.stayCount = Integer.parseInt(v);
                        } catch (NumberFormatException e) {
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(v)) {
                        try {
                            mReservation.stayCount = Integer.parseInt(v);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            } else if (ROOM_SEQ_ELEMENT.equalsIgnoreCase(localName)) {
                mRoomPrice.roomSeq = v;
            } else if (ADULT_PRICE_ELEMENT.equalsIgnoreCase(localName)) {
                mRoomPrice.adultPrice = v;
            } else if (CHILD1_PRICE_ELEMENT.equalsIgnoreCase(localName)) {
                mRoomPrice.child1Price = v;
            } else if (CHILD2_PRICE_ELEMENT.equalsIgnoreCase(localName)) {
                mRoomPrice.child2Price = v;
            } else if (CHILD3_PRICE_ELEMENT.equalsIgnoreCase(localName)) {
                mRoomPrice.child3Price = v;
            } else if (CHILD4_PRICE_ELEMENT.equalsIgnoreCase(localName)) {
                mRoomPrice.child4Price = v;
            } else if (CHILD5_PRICE_ELEMENT.equalsIgnoreCase(localName)) {
                mRoomPrice.child5Price = v;
            } else if (ADULT_PERSON_ELEMENT.equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(v)) {
                    try {
                        mRoomPrice.adultCount = Integer.valueOf(v);
                    } catch (NumberFormatException e) {
                    }
                }
            } else if (CHILD1_PERSON_ELEMENT.equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(v)) {
                    try {
                        mRoomPrice.child1Count = Integer.parseInt(v);
                    } catch (NumberFormatException e) {
                    }
                }
            } else if (CHILD2_PERSON_ELEMENT.equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(v)) {
                    try {
                        mRoomPrice.child2Count = Integer.parseInt(v);
                    } catch (NumberFormatException e) {
                    }
                }
            } else if (CHILD3_PERSON_ELEMENT.equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(v)) {
                    try {
                        mRoomPrice.child3Count = Integer.parseInt(v);
                    } catch (NumberFormatException e) {
                    }
                }
            } else if (CHILD4_PERSON_ELEMENT.equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(v)) {
                    try {
                        mRoomPrice.child4Count = Integer.parseInt(v);
                    } catch (NumberFormatException e) {
                    }
                }
            } else if (CHILD5_PERSON_ELEMENT.equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(v)) {
                    try {
                        mRoomPrice.child5Count = Integer.parseInt(v);
                    } catch (NumberFormatException e) {
                    }
                }
            } else if (TOTAL_PRICE_ELEMENT.equalsIgnoreCase(localName)) {
                if (mRoomPrice != null) {
                    mRoomPrice.totalPrice = v;
                } else if (mStayPrice != null) {
                    mStayPrice.totalPrice = v;
                } else {
                    mReservation.totalPrice = v;
                }
            } else if (PRICE_ROOM_LIST_ELEMENT.equalsIgnoreCase(localName)) {
                mStayPrice.roomPriceList.add(mRoomPrice);
                mRoomPrice = null;
            } else if (PRICE_DETAIL_LIST_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.stayPriceList.add(mStayPrice);
                mStayPrice = null;
            } else if (SERVICE_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.service = v;
            } else if (SERVICE_RATE_ELEMENT.equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(v)) {
                    try {
                        mReservation.serviceRate = Integer.parseInt(v);
                    } catch (NumberFormatException e) {
                    }
                }
            } else if (REAL_USE_POINT_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.realUsePoint = v;
            } else if (USE_POINT_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.usePoint = v;
            } else if (PAY_REAL_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.payReal = v;
            } else if (SERVICE_CHARGE_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.serviceCharge = v;
            } else if (PRICE_MEMO_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.priceMemo = v;
            } else if (RESERVATION_CHG_END_LBL_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.reservationChangeEndLabel = v;
            } else if (RESERVATION_CAN_END_LBL_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.reservationCanEndLabel = v;
            } else if (QUEST_CONTENTS_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.questContents = v;
            } else if (REPAY_CONTENTS_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.repayContents = v;
            } else if (REQUEST_CONTENTS_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.requestContents = v;
            } else if (PAMPH_FLG_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.pamphFlg = v;
            } else if (DEPOSIT_FLG_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.deposit = v;
            } else if (DEPOSIT_SV_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.depositSv = v;
            } else if (DEPOSIT_GW_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.depositGw = v;
            } else if (DEPOSIT_YEB_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.depositYeb = v;
            } else if (DEPOSIT_OT_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.depositOt = v;
            } else if (DEPOSIT_TERM_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.depositTerm = v;
            } else if (DEPOSIT_VALUE_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.depositValue = v;
            } else if (DEPOSIT_METHOD_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.depositMethod = v;
            } else if (DEPOSIT_TO_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.depositTo = v;
            } else if (DEPOSIT_CONFIRM_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.depositConfirm = v;
            } else if (CANCEL_FLAG_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.cancelFee= v;
            } else if (CANCEL_PERIOD1_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.cancelKgn1= v;
            } else if (CANCEL_PERIOD2_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.cancelKgn2= v;
            } else if (CANCEL_PERIOD3_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.cancelKgn3= v;
            } else if (CANCEL_PERIOD4_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.cancelKgn4= v;
            } else if (CANCEL_PERIOD5_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.cancelKgn5= v;
            } else if (CANCEL_PERIOD1_DESCRIPTION_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.cancelNyo1= v;
            } else if (CANCEL_PERIOD2_DESCRIPTION_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.cancelNyo2= v;
            } else if (CANCEL_PERIOD3_DESCRIPTION_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.cancelNyo3= v;
            } else if (CANCEL_PERIOD4_DESCRIPTION_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.cancelNyo4= v;
            } else if (CANCEL_PERIOD5_DESCRIPTION_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.cancelNyo5= v;
            } else if (CANCEL_MEMO_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.cancelMemo= v;
            } else if (USE_COUPON_INFO_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.useCouponList.add(mCoupon);
                mCoupon = null;
            } else if (DISCOUNT_COUPON_NAME_ELEMENT.equalsIgnoreCase(localName)) {
                if (mCoupon != null) {
                    mCoupon.couponName = v;
                }
            } else if (DISCOUNT_COUPON_ID_ELEMENT.equalsIgnoreCase(localName)) {
                if (mCoupon != null) {
                    mCoupon.couponId = v;
                }
            } else if (DISCOUNT_COUPON_PRICE_ELEMENT.equalsIgnoreCase(localName)) {
                // Empty or non-numeric price text becomes null through parseIntOrNull; it does not
                // keep an older value.
                if (mCoupon != null) {
                    mCoupon.couponPrice = parseIntOrNull(v);
                }
            } else if (GTT_DEDUCTION_FLG_ELEMENT.equalsIgnoreCase(localName)) {
                if (mCoupon != null) {
                    mCoupon.gttDeductionFlg = v;
                }
            } else if (TRIP_AI_LP_URL_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.tripAiLpUrl = v;
            } else if (TRIP_AI_WEB_CHAT_URL_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.tripAiWebChatUrl = v;
            } else if (COMMON_GET_POINT.equalsIgnoreCase(localName)) {
                mReservation.commonGetPoint = parseIntOrNull(v);
            } else if (COMMON_CMP_GET_POINT.equalsIgnoreCase(localName)) {
                mReservation.commonCmpGetPoint = parseIntOrNull(v);
            } else if (REST_COMMON_GET_POINT.equalsIgnoreCase(localName)) {
                mReservation.restCommonGetPoint = parseIntOrNull(v);
            } else if (LIMITED_GET_POINT.equalsIgnoreCase(localName)) {
                mReservation.limitedGetPoint = parseIntOrNull(v);
            } else if (TOTAL_GET_POINT.equalsIgnoreCase(localName)) {
                mReservation.totalGetPoint = parseIntOrNull(v);
            } else if (POINT_INFO_PAGE_URL.equalsIgnoreCase(localName)) {
                mReservation.pointInfoPageUrl = v;
            } else if (STGP_FEASIBILITY_FLG.equalsIgnoreCase(localName)) {
                mReservation.stgpFeasibilityFlg = v;
            } else if (MEMBER_STAGE_NAME.equalsIgnoreCase(localName)) {
                mReservation.memberStageName = v;
            } else if (MEMBER_STAGE_CD.equalsIgnoreCase(localName)) {
                mReservation.memberStageCd = v;
            } else if (STGP_GET_POINT.equalsIgnoreCase(localName)) {
                mReservation.stgpGetPoint = parseIntOrNull(v);
            } else if (TOTAL_GET_SCORE.equalsIgnoreCase(localName)) {
                mReservation.totalGetScore = parseIntOrNull(v);
            } else if (SCORE_INFO_PAGE_URL.equalsIgnoreCase(localName)) {
                mReservation.scoreInfoPageUrl = v;
            } else if (DEFAULT_POINT_RATE.equalsIgnoreCase(localName)) {
                mReservation.defaultPointRate = v;
            } else if (STGP_POINT_RATE.equalsIgnoreCase(localName)) {
                mReservation.stgpPointRate = v;
            } else if (POINT_CAMPAIGN_RATE.equalsIgnoreCase(localName)) {
                mReservation.pointCampaignRate = v;
            } else if (POINT_ICON_KBN.equalsIgnoreCase(localName)) {
                mReservation.pointIconKbn = v;
            } else if (GTT_DEDUCTION_NOTES_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.gttDeductionNotes = v;
            } else if (GTT_ACC_INFO_ELEMENT.equalsIgnoreCase(localName)) {
                mReservation.gttAccList.add(mGttAccInfo);
                mGttAccInfo = null;
            } else if (GTT_POLICY_KIND_ELEMENT.equalsIgnoreCase(localName)) {
                if (mGttAccInfo != null) {
                    mGttAccInfo.gttPolicyKind = v;
                }
            } else if (GTT_POLICY_NAME_ELEMENT.equalsIgnoreCase(localName)) {
                if (mGttAccInfo != null) {
                    mGttAccInfo.gttPolicyName = v;
                }
            } else if (ACC_CAMPAIGN_NAME_ELEMENT.equalsIgnoreCase(localName)) {
                if (mGttAccInfo != null) {
                    mGttAccInfo.accCampaignName = v;
                }
            } else if (ACC_PRICE_ELEMENT.equalsIgnoreCase(localName)) {
                if (mGttAccInfo != null) {
                    mGttAccInfo.accPrice = v;
                }
            } else if (ACC_QR_ELEMENT.equalsIgnoreCase(localName)) {
                if (mGttAccInfo != null) {
                    mGttAccInfo.accQR = v;
                }
            } else if (ATTENTION_NOTES_NORMAL_ELEMENT.equalsIgnoreCase(localName)) {
                if (mGttAccInfo != null) {
                    mGttAccInfo.attentionNotesNormal = v;
                }
            } else if (ATTENTION_NOTES_IMPORTANT_ELEMENT.equalsIgnoreCase(localName)) {
                if (mGttAccInfo != null) {
                    mGttAccInfo.attentionNotesImportant = v;
                }
            } else if (ACC_LP_LINK_ELEMENT.equalsIgnoreCase(localName)) {
                if (mGttAccInfo != null) {
                    mGttAccInfo.accLpLinkPath = v;
                }
            }
        }
        // Clearing the buffer here gives a parent's closing tag null text, and it stops whitespace
        // between sibling elements from being collected.
        text = null;
    }

    /**
     * Resets only the error state. mReservation, the member fields and the open containers keep
     * values from an earlier parse until the new document overwrites them, and a new Results
     * element creates a fresh reservation.
     */
    @Override
    public void startDocument() {
        mErrorCode = null;
        mErrorMessage = null;
        inError = false;
    }

    /**
     * Opens a new buffer for every element, which also discards any text gathered for the parent
     * before this child. It then creates the object that child leaves and the matching end tag
     * will fill in.
     */
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        text = new StringBuffer();
        if (TextUtils.isEmpty(localName)) {
            localName = qName;
        }
        // Entering Error only sets the flag. Its Code and Message children are captured in
        // endElement.
        if (ERROR_ELEMENT.equalsIgnoreCase(localName)) {
            inError = true;
        } else if (RESULTS_ELEMENT.equalsIgnoreCase(localName)) {
            mReservation = new ReservationDetail();
            mReservation.useCouponList = new ArrayList<ReservationDetailCoupon>();
            mReservation.gttAccList = new ArrayList<ReservationDetailGttAccInfo>();
        } else if (PRICE_DETAIL_LIST_ELEMENT.equalsIgnoreCase(localName)) {
            mStayPrice = new StayPrice();
        } else if (PRICE_ROOM_LIST_ELEMENT.equalsIgnoreCase(localName)) {
            mRoomPrice = new RoomPrice();
        } else if (USE_COUPON_INFO_ELEMENT.equalsIgnoreCase(localName)) {
            mCoupon = new ReservationDetailCoupon();
        } else if (GTT_ACC_INFO_ELEMENT.equalsIgnoreCase(localName)) {
            mGttAccInfo = new ReservationDetailGttAccInfo();
        } else if (SETTLE_TYPE_CHANGE_INFO_ELEMENT.equalsIgnoreCase(localName)) {
            mReservation.settleTypeChangeInfo = new SettleTypeChangeInfo();
        } else if (POINT_REWARD_CAMPAIGN_ELEMENT.equalsIgnoreCase(localName)) {
            mReservation.pointRewardCampaign = new PointRewardCampaign();
        }
    }

}
