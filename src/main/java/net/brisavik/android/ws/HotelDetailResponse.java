/*
 * Builds ForeignHotelDetail objects from a foreign hotel answer as it is parsed, and gathers the
 * pictures as gallery rows that are inserted in one call when the document ends. A Hotel start
 * opens a detail object, the ends of its child elements fill its fields, and the Hotel end appends
 * it to hotels. Each picture's caption comes from the Picture start tag's attribute and is paired
 * with the URL text at that element's end.
 */
package net.brisavik.android.ws;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import app.database.PhotoGalleryStore;
import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import net.brisavik.android.model.ForeignHotelDetail;

/**
 * The foreign hotel detail service (path foreign/hotel, h_id): the hotel's details; its photos
 * also go into the given gallery store, which the photo gallery reads.
 */
public final class HotelDetailResponse extends ElementTextHandler {

    private static final String PATH = "foreign/hotel";

    /**
     * Set to a new empty list by startDocument, so it is null before a parse and holds that
     * answer's hotels after one.
     */
    public List<ForeignHotelDetail> hotels;

    private final PhotoGalleryStore gallery;
    private final List<ContentValues> photos = new ArrayList<>();
    private ForeignHotelDetail hotel;
    /**
     * Caption of the Picture element being read; it is reassigned at every Picture start, so a
     * Picture without a caption attribute gets null, not the previous caption.
     */
    private String caption;

    public HotelDetailResponse(PhotoGalleryStore gallery) {
        super(PATH);
        this.gallery = gallery;
    }

    @Override
    public void startDocument() {
        hotels = new ArrayList<>();
    }

    @Override
    public void endDocument() {
        // The gallery store is called only when at least one picture was read.
        if (!photos.isEmpty()) {
            gallery.insertAll(photos);
        }
    }

    @Override
    protected void onStart(String tag, Attributes attributes) {
        if ("Hotel".equals(tag)) {
            hotel = new ForeignHotelDetail();
        } else if ("Picture".equals(tag)) {
            caption = attributes.getValue("caption");
        }
    }

    @Override
    protected void onEnd(String tag, String value) {
        // Elements outside an open Hotel are ignored, pictures included, so such a Picture adds
        // neither to a hotel nor to the gallery.
        if (hotel == null) {
            return;
        }
        switch (tag) {
            case "Hotel": hotels.add(hotel); hotel = null; break;
            case "HotelName": hotel.name = value; break;
            case "Evaluation": hotel.evaluation = value; break;
            // Only the text "1" shows the badge; any other text, including an empty one, hides it.
            case "Badge": hotel.badgeVisible = "1".equals(value); break;
            case "Picture":
                // Each picture goes two ways: into the hotel's own list as a caption and URL pair,
                // and into a gallery row with an empty category.
                hotel.pictures.add(new NameValueBean(caption, value));
                ContentValues photo = new ContentValues();
                photo.put("photo_gallery_category", "");
                photo.put("photo_gallery_url", value);
                photo.put("photo_gallery_caption", caption);
                photos.add(photo);
                break;
            case "ReviewRating": hotel.reviewRating = value; break;
            case "ReviewCount": hotel.reviewCount = value; break;
            case "CheckIn": hotel.checkIn = value; break;
            case "CheckOut": hotel.checkOut = value; break;
            case "RoomCount": hotel.roomCount = value; break;
            case "GuestCount": hotel.guestCount = value; break;
            case "NightCount": hotel.nightCount = value; break;
            case "Price": hotel.price = value; break;
            case "Address": hotel.address = value; break;
            case "Latitude": hotel.latitude = value; break;
            case "Longitude": hotel.longitude = value; break;
            case "Access": hotel.access = value; break;
            case "ContactTitle": hotel.contactTitle = value; break;
            case "Contact": hotel.contactValue = value; break;
            case "Facilities": hotel.sectionOne = value; break;
            case "Notes": hotel.sectionTwo = value; break;
            default: break;
        }
    }
}
