/*
 * Exposes a spinner row layout that has no variables. mapBindings fills four slots: the root at 0,
 * and three id-marked views that viewIds puts at 1 to 3. The superclass receives slot 3 as the
 * Spinner, slot 2 as the TextView and slot 1 as a plain View, and slot 0 is kept as rootLayout. A
 * single dirty bit is set by invalidateAll and cleared by executeBindings, which updates no views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.R;

public class SpinnerBinding2 extends SpinnerBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    public static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Slots here must stay below the count 4 passed to mapBindings, because slot 0 belongs to
        // the root.
        viewIds.put(R.id.e5, 1);
        viewIds.put(R.id.T4, 2);
        viewIds.put(R.id.y4, 3);
    }

    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    // dirty flag
    public long pendingFlags = -1L;

    public SpinnerBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIds));
    }

    public SpinnerBinding2(DataBindingComponent bindingComponent, View root,
                            Object[] bindings) {
        // The casts follow the superclass parameter order, which runs from slot 3 down to slot 1.
        super(bindingComponent, root, 0
                , (Spinner) bindings[3]
                , (TextView) bindings[2]
                , (View) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Only the root held a lookup tag to clear. The other three views were found by id.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // setVariable reports success for any id without storing anything, so bindings never
        // change after the first pass.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            pendingFlags = 0;
        }
    }
}
