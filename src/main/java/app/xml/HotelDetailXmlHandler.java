/*
 * Parses a hotel-detail XML response, event by event, into the `HotelDetail` objects collected in
 * `hotels`. Each start tag opens a fresh text buffer and each end tag reads it, trims it and
 * stores it into the hotel that is open. Fields such as `photoSection`, `photoCategory`,
 * `accessInfoKey` and `buildingKey` carry context from a start tag to the end tags nested under
 * it. Picture rows are gathered per hotel and handed to the optional `PhotoGalleryStore` in one
 * batch when that `Hotel` closes. Between the start and end of a `GnlSmlItem`, events go to the
 * inner `GeneralItemXmlHandler`, which fills items of the current `general`.
 */
package app.xml;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;

import net.brisavik.android.model.HotelDetail;
import net.brisavik.android.model.HotelGeneral;

import app.database.PhotoGalleryStore;
import app.listener.JwsResponseHandler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class HotelDetailXmlHandler extends JwsResponseHandler {
    /**
     * Text buffer for the element now open. It is replaced at every start tag and set to null by
     * every end tag, so characters after an end tag and before the next start tag are dropped.
     */
    public StringBuffer text;
    /**
     * Created in `startDocument`; each hotel is appended when its `Hotel` end tag arrives, in
     * document order.
     */
    public ArrayList<HotelDetail> hotels;
    /**
     * Non-null only between a `Hotel` start and its end; outside that span `endElement` ignores
     * every tag except `NumberOfResults`.
     */
    public HotelDetail hotel;

    /**
     * May be null, in which case picture rows are still built but never stored.
     */
    public PhotoGalleryStore callback;
    /**
     * Picture rows of the hotel being parsed, one per `PictureURL`, each with a URL and optionally
     * a caption and category.
     */
    public LinkedList<ContentValues> photoValues;

    /**
     * `name` attribute of the open `Category` element; it is cleared at that element's end.
     */
    public String photoCategory;

    /**
     * Tag name of the enclosing `PhotoGallery`, `CharteredOpenAirBath`, `IndoorBath` or `Sauna`
     * element, or null outside them. It decides whether a picture also goes into `hotel.pictures`
     * and which map a `Man`, `Woman` or `Mixed` value lands in.
     */
    public String photoSection;
    /**
     * `name` attribute taken at an `AccessInformation` start and used as the map key at its end.
     */
    public String accessInfoKey;
    /**
     * `name` attribute taken at a `Building` start and used as the `hotel.building` key at its
     * end.
     */
    public String buildingKey;
    /**
     * Routing flag: set by a `GnlSmlItem` start and cleared by the inner handler at that element's
     * end.
     */
    public boolean inGeneral;
    /**
     * One instance reused for the whole document. Its `item` is replaced after each completed
     * element, never reset otherwise.
     */
    public GeneralItemXmlHandler generalHandler = new GeneralItemXmlHandler();
    /**
     * Group created at a `GnlYadShoItem` start; the inner handler adds items to it, and it is
     * appended to `hotel.generals` at the group's end.
     */
    public HotelGeneral general;
    /**
     * Read from `NumberOfResults` wherever that element appears, inside a hotel or not.
     */
    public int resultCount;

    @Override
    public void characters(char[] ch, int start, int length) {
        // While inside a `GnlSmlItem`, characters go only to the inner handler's buffer.
        if (inGeneral) {
            generalHandler.characters(ch, start, length);
        } else if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endDocument() {
        photoCategory = null;
        photoSection = null;
        text = null;
        hotel = null;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Any-case `<br>` becomes a newline before trimming, e.g. " Open<BR>daily " gives
        // "Open\ndaily". For a parent such as `Hotel`, the last child's end already nulled the
        // buffer, so value is null there.
        String value = (text != null) ? text.toString().replaceAll("<[Bb][Rr]>", "\n").trim() : null;
        text = null;
        // Uses the local name when the parser supplies one (namespace-aware), otherwise the
        // qualified name.
        final String tag = (localName.length() > 0) ? localName : qName;

        if ("NumberOfResults".equalsIgnoreCase(tag)) {
            resultCount = Integer.parseInt(value);
        } else if (inGeneral) {
            generalHandler.endElement(uri, localName, qName);
        } else if (hotel != null) {
            if ("Hotel".equalsIgnoreCase(tag)) {
                // Stores all picture rows of the finished hotel in one call, and only when there
                // is at least one.
                if (callback != null && photoValues != null && !photoValues.isEmpty()) callback.insertAll(photoValues);
                // The hotel's picture (the first one outside the photo sections) is what the
                // bookmark and history stores keep.
                hotel.pictureURL = hotel.getFirstPictureURL();
                hotels.add(hotel);
                // Resetting both fields makes later tags be ignored until the next `Hotel` start
                // builds a new hotel and a new list.
                hotel = null;
                photoValues = null;
            } else if ("HotelID".equalsIgnoreCase(tag)) {
                hotel.code = value;
            } else if ("HotelName".equalsIgnoreCase(tag)) {
                hotel.hotelName = value;
            } else if ("PostCode".equalsIgnoreCase(tag)) {
                hotel.zipcode = value;
            } else if ("HotelAddress".equalsIgnoreCase(tag)) {
                hotel.address = value;
            } else if ("Prefecture".equalsIgnoreCase(tag)) {
                hotel.prefectureName = value;
            } else if ("LargeArea".equalsIgnoreCase(tag)) {
                hotel.largeAreaName = value;
            } else if ("SmallArea".equalsIgnoreCase(tag)) {
                hotel.smallAreaName = value;
            } else if ("Prefecturecd".equalsIgnoreCase(tag)) {
                hotel.prefectureCd = value;
            } else if ("LargeAreacd".equalsIgnoreCase(tag)) {
                hotel.largeAreaCd = value;
            } else if ("SmallAreacd".equalsIgnoreCase(tag)) {
                hotel.smallAreaCd = value;
            } else if ("HotelDetailURL".equalsIgnoreCase(tag)) {
                hotel.detailURL = value;
            } else if ("HotelCatchCopy".equalsIgnoreCase(tag)) {
                hotel.message = value;
            } else if ("HotelCaption".equalsIgnoreCase(tag)) {
                hotel.caption = value;
            } else if ("Category".equalsIgnoreCase(tag)) {
                // Ends the category, so pictures after it in the same section carry a null
                // category.
                photoCategory = null;
            } else if ("PictureURL".equalsIgnoreCase(tag)) {
                // Every picture becomes a row keyed by its URL. Pictures inside a section also get
                // the current category. Pictures outside any section also become entries of
                // `hotel.pictures`, with their name filled later from the caption.
                final ContentValues values = new ContentValues();
                values.put("photo_gallery_url", value);
                if (photoSection == null) {
                    hotel.pictures.add(new NameValueBean(null, value));
                } else {
                    values.put("photo_gallery_category", photoCategory);
                }
                photoValues.add(values);
            } else if ("PictureCaption".equalsIgnoreCase(tag)) {
                // Relies on the caption following its own `PictureURL`. The last row always gets
                // the caption; the last hotel picture gets it only outside a section.
                if (photoSection == null) {
                    hotel.pictures.getLast().name = value;
                }
                photoValues.getLast().put("photo_gallery_caption", value);
            } else if ("AccessSummary".equalsIgnoreCase(tag)) {
                hotel.accessSummary = value;
            } else if ("AccessInformation".equalsIgnoreCase(tag)) {
                // The key comes from the start tag's `name` attribute and is cleared so it cannot
                // leak into the next entry.
                hotel.accessInformations.put(accessInfoKey, value);
                accessInfoKey = null;
            } else if ("Location".equalsIgnoreCase(tag)) {
                hotel.locations.add(value);
            } else if ("Limo".equalsIgnoreCase(tag)) {
                hotel.limo = value;
            } else if ("Limo_note".equalsIgnoreCase(tag)) {
                hotel.limoNote = value;
            } else if ("Parking".equalsIgnoreCase(tag)) {
                hotel.parking = value;
            } else if ("YoNum".equalsIgnoreCase(tag)) {
                hotel.yoNum = value;
            } else if ("WaNum".equalsIgnoreCase(tag)) {
                hotel.waNum = value;
            } else if ("WyNum".equalsIgnoreCase(tag)) {
                hotel.wyNum = value;
            } else if ("EtcNum".equalsIgnoreCase(tag)) {
                hotel.etcNum = value;
            } else if ("TotalRoomNum".equalsIgnoreCase(tag)) {
                hotel.totalRoomNum = value;
            } else if ("Single".equalsIgnoreCase(tag)) {
                hotel.singleRoom = value;
            } else if ("Double".equalsIgnoreCase(tag)) {
                hotel.doubleRoom = value;
            } else if ("Twin".equalsIgnoreCase(tag)) {
                hotel.twinRoom = value;
            } else if ("Suite".equalsIgnoreCase(tag)) {
                hotel.suiteRoom = value;
            } else if ("Building".equalsIgnoreCase(tag)) {
                // Keyed by the `name` attribute captured at the `Building` start.
                hotel.building.put(buildingKey, value);
                buildingKey = null;
            } else if ("TotalBuilding".equalsIgnoreCase(tag)) {
                hotel.totalBuilding = value;
            } else if ("RoomNote".equalsIgnoreCase(tag)) {
                hotel.roomNote = value;
            } else if ("BasicRoomFacilities".equalsIgnoreCase(tag)) {
                hotel.roomFacilities = value;
            } else if ("Availability".equalsIgnoreCase(tag)) {
                hotel.availability = value;
            } else if ("ConnectionMethod".equalsIgnoreCase(tag)) {
                hotel.connectionMethod = value;
            } else if ("RentalPC".equalsIgnoreCase(tag)) {
                hotel.rentalPC = value;
            } else if ("ConnectionFee".equalsIgnoreCase(tag)) {
                hotel.connectionFee = value;
            } else if ("InternetNote".equalsIgnoreCase(tag)) {
                hotel.internetNote = value;
            } else if ("CheckInTime".equalsIgnoreCase(tag)) {
                hotel.checkin = value;
            } else if ("CheckOutTime".equalsIgnoreCase(tag)) {
                hotel.checkout = value;
            } else if ("X".equalsIgnoreCase(tag)) {
                // Empty or non-numeric text leaves the previous longitude untouched. `Y` uses the
                // same rule; `WgsX` and `WgsY` parse as doubles; `Displevel` uses the same check
                // via `TextUtils`.
                if (value != null && value.length() > 0) {
                    try {
                        hotel.longitude = Integer.valueOf(value);
                    } catch (final NumberFormatException ignored) {
                    }
                }
            } else if ("Y".equalsIgnoreCase(tag)) {
                if (value != null && value.length() > 0) {
                    try {
                        hotel.latitude = Integer.valueOf(value);
                    } catch (final NumberFormatException ignored) {
                    }
                }
            } else if ("WgsX".equalsIgnoreCase(tag)) {
                if (value != null && value.length() > 0) {
                    try {
                        hotel.wgsLongitude = Double.valueOf(value);
                    } catch (final NumberFormatException ignored) {
                    }
                }
            } else if ("WgsY".equalsIgnoreCase(tag)) {
                if (value != null && value.length() > 0) {
                    try {
                        hotel.wgsLatitude = Double.valueOf(value);
                    } catch (final NumberFormatException ignored) {
                    }
                }
            } else if ("Displevel".equalsIgnoreCase(tag)) {
                if (!TextUtils.isEmpty(value)) {
                    try {
                        hotel.zoomLevel = Integer.valueOf(value);
                    } catch (final NumberFormatException ignored) {
                    }
                }
            } else if ("SampleRateFrom".equalsIgnoreCase(tag)) {
                hotel.roomRate = value;
            } else if ("OnsenName".equalsIgnoreCase(tag)) {
                hotel.onsenName = value;
            } else if ("OnsenFeature".equalsIgnoreCase(tag)) {
                hotel.onsenFeature.add(value);
            } else if ("OpenAirBath".equalsIgnoreCase(tag)) {
                hotel.openAirBath = value;
            } else if ("CharteredBath".equalsIgnoreCase(tag)) {
                hotel.charteredBath = value;
            } else if ("CharteredOpenAirBath".equalsIgnoreCase(tag)) {
                // Closing any photo section clears `photoSection`, so later pictures count as the
                // hotel's own.
                photoSection = null;
            } else if ("IndoorBath".equalsIgnoreCase(tag)) {
                photoSection = null;
            } else if ("Sauna".equalsIgnoreCase(tag)) {
                photoSection = null;
            } else if ("PhotoGallery".equalsIgnoreCase(tag)) {
                photoSection = null;
            } else if ("Man".equalsIgnoreCase(tag) || "Woman".equalsIgnoreCase(tag) || "Mixed".equalsIgnoreCase(tag)) {
                if (value != null && value.length() > 0) {
                    if ("CharteredOpenAirBath".equalsIgnoreCase(photoSection)) {
                        try {
                            hotel.charteredOpenAirBath.put(tag, value);
                        } catch (final NumberFormatException ignored) {
                        }
                    } else if ("IndoorBath".equalsIgnoreCase(photoSection)) {
                        try {
                            hotel.indoorBath.put(tag, value);
                        } catch (final NumberFormatException ignored) {
                        }
                    } else if ("Sauna".equalsIgnoreCase(photoSection)) {
                        try {
                            hotel.sauna.put(tag, value);
                        } catch (final NumberFormatException ignored) {
                        }
                    }
                }
            } else if ("OtherBath".equalsIgnoreCase(tag)) {
                hotel.otherBath.add(value);
            } else if ("BathUsageCondition".equalsIgnoreCase(tag)) {
                hotel.bathUsageCondition = value;
            } else if ("Amenity".equalsIgnoreCase(tag)) {
                hotel.amenities.add(value);
            } else if ("AmenityNote".equalsIgnoreCase(tag)) {
                hotel.amenityNote = value;
            } else if ("Facilities".equalsIgnoreCase(tag)) {
                hotel.facilities.add(value);
            } else if ("FacilitiesNote".equalsIgnoreCase(tag)) {
                hotel.facilitiesNote.add(value);
            } else if ("LeisureService".equalsIgnoreCase(tag)) {
                hotel.leisureService.add(value);
            } else if ("HighClass".equalsIgnoreCase(tag)) {
                // The flag is set only on an exact text match and is never set back to false.
                if ("ハイクラス".equals(value)) hotel.highClass = true;
            } else if ("Discount".equalsIgnoreCase(tag)) {
                // Same rule as `HighClass`: exact match sets the flag, anything else leaves it as
                // it is.
                if ("ポイント利用可能".equals(value)) hotel.discount = true;
            } else if ("CreditCard".equalsIgnoreCase(tag)) {
                hotel.card = value;
            } else if ("CardRestriction".equalsIgnoreCase(tag)) {
                hotel.cardRestriction = value;
            } else if ("HotelkuchikomiCnt".equalsIgnoreCase(tag)) {
                hotel.ratingCount = value; // 口コミ数
            } else if ("HotelkuchikomiTotal".equalsIgnoreCase(tag)) {
                hotel.rating = value; // 口コミ点数
            } else if ("OnsenFlg".equalsIgnoreCase(tag)) {
                hotel.onsenExist = value;
            } else if ("DayuseFlg".equalsIgnoreCase(tag)) {
                hotel.dayUse = value;
            } else if ("GnlLrgId".equalsIgnoreCase(tag)) {
                // The `GnlLrg*` fields fill the group created at the latest `GnlYadShoItem` start.
                general.id = value;
            } else if ("GnlLrgName".equalsIgnoreCase(tag)) {
                general.name = value;
            } else if ("GnlDescription".equalsIgnoreCase(tag)) {
                general.description = value;
            } else if ("GnlLrgComment".equalsIgnoreCase(tag)) {
                general.comment = value;
            } else if ("GnlYadShoItem".equalsIgnoreCase(tag)) {
                // The group is appended only when its own element closes, after all its items were
                // added.
                hotel.generals.add(general);
            } else if ("tripAiWebchatUrl".equalsIgnoreCase(tag)) {
                hotel.tripAiWebchatUrl = value;

            } else if ("PointRewardCampaignIconName".equalsIgnoreCase(tag)) {
                hotel.pointRewardCampaignIconName = value;

            } else if ("PointRewardCampaignEndDate".equalsIgnoreCase(tag)) {
                hotel.pointRewardCampaignEndDate = value;

            } else if ("GetUsableDiscountCouponFlg".equalsIgnoreCase(tag)) {
                hotel.getUsableDiscountCouponFlg = value;

            } else if ("InvReceiptAttentionNotes".equalsIgnoreCase(tag)) {
                hotel.invReceiptAttentionNotes = value;

            } else if ("RewardPointRate".equalsIgnoreCase(tag)) {
                hotel.pointRate = value;

            } else if ("CashlessCampaignEndDate".equalsIgnoreCase(tag)) {
                hotel.cashlessCampaignEndDate = value;

            } else if ("GttPolicyIconName".equalsIgnoreCase(tag)) {
                // The first two occurrences fill slot 1, then slot 2, and later ones are dropped.
                // An empty value keeps slot 1 free, so the next value goes there. `StayStrDay` and
                // `StayEndDay` follow the same pattern.
                if (TextUtils.isEmpty(hotel.gttPolicyName1)) {
                    hotel.gttPolicyName1 = value;
                } else if (TextUtils.isEmpty(hotel.gttPolicyName2)) {
                    hotel.gttPolicyName2 = value;
                }

            } else if ("StayStrDay".equalsIgnoreCase(tag)) {
                if (TextUtils.isEmpty(hotel.stayStartDate1)) {
                    hotel.stayStartDate1 = value;
                } else if (TextUtils.isEmpty(hotel.stayStartDate2)) {
                    hotel.stayStartDate2 = value;
                }

            } else if ("StayEndDay".equalsIgnoreCase(tag)) {
                if (TextUtils.isEmpty(hotel.stayEndDate1)) {
                    hotel.stayEndDate1 = value;
                } else if (TextUtils.isEmpty(hotel.stayEndDate2)) {
                    hotel.stayEndDate2 = value;
                }
            }
        }
    }

    @Override
    public void startDocument() {
        // Must run before any `Hotel` closes, since the list is created only here.
        hotels = new ArrayList<HotelDetail>(1);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Only text after an element's last start tag is kept, so values are reliable for leaf
        // elements.
        text = new StringBuffer();
        final String tag = (localName.length() > 0) ? localName : qName;

        // Checked before `inGeneral`, and it replaces any hotel still open, together with its
        // unsaved picture rows.
        if ("Hotel".equalsIgnoreCase(tag)) {
            hotel = new HotelDetail();
            photoValues = new LinkedList<ContentValues>();
            return;
        } else if (inGeneral) {
            // The outer buffer was still reset above; the inner handler keeps its own buffer.
            generalHandler.startElement(uri, localName, qName, attributes);
            return;
        } else if (hotel == null) {
            return;
        }

        // Everything below applies only inside a hotel.
        if ("AccessInformation".equalsIgnoreCase(tag)) {
            accessInfoKey = attributes.getValue("name");
            // Two specific station keys lose their trailing full-width 1, so that entry is stored
            // under the shorter key.
            if ("最寄り駅１".equals(accessInfoKey)) {
                accessInfoKey = "最寄り駅";
            } else if ("最寄駅１".equals(accessInfoKey)) {
                accessInfoKey = "最寄駅";
            }
        } else if ("Building".equalsIgnoreCase(tag)) {
            buildingKey = attributes.getValue("name");
        } else if ("PhotoGallery".equalsIgnoreCase(tag)) {
            // Stored with its original case; later checks compare ignoring case.
            photoSection = tag;
        } else if ("CharteredOpenAirBath".equalsIgnoreCase(tag)) {
            photoSection = tag;
        } else if ("IndoorBath".equalsIgnoreCase(tag)) {
            photoSection = tag;
        } else if ("Sauna".equalsIgnoreCase(tag)) {
            photoSection = tag;
        } else if ("Category".equalsIgnoreCase(tag)) {
            photoCategory = attributes.getValue("name");
        } else if ("GnlYadShoItem".equalsIgnoreCase(tag)) {
            // Each group starts empty; its fields and items arrive from the tags nested under it.
            general = new HotelGeneral();
        } else if ("GnlSmlItem".equalsIgnoreCase(tag)) {
            // This start tag itself is not forwarded; the inner handler opens its buffer at the
            // child tags.
            inGeneral = true;
        }
    }

    /**
     * The request path comes from `getApiPath`. The store may be null, in which case no pictures
     * are saved.
     */
    public HotelDetailXmlHandler(final PhotoGalleryStore store) {
        super(getApiPath());
        this.callback = store;
    }

    public HotelDetailXmlHandler() {
        // Builds a handler that parses without storing pictures.
        this(null);
    }

    /**
     * Static so it can be called inside the `super(...)` call, before the instance exists.
     */
    public static String getApiPath() {
        return "rs/rsp0100/Rst0110Action.do";
    }

    /**
     * Non-static inner class, so its end handler can clear the outer `inGeneral` and add to the
     * outer `general`.
     */
    public final class GeneralItemXmlHandler extends DefaultHandler {
        /**
         * Item being filled; a new object replaces it after each add, so the items in the list
         * stay distinct.
         */
        public HotelGeneral.HotelGeneralItem item;
        public StringBuilder text;

        @Override
        public void characters(char[] ch, int start, int length) {
            // Text outside an open element is dropped here as in the outer handler.
            if (text != null) {
                text.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // Besides `<br>`, the two-character sequence backslash-n becomes a real newline, e.g.
            // "a\\nb" gives "a\nb".
            String value = (text != null) ? text.toString().replaceAll("<[Bb][Rr]>", "\n").replace("\\n", "\n").trim() : null;
            text = null;
            final String tag = (localName.length() > 0) ? localName : qName;

            if ("GnlSmlId".equalsIgnoreCase(tag)) {
                item.id = value;
            } else if ("GnlSmlName".equalsIgnoreCase(tag)) {
                item.name = value;
            } else if ("GnlSmlCont".equalsIgnoreCase(tag)) {
                item.count = value;
            } else if ("GnlSmlItem".equalsIgnoreCase(tag)) {
                inGeneral = false;
                general.items.add(item);
                item = new HotelGeneral.HotelGeneralItem();
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Opens a fresh buffer for every forwarded tag.
            text = new StringBuilder();
        }

        public GeneralItemXmlHandler() {
            // Gives the first element of the document an item to fill.
            item = new HotelGeneral.HotelGeneralItem();
        }
    }
}
