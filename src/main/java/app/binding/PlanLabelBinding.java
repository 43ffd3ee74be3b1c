/*
 * Concrete plan label binding with no variables or expressions: it maps the root ConstraintLayout
 * to slot 0 and seven id-bearing views to slots 1 to 7, passes them to the base constructor, and
 * tracks a single dirty bit that executeBindings clears without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class PlanLabelBinding extends PlanLabelBaseBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id is looked up during mapBindings and its view placed in the listed slot; the
        // array has 8 slots, the root plus these seven.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(net.brisavik.android.R.id.name_text, 1);
        sViewsWithIds.put(net.brisavik.android.R.id.icon_image, 2);
        sViewsWithIds.put(net.brisavik.android.R.id.price_text, 3);
        sViewsWithIds.put(net.brisavik.android.R.id.count_text, 4);
        sViewsWithIds.put(net.brisavik.android.R.id.date_text, 5);
        sViewsWithIds.put(net.brisavik.android.R.id.container, 6);
        sViewsWithIds.put(net.brisavik.android.R.id.badge_text, 7);
    }
    // views
    @NonNull
    public final ConstraintLayout mboundView0;

    public PlanLabelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public PlanLabelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts go by slot, not by field name: the slot given for each parameter decides which
        // view lands in which base field, so the cast type must match that view or construction
        // throws ClassCastException.
        super(bindingComponent, root, 0
            , (TextView) bindings[7]
            , (ImageView) bindings[2]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[4]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tag mapBindings used to find the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Every id is accepted and the value dropped, so the result is always true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
