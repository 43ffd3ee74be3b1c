/*
 * Binding for a list screen whose layout holds a swipe-refresh layout, a RecyclerView and two
 * ViewStubs, one for error and one for empty states. It binds no variables itself. The constructor
 * wraps each stub in a ViewStubProxy and sets this binding as its container. executeBindings then
 * only runs the pending bindings of stubs that have been inflated.
 */
package app.databinding;

import android.view.View;

public class ListBinding extends SwipeRefreshBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // These ids map to binding slots 1 to 4; slot 0 is the root container, which gives the
        // five slots passed to mapBindings.
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.swipe_refresh_layout, 1);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.recycler_view, 2);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.stub_error, 3);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.stub_empty, 4);
    }
    // views
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    // status bit management
    public long mDirtyFlags = -1L;

    public ListBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public ListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Per the id map, index 4 is the stub_empty view and index 3 the stub_error view.
        super(bindingComponent, root, 0
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[4])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[3])
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (net.brisavik.android.design.widget.SwipeRefreshLayout) bindings[1]
            );
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.container.setTag(null);
        // Setting the containing binding lets a layout inflated from either stub be bound with
        // this binding's component.
        this.stubEmpty.setContainingBinding(this);
        this.stubError.setContainingBinding(this);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for any id without storing a value; this layout has no variables.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // getBinding stays null until the stub is inflated, so a stub that was never shown is
        // skipped.
        if (stubEmpty.getBinding() != null) {
            executeBindingsOn(stubEmpty.getBinding());
        }
        if (stubError.getBinding() != null) {
            executeBindingsOn(stubError.getBinding());
        }
    }
}
