/*
 * Binds a layout with a ConstraintLayout root holding a NestedScrollView, a RecyclerView and a
 * Toolbar, with no variables. mapBindings fills four slots: the root at 0 and the three ids at the
 * indexes set in the static block. The constructor passes them to the superclass in recycler,
 * scroll view, toolbar order. invalidateAll and executeBindings only set and clear a single dirty
 * bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.rentacar.R;

public class ScrollListBinding2 extends ScrollListBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray sparseIds;

    @NonNull
    public final ConstraintLayout rootLayout;
    public long mDirtyFlags = -1L;

    public ScrollListBinding2(@Nullable final DataBindingComponent base, @NonNull final View view) {
        this(base, view, mapBindings(base, view, 4, includes, sparseIds));
    }

    public ScrollListBinding2(final DataBindingComponent base, final View view, final Object[] bindings) {
        // The argument order follows the superclass constructor, not the index order: index 2
        // comes first, then 1, then 3.
        super(base, view, 0
                , (RecyclerView) bindings[2]
                , (NestedScrollView) bindings[1]
                , (Toolbar) bindings[3]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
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

    static {
        // Indexes 1 to 3 must stay below the count of 4 given to mapBindings, and each must match
        // a cast in the constructor.
        sparseIds = new SparseIntArray();
        sparseIds.put(R.id.scroll_list_scroll_view, 1);
        sparseIds.put(R.id.scroll_list_recycler_view, 2);
        sparseIds.put(R.id.scroll_list_toolbar, 3);
    }
}
