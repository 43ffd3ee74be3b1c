/*
 * Binds the office access page, whose only content is an included access panel whose binding
 * becomes a child of this one. A view model set here is forwarded to that panel on the next
 * binding pass. Invalidation, pending-binding checks and the lifecycle owner are also passed down
 * to the panel. The panel is local field 0, so a whole-object change it reports comes back through
 * onFieldChange.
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
import net.brisavik.android.rentacar.presentation.vm.OfficeAccessViewModel;

/**
 * The office access page (jalan_rentacar_fragment_office_detail_access): the included access panel,
 * handed this page's view model. Dirty bits: 0x1 accessHeader, 0x2 viewModel, 0x4 full rebind.
 */
public class FragmentOfficeDetailAccessBinding extends OfficeAccessBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(2);

    static {
        // The panel layout is included at index 1 under the root layout at index 0, so bindings[1]
        // holds the panel's binding object rather than a view.
        sIncludes.setIncludes(0, new String[] {"jalan_rentacar_partial_office_access"}, new int[] {1},
                new int[] {R.layout.jalan_rentacar_partial_office_access});
    }

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public FragmentOfficeDetailAccessBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private FragmentOfficeDetailAccessBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field 0 for the included panel; setContainedBinding
        // then links the panel so its rebinds are driven through this binding.
        super(bindingComponent, root, 1, (OfficeAccessBindingBase) bindings[1]);
        setContainedBinding(this.accessHeader);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        // The panel is invalidated as well, so invalidateAll refreshes the whole page and not only
        // this level.
        accessHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the panel counts as pending here, so a caller that waits on this binding
        // also waits for the panel.
        return accessHeader.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((OfficeAccessViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable OfficeAccessViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The panel is given the same owner, so its lifecycle-aware observing follows this page's
        // lifecycle.
        accessHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-object change (BR._all) of field 0 is tracked. It sets bit 0x1, which
        // executeBindings does not test, so such a change triggers a pass that re-executes the
        // panel without handing it the view model again.
        if (localFieldId == 0 && fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OfficeAccessViewModel viewModel = mViewModel;
        // Mask 0x6 means a new view model or a full rebind; on the constructor's first pass, bit
        // 0x4 hands the panel the view model even while it is still null.
        if ((dirtyFlags & 0x6L) != 0) {
            this.accessHeader.setViewModel(viewModel);
        }
        // This runs on every pass, so the panel's own pending changes are applied in the same pass
        // as this binding's.
        executeBindingsOn(accessHeader);
    }
}
