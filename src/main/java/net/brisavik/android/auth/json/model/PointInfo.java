/*
 * Gathers the point result after the inherited error fields: status code, the current Point,
 * limited-point list, available discount coupons, selected coupons and the GoTo Travel discount
 * objects. Lists are stored with writeTypedList and single objects with writeParcelable. The
 * Parcel constructor reads each back with the matching call at the same position.
 */
package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * pointInfo.json INFO
 */
public final class PointInfo extends AbstractAuth implements Parcelable {

    /** ステータス */
    public String capStatusCd;
    /** ポイント */
    public Point point;

    /** 期限付きポイント */
    public List<LimitedPoint> limitedPointList;

    /** 割引クーポン */
    public List<DiscountCoupon> discountCoupon;

    /** 選択済み割引クーポン */
    public List<SelectedCoupon> selectedCouponIdList;

    /** GoToトラベル割引情報 */
    public GoToTravelDiscount goToTravelDiscount;

    /** GoTo券利用不可割引情報　*/
    public UnavailableGoToTravelDiscountInfo unavailableGoToTravelDiscountInfo;


    public PointInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(error);
        dest.writeString(verErrorCd);
        dest.writeString(capStatusCd);
        // writeParcelable records the class name before the data, so readParcelable can pick the
        // right creator. A null object is written as a null name and read back as null.
        dest.writeParcelable(point, flags);
        dest.writeTypedList(limitedPointList);
        dest.writeTypedList(discountCoupon);
        dest.writeTypedList(selectedCouponIdList);
        dest.writeParcelable(goToTravelDiscount, flags);
        dest.writeParcelable(unavailableGoToTravelDiscountInfo, flags);
    }

    public PointInfo(Parcel in) {
        error = in.createTypedArrayList(Error.CREATOR);
        verErrorCd = in.readString();
        capStatusCd = in.readString();
        // The class loader of PointInfo is used to resolve Point, GoToTravelDiscount and
        // UnavailableGoToTravelDiscountInfo by the names written into the Parcel.
        point = in.readParcelable(PointInfo.class.getClassLoader());
        limitedPointList = in.createTypedArrayList(LimitedPoint.CREATOR);
        discountCoupon = in.createTypedArrayList(DiscountCoupon.CREATOR);
        // selectedCouponIdList holds SelectedCoupon objects, not plain strings, so it is rebuilt
        // with SelectedCoupon.CREATOR.
        selectedCouponIdList = in.createTypedArrayList(SelectedCoupon.CREATOR);
        goToTravelDiscount = in.readParcelable(PointInfo.class.getClassLoader());
        unavailableGoToTravelDiscountInfo = in.readParcelable(PointInfo.class.getClassLoader());
    }

    public static final Creator<PointInfo> CREATOR = new Creator<PointInfo>() {
        @Override
        public PointInfo createFromParcel(Parcel in) {
            return new PointInfo(in);
        }

        @Override
        public PointInfo[] newArray(int size) {
            return new PointInfo[size];
        }
    };

}
