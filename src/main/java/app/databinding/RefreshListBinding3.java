/*
 * Binds a layout with a swipe-refresh container, a list and two view stubs, and carries no data
 * variables. The root-only constructor calls mapBindings to resolve five slots. The array
 * constructor wraps each stub in a ViewStubProxy, passes everything to the base class, and tells
 * both proxies which binding contains them. On each executeBindings it clears its own flag, then
 * immediately executes the binding of any stub that has already been inflated, so nested content
 * updates in the same pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.design.widget.SwipeRefreshLayout;

public class RefreshListBinding3  extends RefreshListBinding2 {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the refresh layout, list, second stub and first stub take slots 1 to
        // 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.swipeRefreshLayout, 1);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.recyclerView, 2);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.secondStub, 3);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.firstStub, 4);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    public RefreshListBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, sViewsWithIds));
    }
    public RefreshListBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 becomes the first stub's proxy and slot 3 the second's, matching the base
        // constructor's order of stubs, then list, then refresh layout.
        super(bindingComponent, root, 0
            , new ViewStubProxy((ViewStub) bindings[4])
            , new ViewStubProxy((ViewStub) bindings[3])
            , (RecyclerView) bindings[2]
            , (SwipeRefreshLayout) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registering this binding with each proxy lets a binding inflated later from the stub be
        // tied back to this one.
        this.firstStub.setContainingBinding(this);
        this.secondStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with the one flag in use.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // true is returned for every id, and nothing is kept.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, nothing ever triggers a rebind here.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // A stub that has not been inflated has no binding yet and is skipped; once it has one,
        // its bindings run right away instead of waiting for its own scheduled pass.
        if (this.firstStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.firstStub.getBinding());
        }
        if (this.secondStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.secondStub.getBinding());
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
