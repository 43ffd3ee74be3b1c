/*
 * Wires the current-reservations layout to its views. The public constructor maps the inflated
 * tree into a five-slot array. The private constructor hands the two stubs, the list and the
 * refresh layout to the parent binding, then schedules a first rebind. The layout has no
 * variables, so executeBindings only clears the pending flag and forwards the rebind to each stub
 * that has already been inflated.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.design.widget.SwipeRefreshLayout;
import net.brisavik.android.rentacar.R;

/**
 * The current reservations page (jalan_rentacar_fragment_reservation_list_current): a refreshable
 * list and two stubs (empty and error) inflated on demand. No variables.
 */
public class FragmentReservationListCurrentBinding extends RefreshListBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the root and slots 1 to 4 are filled by id lookup. These indexes must match
        // the casts in the private constructor and the count of 5 passed to mapBindings.
        sViewsWithIds.put(R.id.refresh_layout, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.first_stub, 3);
        sViewsWithIds.put(R.id.second_stub, 4);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public FragmentReservationListCurrentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentReservationListCurrentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , new ViewStubProxy((ViewStub) bindings[3])
            , new ViewStubProxy((ViewStub) bindings[4])
            , (RecyclerView) bindings[2]
            , (SwipeRefreshLayout) bindings[1]);
        // Linking each stub proxy to this binding lets a layout inflated from the stub get a
        // binding tied to this one. That binding is what executeBindings later reads through
        // getBinding.
        this.firstStub.setContainingBinding(this);
        this.secondStub.setContainingBinding(this);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only dirty bit. Any non-zero value makes hasPendingBindings report true
            // until executeBindings clears it.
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // A stub that has not been inflated has no binding, so it is skipped. Once inflated, its
        // binding is executed here along with this one.
        if (firstStub.getBinding() != null) {
            executeBindingsOn(firstStub.getBinding());
        }
        if (secondStub.getBinding() != null) {
            executeBindingsOn(secondStub.getBinding());
        }
    }
}
