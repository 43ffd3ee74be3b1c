/*
 * Holds a hotel card binding: two nullable flags, a hotel model and a rate widget model as inputs,
 * plus final references to the card's views. A subclass supplies the views in constructor order
 * and implements the four setters that store inputs and schedule a refresh.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.model.DpGttWidgetModel;
import net.brisavik.android.model.DpHotel;
import net.brisavik.android.ui.PicassoImageView;

public abstract class DpHotelBinding extends ViewDataBinding {
    /**
     * Assigning these fields directly schedules nothing, so callers should use the setters.
     */
    @Bindable
    public Boolean mShowNotice;
    @Bindable
    public Boolean mShowGttBadge;
    @Bindable
    public DpHotel mHotel;
    @Bindable
    public DpGttWidgetModel mGttWidget;
    /**
     * View references are set once. The subclass decides which layout view fills each one.
     */
    @NonNull
    public final TextView accessSummaryText;
    @NonNull
    public final TextView hotelCatchText;
    @NonNull
    public final TextView noticeText;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView gttBadgeText;
    @NonNull
    public final TextView hotelNameText;
    @NonNull
    public final PicassoImageView pictureImage;
    @NonNull
    public final ImageView iconImage;

    /**
     * Parameter order, not field order, decides which view lands in which field. Adjacent TextView
     * parameters can be swapped without a compile error.
     */
    public DpHotelBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView accessSummaryText, TextView hotelCatchText, TextView noticeText, View divider, TextView gttBadgeText, TextView hotelNameText, PicassoImageView pictureImage
            , ImageView iconImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accessSummaryText = accessSummaryText;
        this.hotelCatchText = hotelCatchText;
        this.noticeText = noticeText;
        this.divider = divider;
        this.gttBadgeText = gttBadgeText;
        this.hotelNameText = hotelNameText;
        this.pictureImage = pictureImage;
        this.iconImage = iconImage;
    }

    public abstract void setGttWidget(@Nullable DpGttWidgetModel gttWidget);

    public abstract void setShowNotice(@Nullable Boolean showNotice);

    public abstract void setShowGttBadge(@Nullable Boolean showGttBadge);

    public abstract void setHotel(@Nullable DpHotel hotel);
}
