/*
 * Binds a layout that has no variables and only exposes its views. The first constructor maps the
 * view tree into seven slots with mapBindings, where viewIds places six id-marked views at slots 1
 * to 6 and the root fills slot 0. The second constructor passes slots 1 to 6 to the superclass and
 * keeps slot 0 as rootLayout. pendingFlags holds one dirty bit: invalidateAll sets it,
 * hasPendingBindings reports it and executeBindings clears it without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.R;

public class BarrierBinding extends DividerBarrierBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    public static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Each entry pairs a resource id with its slot in the bindings array. The slot count 7
        // given to mapBindings must exceed the highest slot here, which is 6.
        viewIds.put(R.id.c5, 1);
        viewIds.put(R.id.d5, 2);
        viewIds.put(R.id.b5, 3);
        viewIds.put(R.id.C1, 4);
        viewIds.put(R.id.f0, 5);
        viewIds.put(R.id.X, 6);
    }

    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    // dirty flag
    public long pendingFlags = -1L;

    public BarrierBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewIds));
    }

    public BarrierBinding(DataBindingComponent bindingComponent, View root,
                           Object[] bindings) {
        // The casts follow the superclass parameter order rather than the slot order, so slot 6 is
        // the first view passed and slot 2 the last.
        super(bindingComponent, root, 0
                , (View) bindings[6]
                , (View) bindings[5]
                , (TextView) bindings[4]
                , (Barrier) bindings[3]
                , (View) bindings[1]
                , (View) bindings[2]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return pendingFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id is reported as accepted even though nothing is stored, so no variable can mark
        // this binding dirty.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            pendingFlags = 0;
        }
    }
}
