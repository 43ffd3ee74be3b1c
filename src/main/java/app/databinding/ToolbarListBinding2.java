/*
 * Binds a list screen layout that has no variables. The constructor finds 25 view slots, mostly by
 * id, and wraps one ViewStub in a ViewStubProxy. executeBindings only clears the dirty flag. Once
 * that stub has been inflated and has a binding of its own, executeBindings also runs the inner
 * binding's pending work, keeping it in step with this one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.design.widget.BottomBarLayout;
import net.brisavik.android.design.widget.SwipeRefreshLayout;
import net.brisavik.android.rentacar.R;

public class ToolbarListBinding2 extends MainScreenBinding {

    @Nullable
    public static final IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewIds;

    public long dirtyFlags = -1L;

    static {
        // Ids map to slots 1 through 24 of the 25-slot bindings array; slot 0 is filled by
        // mapBindings and reaches the superclass as a ConstraintLayout.
        viewIds = new SparseIntArray();

        viewIds.put(R.id.recyclerview, 1);
        viewIds.put(R.id.itemList, 2);

        viewIds.put(R.id.toolbarGroup, 3);
        viewIds.put(R.id.searchFilterCard, 4);
        viewIds.put(R.id.searchFilterButton, 5);
        viewIds.put(R.id.groupFilterButton, 6);
        viewIds.put(R.id.filterTitleText, 7);
        viewIds.put(R.id.filterCountText, 8);
        viewIds.put(R.id.resetActionText, 9);
        viewIds.put(R.id.messageText, 10);
        viewIds.put(R.id.searchFilterText, 11);
        viewIds.put(R.id.sortText, 12);
        viewIds.put(R.id.loadingGroup, 13);
        viewIds.put(R.id.progressText, 14);
        viewIds.put(R.id.progressBar, 15);
        viewIds.put(R.id.changeSortGroup, 16);
        viewIds.put(R.id.changeFilterText, 17);
        viewIds.put(R.id.combinationFilterText, 18);
        viewIds.put(R.id.currentSortText, 19);
        viewIds.put(R.id.groupSort, 20);
        viewIds.put(R.id.sortClearButton, 21);
        viewIds.put(R.id.groupSortButton, 22);
        // toolbarLayout's slot is cast to ViewStub in the constructor and emptyGroupAction's slot
        // to Toolbar, so the layout must use those view types or the casts fail.
        viewIds.put(R.id.toolbarLayout, 23);
        viewIds.put(R.id.emptyGroupAction, 24);
    }

    public ToolbarListBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(
                bindingComponent, root, 25, includes, viewIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // getBinding stays null until the stub is inflated, so before then there is nothing to
        // forward.
        if (errorStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(errorStub.getBinding());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With no variables, one bit is enough; it only keeps hasPendingBindings true until
            // the next pass.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // With no variables, nothing is stored and every id is reported as set.
        return true;
    }

    public ToolbarListBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument is a cast slot in the superclass's parameter order, so a view whose type
        // differs from its cast throws ClassCastException here.
        super(bindingComponent, root, 0, (Group) bindings[22], (Group) bindings[13], (BottomBarLayout) bindings[15], (BottomBarLayout) bindings[4], (View) bindings[14], (View) bindings[3], (ConstraintLayout) bindings[5], (TextView) bindings[10], (ConstraintLayout) bindings[0], new ViewStubProxy((ViewStub) bindings[23]), (ConstraintLayout) bindings[16], (ConstraintLayout) bindings[6], (TextView) bindings[17], (TextView) bindings[7], (TextView) bindings[19], (TextView) bindings[9], (TextView) bindings[18], (TextView) bindings[8], (RecyclerView) bindings[2], (MaterialButton) bindings[21], (MaterialButton) bindings[12], (ConstraintLayout) bindings[20], (ConstraintLayout) bindings[11], (SwipeRefreshLayout) bindings[1], (Toolbar) bindings[24]);
        filterLayout.setTag(null);
        // Gives the stub proxy this binding as its container, which the proxy uses when the stub
        // inflates.
        errorStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

}
