/*
 * Holds a rank, a label and a list of DpMessage for one transit detail, and moves them through a
 * Parcel. The list travels as a Serializable, and clone copies the field values.
 */
package net.brisavik.android.condition;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import net.brisavik.android.model.DpMessage;

public final class DpTransitDetailCondition implements Parcelable, Cloneable {
    public int rank;
    public String label = null;
    public ArrayList<DpMessage> messages = null;

    public DpTransitDetailCondition() {
    }

    /**
     * Reads in write order: the int, the string, then the serialized list; the list cast is
     * unchecked.
     */
    public DpTransitDetailCondition(Parcel src) {
        rank = src.readInt();
        label = src.readString();
        messages = (ArrayList<DpMessage>) src.readSerializable();
    }

    /**
     * すべてのフィールドをコピーして新しいインスタンスを返します。
     * @return 新しいインスタンス。
     */
    @Override
    public DpTransitDetailCondition clone() {
        // The new instance gets the same messages list, not a copy, so changes to that list show
        // in both objects.
        DpTransitDetailCondition result = new DpTransitDetailCondition();
        result.rank = rank;
        result.label = label;
        result.messages = messages;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeString(label);
        dest.writeSerializable(messages);
    }

    public static final Creator<DpTransitDetailCondition> CREATOR =
            new Creator<DpTransitDetailCondition>() {
        @Override
        public DpTransitDetailCondition createFromParcel(Parcel source) {
            return new DpTransitDetailCondition(source);
        }

        @Override
        public DpTransitDetailCondition[] newArray(int size) {
            return new DpTransitDetailCondition[size];
        }
    };
}
