/*
 * Rebuilds a ForeignHotelCondition through its Parcel constructor, which must read fields in the
 * order the condition writes them; newArray gives Android typed arrays.
 */
package net.brisavik.android.condition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ForeignHotelCondition's parcel creator.
 */
final class HotelConditionCreator implements Parcelable.Creator<ForeignHotelCondition> {
    @Override
    public ForeignHotelCondition createFromParcel(Parcel source) {
        return new ForeignHotelCondition(source);
    }

    @Override
    public ForeignHotelCondition[] newArray(int size) {
        return new ForeignHotelCondition[size];
    }
}
