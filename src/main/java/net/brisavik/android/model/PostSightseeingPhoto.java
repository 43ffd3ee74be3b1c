package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Photos being posted for a sightseeing spot (input, then confirm and post): the photos with their
 * comments and post results, the visit date (-1 while not chosen) and whether the post ended in a
 * logout (1).
 */
public class PostSightseeingPhoto implements Parcelable {
    public ArrayList<SightseeingPhoto> mListPhoto = new ArrayList<>();
    public int mVisitYear = -1;
    public int mVisitMonth = -1;
    public int mVisitDay = -1;
    public int mIsLogout = -1;

    public PostSightseeingPhoto() {
    }

    protected PostSightseeingPhoto(Parcel in) {
        in.readTypedList(mListPhoto, SightseeingPhoto.CREATOR);
        mVisitYear = in.readInt();
        mVisitMonth = in.readInt();
        mVisitDay = in.readInt();
        mIsLogout = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mListPhoto);
        dest.writeInt(mVisitYear);
        dest.writeInt(mVisitMonth);
        dest.writeInt(mVisitDay);
        dest.writeInt(mIsLogout);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PostSightseeingPhoto> CREATOR = new Creator<PostSightseeingPhoto>() {
        @Override
        public PostSightseeingPhoto createFromParcel(Parcel in) {
            return new PostSightseeingPhoto(in);
        }

        @Override
        public PostSightseeingPhoto[] newArray(int size) {
            return new PostSightseeingPhoto[size];
        }
    };
}
