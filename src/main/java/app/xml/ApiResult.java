/*
 * Turns the plan-list answer into row maps as the SAX parser calls in. startDocument resets the
 * lists. startElement opens a map for Hotel or Plan and a fresh text buffer. characters fills that
 * buffer. endElement routes the trimmed text to a header field, the open plan or the hotel.
 * endDocument copies the hotel map into every plan and stores the rows. Fields are read after
 * parsing ends.
 */
package app.xml;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

import app.database.RecordVersionStore;
import app.listener.JwsResponseHandler;

/**
 * SAX handler for a hotel's plan list: the hotel search (Rst0107) asked for one hotel (h_id) with
 * xml_ptn=1, whose Hotel element carries a Plan element per room plan. Each plan becomes one row
 * of the plan table (with the hotel's own fields copied in), stored through planStore when the
 * document ends. Without storePlans only the header values are read.
 */
public final class ApiResult extends JwsResponseHandler {

    /** Plan child element to plan column; the hotel elements are in HOTEL_COLUMNS. */
    static final Map<String, String> PLAN_COLUMNS = new HashMap<>();
    static final Map<String, String> HOTEL_COLUMNS = new HashMap<>();

    static {
        // Flat pairs: element name at an even index, column at the next. The arrays must hold an
        // even count, or the loop reads past the end.
        String[] plan = {
            "PlanCD", "plan_code", "PlanName", "plan_name", "PlanPictureURL", "plan_picture_url",
            "RoomCD", "room_code", "RoomName", "room_name", "Stock", "room_stock",
            "SampleRate", "room_rate", "SampleRateYen", "room_rate_yen", "RateType", "rate_type",
            "Meal", "meal_type", "Facility", "facilities", "MidnightFlg", "midnight",
            "RoomPlanPriceSum", "room_plan_price_sum", "OriginalRoomPlanPriceSum", "OriginalRoomPlanPriceSum",
            "RoomPlanDiscountRate", "RoomPlanDiscountRate", "StageLimitedDisplayCD", "StageLimitedDisplayCD",
            "PromotionPlanSalExclusionDateFlg", "PromotionPlanSalExclusionDateFlg",
            "DiscountPlanDispKind", "DiscountPlanDispKind", "PointRate", "PointRate", "TotalPoint", "TotalPoint",
            "TotalScore", "total_score", "DefaultPointRate", "default_point_rate",
            "StgpPointRate", "stgp_point_rate", "PointCampaignRate", "point_campaign_rate",
            "PointIconKbn", "point_icon_kbn", "DayUseFlg", "dayuse", "PlanFlg", "plan_flg",
            "LastRoomFlg", "last_room_flg", "RoomNumOfPlan", "room_num_of_plan",
            "RoomDisplayFlg", "room_display_flg", "SortPriority", "sort_priority",
            "PlanCheckIn", "check_in", "PlanCheckOut", "check_out",
            "CouponId", "discount_coupon_id", "CouponDiscountPrice", "discount_coupon_discount_price",
            "CouponGotFlg", "got_discount_coupon_flg", "GttPlanFlg", "gtt_plan_flg",
            "GttDiscountRate", "gtt_discount_rate", "GttPlanPrice", "gtt_plan_price",
            "GttPlanPriceExcludeTax", "gtt_plan_price_exclude_tax", "GttPolicyName", "gtt_policy_name",
            "TotalPointV2", "total_point_v2", "TotalScoreV2", "total_score_v2",
            "SampleRateV2", "sample_rate_v2", "RoomPlanPriceSumV2", "room_plan_price_sum_v2",
            "ShortLngSty", "short_lng_sty",
        };
        for (int i = 0; i < plan.length; i += 2) {
            PLAN_COLUMNS.put(plan[i], plan[i + 1]);
        }
        String[] hotel = {
            "HotelID", "hotel_code", "HotelName", "hotel_name", "HotelCatchCopy", "hotel_catch_copy",
            "PictureURL", "hotel_picture_url", "HotelAddress", "hotel_address",
            "NumberOfRatings", "number_of_ratings", "Rating", "rating",
        };
        for (int i = 0; i < hotel.length; i += 2) {
            HOTEL_COLUMNS.put(hotel[i], hotel[i + 1]);
        }
    }

    /**
     * May be null; endDocument then stores nothing.
     */
    public final RecordVersionStore planStore;
    public final boolean storePlans;

    /** NumberOfResults: the plans found; -1 until the answer tells it. */
    public int total = -1;
    /** True once a document with a hotel has been read. */
    public boolean searchSucceeded;
    /** The label the plan search's success event carries; the response names none, so it stays empty. */
    public String analyticsLabel;
    public String url;
    public String scoreInfoPageUrl;
    public String stgpRate;
    public String gttPolicyKind1;
    public String gttPolicyKind2;

    /**
     * Created in startDocument, so each parse starts with an empty list.
     */
    public List<ContentValues> plans;
    public ContentValues hotel;
    public ContentValues currentPlan;
    /**
     * The text of the element now open. It is replaced at each start tag and set to null at each
     * end tag.
     */
    public StringBuilder text;

    public ApiResult(RecordVersionStore planStore, boolean storePlans) {
        super("rs/rsp0100/Rst0107Action.do");
        this.planStore = planStore;
        this.storePlans = storePlans;
    }

    @Override
    public void startDocument() {
        plans = new ArrayList<>();
        hotel = null;
        currentPlan = null;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) {
        // localName is empty when the parser is not namespace-aware, so the qualified name is
        // used.
        final String tag = localName.length() > 0 ? localName : name;
        if ("Hotel".equalsIgnoreCase(tag)) {
            hotel = new ContentValues();
        } else if ("Plan".equalsIgnoreCase(tag)) {
            currentPlan = new ContentValues();
        }
        // Each start tag gets a new buffer, so a parent's text before its first child is dropped;
        // only leaf text survives.
        text = new StringBuilder();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        final String tag = localName.length() > 0 ? localName : name;
        // value is null when the buffer was already cleared. Example: a parent's end tag right
        // after a child's end tag. Container elements therefore store nothing.
        final String value = text == null ? null : text.toString().trim();
        text = null;
        // Header tags are tested first, so they are taken even inside a Plan. parseInt throws
        // NumberFormatException on null or "abc", which leaves total at -1.
        if ("NumberOfResults".equalsIgnoreCase(tag)) {
            try {
                total = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                total = -1;
            }
        } else if ("ScoreInfoPageUrl".equalsIgnoreCase(tag)) {
            scoreInfoPageUrl = value;
        } else if ("StgpRate".equalsIgnoreCase(tag)) {
            stgpRate = value;
        } else if ("GttPolicyKind1".equalsIgnoreCase(tag)) {
            gttPolicyKind1 = value;
        } else if ("GttPolicyKind2".equalsIgnoreCase(tag)) {
            gttPolicyKind2 = value;
        } else if ("Plan".equalsIgnoreCase(tag)) {
            // Guards a Plan end tag with no open plan. A plan with no mapped fields is still
            // added, as an empty row.
            if (currentPlan != null) {
                plans.add(currentPlan);
            }
            currentPlan = null;
        } else if (currentPlan != null) {
            String column = PLAN_COLUMNS.get(tag);
            if (column != null && value != null) {
                currentPlan.put(column, value);
            }
        } else if (hotel != null) {
            // A hotel field is kept once: the first PictureURL is the hotel's picture.
            String column = HOTEL_COLUMNS.get(tag);
            // The first value wins, and an empty string counts once set. A second Hotel start tag
            // replaces the map.
            if (column != null && value != null && !hotel.containsKey(column)) {
                hotel.put(column, value);
            }
        }
    }

    @Override
    public void endDocument() {
        // Set from whether a Hotel element appeared, whatever storePlans or the plan count.
        searchSucceeded = hotel != null;
        if (storePlans && planStore != null && !plans.isEmpty()) {
            for (ContentValues plan : plans) {
                if (hotel != null) {
                    // The hotel and plan column names do not overlap, so copying adds columns and
                    // overwrites none. Every row shares the hotel's values.
                    plan.putAll(hotel);
                }
            }
            // Skipped for an empty list, so no insert runs without plans.
            planStore.insertAll(plans);
        }
    }
}
