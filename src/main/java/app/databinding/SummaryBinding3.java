/*
 * Binds a summary row of seven RentacarTextView columns inside a ConstraintLayout root, with no
 * variables. The static block maps the ids summary_column_1 to summary_column_7 to indexes 1 to 7,
 * and mapBindings fills an eight-slot array. The constructor passes slots 1 to 7 in order to the
 * superclass and keeps slot 0 as the root. The dirty flag only marks that a rebind is pending.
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
import net.brisavik.android.rentacar.presentation.component.RentacarTextView;

public class SummaryBinding3 extends SevenTextBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray sparseIds;

    @NonNull
    public final ConstraintLayout rootLayout;
    public long mDirtyFlags = -1L;

    public SummaryBinding3(@Nullable final DataBindingComponent base, @NonNull final View view) {
        // There are eight slots: the root at 0 plus seven columns. The count, the sparseIds
        // entries and the constructor arguments must change together.
        this(base, view, mapBindings(base, view, 8, includes, sparseIds));
    }

    public SummaryBinding3(final DataBindingComponent base, final View view, final Object[] bindings) {
        super(base, view, 0
                , (RentacarTextView) bindings[1]
                , (RentacarTextView) bindings[2]
                , (RentacarTextView) bindings[3]
                , (RentacarTextView) bindings[4]
                , (RentacarTextView) bindings[5]
                , (RentacarTextView) bindings[6]
                , (RentacarTextView) bindings[7]);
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
        sparseIds.put(R.id.summary_column_1, 1);
        sparseIds.put(R.id.summary_column_2, 2);
        sparseIds.put(R.id.summary_column_3, 3);
        sparseIds.put(R.id.summary_column_4, 4);
        sparseIds.put(R.id.summary_column_5, 5);
        sparseIds.put(R.id.summary_column_6, 6);
        sparseIds.put(R.id.summary_column_7, 7);
    }
}
