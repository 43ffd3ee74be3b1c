/*
 * Parses the foreign rates reply as a stream of tags: onStart runs with a tag's attributes and
 * onEnd with its text. A Plan start opens a PlanInfo that the child tags fill, and the Plan end
 * adds it to plans. Each Rate end inside an open plan passes the two rate prices read before it to
 * the cache.
 */
package net.brisavik.android.ws;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import net.brisavik.android.cache.RatesCache;
import net.brisavik.android.model.PlanInfo;

/**
 * The foreign rates service: a plan's details for the hotel, plan and room asked (h_id, rateCd,
 * roomCd) under the stay condition, and its nightly rates, which go into the given cache.
 */
public final class RatesResponse extends ElementTextHandler {

    private static final String PATH = "foreign/rates";

    /**
     * Replaced by a new list at each document start, so it is null until a parse begins.
     */
    public List<PlanInfo> plans;

    private final RatesCache cache;
    private PlanInfo plan;
    /**
     * The name attribute of the RoomDetail being read, paired with that element's text when it
     * closes.
     */
    private String roomDetailName;
    /**
     * Held until the enclosing Rate closes, so both price tags must close before their Rate.
     */
    private String ratePrice;
    private String rateWithoutRounding;

    public RatesResponse(RatesCache cache) {
        super(PATH);
        this.cache = cache;
    }

    @Override
    public void startDocument() {
        plans = new ArrayList<>();
    }

    @Override
    protected void onStart(String tag, Attributes attributes) {
        if ("Plan".equals(tag)) {
            plan = new PlanInfo();
        } else if ("RoomDetail".equals(tag)) {
            roomDetailName = attributes.getValue("name");
        }
    }

    @Override
    protected void onEnd(String tag, String value) {
        // Tags outside an open Plan are ignored, including RoomDetail and Rate.
        if (plan == null) {
            return;
        }
        switch (tag) {
            // Clearing plan sends the tags that follow to the early return until the next Plan
            // start.
            case "Plan": plans.add(plan); plan = null; break;
            case "HotelName": plan.hotelName = value; break;
            case "HotelNameAlt": plan.hotelNameAlt = value; break;
            case "PlanName": plan.planName = value; break;
            case "PaymentType": plan.paymentType = value; break;
            case "URL": plan.url = value; break;
            case "Notes": plan.notes = value; break;
            case "Notice": plan.notice = value; break;
            case "Overview": plan.overview = value; break;
            case "Inclusion": plan.inclusion = value; break;
            case "Exclusion": plan.exclusion = value; break;
            case "CancelPolicy": plan.cancelPolicy = value; break;
            case "PeriodStart": plan.periodStart = value; break;
            case "PeriodEnd": plan.periodEnd = value; break;
            case "Price": plan.price = value; break;
            case "TotalPrice": plan.totalPrice = value; break;
            case "Tax": plan.tax = value; break;
            case "RoomDetail": plan.roomDetails.add(new NameValueBean(roomDetailName, value)); break;
            case "RatePrice": ratePrice = value; break;
            case "RatePriceWithoutRounding": rateWithoutRounding = value; break;
            case "Rate": cache.add(ratePrice, rateWithoutRounding); break;
            default: break;
        }
    }
}
