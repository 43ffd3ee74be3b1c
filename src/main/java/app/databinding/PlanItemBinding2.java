/*
 * Binds a list-item layout with an indicator, heading, value and note texts, a barrier, a
 * separator and a divider, and hands those views to DividerBinding4. The constructor maps the root
 * and seven id'd views into an eight-slot array, passes them up, tags the root with this binding
 * and marks it dirty. There are no variables, so a rebind only clears the dirty flag.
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

public class PlanItemBinding2 extends DividerBinding4 {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.indicator_view, 1);
        sViewsWithIds.put(R.id.heading_text, 2);
        sViewsWithIds.put(R.id.value_text, 3);
        sViewsWithIds.put(R.id.note_text, 4);
        sViewsWithIds.put(R.id.barrier, 5);
        sViewsWithIds.put(R.id.separator, 6);
        sViewsWithIds.put(R.id.divider, 7);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    public long dirtyFlags = -1L;

    public PlanItemBinding2(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8,
                sIncludes, sViewsWithIds));
    }
    public PlanItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in DividerBinding4's parameter order, not slot order: the barrier
        // from slot 5 first, then 7, 6, 4, 2, 1 and 3. Each cast must match the view's real type,
        // or it throws ClassCastException.
        super(bindingComponent, root, 0
                , (Barrier) bindings[5]
                , (View) bindings[7]
                , (View) bindings[6]
                , (TextView) bindings[4]
                , (TextView) bindings[2]
                , (View) bindings[1]
                , (TextView) bindings[3]
                );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag that the mapping step read to find the root, which leaves the view's tag
        // free.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
