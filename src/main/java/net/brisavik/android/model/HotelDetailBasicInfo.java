/*
 * Holds the basic details of one hotel, filled either from a HotelDetailResponse or from a Parcel
 * so it can be passed between Android components. The response constructor copies each field
 * reference as it is. writeToParcel and the Parcel constructor must write and read the fields in
 * exactly the same order with matching methods, because the parcel carries no field names. Maps go
 * through Java serialization, string lists through writeArray and readArrayList, and hasOnsen
 * travels as text.
 */
package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.common.lib.api.HotelDetailResponse;

import net.brisavik.android.abtest.AbTestAnnotation;

@AbTestAnnotation(targetVersion = "YADO_0015")
public class HotelDetailBasicInfo implements Parcelable {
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
     * These initial capacities only matter for fields a constructor leaves alone. Both
     * constructors reassign every field, except generalList in the Parcel constructor.
     */
    public LinkedHashMap<String, String> facilityMap = new LinkedHashMap<>(3);

    public String mealInfo;
    public String roomInfo;
    public String bathInfo;
    public String cancelPolicy;
    public String paymentInfo;
    public String childPolicy;
    public String petPolicy;
    public String smokingPolicy;
    public String wifiInfo;
    public ArrayList<String> photoUrls;
    public String reviewSummary;
    public String rating;
    public String areaName;
    public HashMap<String, String> nearbyMap = new HashMap<>(3);
    public HashMap<String, String> accessMap = new HashMap<>(3);
    public HashMap<String, String> priceMap = new HashMap<>(3);
    public ArrayList<String> tagList = new ArrayList<>(3);
    public String notice;
    public ArrayList<String> facilityList = new ArrayList<>(22);
    public boolean hasOnsen;

    public ArrayList<String> reviewList = new ArrayList<>(20);
    public ArrayList<String> planList = new ArrayList<>(5);
    public ArrayList<String> imageList = new ArrayList<>(35);

    public String category;
    public String description;

    /**
     * generalList must start non-null because the Parcel constructor fills this existing list with
     * readList rather than replacing it.
     */
    public List<HotelGeneral> generalList = new ArrayList<>();
    public String extraInfo;

    /**
     * Assigns references, so the lists and maps are shared with the response object and a later
     * change to either is seen by both; nulls in the response stay null here.
     */
    public HotelDetailBasicInfo(HotelDetailResponse dto) {
        hotelId = dto.hotelId;
        hotelName = dto.hotelName;
        address = dto.address;
        phoneNumber = dto.phoneNumber;
        accessInfo = dto.accessInfo;
        checkInTime = dto.checkInTime;
        checkOutTime = dto.checkOutTime;
        parkingInfo = dto.parkingInfo;
        hotelUrl = dto.hotelUrl;
        facilityMap = dto.facilityMap;
        mealInfo = dto.mealInfo;
        roomInfo = dto.roomInfo;
        bathInfo = dto.bathInfo;
        cancelPolicy = dto.cancelPolicy;
        paymentInfo = dto.paymentInfo;
        childPolicy = dto.childPolicy;
        petPolicy = dto.petPolicy;
        smokingPolicy = dto.smokingPolicy;
        wifiInfo = dto.wifiInfo;
        photoUrls = dto.photoUrls;
        reviewSummary = dto.reviewSummary;
        rating = dto.rating;
        areaName = dto.areaName;
        nearbyMap = dto.nearbyMap;
        accessMap = dto.accessMap;
        priceMap = dto.priceMap;
        tagList = dto.tagList;
        notice = dto.notice;

        facilityList = dto.facilityList;
        hasOnsen = dto.hasOnsen;

        reviewList = dto.reviewList;
        planList = dto.planList;
        imageList = dto.imageList;

        category = dto.category;
        description = dto.description;

        generalList = dto.generalList;
        extraInfo = dto.extraInfo;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here is the wire format. Each write has a matching read at the same
        // position in the Parcel constructor, so a new field must be inserted at the same spot in
        // both.
        dest.writeString(hotelId);
        dest.writeString(hotelName);
        dest.writeString(address);
        dest.writeString(phoneNumber);
        dest.writeString(accessInfo);
        dest.writeString(checkInTime);
        dest.writeString(checkOutTime);
        dest.writeString(parkingInfo);
        dest.writeString(hotelUrl);
        // writeSerializable keeps the concrete map class, so facilityMap comes back as a
        // LinkedHashMap with its insertion order intact.
        dest.writeSerializable(facilityMap);

        dest.writeString(mealInfo);
        dest.writeString(roomInfo);
        dest.writeString(bathInfo);
        dest.writeString(cancelPolicy);
        dest.writeString(paymentInfo);
        dest.writeString(childPolicy);
        dest.writeString(petPolicy);
        dest.writeString(smokingPolicy);
        dest.writeString(wifiInfo);
        // Each list is written as an array of its length followed by its elements, the layout
        // readArrayList reads back into a new ArrayList. The list must be non-null here, because
        // toArray is called on it.
        dest.writeArray(photoUrls.toArray());
        dest.writeString(reviewSummary);
        dest.writeString(rating);
        dest.writeString(areaName);
        dest.writeSerializable(nearbyMap);
        dest.writeSerializable(accessMap);
        dest.writeSerializable(priceMap);
        dest.writeArray(tagList.toArray());
        dest.writeString(notice);

        dest.writeArray(facilityList.toArray());
        // hasOnsen travels as the string "true" or "false" and is restored with Boolean.valueOf,
        // which gives false for anything except a case-insensitive "true".
        dest.writeString(String.valueOf(hasOnsen));

        dest.writeArray(reviewList.toArray());
        dest.writeArray(planList.toArray());
        dest.writeArray(imageList.toArray());

        dest.writeString(category);
        dest.writeString(description);

        dest.writeList(generalList);
        dest.writeString(extraInfo);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a parcel; it
     * delegates to the Parcel constructor.
     */
    public static final Creator<HotelDetailBasicInfo> CREATOR = new Creator<HotelDetailBasicInfo>() {

        @Override
        public HotelDetailBasicInfo createFromParcel(Parcel source) {
            return new HotelDetailBasicInfo(source);
        }

        @Override
        public HotelDetailBasicInfo[] newArray(int i) {
            return new HotelDetailBasicInfo[i];
        }
    };

    /**
     * Reads the fields back in the order writeToParcel wrote them; one mismatch shifts every later
     * read onto the wrong value.
     */
    public HotelDetailBasicInfo(Parcel source) {
        hotelId = source.readString();
        hotelName = source.readString();
        address = source.readString();
        phoneNumber = source.readString();
        accessInfo = source.readString();
        checkInTime = source.readString();
        checkOutTime = source.readString();
        parkingInfo = source.readString();
        hotelUrl = source.readString();
        // This cast is unchecked and holds because the writer stored a LinkedHashMap, or null when
        // the field was null.
        facilityMap = (LinkedHashMap<String, String>) source.readSerializable();

        mealInfo = source.readString();
        roomInfo = source.readString();
        bathInfo = source.readString();
        cancelPolicy = source.readString();
        paymentInfo = source.readString();
        childPolicy = source.readString();
        petPolicy = source.readString();
        smokingPolicy = source.readString();
        wifiInfo = source.readString();
        photoUrls = source.readArrayList(String.class.getClassLoader());
        reviewSummary = source.readString();
        rating = source.readString();
        areaName = source.readString();
        nearbyMap = (HashMap<String, String>) source.readSerializable();
        accessMap = (HashMap<String, String>) source.readSerializable();
        priceMap = (HashMap<String, String>) source.readSerializable();
        tagList = source.readArrayList(String.class.getClassLoader());
        notice = source.readString();

        facilityList = source.readArrayList(String.class.getClassLoader());
        // Boolean.valueOf returns a Boolean that is unboxed into the primitive field.
        hasOnsen = Boolean.valueOf(source.readString());

        reviewList = source.readArrayList(String.class.getClassLoader());
        planList = source.readArrayList(String.class.getClassLoader());
        imageList = source.readArrayList(String.class.getClassLoader());

        category = source.readString();
        description = source.readString();

        // readList appends into the list created by the field initializer instead of assigning a
        // new list, so the elements read depend on that list starting empty.
        source.readList(generalList, HotelGeneral.class.getClassLoader());

        extraInfo = source.readString();
    }
}
