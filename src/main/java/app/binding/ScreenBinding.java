/*
 * Maps a screen layout into the base class's fourteen view fields from a 14-slot mapBindings
 * array, with slot 0 the root ConstraintLayout and slots 1 to 13 the views registered by id. It
 * declares no variables, so invalidateAll and executeBindings only set and clear the dirty flag
 * that hasPendingBindings reports.
 */
package app.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import net.brisavik.android.R;

public class ScreenBinding extends app.binding.ScreenBaseBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    /**
     * Stays -1 until the constructor's invalidateAll sets it to 1; it is read and written under
     * the object lock.
     */
    public long mDirtyFlags = -1;

    static {
        // Slot numbers here must match the indexes cast below; for example, glimpse_top takes slot
        // 13 and becomes topView.
        sViewsWithIds.put(R.id.glimpse_separator_bottom, 1);
        sViewsWithIds.put(R.id.glimpse_separator_top, 2);
        sViewsWithIds.put(R.id.glimpse_title, 3);
        sViewsWithIds.put(R.id.glimpse_banner, 4);
        sViewsWithIds.put(R.id.extra_info, 5);
        sViewsWithIds.put(R.id.glimpse_plan_list, 6);
        sViewsWithIds.put(R.id.glimpse_group, 7);
        sViewsWithIds.put(R.id.glimpse_content, 8);
        sViewsWithIds.put(R.id.glimpse_progress, 9);
        sViewsWithIds.put(R.id.glimpse_separator_middle, 10);
        sViewsWithIds.put(R.id.glimpse_footer, 11);
        sViewsWithIds.put(R.id.glimpse_more_button, 12);
        sViewsWithIds.put(R.id.glimpse_top, 13);
    }

    public ScreenBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    public ScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The root at slot 0 goes to the base's rootLayout parameter, and extra_info at slot 5
        // becomes bottomView. Several parameters share the View type, so a wrong index still
        // compiles.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[13]
            , (com.google.android.material.button.MaterialButton) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (net.brisavik.android.ui.BannerView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[1]
            , (android.widget.LinearLayout) bindings[8]
            , (android.view.View) bindings[10]
            , (androidx.constraintlayout.widget.Group) bindings[7]
            , (android.widget.ProgressBar) bindings[9]
            , (android.view.View) bindings[5]
            );
        // rootLayout is the base field set by super, so it is already assigned when its tag is
        // cleared here.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Invalidates binder for rebinding when data displayed at once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing is bound from data, so the pass only clears the flag.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
