/*
 * Binds a container holding two included layouts, one for member points under 100 and one for 100
 * and over, to a point info view model. setItem stores the model and marks 0x8, invalidateAll
 * replaces the flags with 0x10, and the includes report whole-object changes as 0x1 and 0x2.
 * executeBindings applies two visibilities from the model to the includes' root views, hands the
 * model to both and runs their pending bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import net.brisavik.android.auth.BR;

import net.brisavik.android.rentacar.R;

import viewmodel2.PointInfoViewModel;

public class MemberPointBinding extends ToggleBarBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    static {
        // Three slots: the root at 0 and the two includes, both declared directly under the root,
        // at 1 and 2.
        sIncludes.setIncludes(0,
                new String[] {"jalan_rentacar_partial_member_point_100_under", "jalan_rentacar_partial_member_point_100_over"},
                new int[] {1, 2},
                new int[] {R.layout.jalan_rentacar_partial_member_point_100_under, R.layout.jalan_rentacar_partial_member_point_100_over});
    }
    @NonNull
    public final ConstraintLayout mboundView0;
    /**
     * Starts with all bits set until the constructor's invalidateAll replaces it with 0x10.
     */
    public long mDirtyFlags = -1L;

    public MemberPointBinding(@Nullable DataBindingComponent bindingComponent,
                              @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public MemberPointBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 holds the over-100 include and slot 1 the under-100 one; two observed local
        // fields are declared, one per include.
        super(bindingComponent, root, 2, (PartialMemberOver100Binding) bindings[2], (ItemBinding) bindings[1]);
        // Both includes are registered as children so their rebinds run through this binding.
        setContainedBinding(this.leftButton);
        setContainedBinding(this.rightButton);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setChecked(@Nullable Boolean checked) {
        this.mChecked = checked;
    }

    @Override
    public void setItem(@Nullable PointInfoViewModel item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x10, dropping earlier bits, and then invalidates both includes as well.
            mDirtyFlags = 16L;
        }
        rightButton.invalidateAll();
        leftButton.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (rightButton.hasPendingBindings()) {
            return true;
        }
        if (leftButton.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        rightButton.setLifecycleOwner(lifecycleOwner);
        leftButton.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.checked == variableId) {
            setChecked((Boolean) variable);
        } else if (BR.item == variableId) {
            setItem((PointInfoViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the under-100 include and field 1 the over-100 include, each setting
        // its own dirty bit.
        switch (localFieldId) {
            case 0 :
                return onChangeMemberUnder100((ItemBinding) object, fieldId);
            case 1 :
                return onChangeMemberOver100((PartialMemberOver100Binding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeMemberUnder100(ItemBinding MemberUnder100, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeMemberOver100(PartialMemberOver100Binding MemberOver100, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both default to 0, which equals View.VISIBLE, so a null item leaves both includes shown.
        int memberTypeTwoVisibilityViewModel0 = 0;
        int memberTypeOneVisibilityViewModel0 = 0;
        PointInfoViewModel viewModel = mItem;

        // item changed (0x8) or full invalidation (0x10)
        if ((dirtyFlags & 0x18L) != 0) {


                // With no item the visibilities keep their defaults, and null is still passed on
                // to the includes below.
                if (viewModel != null) {
                    // read viewModel.memberTypeOneVisibility
                    memberTypeOneVisibilityViewModel0 = viewModel.getMemberTypeOneVisibility();
                    // read viewModel.memberTypeTwoVisibility
                    memberTypeTwoVisibilityViewModel0 = viewModel.getMemberTypeTwoVisibility();
                }
        }
        // For example, setItem gives 0x8, and 0x8 & 0x18 is nonzero, so views update; a change
        // only from an include skips this block but still reruns that include.
        if ((dirtyFlags & 0x18L) != 0) {

            // Type-two visibility drives leftButton's root, and type-one drives rightButton's
            // root.
            this.leftButton.getRoot().setVisibility(memberTypeTwoVisibilityViewModel0);
            this.leftButton.setItem(viewModel);
            this.rightButton.getRoot().setVisibility(memberTypeOneVisibilityViewModel0);
            this.rightButton.setViewModel(viewModel);
        }
        // Runs the includes' pending bindings on every pass, right side first.
        executeBindingsOn(rightButton);
        executeBindingsOn(leftButton);
    }
}
