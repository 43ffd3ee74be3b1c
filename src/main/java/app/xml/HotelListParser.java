/*
 * Turns a hotel search result XML into ContentValues rows and, when the document ends,
 * bulk-inserts them into the store given to the constructor. The no-argument constructor instead
 * sets a header-only mode, which records NumberOfResults and skips every hotel element.
 * startDocument resets the list and flags. startElement opens a row when a Hotel or
 * AdvertisementHotelINF element begins, and endElement fills that row from leaf text and appends
 * it when the element closes. The first advertisement row goes to the head of the list. Hotel rows
 * get a formatted distance when an origin point and both coordinates exist.
 */
package app.xml;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.analytics.Event;

import org.xml.sax.Attributes;

import app.database.AdvertisementDao;
import app.listener.JwsResponseHandler;
import geo.GeoPoint;
import geo.GeoUtils;

public final class HotelListParser extends JwsResponseHandler {

    public Event analyticsEvent;
    public AdvertisementDao hotelStore;
    /**
     * When true, only resultCount is filled and nothing is written to hotelStore; only the
     * no-argument constructor sets it.
     */
    public boolean headerOnly;
    public boolean distanceEnabled;
    /**
     * The distance step runs only when this is non-null.
     */
    public GeoPoint originPoint;

    public int displayPerPage;

    public int displayFrom;

    /**
     * startDocument sets this to -1, so -1 after a parse means no NumberOfResults element was
     * read.
     */
    public int resultCount;

    public List<ContentValues> hotels;

    public StringBuffer textBuffer;

    /**
     * Holds the row being filled; it is null outside a Hotel or AdvertisementHotelINF element, and
     * endElement ignores hotel fields while it is null.
     */
    public ContentValues currentHotel;

    public boolean inHotel;
    /**
     * Set when an AccessInformation element starts with one of the two accepted name values, so
     * its text is stored as nearest_station_1 when that element ends.
     */
    public boolean nearestStationPending;
    /**
     * Ensures that only the first advertisement row of a document is kept.
     */
    public boolean adInserted;

    public HotelListParser() {
        super(getRequestPath(false));
        headerOnly = true;
    }

    public HotelListParser(AdvertisementDao hotelStore, GeoPoint originPoint,
                           boolean distanceEnabled, Event event, boolean freeStay) {
        super(getRequestPath(freeStay));
        this.hotelStore = hotelStore;
        this.originPoint = originPoint;
        this.distanceEnabled = distanceEnabled;
        analyticsEvent = event;
    }

    /**
     * The flag picks which of two request paths the base handler receives; the header-only
     * constructor always passes false.
     */
    public static String getRequestPath(boolean freeStay) {
        if (freeStay) {
            return "rs/rsp0100/Rst0171Action.do";
        }
        return "rs/rsp0100/Rst0107Action.do";
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (textBuffer != null) {
            textBuffer.append(ch, start, length);
        }
    }

    @Override
    public void endDocument() {
        // A header-only parse stores nothing and leaves its fields as they are. A full parse
        // inserts all rows in one call, skips that call for an empty list, and then drops its
        // references.
        if (!headerOnly) {
            if (!hotels.isEmpty()) {
                hotelStore.bulkInsert(hotels);
            }
            hotels = null;
            textBuffer = null;
            currentHotel = null;
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        String tmp = null;
        if (textBuffer != null) {
            tmp = textBuffer.toString();
            tmp = tmp.replace("<BR>", "\n");
            tmp = tmp.trim();
            // Because the buffer is cleared at the first end tag, container elements such as Hotel
            // see null text.
            textBuffer = null;
        }

        final String tagName = localName.length() > 0 ? localName : name;

        if (headerOnly) {
            // In header mode this match is case-sensitive, unlike the equalsIgnoreCase checks in
            // full mode.
            if ("NumberOfResults".equals(tagName)) {
                resultCount = Integer.parseInt(tmp);
            }
            return;
        }

        if ("DisplayPerPage".equalsIgnoreCase(tagName)) {
            // parseInt throws NumberFormatException on empty or non-numeric text for each of these
            // three header values.
            displayPerPage = Integer.parseInt(tmp);
        } else if ("DisplayFrom".equalsIgnoreCase(tagName)) {
            displayFrom = Integer.parseInt(tmp);
        } else if ("NumberOfResults".equalsIgnoreCase(tagName)) {
            resultCount = Integer.parseInt(tmp);
        } else {
            // Field tags outside a hotel or advertisement element are ignored, because
            // currentHotel is null there.
            if (currentHotel != null) {
                if ("AdvertisementHotelINF".equalsIgnoreCase(tagName)) {
                    // Only the first advertisement is kept, and it is put at index 0. Later
                    // advertisement rows are discarded, and no distance is added to an
                    // advertisement.
                    if (!adInserted) {
                        hotels.add(0, currentHotel);
                        adInserted = true;
                    }
                    currentHotel = null;
                } else if ("Hotel".equalsIgnoreCase(tagName)) {
                    // Both coordinates must have parsed as integers; a hotel missing either one
                    // gets no distance key.
                    if (originPoint != null && currentHotel.containsKey("x")
                            && currentHotel.containsKey("y")) {
                        int x = currentHotel.getAsInteger("x");
                        int y = currentHotel.getAsInteger("y");
                        // GeoPoint takes y first, then x.
                        GeoPoint dest = new GeoPoint(y, x);
                        double d = GeoUtils.distance(originPoint, dest);
                        String distance;
                        // Below 1000 the distance is floored to 10 m: 987.6 gives (int)98.76 = 98,
                        // times 10, which shows as "980m". From 1000 up it is floored to 100 m and
                        // shown in km: 1234.5 gives 12 * 100 = 1200, divided by 1000.0, which
                        // shows as "1.2km".
                        if (d < 1000) {
                            distance = "距離: " + (int) (d / 10) * 10 + "m";
                        } else {
                            distance = "距離: " + (int) (d / 100) * 100 / 1000.0 + "km";
                        }

                        currentHotel.put("distance", distance);
                    }
                    hotels.add(currentHotel);
                    currentHotel = null;
                } else if ("HotelID".equalsIgnoreCase(tagName)) {
                    currentHotel.put("hotel_code", tmp);
                } else if ("HotelName".equalsIgnoreCase(tagName)) {
                    currentHotel.put("hotel_name", tmp);
                } else if ("Prefecture".equalsIgnoreCase(tagName)) {
                    currentHotel.put("prefecture_name", tmp);
                } else if ("LargeArea".equalsIgnoreCase(tagName)) {
                    currentHotel.put("large_area_name", tmp);
                } else if ("SmallArea".equalsIgnoreCase(tagName)) {
                    currentHotel.put("small_area_name", tmp);
                } else if ("HotelDetailURL".equalsIgnoreCase(tagName)) {
                    currentHotel.put("hotel_detail_url", tmp);
                } else if ("HotelCatchCopy".equalsIgnoreCase(tagName)) {
                    currentHotel.put("summary", tmp);
                } else if ("OnsenName".equalsIgnoreCase(tagName)) {
                    currentHotel.put("onsen_name", tmp);
                } else if ("PictureURL".equalsIgnoreCase(tagName)) {
                    // Up to five PictureURL values fill picture_url through picture5_url in
                    // document order; a sixth or later value is dropped.
                    if (!currentHotel.containsKey("picture_url")) {
                        currentHotel.put("picture_url", tmp);
                    } else if (!currentHotel.containsKey("picture2_url")) {
                        currentHotel.put("picture2_url", tmp);
                    } else if (!currentHotel.containsKey("picture3_url")) {
                        currentHotel.put("picture3_url", tmp);
                    } else if (!currentHotel.containsKey("picture4_url")) {
                        currentHotel.put("picture4_url", tmp);
                    } else if (!currentHotel.containsKey("picture5_url")) {
                        currentHotel.put("picture5_url", tmp);
                    }
                } else if ("AccessInformation".equalsIgnoreCase(tagName)) {
                    // Only AccessInformation elements flagged in startElement are stored. Clearing
                    // the flag keeps a later, unflagged entry from overwriting the value.
                    if (nearestStationPending) {
                        currentHotel.put("nearest_station_1", tmp);
                        nearestStationPending = false;
                    }
                } else if ("SampleRateFrom".equalsIgnoreCase(tagName)) {
                    currentHotel.put("room_rate", tmp);
                } else if ("Rating".equalsIgnoreCase(tagName)) {
                    // Empty or unparsable values are skipped silently and leave the key absent;
                    // the distance step relies on this for X and Y.
                    if (!TextUtils.isEmpty(tmp)) {
                        try {
                            currentHotel.put("rating", Float.valueOf(tmp));
                        } catch (NumberFormatException e) {
                        }
                    }
                } else if ("NumberOfRatings".equalsIgnoreCase(tagName)) {
                    if (!TextUtils.isEmpty(tmp)) {
                        try {
                            currentHotel.put("rating_count", Integer.valueOf(tmp));
                        } catch (NumberFormatException e) {
                        }
                    }
                } else if ("X".equalsIgnoreCase(tagName)) {
                    if (!TextUtils.isEmpty(tmp)) {
                        try {
                            currentHotel.put("x", Integer.valueOf(tmp));
                        } catch (NumberFormatException e) {
                        }
                    }
                } else if ("Y".equalsIgnoreCase(tagName)) {
                    if (!TextUtils.isEmpty(tmp)) {
                        try {
                            currentHotel.put("y", Integer.valueOf(tmp));
                        } catch (NumberFormatException e) {
                        }
                    }
                } else if ("RewardPointRate".equalsIgnoreCase(tagName)) {
                    currentHotel.put("reward_point_rate", tmp);
                } else if ("CashlessCampaignEndDate".equalsIgnoreCase(tagName)) {
                    currentHotel.put("cashless_campaign_end_date", tmp);
                } else if ("GttPolicyIconName".equalsIgnoreCase(tagName)) {
                    // This element and the two stay-day elements below each fill two numbered
                    // slots in order; a third occurrence is ignored.
                    if (!currentHotel.containsKey("gtt_policy_icon_name_1")) {
                        currentHotel.put("gtt_policy_icon_name_1", tmp);
                    } else if (!currentHotel.containsKey("gtt_policy_icon_name_2")) {
                        currentHotel.put("gtt_policy_icon_name_2", tmp);
                    }
                } else if ("StayStrDay".equalsIgnoreCase(tagName)) {
                    if (!currentHotel.containsKey("stay_start_day_1")) {
                        currentHotel.put("stay_start_day_1", tmp);
                    } else if (!currentHotel.containsKey("stay_start_day_2")) {
                        currentHotel.put("stay_start_day_2", tmp);
                    }
                } else if ("StayEndDay".equalsIgnoreCase(tagName)) {
                    if (!currentHotel.containsKey("stay_end_day_1")) {
                        currentHotel.put("stay_end_day_1", tmp);
                    } else if (!currentHotel.containsKey("stay_end_day_2")) {
                        currentHotel.put("stay_end_day_2", tmp);
                    }
                } else if ("MidnightFlg".equalsIgnoreCase(tagName)) {
                    // Missing or unparsable text counts as -1. The first flag is stored only when
                    // it equals 1; once the key exists, every later flag overwrites it. For
                    // example, flags 0, 1, 0 store nothing, then 1, then 0.
                    int midnight = -1;
                    try {
                        midnight = Integer.parseInt(tmp);
                    } catch (NumberFormatException e) {
                    }
                    if (currentHotel.containsKey("midnight")) {
                        currentHotel.put("midnight", midnight);
                    } else {
                        if (midnight == 1) {
                            currentHotel.put("midnight", midnight);
                        }
                    }
                } else if ("YadTgsAdCD".equalsIgnoreCase(tagName)) {
                    // The first non-empty code wins; a later code is stored only while the key is
                    // absent or empty.
                    if (TextUtils.isEmpty(currentHotel.getAsString("advCd"))) {
                        currentHotel.put("advCd", tmp);
                    }
                } else if ("AcsSummary".equals(tagName)) {
                    currentHotel.put("access_summary", tmp);
                } else if ("YadRoomPlanCnt".equals(tagName)) {
                    currentHotel.put("plan_count", tmp);
                } else if (inHotel && "Badge".equalsIgnoreCase(tagName)) {
                    currentHotel.put("badge", tmp);
                } else if ("GetUsableDiscountCouponFlg".equalsIgnoreCase(tagName)) {
                    currentHotel.put("get_usable_discount_coupon_flg", tmp);
                } else if ("PointRewardCampaignIconName".equalsIgnoreCase(tagName)) {
                    currentHotel.put("point_reward_campaign_icon_name", tmp);
                } else if ("PointRewardCampaignEndDate".equalsIgnoreCase(tagName)) {
                    currentHotel.put("point_reward_campaign_end_date", tmp);
                } else if ("StageLimitedDisplayCD".equalsIgnoreCase(tagName)) {
                    currentHotel.put("stage_limited_display_cd", tmp);
                }
            }
        }
    }

    @Override
    public void startDocument() {
        // -1 marks that no NumberOfResults has been read yet. The list and the two flags are reset
        // so the same instance can parse again.
        resultCount = -1;
        hotels = new ArrayList<>();
        nearestStationPending = false;
        adInserted = false;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) {
        // Every element start replaces the buffer, so text is collected only for the innermost
        // open element.
        textBuffer = new StringBuffer();

        // Header mode needs no rows, so no row or station flag is ever created.
        if (headerOnly) {
            return;
        }
        final String tagName = localName.length() > 0 ? localName : name;

        if ("AdvertisementHotelINF".equalsIgnoreCase(tagName)
                || "Hotel".equalsIgnoreCase(tagName)) {
            // Advertisement and hotel elements share one row type; the end tag decides where the
            // row goes in the list.
            currentHotel = new ContentValues();
            inHotel = true;
        } else if (currentHotel != null && "AccessInformation".equalsIgnoreCase(tagName)) {
            String s = attributes.getValue("name");
            // The name attribute must equal one of these two spellings exactly; any other
            // AccessInformation entry is skipped.
            if ("最寄り駅１".equals(s) || "最寄駅１".equals(s)) {
                nearestStationPending = true;
            }
        }
    }
}
