/*
 * Binds four TextProvider sources to four TextViews in a layout with upper and lower
 * ConstraintLayout containers. Each setter stores its provider in a field, sets one dirty bit and
 * requests a rebind. executeBindings snapshots and clears the flags, resolves the changed
 * providers against the root Context and writes each string to its view. The title and value views
 * are also given a visibility flag based on whether their text is non-empty, while the label and
 * amount views only get text. Setter names differ from the fields they fill, so each mapping is
 * traced below.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;
import bindingadapter.ViewBindingAdapter;
import text.TextProvider;
import net.brisavik.android.rentacar.R;

public class MultiTextBinding2 extends MultiTextBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.upper_container, 5);
        sViewsWithIds.put(R.id.lower_container, 6);
    }
    // views
    @NonNull
    public final ConstraintLayout mboundView0;

    public MultiTextBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, four text views at 1 to 4 found by tag, and the two
        // containers at 5 and 6 found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public MultiTextBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (ConstraintLayout) bindings[5]
            , (TextView) bindings[1]
            , (ConstraintLayout) bindings[6]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.valueText.setTag(null);
        this.labelText.setTag(null);
        this.amountText.setTag(null);
        setRootTag(root);
        // Only bit 0x10 is set, and every mask below includes it, so the first pass writes all
        // four views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x10L;
        }
        requestRebind();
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Variable ids route as follows: tertiaryText to setFirstViewModel, secondaryText to
        // setFourthViewModel, primaryText to setThirdViewModel and quaternaryText to
        // setSecondViewModel; any other id returns false.
        boolean variableSet = true;
        if (BR.tertiaryText == variableId) {
            setFirstViewModel((TextProvider) variable);
        }
        else if (BR.secondaryText == variableId) {
            setFourthViewModel((TextProvider) variable);
        }
        else if (BR.primaryText == variableId) {
            setThirdViewModel((TextProvider) variable);
        }
        else if (BR.quaternaryText == variableId) {
            setSecondViewModel((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFourthViewModel(@Nullable TextProvider FourthViewModel) {
        // secondaryText ends up in mSecondViewModel with bit 0x2, which drives amountText.
        this.mSecondViewModel = FourthViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.secondaryText);
        super.requestRebind();
    }
    @Override
    public void setThirdViewModel(@Nullable TextProvider ThirdViewModel) {
        // primaryText ends up in mFirstViewModel with bit 0x4, which drives labelText.
        this.mFirstViewModel = ThirdViewModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.primaryText);
        super.requestRebind();
    }
    @Override
    public void setFirstViewModel(@Nullable TextProvider FirstViewModel) {
        // tertiaryText ends up in mThirdViewModel with bit 0x1, which drives valueText and its
        // visibility.
        this.mThirdViewModel = FirstViewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.tertiaryText);
        super.requestRebind();
    }
    @Override
    public void setSecondViewModel(@Nullable TextProvider SecondViewModel) {
        // quaternaryText ends up in mFourthViewModel with bit 0x8, which drives titleText and its
        // visibility.
        this.mFourthViewModel = SecondViewModel;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.quaternaryText);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Zeroing the flags inside the lock means a setter that runs during this pass sets a
            // new bit, and a later pass picks it up.
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        TextProvider thirdViewModel = this.mThirdViewModel;
        TextProvider secondViewModel = this.mSecondViewModel;
        TextProvider firstViewModel = this.mFirstViewModel;
        TextProvider fourthViewModel = this.mFourthViewModel;
        // thirdText
        java.lang.String thirdText = null;
        // value text is shown only when it is not empty
        boolean thirdTextVisible = false;
        // secondViewModel != null ? secondViewModel.getText(context) : null
        java.lang.String secondViewModelString = null;
        // firstViewModel != null ? firstViewModel.getText(context) : null
        java.lang.String firstViewModelString = null;
        // fourthText
        java.lang.String fourthText = null;
        // title text is shown only when it is not empty
        boolean fourthTextVisible = false;

        // 0x11 is bit 0x1 plus invalidate-all 0x10. A null provider leaves thirdText null and an
        // empty string stays empty; TextUtils.isEmpty treats both as empty, so thirdTextVisible is
        // false in either case.
        if ((dirtyFlags & 0x11L) != 0) {
            if (thirdViewModel != null) {
                thirdText = thirdViewModel.getText(getRoot().getContext());
            }
            thirdTextVisible = !TextUtils.isEmpty(thirdText);
        }
        // The amount and label strings have no visibility flag; a null provider just passes null
        // text to the view.
        if ((dirtyFlags & 0x12L) != 0 && secondViewModel != null) {
            secondViewModelString = secondViewModel.getText(getRoot().getContext());
        }
        if ((dirtyFlags & 0x14L) != 0 && firstViewModel != null) {
            firstViewModelString = firstViewModel.getText(getRoot().getContext());
        }
        // Same pattern as the value text, with mask 0x18. Setting only quaternaryText gives flags
        // 0x8, and 0x8 & 0x18 = 0x8, so the title is recomputed.
        if ((dirtyFlags & 0x18L) != 0) {
            if (fourthViewModel != null) {
                fourthText = fourthViewModel.getText(getRoot().getContext());
            }
            fourthTextVisible = !TextUtils.isEmpty(fourthText);
        }
        // Text and visibility are written in the same block, so both come from the same provider
        // snapshot.
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, fourthText);
            ViewBindingAdapter.setVisible(this.titleText, fourthTextVisible);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.valueText, thirdText);
            ViewBindingAdapter.setVisible(this.valueText, thirdTextVisible);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.labelText, firstViewModelString);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.amountText, secondViewModelString);
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): thirdViewModel
        flag 1 (0x2L): secondViewModel
        flag 2 (0x4L): firstViewModel
        flag 3 (0x8L): fourthViewModel
        flag 4 (0x10L): invalidate all
    */
}
