/*
 * Binds a row layout whose root is a ConstraintLayout holding one MaterialButton, with no
 * variables to bind. mapBindings collects two views into an array: index 0 is the root, and index
 * 1 is the view with id row_button, as sparseIds maps it. The second constructor hands the button
 * to the superclass and keeps the root. The dirty flag only tracks whether a rebind is pending,
 * since executeBindings just clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.rentacar.R;

public class ButtonRowBinding extends ButtonBinding8  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray sparseIds;

    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Starts with every bit set; invalidateAll in the constructor narrows it to the single bit 1.
     */
    public long mDirtyFlags = -1L;

    public ButtonRowBinding(@Nullable final DataBindingComponent base, @NonNull final View view) {
        this(base, view, mapBindings(base, view, 2, includes, sparseIds));
    }

    public ButtonRowBinding(final DataBindingComponent base, final View view, final Object[] bindings) {
        super(base, view, 0
                , (MaterialButton) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Marks the binding dirty and schedules the first pass, which only resets the flag.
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
        sparseIds.put(R.id.row_button, 1);
    }
}
