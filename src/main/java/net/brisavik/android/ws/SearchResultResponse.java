package net.brisavik.android.ws;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import net.brisavik.android.cache.SearchResultCursorLoader;

/**
 * The foreign plan search (path foreign/plans, h_id and the stay condition): the hotel's plans,
 * which go into the given result store after the ones already there, and their total.
 * {@code reset} tells a first page (a new store) from a further one.
 */
public final class SearchResultResponse extends ElementTextHandler {

    private static final String PATH = "foreign/plans";

    public final boolean reset;
    /** The plans the search found in all, -1 until a result says. */
    public int total = -1;

    private final SearchResultCursorLoader loader;
    private final List<ContentValues> rows = new ArrayList<>();
    private ContentValues row;

    public SearchResultResponse(SearchResultCursorLoader loader, boolean reset) {
        super(PATH);
        this.loader = loader;
        this.reset = reset;
    }

    @Override
    public void endDocument() {
        loader.addAll(rows);
    }

    @Override
    protected void onStart(String tag, Attributes attributes) {
        if ("Plan".equals(tag)) {
            row = new ContentValues();
        }
    }

    @Override
    protected void onEnd(String tag, String value) {
        if ("NumberOfResults".equals(tag)) {
            total = Integer.parseInt(value);
        } else if (row == null) {
            return;
        }
        switch (tag) {
            case "Plan": rows.add(row); row = null; break;
            case "PlanCode": row.put("plan_code", value); break;
            case "RoomCode": row.put("room_code", value); break;
            case "PlanName": row.put("plan_name", value); break;
            case "RoomName": row.put("room_name", value); break;
            case "Price": row.put("price", value); break;
            default: break;
        }
    }
}
