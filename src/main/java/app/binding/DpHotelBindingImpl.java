/*
 * Binds a hotel card from four inputs. The hotel model fills the name, catch copy, access summary
 * and picture. The widget model supplies the badge text, and two nullable flags control the notice
 * and badge visibility. Each setter stores its input, sets its dirty bit and schedules a pass.
 * executeBindings takes and clears the mask under the lock and touches only the views whose own
 * bit, or the invalidate-all bit 0x10, is set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.brisavik.android.R;
import net.brisavik.android.model.DpGttWidgetModel;
import net.brisavik.android.model.DpHotel;

public class DpHotelBindingImpl extends DpHotelBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hotelImageAreaLayout, 7);
        sViewsWithIds.put(R.id.watchIcon, 8);
    }

    /**
     * Slot 0 is the root; the base class has no field for it.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    // dirty flag: 0x1 hotel, 0x2 gttWidget, 0x4 showNotice, 0x8 showGttBadge, 0x10 invalidateAll
    public long dirtyFlags = -1;

    public DpHotelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills nine slots, 0 for the root through 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public DpHotelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (android.view.View) bindings[7]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (net.brisavik.android.ui.PicassoImageView) bindings[1]
                , (android.widget.ImageView) bindings[8]
        );
        // Tags are cleared only on the six bound views and the root; divider and iconImage keep
        // theirs.
        this.accessSummaryText.setTag(null);
        this.hotelCatchText.setTag(null);
        this.noticeText.setTag(null);
        this.gttBadgeText.setTag(null);
        this.hotelNameText.setTag(null);
        this.pictureImage.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial mask with 0x10, so the first pass writes every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (28 == variableId) {
            setHotel((DpHotel) variable);
        } else if (17 == variableId) {
            setGttWidget((DpGttWidgetModel) variable);
        } else if (26 == variableId) {
            setShowNotice((Boolean) variable);
        } else if (27 == variableId) {
            setShowGttBadge((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setShowNotice(@Nullable Boolean ShowNotice) {
        this.mShowNotice = ShowNotice;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setShowGttBadge(@Nullable Boolean ShowGttBadge) {
        this.mShowGttBadge = ShowGttBadge;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public void setHotel(@Nullable DpHotel Hotel) {
        // The field and bit are written before requestRebind so the scheduled pass reads the new
        // hotel.
        this.mHotel = Hotel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public void setGttWidget(@Nullable DpGttWidgetModel GttWidget) {
        this.mGttWidget = GttWidget;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Snapshot and reset happen under the lock, so a setter running during the pass marks the
        // next pass instead.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DpHotel hotel = this.mHotel;
        DpGttWidgetModel gttWidget = this.mGttWidget;
        Boolean showNotice = this.mShowNotice;
        Boolean showGttBadge = this.mShowGttBadge;
        String hotelHotelName = null;
        boolean showNoticeSafeUnboxShowNotice = false;
        String hotelAccessSummary = null;
        String hotelHotelCatch = null;
        String gttWidgetRatePolicyIconName = null;
        boolean showGttBadgeSafeUnboxShowGttBadge = false;
        String hotelPictureUrl = null;

        // 0x11 means the hotel changed or a full refresh is pending. A null hotel leaves all four
        // strings null, so the texts are cleared and bindImageUrl receives a null url.
        if ((dirtyFlags & 0x11L) != 0) {

            if (hotel != null) {
                // read hotel.hotelName
                hotelHotelName = hotel.hotelName;
                // read hotel.accessSummary
                hotelAccessSummary = hotel.accessSummary;
                // read hotel.hotelCatch
                hotelHotelCatch = hotel.hotelCatch;
                // read hotel.pictureUrl
                hotelPictureUrl = hotel.pictureUrl;
            }
        }
        // Each input has its own mask that includes 0x10, so changing one input refreshes only its
        // views. For example, setShowGttBadge sets 0x8, and only the 0x18 blocks then run.
        if ((dirtyFlags & 0x14L) != 0) {

            // read safeUnbox(showNotice)
            showNoticeSafeUnboxShowNotice = ViewDataBinding.safeUnbox(showNotice);
        }
        // A null widget model leaves the badge text null.
        if ((dirtyFlags & 0x12L) != 0) {

            if (gttWidget != null) {
                // read gttWidget.getRatePolicyIconName()
                gttWidgetRatePolicyIconName = gttWidget.getRatePolicyIconName();
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // read safeUnbox(showGttBadge)
            showGttBadgeSafeUnboxShowGttBadge = ViewDataBinding.safeUnbox(showGttBadge);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            TextViewBindingAdapter.setText(this.accessSummaryText, hotelAccessSummary);
            TextViewBindingAdapter.setText(this.hotelCatchText, hotelHotelCatch);
            TextViewBindingAdapter.setText(this.hotelNameText, hotelHotelName);
            net.brisavik.android.ui.PicassoImageView.BindingAdapters.bindImageUrl(this.pictureImage, hotelPictureUrl);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            app.search.BindingAdapters.setVisibleGone(this.noticeText, showNoticeSafeUnboxShowNotice);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            TextViewBindingAdapter.setText(this.gttBadgeText, gttWidgetRatePolicyIconName);
        }
        // Badge text comes from gttWidget and badge visibility from showGttBadge, evaluated
        // separately. The badge can therefore be visible with null text when no widget model is
        // set.
        if ((dirtyFlags & 0x18L) != 0) {

            app.search.BindingAdapters.setVisibleGone(this.gttBadgeText, showGttBadgeSafeUnboxShowGttBadge);
        }
    }
}
