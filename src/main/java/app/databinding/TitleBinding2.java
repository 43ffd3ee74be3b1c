/*
 * Binds a layout whose root holds one text view with an id, passes that view to the parent, and
 * keeps no variables or observed fields, so a rebind pass only clears the dirty bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.R;

public class TitleBinding2 extends LabelBinding5 {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The id-only text view goes to slot 1, and slot 0 is the root layout cast in the
        // constructor.
        sViewsWithIds.put(R.id.title_label, 1);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Starts with all bits set; invalidateAll in the constructor narrows the flags to 0x1, so
     * hasPendingBindings stays true until the first pass.
     */
    public long mDirtyFlags = -1L;

    public TitleBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots cover the root and the one id-mapped view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public TitleBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Registers zero observed fields, and slot 1 becomes the parent's text view.
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[1]);
        // bind
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id reports success even though nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound; only clear the dirty flags.
            mDirtyFlags = 0L;
        }
    }

}
