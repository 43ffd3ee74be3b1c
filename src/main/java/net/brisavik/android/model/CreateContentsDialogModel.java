/*
 * Holds the settings for a dialog that shows a title with either a content fragment or a layout,
 * and carries part of them across a Parcel. The title and cancelable flag are fixed by the public
 * constructor, while the fragment, layout id and fixed-size flag are set afterwards through
 * setters.
 */
package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class CreateContentsDialogModel implements Parcelable {

    private String title;
    private Fragment contentsFragment;
    private boolean fragmentCancelable;
    /**
     * Layout resource id for the dialog body; it stays 0 until setContentsLayoutId is called.
     */
    private @LayoutRes
    int contentsLayoutId;
    private boolean fixedContentsSize;

    @Override
    public int describeContents() {
        return 0;
    }

    public Fragment getContentsFragment() {
        return contentsFragment;
    }

    public int getContentsLayoutId() {
        return contentsLayoutId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFixedContentsSize() {
        return fixedContentsSize;
    }

    public boolean isFragmentCancelable() {
        return fragmentCancelable;
    }

    public void setContentsFragment(final Fragment contentsFragment) {
        this.contentsFragment = contentsFragment;
    }

    public void setContentsLayoutId(final int contentsLayoutId) {
        this.contentsLayoutId = contentsLayoutId;
    }

    public void setFixedContentsSize(final boolean fixedContentsSize) {
        this.fixedContentsSize = fixedContentsSize;
    }

    /**
     * Writes title, cancelable flag and fixed-size flag, each boolean as one byte with 1 for true;
     * the Parcel constructor must read them in this same order.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.title);
        dest.writeByte(this.fragmentCancelable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fixedContentsSize ? (byte) 1 : (byte) 0);
    }

    public CreateContentsDialogModel(@NonNull String title, boolean fragmentCancelable) {
        this.title = title;
        this.fragmentCancelable = fragmentCancelable;
    }

    /**
     * Any nonzero byte reads back as true.
     */
    public CreateContentsDialogModel(Parcel in) {
        this.title = in.readString();
        this.fragmentCancelable = in.readByte() != 0;
        this.fixedContentsSize = in.readByte() != 0;
    }

    /**
     * Used by the Android Parcel framework to rebuild instances through the Parcel constructor.
     */
    public static final Creator<CreateContentsDialogModel> CREATOR = new Creator<CreateContentsDialogModel>() {
        @Override
        public CreateContentsDialogModel createFromParcel(final Parcel source) {
            return new CreateContentsDialogModel(source);
        }


        @Override
        public CreateContentsDialogModel[] newArray(final int size) {
            return new CreateContentsDialogModel[size];
        }
    };
}
