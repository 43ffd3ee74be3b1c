/*
 * Binds a layout that is a single divider view, with no variables and no extra ids. mapBindings
 * fills a one-slot array whose index 0 is the root, and that root becomes the divider field.
 * invalidateAll sets the dirty flag to 1 and executeBindings clears it, so hasPendingBindings
 * reports true only between the two.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DividerBinding6 extends BareBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray sparseIds = null;

    @NonNull
    public final View divider;
    public long mDirtyFlags = -1L;

    public DividerBinding6(@Nullable final DataBindingComponent base, @NonNull final View view) {
        this(base, view, mapBindings(base, view, 1, includes, sparseIds));
    }

    public DividerBinding6(final DataBindingComponent base, final View view, final Object[] bindings) {
        super(base, view, 0);
        this.divider = (View) bindings[0];
        // Clears the tag that mapBindings used to find this view; setRootTag then attaches this
        // binding to the root view.
        this.divider.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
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
    public boolean setVariable(final int variableId, @Nullable final Object variable)  {
        return true;
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
