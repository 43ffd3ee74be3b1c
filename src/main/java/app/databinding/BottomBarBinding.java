/*
 * Binds a screen made of a root container, an inner container holding an included condition form,
 * a toolbar and a bottom bar with a button. A search condition view model set through setModel or
 * setVariable is handed to the included form, which is rebound in the same pass. Changes are kept
 * as bits in mDirtyFlags under a lock: 0x1 when the include reports a change, 0x2 for a new model,
 * 0x4 for full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.auth.BR;

import net.brisavik.android.design.widget.BottomBarLayout;
import net.brisavik.android.rentacar.R;

import viewmodel2.SearchConditionViewModel;

public class BottomBarBinding extends BottomBarBinding6 {
    /**
     * Six binding slots; the include, declared inside the view in slot 1, is stored in slot 2 with
     * the listed layout.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes.setIncludes(1,
                new String[] {"jalan_rentacar_partial_office_plan_condition"},
                new int[] {2},
                new int[] {R.layout.jalan_rentacar_partial_office_plan_condition});
        // Views found by id rather than by binding tag go to slots 3 to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.bottom_bar, 4);
        sViewsWithIds.put(R.id.bottom_bar_button, 5);
    }
    @NonNull
    public final ConstraintLayout mboundView0;
    @NonNull
    public final ConstraintLayout mboundView1;
    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x4.
     */
    public long mDirtyFlags = -1L;

    public BottomBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    /**
     * Reads views by index from the mapBindings array, so these indexes must match the ones set in
     * sIncludes and sViewsWithIds.
     */
    public BottomBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1,
                (BottomBarLayout) bindings[4],
                (MaterialButton) bindings[5],
                (FormBinding2) bindings[2],
                (Toolbar) bindings[3]);
        // Registers the include as a child so its rebinds run through this binding.
        setContainedBinding(this.toolbarInclude);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setModel(@Nullable SearchConditionViewModel viewModel) {
        this.mModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so earlier bits are replaced by 0x4, which executeBindings
            // handles like a model change.
            mDirtyFlags = 4L;
        }
        toolbarInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setModel((SearchConditionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPlanCondition((FormBinding2) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelPlanCondition(FormBinding2 ViewModelPlanCondition, int fieldId) {
        // Only a whole-object change of the include marks 0x1; other field ids are reported as not
        // handled.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flags under the lock, so changes arriving during binding set
            // fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SearchConditionViewModel viewModel = mModel;

        // viewModel changed (0x2) or full invalidation (0x4)
        if ((dirtyFlags & 0x6L) != 0) {

            // For example, after setModel the flags are 0x2, and 0x2 & 0x6 is nonzero, so the
            // model is pushed down; with only 0x1 set the push is skipped.
            this.toolbarInclude.setViewModel(viewModel);
        }
        // The include runs its own pending bindings on every pass, whatever bits were set here.
        executeBindingsOn(toolbarInclude);
    }
}
