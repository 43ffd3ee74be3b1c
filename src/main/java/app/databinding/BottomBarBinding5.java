/*
 * Wraps a layout with a list, a toolbar, a bottom bar and a button under a ConstraintLayout root,
 * and binds no data to them. The two-argument constructor maps the view tree into five slots, and
 * the three-argument constructor casts each slot, passes four views to the superclass and keeps
 * the root. The remaining methods only track whether a rebind is pending, and a rebind just clears
 * that state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.R;

public class BottomBarBinding5 extends ListBottomBarBinding {

    @Nullable
    public static final IncludedLayouts includedLayouts = null;

    @Nullable
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // Each id fills one slot of the bindings array; slot 0 is taken by the root layout, so the
        // four ids use slots 1 to 4.
        viewsWithIds.put(R.id.recycler_view, 1);
        viewsWithIds.put(R.id.toolbar, 2);
        viewsWithIds.put(R.id.bottom_bar, 3);
        viewsWithIds.put(R.id.button, 4);
    }
    @NonNull
    public final ConstraintLayout rootLayout;
    public BottomBarBinding5(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 is the size of the bindings array and must stay one above the highest slot
        // used, or reading bindings[4] below throws ArrayIndexOutOfBoundsException.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
    }
    public BottomBarBinding5(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order: the bottom bar is slot 3, the button 4, the list
        // 1 and the toolbar 2.
        super(bindingComponent, root, 0
            , (net.brisavik.android.design.widget.BottomBarLayout) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tags the root with this binding, so the library can find it from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, so this marks everything for the next pass.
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
            // Accepts any id, stores nothing and returns true.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing is read or written; clearing the flags is the whole rebind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
