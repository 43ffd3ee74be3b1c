/*
 * Looks up the eight views of the office plan page, from the content group and bottom bar to the
 * sort spinner, list and swipe-refresh layout, and passes them to the MainContentBinding parent.
 * The two ViewStubs are wrapped in ViewStubProxy objects so their layouts can be inflated later.
 * The layout declares no variables, so the only binding work is running the pending bindings of
 * any stub whose layout has already been inflated with a binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.design.widget.BottomBarLayout;
import net.brisavik.android.design.widget.SwipeRefreshLayout;
import net.brisavik.android.rentacar.R;

/**
 * The office's plan page (jalan_rentacar_fragment_office_detail_plan): the sort spinner, the
 * refreshable plan list and the network-error and no-plan stubs. No variables.
 */
public class FragmentOfficeDetailPlanBinding extends MainContentBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The indexes run from 1 to 8 in the order the parent constructor takes its arguments; the
        // root takes index 0, which gives nine slots.
        sViewsWithIds.put(R.id.content_group, 1);
        sViewsWithIds.put(R.id.bottom_bar, 2);
        sViewsWithIds.put(R.id.overlay, 3);
        sViewsWithIds.put(R.id.network_error_view_stub, 4);
        sViewsWithIds.put(R.id.no_plan_view_stub, 5);
        sViewsWithIds.put(R.id.recycler_view, 6);
        sViewsWithIds.put(R.id.sort_spinner, 7);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 8);
    }

    @NonNull
    private final ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public FragmentOfficeDetailPlanBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentOfficeDetailPlanBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each stub is wrapped as it is passed in, so the parent holds the proxies rather than the
        // raw ViewStubs.
        super(bindingComponent, root, 0, (Group) bindings[1], (BottomBarLayout) bindings[2], (View) bindings[3],
                new ViewStubProxy((ViewStub) bindings[4]), new ViewStubProxy((ViewStub) bindings[5]),
                (RecyclerView) bindings[6], (Spinner) bindings[7], (SwipeRefreshLayout) bindings[8]);
        // Links each proxy to this binding, so a layout inflated from the stub later on gets a
        // binding tied to this one.
        this.networkErrorViewStub.setContainingBinding(this);
        this.noPlanViewStub.setContainingBinding(this);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the single invalidate bit; no view here depends on it.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // getBinding stays null until the stub is inflated, and also when the inflated layout has
        // no binding; these checks skip such stubs, so executeBindingsOn is called only for a stub
        // binding that exists.
        if (networkErrorViewStub.getBinding() != null) {
            executeBindingsOn(networkErrorViewStub.getBinding());
        }
        if (noPlanViewStub.getBinding() != null) {
            executeBindingsOn(noPlanViewStub.getBinding());
        }
    }
}
