/*
 * Binds a text row whose label shows the text of a TextProvider item. setItem and setExpanded each
 * store their value, set a dirty bit and request a rebind. executeBindings later snapshots and
 * clears the flags. When the item bit or the full-rebind bit is set, it resolves the text against
 * the root's context. Setting expanded alone schedules a pass that changes no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.R;
import text.TextProvider;

/**
 * A multi-line text row (jalan_rentacar_adapter_multi_line_item): the item text on the label. The
 * expanded variable is kept for the row's owner; no view of this layout reads it.
 * Dirty bits: 0x1 item, 0x2 expanded, 0x4 full rebind.
 */
public class MultiLineItemBinding extends ToggleItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.label, 1);
    }

    @NonNull
    private final ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public MultiLineItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private MultiLineItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields means the item is held as a plain value. Changes inside it are not
        // seen until setItem is called again.
        super(bindingComponent, root, 0, (TextView) bindings[1]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 falls inside the 0x5 mask, so the first pass after construction sets the label.
            mDirtyFlags = 0x4L;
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
        if (BR.item == variableId) {
            setItem((TextProvider) variable);
            return true;
        } else if (BR.expanded == variableId) {
            // The cast is unchecked: a non-Boolean value for this id throws ClassCastException,
            // while null is accepted.
            setExpanded((Boolean) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setItem(@Nullable TextProvider item) {
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners registered on this binding for BR.item are told of the change. The rebind
        // itself is only requested here, not run.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setExpanded(@Nullable Boolean expanded) {
        this.expanded = expanded;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.expanded);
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
            // Copying and zeroing under the lock means a setter that runs during this pass sets a
            // fresh bit and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextProvider item = this.item;
        // Example: after setExpanded only, dirtyFlags is 0x2, and 0x2 & 0x5 is 0, so the label is
        // left as is. After setItem the flags are 0x1 and the text is reset. A null item clears
        // the label.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.label, item != null ? item.getText(getRoot().getContext()) : null);
        }
    }
}
