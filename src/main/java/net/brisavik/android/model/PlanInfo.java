package net.brisavik.android.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;

/** One foreign hotel plan as the rates service returns it (what the plan detail shows). */
public final class PlanInfo {

    public String hotelName;
    public String hotelNameAlt;
    public String planName;
    /** "2": payable only by online card. */
    public String paymentType = "";
    /** Where the plan is reserved. */
    public String url;
    public String notes;
    public String notice;
    public String overview;
    public String inclusion;
    public String exclusion;
    public String cancelPolicy;
    public String periodStart;
    public String periodEnd;
    /** The stay's price after rounding. */
    public String price;
    public String totalPrice;
    public String tax;
    /** The room's details, a name and its text each. */
    public final List<NameValueBean> roomDetails = new ArrayList<>();
}
