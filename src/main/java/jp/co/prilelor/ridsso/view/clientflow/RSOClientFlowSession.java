/*
 * Extends the parcelable login session with one extra string, flowToken, which is written after
 * the parent's fields and read back in that same order.
 */
package jp.co.prilelor.ridsso.view.clientflow;

import android.annotation.TargetApi;
import android.os.Parcel;
import android.os.Parcelable;

import jp.co.prilelor.ridsso.view.RSOLoginSession;

/**
 * フロー向けログインセッション。
 */
@TargetApi(21)
public class RSOClientFlowSession extends RSOLoginSession {
    public String flowToken;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(flowToken);
    }

    /**
     * The Parcel framework uses CREATOR to rebuild instances through the Parcel constructor below.
     */
    public static final Parcelable.Creator<RSOClientFlowSession> CREATOR = new Parcelable.Creator<RSOClientFlowSession>() {
        @Override
        public RSOClientFlowSession createFromParcel(Parcel source) {
            return new RSOClientFlowSession(source);
        }

        @Override
        public RSOClientFlowSession[] newArray(int size) {
            return new RSOClientFlowSession[size];
        }
    };

    public RSOClientFlowSession(Parcel in) {
        super(in);
        // Must come after super(in) has consumed the parent's fields, matching writeToParcel,
        // which writes flowToken last; reordering either side shifts every value read.
        flowToken = in.readString();
    }
}
