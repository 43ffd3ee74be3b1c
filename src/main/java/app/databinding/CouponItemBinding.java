package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import java.time.ZonedDateTime;

import androidx.databinding.adapters.TextViewBindingAdapter;
import net.brisavik.android.auth.BR;
import app.listener2.PositionClickListener;
import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.domain.vo.Coupon;
import text.TextProvider;
import bindingadapter.ViewBindingAdapter;
import viewmodel2.CouponViewModel2;

public class CouponItemBinding extends CouponDetailBinding implements PositionClickListener.PositionClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    @NonNull
    public final ConstraintLayout itemLayout;
    /**
     * Shown only when the coupon's status is KAKUTOKU_LIMIT or KOUSHI_LIMIT, as worked out in
     * executeBindings.
     */
    @NonNull
    public final TextView limitReachedView;
    /**
     * Tinted with the coupon category's border color and shown only when the coupon has no target;
     * rightIcon shows in the opposite case.
     */
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    /**
     * These four listeners are created once in the constructor and attached only on a full pass
     * (bit 8). Each carries the callback id that onPositionClicked switches on.
     */
    @Nullable
    public final android.view.View.OnClickListener actionClickListener;
    @Nullable
    public final android.view.View.OnClickListener cancelClickListener;
    @Nullable
    public final android.view.View.OnClickListener helpClickListener;
    @Nullable
    public final android.view.View.OnClickListener primaryClickListener;

    /**
     * Bit 1 = coupon changed, 2 = view state changed, 4 = title changed, 8 = full invalidation.
     * Starting at -1 keeps everything pending until the constructor's invalidateAll replaces the
     * flags with 8.
     */
    public long dirtyFlags = -1L;

    /**
     * Slots 26 to 31 come from the id table in the static block; slot 0 becomes itemLayout and
     * slots 23 to 25 fill the other views this class keeps.
     */
    public CouponItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }

    /**
     * Reads coupon and viewState at tap time rather than from the last binding pass, and does
     * nothing when no view state is set. An id outside 1 to 4 is ignored, and a null coupon is
     * still forwarded as it is.
     */
    @Override
    public final void onPositionClicked(final int _internalCallbackId, android.view.View view) {

        switch(_internalCallbackId) {
            case 3:
                {

                    // Holds 1 when a view state is present and 0 otherwise; only that test gates
                    // the call.
                    int androidxDatabindingViewDataBindingSafeUnbox = 0;

                    net.brisavik.android.rentacar.domain.vo.Coupon coupon = this.coupon;
                    viewmodel2.CouponViewModel2 viewState = this.viewState;

                    androidxDatabindingViewDataBindingSafeUnbox = (viewState) != (null) ? 1 : 0;
                    if (androidxDatabindingViewDataBindingSafeUnbox != 0) {

                        // Id 3 comes from primaryClickListener, which the full pass attaches to
                        // primaryButton.
                        viewState.onClickAcquiredSearchPlan(coupon);
                    }
                    break;
                }
            case 2:
                {

                    int androidxDatabindingViewDataBindingSafeUnbox = 0;

                    net.brisavik.android.rentacar.domain.vo.Coupon coupon = this.coupon;
                    viewmodel2.CouponViewModel2 viewState = this.viewState;

                    androidxDatabindingViewDataBindingSafeUnbox = (viewState) != (null) ? 1 : 0;
                    if (androidxDatabindingViewDataBindingSafeUnbox != 0) {

                        // Id 2 comes from helpClickListener, attached to helpButton.
                        viewState.onClickAcquiredCoupon(coupon);
                    }
                    break;
                }
            case 1:
                {

                    int androidxDatabindingViewDataBindingSafeUnbox = 0;

                    viewmodel2.CouponViewModel2 viewState = this.viewState;

                    androidxDatabindingViewDataBindingSafeUnbox = (viewState) != (null) ? 1 : 0;
                    if (androidxDatabindingViewDataBindingSafeUnbox != 0) {

                        // Id 1 comes from cancelClickListener on cancelButton, and it is the only
                        // case that passes no coupon.
                        viewState.onClickContact();
                    }
                    break;
                }
            case 4:
                {

                    int androidxDatabindingViewDataBindingSafeUnbox = 0;

                    net.brisavik.android.rentacar.domain.vo.Coupon coupon = this.coupon;
                    viewmodel2.CouponViewModel2 viewState = this.viewState;

                    androidxDatabindingViewDataBindingSafeUnbox = (viewState) != (null) ? 1 : 0;
                    if (androidxDatabindingViewDataBindingSafeUnbox != 0) {

                        // Id 4 comes from actionClickListener, attached to actionButton.
                        viewState.onClickCouponItem(coupon);
                    }
                    break;
                }
        }
    }
    /**
     * Stores the title before setting bit 4, so the pass that requestRebind schedules reads the
     * new value. Several setter calls before that pass merge into one pass through the OR.
     */
    @Override
    public void setTitle(@Nullable CharSequence newTitle) {
        this.title = newTitle;
        synchronized(this) {
            dirtyFlags |= (4L);
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();;
    }
    /**
     * Bit 1 makes the next pass recompute both the coupon-derived flags and the view-model texts,
     * since every view-model builder takes the coupon as its argument.
     */
    @Override
    public void setCoupon(@Nullable net.brisavik.android.rentacar.domain.vo.Coupon newCoupon) {
        this.coupon = newCoupon;
        synchronized(this) {
            dirtyFlags |= (1L);
        }
        notifyPropertyChanged(BR.coupon);
        super.requestRebind();;
    }

    /**
     * Takes and clears the dirty bits under the lock, then works on that snapshot. A setter that
     * runs during the pass sets a fresh bit and schedules another pass instead of having its
     * change lost.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Inputs are read once; every value below is derived from these local copies, not from the
        // fields.
        Coupon coupon = this.coupon;
        CouponViewModel2 viewState = this.viewState;
        CharSequence title = this.title;

        Coupon.Status couponStatus = null;
        boolean couponStatusAcquired = false;
        boolean couponStatusKakutokuLimit = false;
        boolean couponStatusNotAcquired = false;
        boolean couponIsBronzeEligible = false;
        boolean couponHasTarget = false;
        boolean couponHasNoTarget = false;
        boolean couponIsSilverEligible = false;
        boolean couponIsGoldEligible = false;
        boolean couponPriorDistributeUsableBeginAtNotNull = false;
        boolean couponEnterpriseNameNotNull = false;
        boolean couponMaxUseForDisplayNotNull = false;
        boolean couponLimitReached = false;
        int couponCategoryCouponBorderColor = 0;
        String couponUseFrequencyLimitWord = null;

        boolean viewStateIsFullPeriodCovered = false;
        boolean viewStateIsNotFullPeriodCovered = false;
        boolean viewStateHasNote = false;
        boolean viewStateCanAcquire = false;
        boolean viewStateHasDetails = false;
        String viewStateBuildDiscountLabelResolved = null;
        String viewStateBuildMembershipRestrictionResolved = null;
        String viewStateBuildTitleResolved = null;
        String viewStateBuildExpireDateTextResolved = null;
        String viewStateBuildPeriodStatusResolved = null;
        String viewStateBuildPeriodTextResolved = null;
        String viewStateBuildUsableCountLabelResolved = null;
        String viewStateBuildPeriodDetailsResolved = null;
        String viewStateBuildTermTextResolved = null;
        String viewStateBuildCautionTextResolved = null;

        // 0xb = 1 | 2 | 8: any change to the coupon or view state, or a full invalidation,
        // recomputes the values in this block.
        if ((dirtyFlags & 0xbL) != 0) {
            // 9 = 1 | 8: coupon-derived values are needed only when the coupon changed or on a
            // full pass.
            if ((dirtyFlags & 9L) != 0) {
                ZonedDateTime couponPriorDistributeUsableBeginAt = null;
                String couponEnterpriseName = null;
                Coupon.Category couponCategory = null;
                Integer couponMaxUseForDisplay = null;

                // With a null coupon these stay at their defaults. Below, couponHasNoTarget and
                // couponStatusNotAcquired then both come out true, because a null status is not
                // ACQUIRED, and every other coupon flag stays false.
                if (coupon != null) {
                    coupon.isBronzeEligible(coupon);
                    couponIsBronzeEligible = coupon.isBronzeEligible(coupon);
                    coupon.hasTarget(coupon);
                    couponHasTarget = coupon.hasTarget(coupon);
                    coupon.isSilverEligible(coupon);
                    couponIsSilverEligible = coupon.isSilverEligible(coupon);
                    coupon.isGoldEligible(coupon);
                    couponIsGoldEligible = coupon.isGoldEligible(coupon);

                    couponPriorDistributeUsableBeginAt = coupon.getPriorDistributeUsableBeginAt();
                    couponEnterpriseName = coupon.getEnterpriseName();
                    couponStatus = coupon.getStatus();
                    couponUseFrequencyLimitWord = coupon.getUseFrequencyLimitWord();
                    couponCategory = coupon.getCategory();
                    couponMaxUseForDisplay = coupon.getMaxUseForDisplay();
                }

                couponHasNoTarget = !couponHasTarget;
                couponPriorDistributeUsableBeginAtNotNull = (couponPriorDistributeUsableBeginAt) != (null);
                couponEnterpriseNameNotNull = (couponEnterpriseName) != (null);
                couponStatusAcquired = couponStatus == Coupon.Status.ACQUIRED;
                couponStatusKakutokuLimit = couponStatus == Coupon.Status.KAKUTOKU_LIMIT;
                couponStatusNotAcquired = couponStatus != Coupon.Status.ACQUIRED;
                couponMaxUseForDisplayNotNull = (couponMaxUseForDisplay) != (null);

                // 0x10 marks that the KOUSHI_LIMIT check below still has to be made
                if (couponStatusKakutokuLimit) {
                    // 0x20 goes only into the local snapshot, never into the field; it records
                    // that the limit is already known from KAKUTOKU_LIMIT.
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }

                // A null category leaves the tint color at 0.
                if (couponCategory != null) {
                    couponCategoryCouponBorderColor = couponCategory.getCouponBorderColor();
                }
            }

            TextProvider viewStateBuildDiscountLabel = null;
            TextProvider viewStateBuildMembershipRestriction = null;
            TextProvider viewStateBuildTitle = null;
            TextProvider viewStateBuildExpireDateText = null;
            TextProvider viewStateBuildPeriodStatus = null;
            TextProvider viewStateBuildPeriodText = null;
            TextProvider viewStateBuildUsableCountLabel = null;
            TextProvider viewStateBuildPeriodDetails = null;
            TextProvider viewStateBuildTermText = null;
            TextProvider viewStateBuildCautionText = null;

            // Every builder receives the coupon as it is, null included. With no view state all
            // texts stay null and, below, viewStateIsNotFullPeriodCovered ends up true.
            if (viewState != null) {
                viewStateBuildDiscountLabel = viewState.buildDiscountLabel(coupon);
                viewStateIsFullPeriodCovered = viewState.isSamePeriod(coupon);
                viewStateBuildMembershipRestriction = viewState.buildMembershipRestriction(coupon);
                viewStateBuildTitle = viewState.buildTitle(coupon);
                viewStateBuildExpireDateText = viewState.buildExpireDateText(coupon);
                viewStateHasNote = viewState.hasNote(coupon);
                viewStateBuildPeriodStatus = viewState.buildPeriodStatus(coupon);
                viewStateBuildPeriodText = viewState.buildPeriodText(coupon);
                viewStateCanAcquire = viewState.canAcquire(coupon);
                viewStateBuildUsableCountLabel = viewState.buildUsableCountLabel(coupon);
                viewStateHasDetails = viewState.hasDetails(coupon);
                viewStateBuildPeriodDetails = viewState.buildPeriodDetails(coupon);
                viewStateBuildTermText = viewState.buildTermText(coupon);
                viewStateBuildCautionText = viewState.buildCautionText(coupon);
            }

            // Each TextProvider is resolved against the root view's Context; a null provider
            // leaves its text null, and the text adapters then apply that null.
            if (viewStateBuildDiscountLabel != null) {
                viewStateBuildDiscountLabelResolved = viewStateBuildDiscountLabel.resolve(getRoot().getContext());
            }

            viewStateIsNotFullPeriodCovered = !viewStateIsFullPeriodCovered;

            if (viewStateBuildMembershipRestriction != null) {
                viewStateBuildMembershipRestrictionResolved = viewStateBuildMembershipRestriction.resolve(getRoot().getContext());
            }
            if (viewStateBuildTitle != null) {
                viewStateBuildTitleResolved = viewStateBuildTitle.resolve(getRoot().getContext());
            }
            if (viewStateBuildExpireDateText != null) {
                viewStateBuildExpireDateTextResolved = viewStateBuildExpireDateText.resolve(getRoot().getContext());
            }
            if (viewStateBuildPeriodStatus != null) {
                viewStateBuildPeriodStatusResolved = viewStateBuildPeriodStatus.resolve(getRoot().getContext());
            }
            if (viewStateBuildPeriodText != null) {
                viewStateBuildPeriodTextResolved = viewStateBuildPeriodText.resolve(getRoot().getContext());
            }
            if (viewStateBuildUsableCountLabel != null) {
                viewStateBuildUsableCountLabelResolved = viewStateBuildUsableCountLabel.resolve(getRoot().getContext());
            }
            if (viewStateBuildPeriodDetails != null) {
                viewStateBuildPeriodDetailsResolved = viewStateBuildPeriodDetails.resolve(getRoot().getContext());
            }
            if (viewStateBuildTermText != null) {
                viewStateBuildTermTextResolved = viewStateBuildTermText.resolve(getRoot().getContext());
            }
            if (viewStateBuildCautionText != null) {
                viewStateBuildCautionTextResolved = viewStateBuildCautionText.resolve(getRoot().getContext());
            }
        }

        // Worked cases: status KOUSHI_LIMIT sets 0x10 above, so this yields true. Status
        // KAKUTOKU_LIMIT sets only 0x20, so this is skipped and the next branch yields true. Any
        // other status leaves the value false.
        if ((dirtyFlags & 0x10L) != 0) {
            couponLimitReached = couponStatus == Coupon.Status.KOUSHI_LIMIT;
        }
        // When the coupon was not part of this pass the else branch forces false, but
        // limitReachedView is then left untouched because it is only updated under 9.
        if ((dirtyFlags & 9L) != 0) {
            if (couponStatusKakutokuLimit) {
                couponLimitReached = true;
            }
        }
        else {
            couponLimitReached = false;
        }

        // Bit 8 is set only by invalidateAll, so listeners are attached on the first pass and on
        // later full passes, and never on ordinary setter changes.
        if ((dirtyFlags & 8L) != 0) {

                this.primaryButton.setOnClickListener(primaryClickListener);

                this.actionButton.setOnClickListener(actionClickListener);

                this.helpButton.setOnClickListener(helpClickListener);

                this.cancelButton.setOnClickListener(cancelClickListener);
        }
        // detailGroup and actionButton get opposite tests of ACQUIRED, and leftIcon and rightIcon
        // split on hasTarget. rootLayout, cancelButton and validityView follow the same flag as
        // rightIcon.
        if ((dirtyFlags & 9L) != 0) {

                ViewBindingAdapter.setVisible(this.detailGroup, couponStatusAcquired);

                ViewBindingAdapter.setVisible(this.nameView, couponEnterpriseNameNotNull);

                ViewBindingAdapter.setVisible(this.actionButton, couponStatusNotAcquired);

                ViewBindingAdapter.setVisible(this.dateView, couponMaxUseForDisplayNotNull);

                ViewBindingAdapter.setVisible(this.limitReachedView, couponLimitReached);

                ViewBindingAdapter.setTint(this.leftIcon, couponCategoryCouponBorderColor);

                ViewBindingAdapter.setVisible(this.leftIcon, couponHasNoTarget);

                ViewBindingAdapter.setVisible(this.rightIcon, couponHasTarget);

                ViewBindingAdapter.setVisible(this.statusView, couponPriorDistributeUsableBeginAtNotNull);

                ViewBindingAdapter.setVisible(this.noteView, couponIsBronzeEligible);

                ViewBindingAdapter.setVisible(this.limitView, couponIsGoldEligible);

                ViewBindingAdapter.setVisible(this.rootLayout, couponHasTarget);

                ViewBindingAdapter.setVisible(this.cancelButton, couponHasTarget);

                ViewBindingAdapter.setVisible(this.expiryView, couponIsSilverEligible);

                ViewBindingAdapter.setVisible(this.validityView, couponHasTarget);

            // labelView's text follows the coupon, but its visibility follows the view model's
            // hasNote in the block below.
            this.labelView.setText(couponUseFrequencyLimitWord);
        }
        // Uses the same check as the compute block, so a view state change alone updates these
        // texts without touching the coupon-driven views.
        if ((dirtyFlags & 0xbL) != 0) {

            TextViewBindingAdapter.setText(this.nameView, viewStateBuildTitleResolved);

            TextViewBindingAdapter.setText(this.dateView, viewStateBuildDiscountLabelResolved);

            TextViewBindingAdapter.setText(this.periodView, viewStateBuildUsableCountLabelResolved);

            TextViewBindingAdapter.setText(this.amountView, viewStateBuildPeriodTextResolved);

            // amountView and extraGroup get opposite flags from isSamePeriod.
            ViewBindingAdapter.setVisible(this.amountView, viewStateIsFullPeriodCovered);

            ViewBindingAdapter.setVisible(this.extraGroup, viewStateIsNotFullPeriodCovered);

            TextViewBindingAdapter.setText(this.optionView, viewStateBuildPeriodStatusResolved);

            TextViewBindingAdapter.setText(this.feeView, viewStateBuildPeriodDetailsResolved);

            TextViewBindingAdapter.setText(this.totalView, viewStateBuildCautionTextResolved);

            ViewBindingAdapter.setVisible(this.totalView, viewStateHasDetails);

            TextViewBindingAdapter.setText(this.badgeView, viewStateBuildTermTextResolved);

            TextViewBindingAdapter.setText(this.statusView, viewStateBuildExpireDateTextResolved);

            TextViewBindingAdapter.setText(this.validityView, viewStateBuildMembershipRestrictionResolved);

            ViewBindingAdapter.setVisible(this.labelView, viewStateHasNote);

            ViewBindingAdapter.setVisible(this.footerView, viewStateCanAcquire);
        }
        // 0xc = 4 | 8: the title reaches actionButton's text only when it changed or on a full
        // pass.
        if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindingAdapter.setText(this.actionButton, title);
        }
    }
    /**
     * Bit 2 alone reruns only the view-model block; coupon-derived visibility and tint are not
     * recomputed.
     */
    @Override
    public void setViewState(@Nullable viewmodel2.CouponViewModel2 newViewState) {
        this.viewState = newViewState;
        synchronized(this) {
            dirtyFlags |= (2L);
        }
        notifyPropertyChanged(BR.viewState);
        super.requestRebind();;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets 8 rather than OR-ing it in, which replaces any pending bits. Bit 8 alone passes the 9,
     * 0xb and 0xc checks, so the next pass redoes everything and also reattaches the listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 8;
        }
        requestRebind();
    }

    /**
     * No observable fields are watched, so changes inside the coupon or view model reach the views
     * only through a setter or invalidateAll.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Dispatches on the BR id to the matching setter with an unchecked cast. A value of the wrong
     * type throws ClassCastException, and an unknown id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.coupon == variableId) {
            setCoupon((net.brisavik.android.rentacar.domain.vo.Coupon) variable);
        }
        else if (BR.viewState == variableId) {
            setViewState((viewmodel2.CouponViewModel2) variable);
        }
        else if (BR.title == variableId) {
            setTitle((java.lang.CharSequence) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public CouponItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 28 of the 32 slots to the parent; the parent fields they fill are the ones whose
        // tags are reset below.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[20], (androidx.constraintlayout.widget.Group) bindings[22], (com.google.android.material.button.MaterialButton) bindings[31], (android.widget.TextView) bindings[12], (com.google.android.material.button.MaterialButton) bindings[19], (android.widget.TextView) bindings[6], (android.widget.TextView) bindings[7], (android.widget.TextView) bindings[18], (androidx.constraintlayout.widget.Barrier) bindings[30], (androidx.constraintlayout.widget.Group) bindings[17], (android.widget.TextView) bindings[15], (android.widget.TextView) bindings[16], (android.widget.TextView) bindings[13], (androidx.constraintlayout.widget.Barrier) bindings[29], (android.view.View) bindings[28], (android.widget.TextView) bindings[26], (android.widget.TextView) bindings[27], (com.google.android.material.textview.MaterialTextView) bindings[8], (android.widget.TextView) bindings[5], (com.google.android.material.button.MaterialButton) bindings[21], (android.widget.TextView) bindings[4], (android.widget.TextView) bindings[2], (androidx.constraintlayout.widget.ConstraintLayout) bindings[1], (com.google.android.material.button.MaterialButton) bindings[11], (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[10], (net.brisavik.android.rentacar.presentation.component.PrimaryStrokeLabelView) bindings[14], (android.widget.TextView) bindings[9]
        );
        // Clears each bound view's tag after mapBindings has read it. The four views held by this
        // class come straight from slots 0 and 23 to 25.
        this.primaryButton.setTag(null);
        this.detailGroup.setTag(null);
        this.nameView.setTag(null);
        this.actionButton.setTag(null);
        this.dateView.setTag(null);
        this.itemLayout = (ConstraintLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.limitReachedView = (TextView) bindings[23];
        this.limitReachedView.setTag(null);
        this.leftIcon = (ImageView) bindings[24];
        this.leftIcon.setTag(null);
        this.rightIcon = (ImageView) bindings[25];
        this.rightIcon.setTag(null);
        this.periodView.setTag(null);
        this.amountView.setTag(null);
        this.extraGroup.setTag(null);
        this.optionView.setTag(null);
        this.feeView.setTag(null);
        this.totalView.setTag(null);
        this.badgeView.setTag(null);
        this.statusView.setTag(null);
        this.helpButton.setTag(null);
        this.noteView.setTag(null);
        this.limitView.setTag(null);
        this.rootLayout.setTag(null);
        this.cancelButton.setTag(null);
        this.expiryView.setTag(null);
        this.validityView.setTag(null);
        this.labelView.setTag(null);
        this.footerView.setTag(null);

        // Registers this binding on the root view, so it can be looked up from the view later.
        setRootTag(root);
        // Callback ids: action 4 calls onClickCouponItem, cancel 1 calls showContactMessage,
        // help 2 calls onClickAcquiredCoupon, primary 3 calls onClickAcquiredSearchPlan. The listeners
        // must exist before invalidateAll schedules the pass that attaches them.
        actionClickListener = new PositionClickListener(this, 4);
        cancelClickListener = new PositionClickListener(this, 1);
        helpClickListener = new PositionClickListener(this, 2);
        primaryClickListener = new PositionClickListener(this, 3);
        invalidateAll();
    }



    static {
        // Six views are located by id into slots 26 to 31. Unlike the other slots, they get no
        // setTag(null) in the constructor.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.period_label, 26);
        sViewsWithIds.put(R.id.usage_label, 27);
        sViewsWithIds.put(R.id.separator, 28);
        sViewsWithIds.put(R.id.content_barrier, 29);
        sViewsWithIds.put(R.id.header_barrier, 30);
        sViewsWithIds.put(R.id.extra_button, 31);
    }

}
