/*
 * Exposes a detail panel layout with a close button and seven labels, separated by seven divider
 * views, plus six layout variables: a reservation list view model, four TextProvider items and a
 * Boolean enabled flag. The six setters are abstract and a concrete subclass supplies them. The
 * getters only return the matching @Bindable fields, with no defaulting. The field numbering
 * follows the order in which views are passed, so dividers and labels do not strictly alternate.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class DetailBinding extends ViewDataBinding {

    @Bindable
    public viewmodel2.ReservationListViewModel mViewModel;
    @Bindable
    public text.TextProvider mPrimaryItem;
    @Bindable
    public java.lang.Boolean mEnabled;
    @Bindable
    public text.TextProvider mSecondaryItem;
    @Bindable
    public text.TextProvider mTertiaryItem;
    @Bindable
    public text.TextProvider mQuaternaryItem;

    /**
     * Parameter order alone decides which view lands in which field. The fourth and fifth dividers
     * arrive before the fourth label, so a caller that builds this binding must pass the views in
     * exactly this sequence, or labels and dividers end up swapped.
     */
    public DetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton closeButton
        , android.view.View firstDivider
        , com.google.android.material.textview.MaterialTextView firstLabel
        , android.view.View secondDivider
        , android.widget.TextView secondLabel
        , android.view.View thirdDivider
        , com.google.android.material.textview.MaterialTextView thirdLabel
        , android.view.View fourthDivider
        , android.view.View fifthDivider
        , com.google.android.material.textview.MaterialTextView fourthLabel
        , android.widget.TextView fifthLabel
        , android.view.View sixthDivider
        , com.google.android.material.textview.MaterialTextView sixthLabel
        , android.view.View seventhDivider
        , android.widget.TextView seventhLabel
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.firstDivider = firstDivider;
        this.firstLabel = firstLabel;
        this.secondDivider = secondDivider;
        this.secondLabel = secondLabel;
        this.thirdDivider = thirdDivider;
        this.thirdLabel = thirdLabel;
        this.fourthDivider = fourthDivider;
        this.fifthDivider = fifthDivider;
        this.fourthLabel = fourthLabel;
        this.fifthLabel = fifthLabel;
        this.sixthDivider = sixthDivider;
        this.sixthLabel = sixthLabel;
        this.seventhDivider = seventhDivider;
        this.seventhLabel = seventhLabel;
    }

    @NonNull
    public final com.google.android.material.button.MaterialButton closeButton;
    @NonNull
    public final android.view.View firstDivider;
    @NonNull
    public final com.google.android.material.textview.MaterialTextView firstLabel;
    @NonNull
    public final android.view.View secondDivider;
    @NonNull
    public final android.widget.TextView secondLabel;
    @NonNull
    public final android.view.View thirdDivider;
    @NonNull
    public final com.google.android.material.textview.MaterialTextView thirdLabel;
    @NonNull
    public final android.view.View fourthDivider;
    @NonNull
    public final android.view.View fifthDivider;
    @NonNull
    public final com.google.android.material.textview.MaterialTextView fourthLabel;
    @NonNull
    public final android.widget.TextView fifthLabel;
    @NonNull
    public final android.view.View sixthDivider;
    @NonNull
    public final com.google.android.material.textview.MaterialTextView sixthLabel;
    @NonNull
    public final android.view.View seventhDivider;
    @NonNull
    public final android.widget.TextView seventhLabel;

    public abstract void setViewModel(@Nullable viewmodel2.ReservationListViewModel viewModel);

    public abstract void setPrimaryItem(@Nullable text.TextProvider primaryItem);

    /**
     * Because the parameter is a boxed Boolean, passing null is allowed and is stored as is rather
     * than treated as false.
     */
    public abstract void setEnabled(@Nullable java.lang.Boolean enabled);

    public abstract void setSecondaryItem(@Nullable text.TextProvider secondaryItem);

    public abstract void setTertiaryItem(@Nullable text.TextProvider tertiaryItem);

    public abstract void setQuaternaryItem(@Nullable text.TextProvider quaternaryItem);

    /**
     * getEnabled returns the raw boxed field and performs no unboxing, so it can return null; a
     * caller that unboxes it directly risks a NullPointerException.
     */
    @Nullable
    public java.lang.Boolean getEnabled() {
        return mEnabled;
    }

    @Nullable
    public text.TextProvider getPrimaryItem() {
        return mPrimaryItem;
    }

    @Nullable
    public text.TextProvider getQuaternaryItem() {
        return mQuaternaryItem;
    }

    @Nullable
    public text.TextProvider getSecondaryItem() {
        return mSecondaryItem;
    }

    @Nullable
    public text.TextProvider getTertiaryItem() {
        return mTertiaryItem;
    }

    @Nullable
    public viewmodel2.ReservationListViewModel getViewModel() {
        return mViewModel;
    }
}
