package net.brisavik.android.auth;

import java.util.ArrayList;

/**
 * The price of one night of a reservation detail: its room prices and total.
 */
public class StayPrice {
    public int stayCount;
    public String totalPrice;
    public ArrayList<RoomPrice> roomPriceList = new ArrayList<RoomPrice>();
}
