/*
 * Turns a hotel list XML response, delivered as SAX callbacks, into one ContentValues row per
 * Hotel element and hands the rows to the AdvertisementDao in a single bulk insert. startDocument
 * must run first, because it creates the hotel and ID lists and resets the counters. startElement
 * opens a fresh text buffer for each element, and characters fills it. endElement converts the
 * buffered text into a column value on the hotel being built. When a Hotel element closes, the row
 * gets its distance and badge and joins the list. endDocument inserts the rows and drops the
 * per-parse state, while hotelIds, resultCount and perPage stay readable afterwards.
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

/**
 * 宿泊施設リスト取得APIレスポンスハンドラ
 */
public final class HotelListHandler extends JwsResponseHandler {
    /**
     * Receives the rows in endDocument; it is only called when at least one hotel was parsed.
     */
    public AdvertisementDao listener;
    /**
     * Reference point for the distance label; when null, no row gets a distance column.
     */
    public GeoPoint location;
    public Event analyticsEvent;
    public List<ContentValues> hotels;

    /**
     * HotelID values in document order. endDocument leaves this list in place, so callers can read
     * it after parsing.
     */
    public ArrayList<String> hotelIds;
    /**
     * Set by startElement when an AccessInformation element is named as the first nearest station,
     * and cleared once that element's text is stored.
     */
    public boolean nearestStationPending;
    public ContentValues currentHotel;
    /**
     * Holds the text of the innermost open element only. An element's end sets it to null, so a
     * parent element that closes after its children sees null text.
     */
    public StringBuffer textBuffer;

    /**
     * Stays -1 until a NumberOfResults element is parsed.
     */
    public int resultCount;
    public int perPage;
    /**
     * First usable BadgeList code seen inside the current hotel; it is moved into that hotel's row
     * when the Hotel element closes.
     */
    public String badgeCode;
    public boolean distanceEnabled;

    public HotelListHandler(AdvertisementDao listener, GeoPoint location, boolean distanceEnabled, Event analyticsEvent) {
        // Fixed request path for this API; the other handlers pass null here.
        super("rs/rsp0100/Rst0112Action.do");
        this.listener = listener;
        this.location = location;
        this.distanceEnabled = distanceEnabled;
        this.analyticsEvent = analyticsEvent;
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        if (textBuffer != null) textBuffer.append(chars, start, length);
    }

    @Override
    public void endDocument() {
        // endDocument sets hotels to null, so the same handler has to go through startDocument
        // again before it parses another response.
        if (!hotels.isEmpty()) {
            listener.bulkInsert(hotels);
        }
        hotels = null;
        textBuffer = null;
        currentHotel = null;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String elementText = null;
        if (textBuffer != null) {
            // Literal <BR> markers become newlines before trimming, so multi-line captions keep
            // their breaks.
            elementText = textBuffer.toString().replace("<BR>", "\n").trim();
            textBuffer = null;
        }
        // Parsers without namespace support report an empty localName, so the qualified name is
        // used instead.
        if (localName.length() <= 0) localName = qName;
        if ("NumberOfResults".equalsIgnoreCase(localName)) {
            // Parsed without a catch, so non-numeric text here propagates NumberFormatException
            // out to the parser.
            resultCount = Integer.parseInt(elementText);
        } else if ("DisplayPerPage".equalsIgnoreCase(localName)) {
            perPage = Integer.parseInt(elementText);
        } else if (currentHotel != null) {
            if ("Hotel".equalsIgnoreCase(localName)) {
                // GeoPoint takes y first, then x. The distance is labelled in metres. Below 1000
                // it is rounded down to tens: 987.6 becomes 98 after the division and truncation,
                // giving "距離: 980m". Otherwise it is rounded down to hundreds and shown in km:
                // 1234.5 becomes 1200, then 1.2, giving "距離: 1.2km".
                if (location != null && currentHotel.containsKey("x") && currentHotel.containsKey("y")) {
                    GeoPoint point = new GeoPoint(currentHotel.getAsInteger("y"), currentHotel.getAsInteger("x"));
                    double distance = GeoUtils.distance(location, point);
                    if (distance < 1000) {
                        currentHotel.put("distance", "距離: " + ((int) (distance / 10) * 10) + "m");
                    } else {
                        currentHotel.put("distance", "距離: " + (((int) (distance / 100)) * 100) / 1000.0 + "km");
                    }
                }
                // The badge is cleared after use, so it cannot carry over to the next hotel.
                if (!TextUtils.isEmpty(badgeCode)) {
                    currentHotel.put("badge_array", badgeCode);
                    badgeCode = null;
                }
                hotels.add(currentHotel);
                currentHotel = null;
            } else if ("HotelID".equalsIgnoreCase(localName)) {
                // The ID goes both into the row and into hotelIds.
                currentHotel.put("hotel_code", elementText);
                hotelIds.add(elementText);
            } else if ("HotelName".equalsIgnoreCase(localName)) {
                currentHotel.put("hotel_name", elementText);
            } else if ("Prefecture".equalsIgnoreCase(localName)) {
                currentHotel.put("prefecture_name", elementText);
            } else if ("LargeArea".equalsIgnoreCase(localName)) {
                currentHotel.put("large_area_name", elementText);
            } else if ("SmallArea".equalsIgnoreCase(localName)) {
                currentHotel.put("small_area_name", elementText);
            } else if ("HotelCatchCopy".equalsIgnoreCase(localName)) {
                currentHotel.put("summary", elementText);
            } else if ("OnsenName".equalsIgnoreCase(localName)) {
                currentHotel.put("onsen_name", elementText);
            } else if ("PictureURL".equalsIgnoreCase(localName)) {
                // Repeated PictureURL elements fill picture_url through picture5_url in order; a
                // sixth or later picture is dropped.
                if (!currentHotel.containsKey("picture_url")) {
                    currentHotel.put("picture_url", elementText);
                } else if (!currentHotel.containsKey("picture2_url")) {
                    currentHotel.put("picture2_url", elementText);
                } else if (!currentHotel.containsKey("picture3_url")) {
                    currentHotel.put("picture3_url", elementText);
                } else if (!currentHotel.containsKey("picture4_url")) {
                    currentHotel.put("picture4_url", elementText);
                } else if (!currentHotel.containsKey("picture5_url")) {
                    currentHotel.put("picture5_url", elementText);
                }
            } else if ("AccessInformation".equalsIgnoreCase(localName)) {
                // Only the AccessInformation element flagged in startElement is stored; the others
                // are skipped.
                if (nearestStationPending) {
                    currentHotel.put("nearest_station_1", elementText);
                    nearestStationPending = false;
                }
            } else if ("SampleRateFrom".equalsIgnoreCase(localName)) {
                currentHotel.put("room_rate", elementText);
            } else if ("Rating".equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(elementText)) {
                    // Text that is not a number is skipped, so the column stays absent instead of
                    // failing the parse.
                    try {
                        currentHotel.put("rating", Float.valueOf(elementText));
                    } catch (NumberFormatException e) {
                    }
                }
            } else if ("NumberOfRatings".equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(elementText)) {
                    try {
                        currentHotel.put("rating_count", Integer.valueOf(elementText));
                    } catch (NumberFormatException e) {
                    }
                }
            } else if ("X".equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(elementText)) {
                    try {
                        currentHotel.put("x", Integer.valueOf(elementText));
                    } catch (NumberFormatException e) {
                    }
                }
            } else if ("Y".equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(elementText)) {
                    try {
                        currentHotel.put("y", Integer.valueOf(elementText));
                    } catch (NumberFormatException e) {
                    }
                }
            } else if ("MidnightFlg".equalsIgnoreCase(localName)) {
                // A flag that cannot be parsed becomes -1. The first MidnightFlg is stored only
                // when it equals 1. Once the key exists, every later flag overwrites it, whatever
                // its value. For example, 0 then 1 gives 1, and 1 then 0 gives 0.
                int flag = -1;
                try {
                    flag = Integer.parseInt(elementText);
                } catch (NumberFormatException e) {
                }
                if (currentHotel.containsKey("midnight")) {
                    currentHotel.put("midnight", Integer.valueOf(flag));
                } else if (flag == 1) {
                    currentHotel.put("midnight", Integer.valueOf(flag));
                }
            } else if ("AdvCd".equalsIgnoreCase(localName)) {
                // The first non-empty AdvCd wins; later occurrences do not replace it.
                if (TextUtils.isEmpty(currentHotel.getAsString("advCd"))) {
                    currentHotel.put("advCd", elementText);
                }
            } else if ("AcsSummary".equals(localName)) {
                currentHotel.put("access_summary", elementText);
            } else if ("YadAdCdl".equalsIgnoreCase(localName)) {
                // Like AdvCd, the first non-empty value is kept.
                if (TextUtils.isEmpty(currentHotel.getAsString("advDispCd"))) {
                    currentHotel.put("advDispCd", elementText);
                }
            } else if ("BadgeList".equalsIgnoreCase(localName)) {
                // An empty value or "00" never becomes the badge, and once a badge is set, later
                // BadgeList values are ignored until the hotel closes.
                if (TextUtils.isEmpty(badgeCode) && !TextUtils.isEmpty(elementText) && !"00".equals(elementText)) {
                    badgeCode = elementText;
                }
            }
        }
    }

    @Override
    public void startDocument() {
        // -1 marks that no result count has been read yet.
        resultCount = -1;
        perPage = 0;
        hotels = new ArrayList<ContentValues>();
        badgeCode = null;
        nearestStationPending = false;
        hotelIds = new ArrayList<String>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // A new buffer for every element start discards any text collected for an enclosing
        // element.
        textBuffer = new StringBuffer();
        if (localName.length() <= 0) localName = qName;
        // A new Hotel start replaces any row still in progress.
        if ("Hotel".equalsIgnoreCase(localName)) {
            currentHotel = new ContentValues();
        } else if (currentHotel != null) {
            if ("AccessInformation".equalsIgnoreCase(localName)) {
                String name = attributes.getValue("name");
                // Both spellings of the first-nearest-station label are accepted.
                if ("最寄り駅１".equals(name) || "最寄駅１".equals(name)) {
                    nearestStationPending = true;
                }
            }
        }
    }
}
