/*
 * Carries the data of a reservation confirmation as public fields and can be sent between Android
 * components through a Parcel. The Parcel constructor and writeToParcel must handle the same
 * fields in the same order. The inherited error list and verErrorCd come first, then this class's
 * fields. Any field added or moved must change both methods at the same position, or every later
 * read shifts onto the wrong value. Lists are written with writeTypedList and rebuilt through the
 * PersonsPerRoom and PricePerDay creators, while the single nested objects go through
 * writeParcelable and readParcelable.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import net.brisavik.android.auth.json.model.AbstractAuth;
import net.brisavik.android.auth.json.model.CreditCard;

public final class ReservationComfirm extends AbstractAuth implements Parcelable {
    
    /**
     * Android looks up this static field by name to rebuild instances; each one is built through
     * the Parcel constructor.
     */
    public final static Parcelable.Creator<ReservationComfirm> CREATOR =
        new Parcelable.Creator<ReservationComfirm>() {
            @Override
            public ReservationComfirm createFromParcel(Parcel in) {
                return new ReservationComfirm(in);
            }
    
            @Override
            public ReservationComfirm[] newArray(int size) {
                return new ReservationComfirm[size];
            }        
    };
    
	/**
	 * Every scalar value, counts and prices included, is held as a String, so any numeric parsing
	 * is left to the code that reads these fields.
	 */
	public String sessionKey; 
	public String yadName; 
	public String planName; 
	public String roomTypeName; 
	public String midnightFlg; 
	public String settleCd; 
	public String mealType; 
	public String checkinDate; 
	public String stayCnt; 
	public String checkinTime; 
	public String roomCnt; 
	/**
	 * One entry per room, in the order received; null survives a parcel round trip as null.
	 */
	public List<PersonsPerRoom> rsvInfo; 
	public String priceNinmaiFlg; 
	public List<PricePerDay> rsvDetailInfo; 
	public String totalPrice; 
	public String serviceFlg; 
	public String serviceRate; 
	public String service; 
	public String useCommonPoint; 
	public String usePoint; 
	public String discountCouponId; 
	public String discountCouponName; 
	public String discountPrice; 
	public String payReal; 
	public String priceMemo; 
	public String rsvChangeEndDay; 
	public String rsvCancelEndDay; 
	public CapMember cap; 
	public String memberEMail; 
	public String memberName; 
	public Deposit deposit; 
	public Cancel cancel; 
	public String creditCardSettle; 
	public CreditCard creditCardInfo; 
	public String questContents; 
	public String reply; 
	public String yadRequest; 
	public String pamphFlg; 
	public String cldmPermission; 
	public String mailMagRcvFlg; 
	public String prefectureCd; 
	public String closedMailmagRcvFlg; 
	public String capMailmagRcvFlg; 
	
	public String pointRate; 
	public String orderId; 
	public String orderRowno;
	
	/**
	 * Leaves every field null so the object can be filled field by field.
	 */
	public ReservationComfirm(){}
	
	public ReservationComfirm(Parcel in) {
        // These two inherited fields are read first because writeToParcel writes them first.
        error = in.createTypedArrayList(AbstractAuth.Error.CREATOR);
        verErrorCd = in.readString();
        sessionKey = in.readString();
        yadName = in.readString();
        planName = in.readString();
        roomTypeName = in.readString();
        midnightFlg = in.readString();
        settleCd = in.readString();
        mealType = in.readString();
        checkinDate = in.readString();
        stayCnt = in.readString();
        checkinTime = in.readString();
        roomCnt = in.readString();
        rsvInfo = in.createTypedArrayList(PersonsPerRoom.CREATOR);
        priceNinmaiFlg = in.readString();
        rsvDetailInfo = in.createTypedArrayList(PricePerDay.CREATOR);
        totalPrice = in.readString();
        serviceFlg = in.readString();
        serviceRate = in.readString();
        service = in.readString();
        useCommonPoint = in.readString();
        usePoint = in.readString();
        discountCouponId = in.readString();
        discountCouponName = in.readString();
        discountPrice = in.readString();
        payReal = in.readString();
        priceMemo = in.readString();
        rsvChangeEndDay = in.readString();
        rsvCancelEndDay = in.readString();
        // readParcelable loads the class recorded in the parcel through the given class loader and
        // rebuilds it with that class's CREATOR; a null written by writeParcelable comes back as
        // null.
        cap = in.readParcelable(ReservationPlan.class.getClassLoader());
        memberEMail = in.readString();
        memberName = in.readString();
        deposit = in.readParcelable(ReservationPlan.class.getClassLoader());
        cancel = in.readParcelable(ReservationPlan.class.getClassLoader());
        creditCardSettle = in.readString();
        creditCardInfo = in.readParcelable(ReservationPlan.class.getClassLoader());
        questContents = in.readString();
        reply = in.readString();
        yadRequest = in.readString();
        pamphFlg = in.readString();
        cldmPermission = in.readString();
        mailMagRcvFlg = in.readString();
        prefectureCd = in.readString();
        closedMailmagRcvFlg = in.readString();
        capMailmagRcvFlg = in.readString();
        pointRate = in.readString();
        orderId = in.readString();
        orderRowno = in.readString();
	}

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the read order in the Parcel constructor, starting with the
        // inherited error list and verErrorCd.
        dest.writeTypedList(error);
        dest.writeString(verErrorCd);
        dest.writeString(sessionKey);
        dest.writeString(yadName);
        dest.writeString(planName);
        dest.writeString(roomTypeName);
        dest.writeString(midnightFlg);
        dest.writeString(settleCd);
        dest.writeString(mealType);
        dest.writeString(checkinDate);
        dest.writeString(stayCnt);
        dest.writeString(checkinTime);
        dest.writeString(roomCnt);
        // writeTypedList records the size and then each element through its own writeToParcel; a
        // null list is written as a marker and read back as null.
        dest.writeTypedList(rsvInfo);
        dest.writeString(priceNinmaiFlg);
        dest.writeTypedList(rsvDetailInfo);
        dest.writeString(totalPrice);
        dest.writeString(serviceFlg);
        dest.writeString(serviceRate);
        dest.writeString(service);
        dest.writeString(useCommonPoint);
        dest.writeString(usePoint);
        dest.writeString(discountCouponId);
        dest.writeString(discountCouponName);
        dest.writeString(discountPrice);
        dest.writeString(payReal);
        dest.writeString(priceMemo);
        dest.writeString(rsvChangeEndDay);
        dest.writeString(rsvCancelEndDay);
        // Stores the object's class name ahead of its data so the reading side can find the right
        // CREATOR; the flags are passed on to the nested object.
        dest.writeParcelable(cap, flags);
        dest.writeString(memberEMail);
        dest.writeString(memberName);
        dest.writeParcelable(deposit, flags);
        dest.writeParcelable(cancel, flags);
        dest.writeString(creditCardSettle);
        dest.writeParcelable(creditCardInfo, flags);
        dest.writeString(questContents);
        dest.writeString(reply);
        dest.writeString(yadRequest);
        dest.writeString(pamphFlg);
        dest.writeString(cldmPermission);
        dest.writeString(mailMagRcvFlg);
        dest.writeString(prefectureCd);
        dest.writeString(closedMailmagRcvFlg);
        dest.writeString(capMailmagRcvFlg);
        dest.writeString(pointRate);
        dest.writeString(orderId);
        dest.writeString(orderRowno);
    }
}
