/*
 * Binds one coupon row. The setters store a Coupon, a CouponViewModel2 and a title, and each one
 * marks a dirty bit and requests a rebind. executeBindings later turns those bits into visibility,
 * tint, text and click listeners on the views. Coupon fields decide most visibility directly,
 * while the view state turns the coupon into TextProvider objects that are resolved against the
 * root view's Context. Four button clicks pass through numbered PositionClickListener instances
 * into onPositionClicked, which forwards them to the view state. Dirty bits are 1 for coupon, 2
 * for view state, 4 for title and 8 for everything.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import java.time.ZonedDateTime;

import net.brisavik.android.auth.BR;
import bindingadapter.ViewBindingAdapter;
import app.listener2.PositionClickListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import text.TextProvider;
import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.domain.vo.Coupon;
import net.brisavik.android.rentacar.presentation.component.PrimaryStrokeLabelView;
import viewmodel2.CouponViewModel2;

public class CouponDetailBinding2 extends CouponDetailBinding implements PositionClickListener.PositionClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts with every bit set, so the binding reports pending work until the constructor's
     * invalidateAll replaces the value with bit 8; the setters then OR in bits 1, 2 and 4 under
     * the object's lock.
     */
    public long dirtyFlags = -1;
    @NonNull
    public final ConstraintLayout constraintRoot;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    /**
     * Each listener carries a fixed position that onPositionClicked switches on: primary 1,
     * secondary 2, tertiary 3, quaternary 4. They are attached to the buttons only on a full
     * rebind.
     */
    @Nullable
    public final View.OnClickListener secondaryClickListener;
    @Nullable
    public final View.OnClickListener tertiaryClickListener;
    @Nullable
    public final View.OnClickListener quaternaryClickListener;
    @Nullable
    public final View.OnClickListener primaryClickListener;

    public CouponDetailBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // The 32 slots are indexes 0 to 31 of objArr: index 0 is the root layout, and the ids
        // listed in sViewsWithIds fill indexes 26 to 31.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 32, sIncludes, sViewsWithIds));
    }

    public CouponDetailBinding2(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // Passing 0 as the observed-field count matches onFieldChange, which ignores every change
        // because nothing is observed.
        super(bindingComponent, view, 0, (MaterialButton) objArr[20], (Group) objArr[22], (MaterialButton) objArr[31],
                (TextView) objArr[12], (MaterialButton) objArr[19], (TextView) objArr[6], (TextView) objArr[7],
                (TextView) objArr[18], (Barrier) objArr[30], (Group) objArr[17], (TextView) objArr[15],
                (TextView) objArr[16], (TextView) objArr[13], (Barrier) objArr[29], (View) objArr[28],
                (TextView) objArr[26], (TextView) objArr[27], (MaterialTextView) objArr[8], (TextView) objArr[5],
                (MaterialButton) objArr[21], (TextView) objArr[4], (TextView) objArr[2], (ConstraintLayout) objArr[1],
                (MaterialButton) objArr[11], (TextView) objArr[3], (TextView) objArr[10],
                (PrimaryStrokeLabelView) objArr[14], (TextView) objArr[9]);

        this.primaryButton.setTag(null);
        this.detailGroup.setTag(null);
        this.nameView.setTag(null);
        this.actionButton.setTag(null);
        this.dateView.setTag(null);
        this.constraintRoot = (ConstraintLayout) objArr[0];
        this.constraintRoot.setTag(null);
        this.statusText = (TextView) objArr[23];
        this.statusText.setTag(null);
        this.leftIcon = (ImageView) objArr[24];
        this.leftIcon.setTag(null);
        this.rightIcon = (ImageView) objArr[25];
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
        // Links this binding to the root view so it can be looked up from that view later.
        setRootTag(view);
        // Position 2 ends up on actionButton, 3 on primaryButton, 4 on helpButton and 1 on
        // cancelButton, as wired in executeBindings under bit 8.
        this.secondaryClickListener = new PositionClickListener(this, 2);
        this.tertiaryClickListener = new PositionClickListener(this, 3);
        this.quaternaryClickListener = new PositionClickListener(this, 4);
        this.primaryClickListener = new PositionClickListener(this, 1);
        // Sets bit 8 so the first executeBindings writes every view and attaches the four
        // listeners, even before any variable is set.
        invalidateAll();
    }

    @Override
    public final void onPositionClicked(int position, View view) {
        if (position == 1) {
            CouponViewModel2 viewState = this.viewState;
            if (viewState != null) {
                viewState.showCautionDialog();
            }
        } else if (position == 2) {
            Coupon coupon = this.coupon;
            CouponViewModel2 viewState = this.viewState;
            if (viewState != null) {
                viewState.onClickCouponItem(coupon);
            }
        } else if (position == 3) {
            Coupon coupon = this.coupon;
            CouponViewModel2 viewState = this.viewState;
            if (viewState != null) {
                viewState.onClickAcquiredSearchPlan(coupon);
            }
        } else if (position == 4) {
            Coupon coupon = this.coupon;
            CouponViewModel2 viewState = this.viewState;
            if (viewState != null) {
                viewState.onClickAcquiredCoupon(coupon);
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Locks on this because the setters and executeBindings change dirtyFlags under the same
        // lock; any non-zero bit, even a lone title change, counts as pending.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing is enough, because bit 8 is part of every mask
            // executeBindings checks (11, 9, 12 and the listener check).
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.coupon == variableId) {
            setCoupon((Coupon) variable);
        } else if (BR.viewState == variableId) {
            setViewState((CouponViewModel2) variable);
        } else if (BR.title != variableId) {
            return false;
        } else {
            setTitle((CharSequence) variable);
        }
        return true;
    }

    @Override
    public void setCoupon(@Nullable Coupon coupon) {
        // Bit 1 makes the next pass recompute every coupon-only visibility under mask 9 and,
        // together with the view state, all resolved texts under mask 11.
        this.coupon = coupon;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.coupon);
        super.requestRebind();
    }

    @Override
    public void setViewState(@Nullable CouponViewModel2 couponViewModel) {
        // Bit 2 alone only recomputes the view state's texts and flags under mask 11; the
        // coupon-only visibility under mask 9 is left unchanged.
        this.viewState = couponViewModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.viewState);
        super.requestRebind();
    }

    @Override
    public void setTitle(@Nullable CharSequence charSequence) {
        // Bit 4 only rewrites the actionButton label, under mask 12.
        this.title = charSequence;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        // Maps layout ids to the objArr slots 26 to 31 that the constructor reads. caption_text
        // and sub_caption_text, at 26 and 27, go straight to the superclass constructor.
        sIncludes = null;
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.caption_text, 26);
        sViewsWithIds.put(R.id.sub_caption_text, 27);
        sViewsWithIds.put(R.id.caption_divider, 28);
        sViewsWithIds.put(R.id.caption_barrier, 29);
        sViewsWithIds.put(R.id.content_barrier, 30);
        sViewsWithIds.put(R.id.extra_button, 31);
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copies and clears the flags under the lock, so a setter called during this pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Coupon coupon = this.coupon;
        CouponViewModel2 viewState = this.viewState;
        CharSequence title = this.title;
        // Every derived value starts at a default, so a null coupon or view state leaves false, 0
        // or null. For example, a null coupon leaves hasTarget false, which shows leftIcon and
        // hides rightIcon, cancelButton, rootLayout and validityView.
        Coupon.Status status = null;
        String useFrequencyLimitWord = null;
        boolean isBronzeEligible = false;
        boolean hasTarget = false;
        boolean isSilverEligible = false;
        boolean isGoldEligible = false;
        boolean leftIconVisible = false;
        boolean statusViewVisible = false;
        boolean nameViewVisible = false;
        boolean detailGroupVisible = false;
        boolean isKakutokuLimit = false;
        boolean actionButtonVisible = false;
        boolean dateViewVisible = false;
        int couponBorderColor = 0;
        boolean amountVisible = false;
        boolean extraGroupVisible = false;
        boolean labelVisible = false;
        boolean footerVisible = false;
        boolean totalVisible = false;
        String dateText = null;
        String validityText = null;
        String nameText = null;
        String statusViewText = null;
        String optionText = null;
        String amountText = null;
        String periodText = null;
        String feeText = null;
        String badgeText = null;
        String totalText = null;
        // Mask 11 is bits 1, 2 and 8. The view state's texts depend on both the coupon and the
        // view state, so a change to either recomputes them.
        if ((dirtyFlags & 11) != 0) {
            // Mask 9 is bits 1 and 8. These values read only the coupon, so a view state change
            // alone skips them.
            if ((dirtyFlags & 9) != 0) {
                if (coupon != null) {
                    coupon.isBronzeEligible(coupon);
                    isBronzeEligible = coupon.isBronzeEligible(coupon);
                    coupon.hasTarget(coupon);
                    hasTarget = coupon.hasTarget(coupon);
                    coupon.isSilverEligible(coupon);
                    isSilverEligible = coupon.isSilverEligible(coupon);
                    coupon.isGoldEligible(coupon);
                    isGoldEligible = coupon.isGoldEligible(coupon);
                }
                ZonedDateTime zonedDateTime = null;
                String enterpriseName = null;
                Coupon.Category category = null;
                Integer maxUseForDisplay = null;
                if (coupon != null) {
                    zonedDateTime = coupon.getPriorDistributeUsableBeginAt();
                    enterpriseName = coupon.getEnterpriseName();
                    status = coupon.getStatus();
                    useFrequencyLimitWord = coupon.getUseFrequencyLimitWord();
                    category = coupon.getCategory();
                    maxUseForDisplay = coupon.getMaxUseForDisplay();
                }
                // leftIcon and rightIcon never show together: rightIcon shows when the coupon has
                // a target, and leftIcon shows when it does not.
                leftIconVisible = !hasTarget;
                statusViewVisible = zonedDateTime != null;
                nameViewVisible = enterpriseName != null;
                // detailGroup and actionButton are split on ACQUIRED. A null status counts as not
                // acquired, so a missing coupon shows actionButton and hides detailGroup.
                detailGroupVisible = status == Coupon.Status.ACQUIRED;
                isKakutokuLimit = status == Coupon.Status.KAKUTOKU_LIMIT;
                actionButtonVisible = status != Coupon.Status.ACQUIRED;
                dateViewVisible = maxUseForDisplay != null;
                // bit 32 marks the KAKUTOKU_LIMIT case, bit 16 asks for the KOUSHI_LIMIT check below
                if (isKakutokuLimit) {
                    dirtyFlags |= 32;
                } else {
                    dirtyFlags |= 16;
                }
                // Without a category the tint stays 0, and that 0 is still passed to setTintColor
                // below.
                if (category != null) {
                    couponBorderColor = category.getCouponBorderColor();
                }
            }
            TextProvider dateTextProvider = null;
            TextProvider validityTextProvider = null;
            TextProvider nameTextProvider = null;
            TextProvider statusTextProvider = null;
            TextProvider optionTextProvider = null;
            TextProvider amountTextProvider = null;
            TextProvider periodTextProvider = null;
            TextProvider feeTextProvider = null;
            TextProvider badgeTextProvider = null;
            TextProvider totalTextProvider = null;
            // The coupon, possibly null, is handed to each builder as is; without a view state
            // every provider stays null.
            if (viewState != null) {
                dateTextProvider = viewState.buildExpireDateText(coupon);
                amountVisible = viewState.isSamePeriod(coupon);
                validityTextProvider = viewState.buildPeriodDetails(coupon);
                nameTextProvider = viewState.buildTitle(coupon);
                statusTextProvider = viewState.buildPeriodStatus(coupon);
                labelVisible = viewState.hasNote(coupon);
                optionTextProvider = viewState.buildCautionText(coupon);
                amountTextProvider = viewState.buildTermText(coupon);
                footerVisible = viewState.hasDetails(coupon);
                periodTextProvider = viewState.buildPeriodText(coupon);
                totalVisible = viewState.canAcquire(coupon);
                feeTextProvider = viewState.buildUsableCountLabel(coupon);
                badgeTextProvider = viewState.buildMembershipRestriction(coupon);
                totalTextProvider = viewState.buildDiscountLabel(coupon);
            }
            // Each provider is resolved against the root view's Context. A null provider leaves
            // its text null, so the matching view's text is cleared.
            if (dateTextProvider != null) {
                dateText = dateTextProvider.resolve(getRoot().getContext());
            }
            // amountView and extraGroup are exclusive: amountView shows for the same period and
            // extraGroup shows otherwise. With no view state amountVisible is false, so extraGroup
            // shows.
            extraGroupVisible = !amountVisible;
            if (validityTextProvider != null) {
                validityText = validityTextProvider.resolve(getRoot().getContext());
            }
            nameText = nameTextProvider != null ? nameTextProvider.resolve(getRoot().getContext()) : null;
            statusViewText = statusTextProvider != null ? statusTextProvider.resolve(getRoot().getContext()) : null;
            optionText = optionTextProvider != null ? optionTextProvider.resolve(getRoot().getContext()) : null;
            amountText = amountTextProvider != null ? amountTextProvider.resolve(getRoot().getContext()) : null;
            periodText = periodTextProvider != null ? periodTextProvider.resolve(getRoot().getContext()) : null;
            feeText = feeTextProvider != null ? feeTextProvider.resolve(getRoot().getContext()) : null;
            badgeText = badgeTextProvider != null ? badgeTextProvider.resolve(getRoot().getContext()) : null;
            totalText = totalTextProvider != null ? totalTextProvider.resolve(getRoot().getContext()) : null;
        }
        // Worked case: status KOUSHI_LIMIT is not KAKUTOKU_LIMIT, so bit 16 was set above and this
        // is true. Status KAKUTOKU_LIMIT sets bit 32 instead, so this is false until the check
        // below turns it on. The result is that statusText shows for either limit status and is
        // hidden for any other status.
        boolean statusTextVisible = (dirtyFlags & 16) != 0 && status == Coupon.Status.KOUSHI_LIMIT;
        if ((dirtyFlags & 9) != 0) {
            if (isKakutokuLimit) {
                statusTextVisible = true;
            }
        } else {
            // Without bit 1 or 8 the value is never applied, because statusText is only written
            // under mask 9.
            statusTextVisible = false;
        }
        // The listeners never change, so they are attached only on a full rebind.
        if ((dirtyFlags & 8) != 0) {
            this.primaryButton.setOnClickListener(this.tertiaryClickListener);
            this.actionButton.setOnClickListener(this.secondaryClickListener);
            this.helpButton.setOnClickListener(this.quaternaryClickListener);
            this.cancelButton.setOnClickListener(this.primaryClickListener);
        }
        if ((dirtyFlags & 9) != 0) {
            ViewBindingAdapter.setVisible(this.detailGroup, detailGroupVisible);
            ViewBindingAdapter.setVisible(this.nameView, nameViewVisible);
            ViewBindingAdapter.setVisible(this.actionButton, actionButtonVisible);
            ViewBindingAdapter.setVisible(this.dateView, dateViewVisible);
            ViewBindingAdapter.setVisible(this.statusText, statusTextVisible);
            ViewBindingAdapter.setTintColor(this.leftIcon, couponBorderColor);
            ViewBindingAdapter.setVisible(this.leftIcon, leftIconVisible);
            ViewBindingAdapter.setVisible(this.rightIcon, hasTarget);
            ViewBindingAdapter.setVisible(this.statusView, statusViewVisible);
            ViewBindingAdapter.setVisible(this.noteView, isBronzeEligible);
            ViewBindingAdapter.setVisible(this.limitView, isGoldEligible);
            ViewBindingAdapter.setVisible(this.rootLayout, hasTarget);
            ViewBindingAdapter.setVisible(this.cancelButton, hasTarget);
            ViewBindingAdapter.setVisible(this.expiryView, isSilverEligible);
            ViewBindingAdapter.setVisible(this.validityView, hasTarget);
            // labelView's text comes from the coupon here, but its visibility comes from the view
            // state's hasNote below, so each can change without the other.
            this.labelView.setText(useFrequencyLimitWord);
        }
        // Texts and the view state's visibility flags are written together. With no view state
        // every text is cleared, and totalView, amountView, labelView and footerView are hidden.
        if ((dirtyFlags & 11) != 0) {
            TextViewBindingAdapter.setText(this.nameView, nameText);
            TextViewBindingAdapter.setText(this.dateView, dateText);
            TextViewBindingAdapter.setText(this.periodView, periodText);
            TextViewBindingAdapter.setText(this.amountView, amountText);
            ViewBindingAdapter.setVisible(this.amountView, amountVisible);
            ViewBindingAdapter.setVisible(this.extraGroup, extraGroupVisible);
            TextViewBindingAdapter.setText(this.optionView, optionText);
            TextViewBindingAdapter.setText(this.feeView, feeText);
            TextViewBindingAdapter.setText(this.totalView, totalText);
            ViewBindingAdapter.setVisible(this.totalView, totalVisible);
            TextViewBindingAdapter.setText(this.badgeView, badgeText);
            TextViewBindingAdapter.setText(this.statusView, statusViewText);
            TextViewBindingAdapter.setText(this.validityView, validityText);
            ViewBindingAdapter.setVisible(this.labelView, labelVisible);
            ViewBindingAdapter.setVisible(this.footerView, footerVisible);
        }
        // Mask 12 is bits 4 and 8, so only a title change or a full rebind relabels actionButton;
        // its visibility is handled under mask 9.
        if ((dirtyFlags & 12) != 0) {
            TextViewBindingAdapter.setText(this.actionButton, title);
        }
    }
}
