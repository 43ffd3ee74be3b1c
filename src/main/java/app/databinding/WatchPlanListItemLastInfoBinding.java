/*
 * Shows a plain String title in the single text view of a list row. setTitle stores the string,
 * marks bit 0x1 and schedules a rebind, and executeBindings copies the string to the view. The
 * text view is held privately rather than passed to the superclass, so it is only reachable
 * through this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.R;

/**
 * The last row of the watch list (jalan_rentacar_adapter_watch_plan_list_item_last_info): the title variable shown in its text view.
 */
public class WatchPlanListItemLastInfoBinding extends TitleBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * No id lookups are needed: the text view reaches slot 1 through its binding tag in the
     * layout, not through an id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    @NonNull
    private final android.widget.TextView mboundView1;

    private long mDirtyFlags = -1L;

    public WatchPlanListItemLastInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private WatchPlanListItemLastInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes no views to the superclass; both bound views stay private fields of this class.
        super(bindingComponent, root, 0);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        // Its layout tag is cleared once the view is captured, as is the root's.
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 marks a full rebind, and the 0x3 mask in executeBindings accepts it, so the
            // title is written on the first pass even while it is still null.
            mDirtyFlags = 0x2L;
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
        if (BR.title == variableId) {
            // The value is cast to String, so a value of any other type passed under the title id
            // throws ClassCastException.
            setTitle((String) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setTitle(@Nullable String title) {
        this.title = title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String title = this.title;
        if ((dirtyFlags & 0x3L) != 0) {
            // The string is set as it is, with no resolving step; a null title empties the view.
            TextViewBindingAdapter.setText(this.mboundView1, title);
        }
    }
}
