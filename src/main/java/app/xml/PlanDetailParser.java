/*
 * Parses a plan-detail XML response through SAX callbacks into PlanDetail objects, per-day rate
 * records and discount coupons. startElement opens a fresh text buffer and creates the object for
 * container elements (Plan, Date, PointCampaign, RoomTypePictures, RoomTypePicture), and
 * characters fills that buffer. endElement reads the text, routes it by element name to whichever
 * object is open, and closes containers. Each finished plan is appended to plans after its date
 * records are optionally padded to the whole month and handed to the store. startDocument must run
 * before any Plan ends; endDocument clears the in-progress state but keeps plans, numberOfResults
 * and discountCoupons for the caller.
 */
package app.xml;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import app.listener.JwsResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.search.UrlResolver;

import abtest.AbTestRepository;

import app.util.IntParser;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;

import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DiscountCouponSyncInfo;
import net.brisavik.android.model.PlanDetail;

import app.database.PlanVacantRoomsStore;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * All parse state lives in mutable fields, so one instance follows one document at a time; which
 * of currentPlan, currentDateRecord, currentCampaign and currentRoomTypePicture is open decides
 * where endElement sends each value.
 */
public final class PlanDetailParser extends JwsResponseHandler {
    // 1: served in the room, 2: private room, 3: both, 0: neither
    public static int parsePlaceKind(String placeText) {
        // The combined case must be tested first, because text holding both markers would also
        // match each single check. placeText must not be null, since contains would throw.
        if (placeText.contains("部屋出し") && placeText.contains("個室利用")) {
            return 3;
        }
        if (placeText.contains("部屋出し")) {
            return 1;
        }
        // Only the private-room marker gives 2; text with neither marker, including empty text,
        // gives 0.
        return placeText.contains("個室利用") ? 2 : 0;
    }

    /**
     * Builds the endpoint URL passed to the superclass constructor by resolving the fixed action
     * path together with the two debug-setting keys through UrlResolver.
     */
    public static String getPlanDetailUrl(Context context) {
        return UrlResolver.resolveUrl(context, "rs/rsp0100/Rst0109Action.do", "DebugSettingsActivity.api_uri_plan_detail", "DebugSettingsActivity.api_uri_plan_detail_extension");
    }

    /**
     * Filled only when useCouponTable is true, with one entry per DiscountCoupon element that
     * passed the completeness check in endElement; endDocument does not clear it, so callers read
     * it after parsing.
     */
    public final Set<DiscountCoupon> discountCoupons = new HashSet<>();
    /**
     * Supplies the month that fillMonthDateRecords expands; its time of day is carried into every
     * generated day.
     */
    public final Calendar calendar;
    /**
     * Receives each plan's date records; when null, records are still collected but never
     * inserted.
     */
    public final PlanVacantRoomsStore callback;
    /**
     * couponId, couponGotFlag and couponDiscountPrice gather the children of one DiscountCoupon
     * element and are reset when it closes.
     */
    public String couponId;
    public String couponGotFlag;
    public int couponDiscountPrice;
    /**
     * Set from NumberOfResults wherever that element appears, even outside a Plan, because its
     * name is checked before currentPlan.
     */
    public int numberOfResults;
    /**
     * Non-null only between a Plan start and its end; while it is null, endElement ignores every
     * element name except NumberOfResults.
     */
    public PlanDetail currentPlan;
    /**
     * Created by startDocument with capacity 1 and appended to at each Plan end.
     */
    public ArrayList<PlanDetail> plans;
    /**
     * The current plan's per-day records; replaced by the month-wide list when syncDateRecords is
     * true.
     */
    public List<ContentValues> dateRecords;
    /**
     * Open while inside a Date element; meanwhile endElement routes names only into this record,
     * so plan-level names nested in a Date are dropped.
     */
    public ContentValues currentDateRecord;
    /**
     * Recreated at every element start and nulled when any element ends, so an element sees only
     * text after its last child; containers such as Plan get null text, while empty leaf elements
     * get an empty string.
     */
    public StringBuffer textBuffer;
    public PlanDetail.PlanDetailPointCampaign currentCampaign;
    /**
     * When true, each plan's date records are padded to cover every day of the calendar's month
     * before insertion.
     */
    public final boolean syncDateRecords;
    /**
     * Open list between the RoomTypePictures start and end; attached to the current plan when that
     * outer element closes.
     */
    public ArrayList<PlanDetail.RoomTypePicture> roomTypePictures = null;
    public PlanDetail.RoomTypePicture currentRoomTypePicture = null;

    /**
     * store may be null to skip persistence. The coupon mode is read once here from the A/B test
     * repository, so it stays fixed for the whole parse.
     */
    public PlanDetailParser(Context context, Calendar calendar, PlanVacantRoomsStore store, boolean syncDateRecords) {
        super(getPlanDetailUrl(context));
        this.calendar = calendar;
        callback = store;
        this.syncDateRecords = syncDateRecords;
        useCouponTable = AbTestRepository.getInstance(context).isVisible24_4();
    }

    // Builds one record per day of the calendar's month, reusing the parsed ones.
    public final void fillMonthDateRecords() {
        // Works on a copy so the shared calendar field is never moved.
        Calendar day = Calendar.getInstance();
        day.setTime(calendar.getTime());
        // 5 is Calendar.DATE, so the copy starts on day 1 of the calendar's month.
        day.set(5, 1);
        // 2 is Calendar.MONTH; the captured month stops the loop at month end.
        int month = day.get(2);
        ArrayList<ContentValues> records = new ArrayList<ContentValues>();
        // For a 30-day month the loop runs 30 times and adds one record per day, so days the
        // response skipped still get a record holding only the date.
        do {
            ContentValues values = null;
            // Linear search matching exact epoch milliseconds; parsed dates are local midnight, so
            // a record matches only when the calendar's time of day is midnight too. values is
            // reset after each miss, so it is non-null afterwards only on a match.
            for (int index = 0; index < dateRecords.size(); index++) {
                values = dateRecords.get(index);
                Long date = (Long) values.get("date");
                if (date.longValue() == day.getTime().getTime()) {
                    break;
                }
                values = null;
            }

            if (values != null) {
                // Only matched records get plan_discount copied from the plan; padded days carry
                // just the date key.
                values.put("plan_discount", Integer.valueOf(currentPlan.discount ? 1 : 0));
            } else {
                values = new ContentValues();
                values.put("date", Long.valueOf(day.getTime().getTime()));
            }
            records.add(values);
            // Stepping past the last day changes the month field, which ends the loop.
            day.add(5, 1);
        } while (month == day.get(2));
        // The new list replaces the parsed one, so parsed records whose dates fall outside the
        // month are dropped.
        dateRecords = records;
    }

    /**
     * SAX may deliver one element's text in several chunks, so chunks are appended; text arriving
     * after a child element closed is discarded because the buffer is null then.
     */
    @Override
    public void characters(char ch[], int start, int length) {
        if (textBuffer != null) {
            textBuffer.append(ch, start, length);
        }
    }

    /**
     * Drops only in-progress state; the results in plans, numberOfResults and discountCoupons stay
     * available.
     */
    @Override
    public void endDocument() {
        textBuffer = null;
        currentPlan = null;
        currentDateRecord = null;
        dateRecords = null;
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        String text;
        if (textBuffer != null) {
            // <BR> markers become newlines for every element's text.
            text = textBuffer.toString().replace("<BR>", "\n");
            textBuffer = null;
        } else {
            text = null;
        }
        // Prefers the local name and falls back to the qualified name when the parser is not
        // namespace aware.
        if (localName.length() > 0) {
            name = localName;
        }
        // Parsed with Integer.parseInt, so an empty or non-numeric count throws
        // NumberFormatException out of the handler.
        if ("NumberOfResults".equalsIgnoreCase(name)) {
            numberOfResults = Integer.parseInt(text);
        } else if (currentPlan != null) {
            if ("Plan".equalsIgnoreCase(name)) {
                // Date records are inserted before the plan is added to plans, and only when a
                // store was supplied.
                if (dateRecords != null && callback != null) {
                    if (syncDateRecords) {
                        fillMonthDateRecords();
                    }
                    callback.insertAll(dateRecords);
                }
                plans.add(currentPlan);
                currentPlan = null;
                dateRecords = null;
            } else if ("Date".equalsIgnoreCase(name)) {
                // Date is tested before the currentDateRecord branch, so closing a Date adds its
                // record to the plan's list.
                dateRecords.add(currentDateRecord);
                currentDateRecord = null;
            } else if (currentDateRecord != null) {
                if ("Rate".equalsIgnoreCase(name)) {
                    currentDateRecord.put("rate", Integer.valueOf(Integer.parseInt(text)));
                } else if ("RateInCharge".equalsIgnoreCase(name)) {
                    currentDateRecord.put("rate_in_charge", Integer.valueOf(Integer.parseInt(text)));
                } else if ("OriginalRate".equalsIgnoreCase(name)) {
                    currentDateRecord.put("original_rate", text);
                } else if ("OriginalRateInCharge".equalsIgnoreCase(name)) {
                    if (!TextUtils.isEmpty(text)) {
                        currentDateRecord.put("original_rate_in_charge", Integer.valueOf(Integer.parseInt(text)));
                    }
                } else if ("Stock".equalsIgnoreCase(name)) {
                    // Missing stock is stored as -1 so it stays distinct from a real stock of 0.
                    if (text == null || text.length() == 0) {
                        currentDateRecord.put("stock", Integer.valueOf(-1));
                    } else {
                        currentDateRecord.put("stock", Integer.valueOf(Integer.parseInt(text)));
                    }
                } else if ("ExclDate".equalsIgnoreCase(name)) {
                    // These flags are stored as 1 or 0 by exact comparison with the marker text;
                    // any other value, including null, gives 0.
                    currentDateRecord.put("excl_date", Integer.valueOf("到着禁止".equals(text) ? 1 : 0));
                } else if ("PointDiscount".equalsIgnoreCase(name)) {
                    currentDateRecord.put("point_discount", Integer.valueOf("ポイント割引なし".equals(text) ? 1 : 0));
                } else if ("DailyLoginURL".equalsIgnoreCase(name)) {
                    if (text != null) {
                        text = text.replace("\n", "");
                    }
                    currentDateRecord.put("daily_login_url", text);
                } else if ("PointCampaignIconFlg".equalsIgnoreCase(name)) {
                    currentDateRecord.put("point_campaign_icon", Integer.valueOf("true".equals(text) ? 1 : 0));
                } else if ("TaxRate".equalsIgnoreCase(name)) {
                    // Written to both the record and the plan, so the plan keeps the tax rate of
                    // the last Date element parsed.
                    currentDateRecord.put("tax_rate", text);
                    currentPlan.taxRate = text;
                }
            } else if ("PlanName".equalsIgnoreCase(name)) {
                currentPlan.planName = text;
            } else if ("PlanPictureURL".equalsIgnoreCase(name)) {
                // Each URL starts a new picture entry with no caption; a following
                // PlanPictureCaption names the most recent entry.
                currentPlan.pictures.add(new NameValueBean(null, text));
            } else if ("PlanPictureCaption".equalsIgnoreCase(name)) {
                // A caption arriving before any URL is dropped.
                if (currentPlan.pictures.size() != 0) {
                    currentPlan.pictures.get(currentPlan.pictures.size() - 1).name = text;
                }
            } else if ("RoomPictureURL".equalsIgnoreCase(name)) {
                currentPlan.roomPictureURL = text;
            } else if ("RoomTypePictureURL".equalsIgnoreCase(name)) {
                if (currentRoomTypePicture != null) {
                    currentRoomTypePicture.roomTypePictureURL = text;
                }
            } else if ("RoomTypePictureCaption".equalsIgnoreCase(name)) {
                if (currentRoomTypePicture != null) {
                    currentRoomTypePicture.roomTypePictureCaption = text;
                }
            } else if ("RoomTypePicture".equalsIgnoreCase(name)) {
                // The picture is appended only inside a RoomTypePictures list; otherwise
                // currentRoomTypePicture stays set.
                if (roomTypePictures != null) {
                    roomTypePictures.add(currentRoomTypePicture);
                    currentRoomTypePicture = null;
                }
            } else if ("RoomTypePictures".equalsIgnoreCase(name)) {
                currentPlan.roomTypePictures = roomTypePictures;
                roomTypePictures = null;
            } else if ("LoginURL".equalsIgnoreCase(name)) {
                // Line breaks, including those produced from <BR>, are stripped so the URL is a
                // single line.
                if (text != null) {
                    text = text.replace("\n", "");
                }
                currentPlan.loginURL = text;
            } else if ("ServiceCharge".equalsIgnoreCase(name)) {
                currentPlan.serviceCharge = text;
            } else if ("ServiceChargeRate".equalsIgnoreCase(name)) {
                currentPlan.serviceChargeRate = text;
            } else if ("PriceMemo".equalsIgnoreCase(name)) {
                currentPlan.priceMemo = text;
            } else if ("RoomPlanPriceSum".equalsIgnoreCase(name)) {
                currentPlan.roomPlanPriceSum = text;
            } else if ("RoomPlanPriceSumV2".equalsIgnoreCase(name)) {
                currentPlan.roomPlanPriceSumV2 = text;
            } else if ("CouponDiscountTotalPrice".equalsIgnoreCase(name)) {
                currentPlan.couponDiscountTotalPrice = text;
            } else if ("OriginalRoomPlanPriceSum".equalsIgnoreCase(name)) {
                currentPlan.originalRoomPlanPriceSum = text;
            } else if ("RoomPlanDiscountRate".equalsIgnoreCase(name)) {
                currentPlan.roomPlanDiscountRate = text;
            } else if ("ShortLngSty".equalsIgnoreCase(name)) {
                // Stay lengths use Integer.parseInt directly, so they need numeric text.
                currentPlan.shortLngSty = Integer.parseInt(text);
            } else if ("LongestLngSty".equalsIgnoreCase(name)) {
                currentPlan.longestLngSty = Integer.parseInt(text);
            } else if ("LngStyMemo".equalsIgnoreCase(name)) {
                currentPlan.lngStyMemo = text;
            } else if ("Meal".equalsIgnoreCase(name)) {
                currentPlan.mealType = text;
            } else if ("BrkfstPlc".equalsIgnoreCase(name)) {
                // All three meal-place fields go through parsePlaceKind and hold 0 to 3.
                currentPlan.brkfstPlc = parsePlaceKind(text);
            } else if ("LunchPlc".equalsIgnoreCase(name)) {
                currentPlan.lunchPlc = parsePlaceKind(text);
            } else if ("DinnerPlc".equalsIgnoreCase(name)) {
                currentPlan.dinnerPlc = parsePlaceKind(text);
            } else if ("PlanCheckIn".equalsIgnoreCase(name)) {
                currentPlan.checkin = text;
            } else if ("PlanCheckInLastTime".equalsIgnoreCase(name)) {
                currentPlan.checkinLastTime = text;
            } else if ("PlanCheckOut".equalsIgnoreCase(name)) {
                currentPlan.checkout = text;
            } else if ("RoomCD".equalsIgnoreCase(name)) {
                currentPlan.roomCode = text;
            } else if ("RoomName".equalsIgnoreCase(name)) {
                currentPlan.roomName = text;
            } else if ("RoomExplain".equalsIgnoreCase(name)) {
                currentPlan.roomDescription = text;
            } else if ("Facility".equalsIgnoreCase(name)) {
                currentPlan.facilities.add(text);
            } else if ("PlanExplain".equalsIgnoreCase(name)) {
                currentPlan.planDescription = text;
            } else if ("SettleMethod".equalsIgnoreCase(name)) {
                currentPlan.settleMethod = text;
            } else if ("Child1Price".equalsIgnoreCase(name) && text != null && text.length() > 0) {
                // The value is split on single spaces, the first word becoming the label and the
                // second the price text; empty values fail the condition above and fall through to
                // later branches, none of which match this name.
                String parts[] = text.split(" ");
                currentPlan.child1PriceLabel = parts[0];
                currentPlan.child1PriceText = parts[1];
            } else if ("Child2Price".equalsIgnoreCase(name) && text != null && text.length() > 0) {
                String parts[] = text.split(" ");
                currentPlan.child2PriceLabel = parts[0];
                currentPlan.child2PriceText = parts[1];
            } else if ("Child3Price".equalsIgnoreCase(name) && text != null && text.length() > 0) {
                String parts[] = text.split(" ");
                currentPlan.child3PriceLabel = parts[0];
                currentPlan.child3PriceText = parts[1];
            } else if ("Child4Price".equalsIgnoreCase(name) && text != null && text.length() > 0) {
                String parts[] = text.split(" ");
                currentPlan.child4PriceLabel = parts[0];
                currentPlan.child4PriceText = parts[1];
            } else if ("Child5Price".equalsIgnoreCase(name) && text != null && text.length() > 0) {
                String parts[] = text.split(" ");
                currentPlan.child5PriceLabel = parts[0];
                currentPlan.child5PriceText = parts[1];
            } else if ("Deposit".equalsIgnoreCase(name)) {
                // Presence of the element alone sets the flag; its text is not read.
                currentPlan.deposit = true;
            } else if ("DepositSv".equalsIgnoreCase(name)) {
                currentPlan.depositSv = text;
            } else if ("DepositGw".equalsIgnoreCase(name)) {
                currentPlan.depositGw = text;
            } else if ("DepositYeb".equalsIgnoreCase(name)) {
                currentPlan.depositYeb = text;
            } else if ("DepositOt".equalsIgnoreCase(name)) {
                currentPlan.depositOt = text;
            } else if ("DepositValue".equalsIgnoreCase(name)) {
                currentPlan.depositValue = text;
            } else if ("DepositTerm".equalsIgnoreCase(name)) {
                currentPlan.depositTerm = text;
            } else if ("DepositMethod".equalsIgnoreCase(name)) {
                currentPlan.depositMethod = text;
            } else if ("DepositConfirm".equalsIgnoreCase(name)) {
                currentPlan.depositConfirm = text;
            } else if ("RateType".equalsIgnoreCase(name)) {
                currentPlan.rateType = text;
            } else if ("SampleRate".equalsIgnoreCase(name)) {
                currentPlan.sampleRate = text;
            } else if ("StageLimitedDisplayCD".equalsIgnoreCase(name)) {
                currentPlan.stageLimitedDisplayCd = text;
            } else if ("StageLimitedPlanCD".equalsIgnoreCase(name)) {
                currentPlan.stageLimitedPlanCd = text;
            } else if ("DiscountPlanDispKind".equalsIgnoreCase(name)) {
                currentPlan.discountPlanDispKind = text;
            } else if ("promotionPlanSalExclusionDateFlg".equalsIgnoreCase(name)) {
                currentPlan.promotionPlanSalExclusionDateFlg = text;
            } else if ("CancelFee".equalsIgnoreCase(name)) {
                // Like Deposit, presence alone sets the flag.
                currentPlan.cancelFee = true;
            } else if ("CancelKgn1".equalsIgnoreCase(name)) {
                currentPlan.cancelKgn1 = text;
            } else if ("CancelNyo1".equalsIgnoreCase(name)) {
                currentPlan.cancelNyo1 = text;
            } else if ("CancelKgn2".equalsIgnoreCase(name)) {
                currentPlan.cancelKgn2 = text;
            } else if ("CancelNyo2".equalsIgnoreCase(name)) {
                currentPlan.cancelNyo2 = text;
            } else if ("CancelKgn3".equalsIgnoreCase(name)) {
                currentPlan.cancelKgn3 = text;
            } else if ("CancelNyo3".equalsIgnoreCase(name)) {
                currentPlan.cancelNyo3 = text;
            } else if ("CancelKgn4".equalsIgnoreCase(name)) {
                currentPlan.cancelKgn4 = text;
            } else if ("CancelNyo4".equalsIgnoreCase(name)) {
                currentPlan.cancelNyo4 = text;
            } else if ("CancelKgn5".equalsIgnoreCase(name)) {
                currentPlan.cancelKgn5 = text;
            } else if ("CancelNyo5".equalsIgnoreCase(name)) {
                currentPlan.cancelNyo5 = text;
            } else if ("CancelMemo".equalsIgnoreCase(name)) {
                currentPlan.cancelMemo = text;
            } else if ("Discount".equalsIgnoreCase(name) && "ポイント利用可能".equals(text)) {
                currentPlan.discount = true;
            } else if ("MidnightFlg".equalsIgnoreCase(name)) {
                currentPlan.midnightFlg = text;
            } else if ("HotelName".equalsIgnoreCase(name)) {
                currentPlan.hotelName = text;
            } else if ("PointRate".equalsIgnoreCase(name)) {
                currentPlan.pointRate = text;
            } else if ("TotalPoint".equalsIgnoreCase(name)) {
                currentPlan.totalPoint = text;
            } else if ("TotalScore".equalsIgnoreCase(name)) {
                currentPlan.totalScore = text;
            } else if ("DefaultPointRate".equalsIgnoreCase(name)) {
                currentPlan.defaultPointRate = text;
            } else if ("StgpPointRate".equalsIgnoreCase(name)) {
                currentPlan.stgpPointRate = text;
            } else if ("PointCampaignRate".equalsIgnoreCase(name)) {
                currentPlan.pointCampaignRate = text;
            } else if ("PointIconKbn".equalsIgnoreCase(name)) {
                currentPlan.pointIconKbn = text;
            } else if ("ScoreInfoPageUrl".equalsIgnoreCase(name)) {
                currentPlan.scoreInfoPageUrl = text;
            } else if ("SiteCatalystPointCampaignRate".equalsIgnoreCase(name)) {
                currentPlan.siteCatalystPointCampaignRate = text;
            } else if ("UsualPoint".equalsIgnoreCase(name)) {
                currentPlan.usualPoint = text;
            } else if ("DiscountCoupon".equalsIgnoreCase(name)) {
                // A coupon is kept only when id and got-flag are non-empty and the price is
                // positive; for example, a price that IntParser turns into 0 drops the coupon.
                if (!TextUtils.isEmpty(couponId) && couponDiscountPrice > 0 && !TextUtils.isEmpty(couponGotFlag)) {
                    currentPlan.couponIds.add(couponId);
                    currentPlan.couponPrices.add(Integer.valueOf(couponDiscountPrice));
                    // Completed coupons either go to discountCoupons for the caller or into the
                    // shared DiscountCouponSyncInfo singleton, depending on useCouponTable.
                    if (useCouponTable) {
                        discountCoupons.add(new DiscountCoupon(couponId, couponGotFlag, null, null, couponDiscountPrice));
                    } else {
                        DiscountCouponSyncInfo.getInstance().putCouponGetStatus(couponId, couponGotFlag);
                    }
                }
                // Reset whether or not the coupon was kept, so values never leak into the next
                // DiscountCoupon.
                couponId = null;
                couponDiscountPrice = 0;
                couponGotFlag = null;
            } else if ("CouponId".equalsIgnoreCase(name)) {
                couponId = text;
            } else if ("CouponDiscountPrice".equalsIgnoreCase(name)) {
                couponDiscountPrice = IntParser.toInt(text);
            } else if ("CouponGotFlg".equalsIgnoreCase(name)) {
                couponGotFlag = text;
            } else if ("PointCampaign".equalsIgnoreCase(name)) {
                // Appends the campaign built since PointCampaign started; Title through
                // CatchComment fill it and rely on that start having created it.
                currentPlan.campaigns.add(currentCampaign);
                currentCampaign = null;
            } else if ("Title".equalsIgnoreCase(name)) {
                currentCampaign.campaignTitle = text;
            } else if ("PublishStrDay".equalsIgnoreCase(name)) {
                currentCampaign.publishStrDay = text;
            } else if ("PublishEndDay".equalsIgnoreCase(name)) {
                currentCampaign.publishEndDay = text;
            } else if ("StayStrDay".equalsIgnoreCase(name)) {
                currentCampaign.stayStrDay = text;
            } else if ("StayEndDay".equalsIgnoreCase(name)) {
                currentCampaign.stayEndDay = text;
            } else if ("CatchComment".equalsIgnoreCase(name)) {
                currentCampaign.catchComment = text;
            } else if ("HotelAddress".equalsIgnoreCase(name)) {
                currentPlan.address = text;
            } else if ("PostCode".equalsIgnoreCase(name)) {
                currentPlan.zipcode = text;
            } else if ("TotalScoreV2".equalsIgnoreCase(name)) {
                currentPlan.totalScoreV2 = text;
            } else if ("X".equalsIgnoreCase(name)) {
                if (text != null && text.length() > 0) {
                    try {
                        currentPlan.longitude = Integer.valueOf(text);
                    } catch (NumberFormatException e) {
                        // invalid value is ignored
                    }
                }
            } else if ("Y".equalsIgnoreCase(name)) {
                if (text != null && text.length() > 0) {
                    try {
                        currentPlan.latitude = Integer.valueOf(text);
                    } catch (NumberFormatException e) {
                        // invalid value is ignored
                    }
                }
            } else if ("GttPlanFlg".equalsIgnoreCase(name)) {
                currentPlan.gttPlanFlg = text;
            } else if ("GttDiscountRate".equalsIgnoreCase(name)) {
                // The Gtt numeric fields follow the same rule as X and Y: empty or non-numeric
                // text leaves the field unchanged.
                if (!TextUtils.isEmpty(text)) {
                    try {
                        currentPlan.gttDiscountRate = Integer.valueOf(text);
                    } catch (NumberFormatException e) {
                        // invalid value is ignored
                    }
                }
            } else if ("GttPlanPrice".equalsIgnoreCase(name)) {
                if (!TextUtils.isEmpty(text)) {
                    try {
                        currentPlan.gttPlanPrice = Integer.valueOf(text);
                    } catch (NumberFormatException e) {
                        // invalid value is ignored
                    }
                }
            } else if ("GttPlanPriceExcludeTax".equalsIgnoreCase(name)) {
                if (!TextUtils.isEmpty(text)) {
                    try {
                        currentPlan.gttPlanPriceExcludeTax = Integer.valueOf(text);
                    } catch (NumberFormatException e) {
                        // invalid value is ignored
                    }
                }
            } else if ("GttPolicyName".equalsIgnoreCase(name)) {
                currentPlan.gttPolicyName = text;
            } else if ("GttPolicyLpLinkPath".equalsIgnoreCase(name)) {
                currentPlan.gttPolicyLpLinkPath = text;
            }
        }
    }

    @Override
    public void startDocument() {
        // Must run before the first Plan ends, since endElement appends to this list.
        plans = new ArrayList<>(1);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        String name = null;
        SimpleDateFormat dateFormat = null;
        // A new buffer at each element start discards any text collected so far for the parent.
        textBuffer = new StringBuffer();
        if (localName.length() > 0) {
            name = localName;
        } else {
            name = qName;
        }
        // A Plan start always begins a new plan and date list, even if one is already open.
        if ("Plan".equalsIgnoreCase(name)) {
            currentPlan = new PlanDetail();
            dateRecords = new ArrayList();
        } else if (currentPlan != null) {
            if ("Date".equalsIgnoreCase(name)) {
                currentDateRecord = new ContentValues();
                try {
                    dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    // The year, month and date attributes are concatenated and parsed as yyyyMMdd
                    // in the default locale and time zone, giving local midnight in epoch
                    // milliseconds.
                    Date date = dateFormat.parse(attributes.getValue("year") + attributes.getValue("month") +
                            attributes.getValue("date"));
                    currentDateRecord.put("date", Long.valueOf(date.getTime()));
                } catch (ParseException e) {
                    // A date that cannot be parsed aborts the whole document as a SAXException.
                    throw new SAXException(e.getMessage(), e);
                }
            }
            // These are separate ifs rather than else-ifs, but the names differ, so at most one
            // applies per element.
            if ("PointCampaign".equalsIgnoreCase(name)) {
                currentCampaign = new PlanDetail.PlanDetailPointCampaign();
            }
            if ("RoomTypePictures".equalsIgnoreCase(name)) {
                roomTypePictures = new ArrayList();
            }
            if ("RoomTypePicture".equalsIgnoreCase(name)) {
                currentRoomTypePicture = new PlanDetail.RoomTypePicture();
            }
        }
    }

    /**
     * Decided once in the constructor; chooses where completed coupons are stored.
     */
    @AbTestAnnotation(targetVersion = "24_4_0_1")
    public final boolean useCouponTable;
}
