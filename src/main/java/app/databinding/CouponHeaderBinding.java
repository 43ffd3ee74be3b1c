/*
 * Binds a header layout that has no variables. The constructor passes the root and five id-mapped
 * views to the superclass and requests one rebind. executeBindings only clears the dirty flag, so
 * nothing is ever written to the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.R;

public class CouponHeaderBinding extends BaseBarrierBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @NonNull
    public final ConstraintLayout constraintRoot;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    /**
     * Holds only bit 1, which invalidateAll sets and executeBindings clears; the starting -1 keeps
     * hasPendingBindings true until then.
     */
    public long dirtyFlags = -1;

    public CouponHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // Six slots: the root at index 0 and the five id-mapped views at indexes 1 to 5.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    public CouponHeaderBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (Barrier) bindings[3], (View) bindings[5], (View) bindings[4], (TextView) bindings[1], (TextView) bindings[2]);

        this.constraintRoot = (ConstraintLayout) bindings[0];
        this.constraintRoot.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every id and stores nothing, since the class declares no variables to set.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        sIncludes = null;
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.heading_text, 1);
        sViewsWithIds.put(R.id.subheading_text, 2);
        sViewsWithIds.put(R.id.heading_barrier, 3);
        sViewsWithIds.put(R.id.heading_divider, 4);
        sViewsWithIds.put(R.id.top_divider, 5);
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // No view depends on data, so a pass only clears the flag that kept hasPendingBindings
            // true.
            this.dirtyFlags = 0;
        }
    }
}
