/*
 * Plain mutable holder for one reservation's fields; the Integer fields may be null.
 */
package net.brisavik.android.auth;

public class Reservation {

    public String reservationNo;
    public String hotelId;
    public String hotelName;
    public Integer totalNum;
    public String service;
    public String serviceDv;
    public String checkinDate;
    public Integer serviceRate;
    public String priceTaxKbn;
    public String pay;
    public String cardSettleFlg;
    public String tripAiLpUrl;
    public String tripAiWebChatUrl;
}
