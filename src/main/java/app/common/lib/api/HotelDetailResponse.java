/*
 * Plain public fields with no logic: strings stay null until set, while each list and map starts
 * empty, so readers can iterate them without null checks.
 */
package app.common.lib.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.brisavik.android.model.HotelGeneral;

/** A hotel's basic information as HotelDetailBasicInfo copies it (the fields its constructor reads). */
public class HotelDetailResponse {
    public String hotelId;
    public String hotelName;
    public String address;
    public String phoneNumber;
    public String accessInfo;
    public String checkInTime;
    public String checkOutTime;
    public String parkingInfo;
    public String hotelUrl;
    /**
     * A LinkedHashMap returns facilities in the order they were put, unlike the HashMap fields
     * below, whose iteration order is not defined.
     */
    public LinkedHashMap<String, String> facilityMap = new LinkedHashMap<>();
    public String mealInfo;
    public String roomInfo;
    public String bathInfo;
    public String cancelPolicy;
    public String paymentInfo;
    public String childPolicy;
    public String petPolicy;
    public String smokingPolicy;
    public String wifiInfo;
    public ArrayList<String> photoUrls = new ArrayList<>();
    public String reviewSummary;
    public String rating;
    public String areaName;
    public HashMap<String, String> nearbyMap = new HashMap<>();
    public HashMap<String, String> accessMap = new HashMap<>();
    public HashMap<String, String> priceMap = new HashMap<>();
    public ArrayList<String> tagList = new ArrayList<>();
    public String notice;
    public ArrayList<String> facilityList = new ArrayList<>();
    /**
     * False until something sets it.
     */
    public boolean hasOnsen;
    public ArrayList<String> reviewList = new ArrayList<>();
    public ArrayList<String> planList = new ArrayList<>();
    public ArrayList<String> imageList = new ArrayList<>();
    public String category;
    public String description;
    /**
     * Declared as List but starts as an empty ArrayList; any List may be assigned in its place.
     */
    public List<HotelGeneral> generalList = new ArrayList<>();
    public String extraInfo;
}
