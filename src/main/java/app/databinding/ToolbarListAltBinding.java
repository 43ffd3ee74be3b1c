/*
 * Binds a layout with a list and a toolbar under a root ConstraintLayout, and carries no data
 * variables. The root-only constructor calls mapBindings to resolve three slots: the root, the
 * list and the toolbar. The array constructor passes the list and toolbar to the base class and
 * keeps the root layout. invalidateAll sets the one dirty flag and schedules a pass, and
 * executeBindings clears the flag without touching any view.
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
import androidx.recyclerview.widget.RecyclerView;

public class ToolbarListAltBinding  extends ListToolbarBinding2 {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 stays for the root; the list id takes slot 1 and the toolbar id slot 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.recyclerView, 1);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.toolbar, 2);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    public ToolbarListAltBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root plus the two ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, sViewsWithIds));
    }
    public ToolbarListAltBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the list from slot 1, then the toolbar from slot 2, with 0 observed fields.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            , (Toolbar) bindings[2]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root layout's tag once lookup is done.
        this.rootLayout.setTag(null);
        // Makes this binding retrievable from the root view.
        setRootTag(root);
        // Comes after every assignment, so the scheduled pass runs on a finished instance.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 replaces the all-ones value set at field initialisation.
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
        // Returns true whatever id is given, and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never reports a change, since no fields are observed.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only the flag is reset.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
