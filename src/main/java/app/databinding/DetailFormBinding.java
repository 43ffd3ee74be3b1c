/*
 * Binds a form layout of thirteen text views and a divider that carries no data variables, so
 * binding work is reduced to one dirty flag. The root-only constructor calls mapBindings to
 * resolve the views into a 15-slot array, with sViewsWithIds fixing each id's slot. The array
 * constructor hands those slots to the base class in its parameter order and keeps the root layout
 * itself. It then calls invalidateAll, which sets the single flag and schedules a rebind.
 * executeBindings later only clears the flag, after which hasPendingBindings reports false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DetailFormBinding  extends DetailFormBaseBinding {

    /**
     * No included layouts, so mapBindings only resolves views inside this layout.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is left for the root layout, and these ids take slots 1 to 14; the constructor
        // reads the same indices, so a changed number here must change there too.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.detailText1, 1);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.detailText2, 2);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.detailText3, 3);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.detailText4, 4);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.detailText5, 5);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.detailText6, 6);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.detailText7, 7);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.detailText8, 8);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.detailText9, 9);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.detailText10, 10);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.detailText11, 11);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.detailText12, 12);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.detailText13, 13);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.detailDivider, 14);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Entry point for an inflated root view; delegates to the array constructor once mapBindings
     * has filled the slots.
     */
    public DetailFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is one root slot plus the fourteen ids above; the count must exceed the largest index
        // put in sViewsWithIds, or mapBindings has no slot for it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includes, sViewsWithIds));
    }
    public DetailFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the observed-field count, since nothing here is observed. The casts follow the base
        // constructor's parameter order, not index order: the divider from slot 14 comes first,
        // then slot 3 before slot 1, and so on, so any change to the base parameters means
        // reordering these casts.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag on the root layout after the lookup, leaving the view's tag empty.
        this.rootLayout.setTag(null);
        // Attaches this binding to the root view, so the binding can later be found from that
        // view.
        setRootTag(root);
        // Must follow the field assignments, because it schedules a pass that runs executeBindings
        // on this fully built instance.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value of mDirtyFlags with 0x1, the only flag this
                // layout uses.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings for later rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flags under the same lock the writers take, so a half-finished update
            // cannot be seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored, and true is returned for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With an observed-field count of 0 there are no fields to watch, so a change is never
        // reported.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only clears the flag; no view is written, because no variable feeds this layout.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
