/*
 * Abstract base for the coupon detail layout binding. It holds final references to the layout's
 * buttons, text views, two ConstraintLayout Groups, two Barriers, a divider, a custom label view
 * and the root ConstraintLayout. It also declares three bindable variables whose setters a
 * subclass supplies. The constructor does nothing but store the views it is handed, so all display
 * logic lives in the subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import net.brisavik.android.rentacar.domain.vo.Coupon;
import net.brisavik.android.rentacar.presentation.component.PrimaryStrokeLabelView;

import viewmodel2.CouponViewModel2;

public abstract class CouponDetailBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton actionButton;
    @NonNull
    public final TextView amountView;
    @NonNull
    public final MaterialTextView badgeView;

    /**
     * A ConstraintLayout Barrier draws nothing and holds no content. It only gives other views a
     * constraint edge that follows the views it references.
     */
    @NonNull
    public final Barrier bottomBarrier;

    @NonNull
    public final MaterialButton cancelButton;

    @NonNull
    public final TextView codeView;

    @NonNull
    public final TextView dateView;

    /**
     * Typed as a plain View, so without a cast only View-level properties such as visibility can
     * be set on it.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final TextView expiryView;

    /**
     * A ConstraintLayout Group applies the visibility set on it to every view it references. Those
     * views can therefore be hidden or shown together without touching each one.
     */
    @NonNull
    public final Group extraGroup;

    @NonNull
    public final TextView feeView;

    @NonNull
    public final MaterialButton helpButton;

    @NonNull
    public final TextView limitView;

    /**
     * A custom view type rather than a TextView, so whatever it shows is set through that class's
     * own methods, not TextView setters.
     */
    @NonNull
    public final PrimaryStrokeLabelView labelView;

    @NonNull
    public final TextView nameView;

    @NonNull
    public final TextView noteView;

    @NonNull
    public final TextView optionView;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView statusView;

    @NonNull
    public final TextView discountView;

    @NonNull
    public final TextView footerView;

    @NonNull
    public final MaterialButton primaryButton;

    @NonNull
    public final MaterialButton secondaryButton;

    @NonNull
    public final TextView periodView;

    @NonNull
    public final TextView totalView;

    /**
     * Like bottomBarrier, this is a layout-only helper with nothing to bind.
     */
    @NonNull
    public final Barrier topBarrier;

    @NonNull
    public final TextView validityView;

    /**
     * Like extraGroup, the views this Group references all take its visibility.
     */
    @NonNull
    public final Group detailGroup;

    /**
     * The three bindable variables are assigned only through setViewState, setCoupon and setTitle,
     * which subclasses implement.
     */
    @Bindable
    public CouponViewModel2 viewState;
    @Bindable
    public Coupon coupon;
    @Bindable
    public CharSequence title;

    /**
     * Parameter order differs from the field declaration order, and each argument is stored in the
     * same-named field. A caller that swaps two views of the same type would still compile but
     * would wire the wrong widget.
     */
    public CouponDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton primaryButton, Group detailGroup, MaterialButton secondaryButton, TextView nameView,
            MaterialButton actionButton, TextView dateView, TextView periodView, TextView amountView,
            Barrier topBarrier, Group extraGroup, TextView optionView, TextView feeView, TextView totalView,
            Barrier bottomBarrier, View dividerView, TextView discountView, TextView codeView,
            MaterialTextView badgeView, TextView statusView, MaterialButton helpButton, TextView noteView,
            TextView limitView, ConstraintLayout rootLayout, MaterialButton cancelButton, TextView expiryView,
            TextView validityView, PrimaryStrokeLabelView labelView, TextView footerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.detailGroup = detailGroup;
        this.secondaryButton = secondaryButton;
        this.nameView = nameView;
        this.actionButton = actionButton;
        this.dateView = dateView;
        this.periodView = periodView;
        this.amountView = amountView;
        this.topBarrier = topBarrier;
        this.extraGroup = extraGroup;
        this.optionView = optionView;
        this.feeView = feeView;
        this.totalView = totalView;
        this.bottomBarrier = bottomBarrier;
        this.dividerView = dividerView;
        this.discountView = discountView;
        this.codeView = codeView;
        this.badgeView = badgeView;
        this.statusView = statusView;
        this.helpButton = helpButton;
        this.noteView = noteView;
        this.limitView = limitView;
        this.rootLayout = rootLayout;
        this.cancelButton = cancelButton;
        this.expiryView = expiryView;
        this.validityView = validityView;
        this.labelView = labelView;
        this.footerView = footerView;
    }

    /**
     * Takes a CharSequence, so styled text with spans can be passed as well as a plain String.
     */
    public abstract void setTitle(@Nullable CharSequence title);

    public abstract void setCoupon(@Nullable Coupon coupon);

    public abstract void setViewState(@Nullable CouponViewModel2 viewState);
}
