/*
 * Binds a layout of action buttons, dividers and labels that has no variables and no expressions,
 * so it only locates views and tracks one pending flag. The static id table tells mapBindings
 * which slot of a 14-entry array each view goes into. The second constructor hands those views to
 * the superclass and keeps the root. invalidateAll sets the single dirty bit and asks for a
 * rebind, hasPendingBindings reports that bit, and executeBindings clears it without touching any
 * view.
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

public class ActionButtonsBinding2 extends ItemControlsBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Each id maps to a slot in the bindings array. Slot 0 is the root and the highest slot is
        // 13, which is why mapBindings is asked for 14 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.positive_action_divider, 1);
        sViewsWithIds.put(R.id.negative_action, 2);
        sViewsWithIds.put(R.id.remove_button, 3);
        sViewsWithIds.put(R.id.remove, 4);
        sViewsWithIds.put(R.id.disregard_button, 5);
        sViewsWithIds.put(R.id.caution_line, 6);
        sViewsWithIds.put(R.id.positive_action, 7);
        sViewsWithIds.put(R.id.closing_button, 8);
        sViewsWithIds.put(R.id.close, 9);
        sViewsWithIds.put(R.id.map_button, 10);
        sViewsWithIds.put(R.id.toMap, 11);
        sViewsWithIds.put(R.id.skyscraper_animation, 12);
        sViewsWithIds.put(R.id.bottom_divider, 13);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    // dirty flag
    public long mDirtyFlags = -1;

    public ActionButtonsBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    public ActionButtonsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views in its own parameter order, not slot order, so each index
        // here must match the id given to that slot above; slot 6, for example, is passed first. A
        // field count of 0 means nothing is observed.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[13]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared before setRootTag marks the root as belonging to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This runs last, so the first rebind is scheduled only after every field is assigned;
        // until then mDirtyFlags holds -1.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id is reported as set, even though this layout declares no variables and nothing
        // is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // nothing is bound; only the dirty flags are cleared
        synchronized(this) {
            // Resetting to 0 makes hasPendingBindings return false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/
}
