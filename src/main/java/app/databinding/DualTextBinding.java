/*
 * Binds two TextProvider sources to two TextViews: primaryText feeds firstText and secondaryText
 * feeds secondText. Each setter stores its provider, sets its own dirty bit (0x1 or 0x2) and
 * requests a rebind. executeBindings snapshots and clears the flags under the lock, then refreshes
 * only the views whose own bit, or the invalidate-all bit 0x4, is set. Each provider is resolved
 * through the root view's Context, and a null provider yields null text.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;
import text.TextProvider;

public class DualTextBinding extends TwoTextBinding2 {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final ConstraintLayout mboundView0;

    public DualTextBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at 0 and the two text views at 1 and 2, all found by binding tags
        // since no ids are mapped.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public DualTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.firstText.setTag(null);
        this.secondText.setTag(null);
        setRootTag(root);
        // Starts with only bit 0x4 set, so the first pass fills both views whether or not
        // providers were supplied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x4L;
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
        // Returns false for any id other than primaryText and secondaryText, leaving both
        // providers untouched.
        boolean variableSet = true;
        if (BR.primaryText == variableId) {
            setFirstViewModel((TextProvider) variable);
        }
        else if (BR.secondaryText == variableId) {
            setSecondViewModel((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFirstViewModel(@Nullable TextProvider FirstViewModel) {
        // The field is written outside the lock; only the flag update is synchronized.
        this.mFirstViewModel = FirstViewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.primaryText);
        super.requestRebind();
    }
    @Override
    public void setSecondViewModel(@Nullable TextProvider SecondViewModel) {
        this.mSecondViewModel = SecondViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.secondaryText);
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
            // Copying and zeroing the flags in one locked step means a setter called during this
            // pass sets a fresh bit and schedules another pass, so its change is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        // firstViewModel
        TextProvider firstViewModel = this.mFirstViewModel;
        // firstViewModel != null
        boolean firstViewModelJavaLangObjectNull = false;
        // secondViewModel != null
        boolean secondViewModelJavaLangObjectNull = false;
        // secondViewModel
        TextProvider secondViewModel = this.mSecondViewModel;
        // secondViewModelGetText()
        java.lang.String secondViewModelGetText = null;
        // fieldSecondText
        java.lang.String fieldSecondText = null;
        // firstViewModelGetText()
        java.lang.String firstViewModelGetText = null;
        // fieldFirstText
        java.lang.String fieldFirstText = null;

        // 0x5 is bit 0x1 plus 0x4. Changing only the second provider sets 0x2, and 0x2 & 0x5 = 0,
        // so the first view is left as it is.
        if ((dirtyFlags & 0x5L) != 0) {

            firstViewModelJavaLangObjectNull = (firstViewModel) != (null);
            if (firstViewModelJavaLangObjectNull) {


                firstViewModelGetText = firstViewModel.getText(getRoot().getContext());
            }
            // fieldFirstText = firstViewModel != null ? firstViewModel.getText() : null
            fieldFirstText = (firstViewModelJavaLangObjectNull) ? (firstViewModelGetText) : (null);
        }
        // 0x6 is bit 0x2 plus 0x4. With flags 0x3 after both setters have run, both this block and
        // the one above run.
        if ((dirtyFlags & 0x6L) != 0) {

            secondViewModelJavaLangObjectNull = (secondViewModel) != (null);
            if (secondViewModelJavaLangObjectNull) {


                secondViewModelGetText = secondViewModel.getText(getRoot().getContext());
            }
            // fieldSecondText = secondViewModel != null ? secondViewModel.getText() : null
            fieldSecondText = (secondViewModelJavaLangObjectNull) ? (secondViewModelGetText) : (null);
        }
        // Views are written only after both strings are computed, using the same masks as the
        // computation blocks.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.firstText, fieldFirstText);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.secondText, fieldSecondText);
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): firstViewModel
        flag 1 (0x2L): secondViewModel
        flag 2 (0x4L): invalidate all
    */
}
