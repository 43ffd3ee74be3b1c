/*
 * Binds a price label layout: a ConstraintLayout root and a TextView found by the id
 * price_label_text, which sparseIds places at index 1. There are no variables, so setVariable
 * returns true for any id without storing anything, and executeBindings only clears the dirty
 * flag. The text view is passed up to the superclass constructor, while the root stays in this
 * class.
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

import net.brisavik.android.rentacar.R;

public class PriceLabelBinding extends SingleTextBinding5  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray sparseIds;

    @NonNull
    public final ConstraintLayout rootLayout;
    public long mDirtyFlags = -1L;

    public PriceLabelBinding(@Nullable final DataBindingComponent base, @NonNull final View view) {
        this(base, view, mapBindings(base, view, 2, includes, sparseIds));
    }

    public PriceLabelBinding(final DataBindingComponent base, final View view, final Object[] bindings) {
        super(base, view, 0
                , (TextView) bindings[1]);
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
        sparseIds = new SparseIntArray();
        sparseIds.put(R.id.price_label_text, 1);
    }
}
