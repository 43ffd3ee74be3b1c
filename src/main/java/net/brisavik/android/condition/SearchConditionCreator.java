/*
 * Rebuilds a ForeignSearchCondition through its Parcel constructor, which must read fields in the
 * order the condition writes them; newArray gives Android typed arrays.
 */
package net.brisavik.android.condition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ForeignSearchCondition's parcel creator.
 */
final class SearchConditionCreator implements Parcelable.Creator<ForeignSearchCondition> {
    @Override
    public ForeignSearchCondition createFromParcel(Parcel source) {
        return new ForeignSearchCondition(source);
    }

    @Override
    public ForeignSearchCondition[] newArray(int size) {
        return new ForeignSearchCondition[size];
    }
}
