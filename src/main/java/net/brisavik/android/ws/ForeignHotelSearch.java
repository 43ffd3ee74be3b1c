package net.brisavik.android.ws;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import net.brisavik.android.analytics.Event;
import net.brisavik.android.cache.SearchResultCache;

/**
 * The foreign hotel search (path foreign/hotels: l_area, the stay and hotel conditions, order,
 * count, and cacheKey/cacheLocation for a further page): the hotels found go into the given cache
 * after the ones there; the total and the next page's key and location come with them.
 */
public final class ForeignHotelSearch extends ElementTextHandler {

    private static final String PATH = "foreign/hotels";

    /** Whether this is a search's first page. */
    public final boolean first;
    public final Event event;
    public int total = -1;
    public String cacheKey;
    public String cacheLocation;

    private final SearchResultCache cache;
    private final List<ContentValues> rows = new ArrayList<>();
    private ContentValues row;

    public ForeignHotelSearch(SearchResultCache cache, boolean first, Event event) {
        super(PATH);
        this.cache = cache;
        this.first = first;
        this.event = event;
    }

    @Override
    protected void onStart(String tag, Attributes attributes) {
        if ("Hotel".equals(tag)) {
            row = new ContentValues();
        }
    }

    @Override
    protected void onEnd(String tag, String value) {
        switch (tag) {
            case "NumberOfResults": total = Integer.parseInt(value); return;
            case "CacheKey": cacheKey = value; return;
            case "CacheLocation": cacheLocation = value; return;
            default: break;
        }
        if (row == null) {
            return;
        }
        switch (tag) {
            case "Hotel": rows.add(row); row = null; break;
            case "HotelID": row.put("hotel_code", value); break;
            case "HotelName": row.put("name", value); break;
            case "HotelNameAlt": row.put("name_alt", value); break;
            case "AreaName": row.put("area", value); break;
            case "Class": row.put("stars", value); break;
            case "MinPrice": row.put("price", value); break;
            case "PictureURL": row.put("picture_url", value); break;
            default: break;
        }
    }

    @Override
    public void endDocument() {
        cache.addAll(rows);
    }
}
