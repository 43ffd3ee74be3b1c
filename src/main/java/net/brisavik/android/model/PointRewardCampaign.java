/*
 * Groups campaign data under an outer class that holds only the nested Parcelable Campaign, which
 * carries five strings.
 */
package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ポイント還元キャンペーン情報
 */
public class PointRewardCampaign {

  public static class Campaign implements Parcelable {

    public String id;
    public String title;
    public String text;
    public String linkTitle;
    public String linkUrl;


    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // The five strings are written in this order, and the Parcel constructor reads them back in
      // the same order.
      dest.writeString(id);
      dest.writeString(title);
      dest.writeString(text);
      dest.writeString(linkTitle);
      dest.writeString(linkUrl);
    }

    public Campaign() {}

    public Campaign(Parcel in) {
      id = in.readString();
      title = in.readString();
      text = in.readString();
      linkTitle = in.readString();
      linkUrl = in.readString();
    }

    /**
     * Rebuilds a Campaign through the Parcel constructor, and newArray returns an array of null
     * slots.
     */
    public static final Creator<Campaign> CREATOR = new Creator<Campaign>() {
      @Override
      public Campaign createFromParcel(Parcel source) {
        return new Campaign(source);
      }

      @Override
      public Campaign[] newArray(int size) {
        return new Campaign[size];
      }
    };
  }
}
