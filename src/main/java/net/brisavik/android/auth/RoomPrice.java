package net.brisavik.android.auth;

/**
 * One room's price in a reservation detail (rsvdetail.do): adult and per-child-kind prices and
 * counts, and the room total.
 */
public class RoomPrice {
    public String roomSeq;
    public String adultPrice;
    public int adultCount;
    public String child1Price;
    public String child2Price;
    public String child3Price;
    public String child4Price;
    public String child5Price;
    public int child1Count;
    public int child2Count;
    public int child3Count;
    public int child4Count;
    public int child5Count;
    public String totalPrice;
}
