/*
 * Plain public fields with no behavior. totalNum and serviceRate are ints, while amounts, points,
 * dates and flags stay strings, so any arithmetic on them needs parsing first.
 */
package net.brisavik.android.auth;

/**
 * One reservation of the member's reservation list (rsvlist.do).
 */
public class ReservationHistory {
    public String hotelName;
    public String hotelId;
    public String reservationNo;
    public String checkinDate;
    public int totalNum;
    public String pay;
    public String service;
    public int serviceRate;
    public String priceTaxKbn;
    public String usePoint;
    public String usePointBreakDown;
    public String getPoint;
    public String reasonCode;
    public String cardSettleFlg;
    public String serviceDv;
}
