/*
 * Binds a clickable row whose only variable is a SignalViewModel item. The constructor maps the
 * inflated views, creates a PositionClickListener that calls back into onPositionClicked, and
 * marks the binding fully dirty. The next executeBindings then attaches that listener to the root
 * layout. The item is never drawn: setItem only records it, and each click reads whatever item is
 * current and calls its signal method.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.R;

public class ClickableBinding extends ItemTextBinding implements app.listener2.PositionClickListener.PositionClickCallback {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
    static {
        // The label is found by this id and lands in slot 1; slot 0, the root, is found by its
        // layout tag.
        viewsWithIds.put(R.id.item_label, 1);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener clickListener;

    public ClickableBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are mapped: the root layout and the item label.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }
    public ClickableBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the layout tag that mapBindings used to locate the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new app.listener2.PositionClickListener(this, 1);
        // Sets the full-rebind bit, so the first executeBindings attaches clickListener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits with 0x2, the full-rebind bit; executeBindings acts
                // only on this bit, so dropping 0x1 loses nothing.
                mDirtyFlags = 0x2L;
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
    public void setItem(@Nullable viewmodel2.SignalViewModel Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 marks the item as changed, but executeBindings has no work for it because
            // the item is read only when a click happens.
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true only for BR.item; any other id is ignored and reported as not set, and a
        // value of another type fails the cast.
        if (BR.item == variableId) {
            setItem((viewmodel2.SignalViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the same lock the setters use, so bits set
            // during this pass stay for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x2L) != 0) {
            // Runs only on a full rebind, so the listener is attached once after construction or
            // invalidateAll and not on every setItem.
            this.rootLayout.setOnClickListener(clickListener);
        }
    }
    // callback impls
    @Override
    public final void onPositionClicked(int localFieldId, android.view.View callbackArg_0) {
        // The item is read at click time, so a click after setItem(null) does nothing and a later
        // setItem takes effect without any rebind.
        viewmodel2.SignalViewModel item = this.mItem;
        // item != null
        boolean itemJavaLangObjectNull = false;

        itemJavaLangObjectNull = (item) != (null);
        if (itemJavaLangObjectNull) {
            item.signal();
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
