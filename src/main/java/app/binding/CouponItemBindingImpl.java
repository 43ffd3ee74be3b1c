/*
 * Binds one coupon row by mapping the inflated layout into view slots and tracking which inputs
 * changed in a bit mask. Each binding pass pushes values from the coupon model, the permission
 * flag and the label string into texts, visibility, background and image level. Each setter stores
 * its input, ORs in its dirty bit, notifies the property id and requests a rebind. executeBindings
 * then takes and clears the mask under the instance lock and updates only the views whose inputs
 * are dirty. A click on the permission check box comes back through onPositionClicked, which
 * forwards the view and the current model to the click handler.
 */
package app.binding;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.listener2.PositionClickListener;
import app.viewmodel.CouponDetailViewModel;

import net.brisavik.android.R;
import net.brisavik.android.model.CouponDetailModel;
import net.brisavik.android.model.DiscountCouponCombined;
import net.brisavik.android.ui.labelview.CouponCombinedLabelView;

/**
 * Implementing the position click callback lets one listener object route check box clicks back
 * into this binding.
 */
public class CouponItemBindingImpl extends CouponItemBinding implements PositionClickListener.PositionClickCallback {

    /**
     * No included layouts are merged into this row, so mapBindings receives null here.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.coupon_title_right, 17);
        sViewsWithIds.put(R.id.coupon_subtitle, 18);
        sViewsWithIds.put(R.id.coupon_discount, 19);
        sViewsWithIds.put(R.id.headerLayout, 20);
        sViewsWithIds.put(R.id.cassetteStripedLayout, 21);
        sViewsWithIds.put(R.id.dpImageLayout, 22);
        sViewsWithIds.put(R.id.coupon_detail, 23);
        sViewsWithIds.put(R.id.coupon_name_layout, 24);
        sViewsWithIds.put(R.id.discountLabel, 25);
        sViewsWithIds.put(R.id.coupon_price_before, 26);
        sViewsWithIds.put(R.id.detailLabel, 27);
        sViewsWithIds.put(R.id.validityText, 28);
        sViewsWithIds.put(R.id.usageText, 29);
    }

    /**
     * The root sits in slot 0 and has no field in the base class, so this subclass keeps it
     * itself.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener clickListener;

    // dirty flag: 0x1 couponDetail, 0x2 permissionEnabled, 0x4 labelText, 0x8 clickHandler, 0x10 invalidateAll
    public long dirtyFlags = -1;

    /**
     * mapBindings walks the root view and fills a 30-entry array using layout tags and the id
     * table above. The three-argument constructor then unpacks that array.
     */
    public CouponItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }

    /**
     * Slot order here must match the base constructor's parameter order. For example, slot 6
     * becomes permissionCheckBox, slot 3 becomes combinedLabel and slot 29 becomes usageText.
     */
    public CouponItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[29]
                , (ConstraintLayout) bindings[20]
                , (android.widget.TextView) bindings[21]
                , (androidx.appcompat.widget.AppCompatCheckBox) bindings[6]
                , (CouponCombinedLabelView) bindings[3]
                , (ConstraintLayout) bindings[1]
                , (android.widget.TextView) bindings[23]
                , (android.widget.TextView) bindings[11]
                , (net.brisavik.android.ui.TrailingNewlineTextView) bindings[5]
                , (ConstraintLayout) bindings[9]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[10]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.TextView) bindings[26]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[28]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[24]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[25]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[27]
                , (android.widget.TextView) bindings[15]
        );
        // Clears the layout tags that identified each bound view during mapping. Views reached
        // only through the id table are not touched.
        this.permissionCheckBox.setTag(null);
        this.combinedLabel.setTag(null);
        this.cassetteLayout.setTag(null);
        this.getPeriodText.setTag(null);
        this.couponName.setTag(null);
        this.detailLayout.setTag(null);
        this.couponPrice.setTag(null);
        this.dpSpecificsText.setTag(null);
        this.hotelNameText.setTag(null);
        this.discountImage.setTag(null);
        this.arrowImage.setTag(null);
        this.maxUseCountText.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.precautionsText.setTag(null);
        this.rsvPeriodText.setTag(null);
        this.stayPeriodText.setTag(null);
        this.termsConditionText.setTag(null);
        // Associates this binding with the root view so it can be looked up from that view later.
        setRootTag(root);
        // Created with source id 1 before invalidateAll, so the first binding pass has a listener
        // to attach. Clicks come back through onPositionClicked.
        clickListener = new PositionClickListener(this, 1);
        // Replaces the all-ones initial mask with 0x10 and schedules the first pass. Every
        // input-driven block therefore runs once even before any setter is called.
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
            setCouponDetail((CouponDetailModel) variable);
        } else if (25 == variableId) {
            setPermissionEnabled((Boolean) variable);
        } else if (20 == variableId) {
            setLabelText((String) variable);
        } else if (52 == variableId) {
            setClickHandler((CouponDetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCouponDetail(@Nullable CouponDetailModel CouponDetail) {
        this.mCouponDetail = CouponDetail;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public void setPermissionEnabled(@Nullable Boolean PermissionEnabled) {
        this.mPermissionEnabled = PermissionEnabled;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setLabelText(@Nullable String LabelText) {
        this.mLabelText = LabelText;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setClickHandler(@Nullable CouponDetailViewModel ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Inputs are read once into locals. Every derived value starts at a null, false or zero
        // default, which is what the views receive when couponDetail is null.
        CouponDetailModel couponDetail = this.mCouponDetail;
        boolean permissionEnabledNot = false;
        Boolean permissionEnabled = this.mPermissionEnabled;
        String labelText = this.mLabelText;
        String couponDetailMaxUseCount = null;
        boolean couponDetailShowStayPeriod = false;
        boolean couponDetailShowPermissionCheckBox = false;
        boolean couponDetailShowDpSpecificsFlight = false;
        String couponDetailCouponPrice = null;
        int couponDetailIsDetailExpanded = 0;
        boolean couponDetailShowGetPeriod = false;
        boolean couponDetailShowCombinedTypeLabel = false;
        String couponDetailRsvPeriodText = null;
        Drawable couponDetailCassetteItemBackground = null;
        SpannableStringBuilder couponDetailPrecautionsWord = null;
        String couponDetailGetPeriodText = null;
        String couponDetailTermsConditionText = null;
        String couponDetailGotDiscountCoupon = null;
        boolean couponDetailPermissionChecked = false;
        int arrowImageLevel = 0;
        DiscountCouponCombined.Type couponDetailCombinedType = null;
        boolean couponDetailShowHotelName = false;
        String couponDetailStayPeriodText = null;
        boolean couponDetailTermsCondition = false;
        boolean permissionCheckBoxVisible = false;
        String couponDetailCouponName = null;
        boolean permissionCheckBoxChecked = false;

        // 0x11 means couponDetail changed or a full invalidation is pending. Only then are the
        // model getters called.
        if ((dirtyFlags & 0x11L) != 0) {

            // With a null model the getters are skipped. The defaults then clear all texts and
            // hide every optional view, including the detail layout.
            if (couponDetail != null) {
                // read couponDetail.getMaxUseCount()
                couponDetailMaxUseCount = couponDetail.getMaxUseCount();
                // read couponDetail.isShowStayPeriod()
                couponDetailShowStayPeriod = couponDetail.isShowStayPeriod();
                // read couponDetail.isShowDpSpecificsFlight()
                couponDetailShowDpSpecificsFlight = couponDetail.isShowDpSpecificsFlight();
                // read couponDetail.getCouponPrice(getRoot().getContext())
                couponDetailCouponPrice = couponDetail.getCouponPrice(getRoot().getContext());
                // read couponDetail.isDetailExpanded
                couponDetailIsDetailExpanded = couponDetail.isDetailExpanded ? 1 : 0;
                // read couponDetail.isShowGetPeriod()
                couponDetailShowGetPeriod = couponDetail.isShowGetPeriod();
                // read couponDetail.isShowCombinedTypeLabel()
                couponDetailShowCombinedTypeLabel = couponDetail.isShowCombinedTypeLabel();
                // read couponDetail.getRsvPeriodText()
                couponDetailRsvPeriodText = couponDetail.getRsvPeriodText();
                // read couponDetail.getCassetteItemBackground(getRoot().getContext())
                couponDetailCassetteItemBackground = couponDetail.getCassetteItemBackground(getRoot().getContext());
                // read couponDetail.getPrecautionsWord()
                couponDetailPrecautionsWord = couponDetail.getPrecautionsWord();
                // read couponDetail.getGetPeriodText()
                couponDetailGetPeriodText = couponDetail.getGetPeriodText();
                // read couponDetail.getTermsConditionText(getRoot().getContext())
                couponDetailTermsConditionText = couponDetail.getTermsConditionText(getRoot().getContext());
                // read couponDetail.gotDiscountCoupon
                couponDetailGotDiscountCoupon = couponDetail.gotDiscountCoupon;
                // read couponDetail.getCombinedType()
                couponDetailCombinedType = couponDetail.getCombinedType();
                // read couponDetail.isShowHotelName()
                couponDetailShowHotelName = couponDetail.isShowHotelName();
                // read couponDetail.getStayPeriodText(getRoot().getContext())
                couponDetailStayPeriodText = couponDetail.getStayPeriodText(getRoot().getContext());
                // read couponDetail.isTermsCondition()
                couponDetailTermsCondition = couponDetail.isTermsCondition();
                // read couponDetail.getCouponName()
                couponDetailCouponName = couponDetail.getCouponName();
            }
            // Records the expansion state as local bit 0x400 or 0x200. These bits exist only in
            // this pass's copy of the mask.
            if ((dirtyFlags & 0x11L) != 0) {
                dirtyFlags |= couponDetailIsDetailExpanded != 0
                        ? 0x400L
                        : 0x200L;
            }
            // Expanded gives image level 1 and collapsed gives level 0. The same int decides
            // detailLayout visibility further down.
            arrowImageLevel = couponDetailIsDetailExpanded;
        }
        // 0x13 covers couponDetail, permissionEnabled and full invalidation, because the check box
        // depends on both the flag and the model.
        if ((dirtyFlags & 0x13L) != 0) {

            // read !(permissionEnabled)
            permissionEnabledNot = !ViewDataBinding.safeUnbox(permissionEnabled);
            // safeUnbox turns a null flag into false, so a null permissionEnabled counts as not
            // enabled. In that case bits 0x40 and 0x100 are set.
            if ((dirtyFlags & 0x13L) != 0) {
                // 0x40 / 0x100: the check box state is read from couponDetail only while permission is not enabled
                if (permissionEnabledNot) {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                }
            }
        }
        // The visibility getter is called only when bit 0x100 was set above. An enabled permission
        // therefore never asks the model for it.
        if ((dirtyFlags & 0x100L) != 0) {

            if (couponDetail != null) {
                // read couponDetail.isShowPermissionCheckBox()
                couponDetailShowPermissionCheckBox = couponDetail.isShowPermissionCheckBox();
            }
        }
        // The checked field is read only under bit 0x40, which is set in the same case as 0x100.
        if ((dirtyFlags & 0x40L) != 0) {

            if (couponDetail != null) {
                // read couponDetail.isPermissionChecked
                couponDetailPermissionChecked = couponDetail.isPermissionChecked;
            }
        }
        // permissionEnabled null or FALSE gives checked = isPermissionChecked and visible =
        // isShowPermissionCheckBox. TRUE gives unchecked and gone whatever the model says. With a
        // null model, both results are false.
        if ((dirtyFlags & 0x13L) != 0) {

            // read !permissionEnabled ? couponDetail.isPermissionChecked : false
            permissionCheckBoxChecked = permissionEnabledNot ? couponDetailPermissionChecked : false;
            // read !permissionEnabled ? couponDetail.isShowPermissionCheckBox() : false
            permissionCheckBoxVisible = permissionEnabledNot ? couponDetailShowPermissionCheckBox : false;
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // Sets the checked state before visibility. Both values are recomputed whenever the
            // model or the flag changes.
            CompoundButtonBindingAdapter.setChecked(this.permissionCheckBox, permissionCheckBoxChecked);
            app.search.BindingAdapters.setVisibleGone(this.permissionCheckBox, permissionCheckBoxVisible);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Only a full invalidation attaches the listener. The listener object never changes,
            // so later passes leave it in place.
            this.permissionCheckBox.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // All model-driven views refresh together, so changing any one model value re-applies
            // every text, visibility, background and image level in this block.
            app.search.BindingAdapters.setVisibleGone(this.combinedLabel, couponDetailShowCombinedTypeLabel);
            net.brisavik.android.ui.labelview.CouponCombinedLabelView.CouponCombinedLabelBindings.bindCombinedType(this.combinedLabel, couponDetailCombinedType);
            ViewBindingAdapter.setBackground(this.cassetteLayout, couponDetailCassetteItemBackground);
            app.search.BindingAdapters.setVisibleGone(this.getPeriodText, couponDetailShowGetPeriod);
            TextViewBindingAdapter.setText(this.getPeriodText, couponDetailGetPeriodText);
            TextViewBindingAdapter.setText(this.couponName, couponDetailCouponName);
            // Shown only when the model reports expanded, matching arrow level 1.
            app.search.BindingAdapters.setVisibleGone(this.detailLayout, couponDetailIsDetailExpanded != 0);
            TextViewBindingAdapter.setText(this.couponPrice, couponDetailCouponPrice);
            app.search.BindingAdapters.setVisibleGone(this.dpSpecificsText, couponDetailShowDpSpecificsFlight);
            app.search.BindingAdapters.setVisibleGone(this.hotelNameText, couponDetailShowHotelName);
            app.search.BindingAdapters.setVisibleGone(this.discountImage, couponDetailGotDiscountCoupon);
            // Sets the arrow's drawable level to 0 or 1, so a level-list drawable can show the
            // collapsed or expanded arrow.
            app.search.BindingAdapters.setImageLevel(this.arrowImage, arrowImageLevel);
            TextViewBindingAdapter.setText(this.maxUseCountText, couponDetailMaxUseCount);
            TextViewBindingAdapter.setText(this.precautionsText, couponDetailPrecautionsWord);
            TextViewBindingAdapter.setText(this.rsvPeriodText, couponDetailRsvPeriodText);
            app.search.BindingAdapters.setVisibleGone(this.stayPeriodText, couponDetailShowStayPeriod);
            TextViewBindingAdapter.setText(this.stayPeriodText, couponDetailStayPeriodText);
            app.search.BindingAdapters.setVisibleGone(this.termsConditionText, couponDetailTermsCondition);
            TextViewBindingAdapter.setText(this.termsConditionText, couponDetailTermsConditionText);
        }
        // hotelNameText takes its text from labelText under 0x4 or 0x10. Its visibility comes from
        // the model's isShowHotelName in the block above, so text and visibility update
        // independently.
        if ((dirtyFlags & 0x14L) != 0) {

            TextViewBindingAdapter.setText(this.hotelNameText, labelText);
        }
    }

    @Override
    public final void onPositionClicked(int sourceId, android.view.View callbackArg_0) {
        CouponDetailModel couponDetailReference = mCouponDetail;
        CouponDetailViewModel clickHandlerReference = mClickHandler;
        boolean clickHandlerReferenceNotNull = (clickHandlerReference != null);

        if (clickHandlerReferenceNotNull) {
            clickHandlerReference.onMailMagazineChecked(callbackArg_0, couponDetailReference);
        }
    }
}
