/*
 * Binds a page built on a CoordinatorLayout that holds a swipe-refresh container, a fragment
 * container, a view pager and an included header binding, and has no variables of its own. Its
 * only bound behaviour is keeping header in step. Invalidation, pending checks, the lifecycle
 * owner and executeBindings are all passed through to header, while this binding's own flags only
 * record that a pass is due.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import net.brisavik.android.design.widget.SwipeRefreshLayout;
import net.brisavik.android.rentacar.R;

import net.brisavik.android.auth.BR;

public class SearchOfficePageBinding extends CoordinatorBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 is the coordinator, 1 is the inner ConstraintLayout that hosts the include
        // at slot 2, and 3 to 5 are the views looked up by id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1
            , new String[] {"jalan_rentacar_fragment_search_office_page_height"}
            , new int[] {2}
            , new int[] {R.layout.jalan_rentacar_fragment_search_office_page_height});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.swipe_refresh_layout, 3);
        sViewsWithIds.put(R.id.fragment_container, 4);
        sViewsWithIds.put(R.id.view_pager, 5);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public SearchOfficePageBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public SearchOfficePageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 1. Id 0 is the header binding, which onFieldChange routes to
        // onChangeHeader.
        super(bindingComponent, root, 1
            , (CardItemBinding) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.fragment.app.FragmentContainerView) bindings[4]
            , (SwipeRefreshLayout) bindings[3]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            );
        setContainedBinding(this.header);
        this.coordinator.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-refresh bit. No view here reads it, but it keeps hasPendingBindings
            // true until executeBindings runs.
            mDirtyFlags = 0x2L;
        }
        // header tracks its own flags, so a full refresh has to be forwarded to it explicitly.
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change inside header counts as pending here, because the next executeBindings
        // runs it.
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // header is given the same lifecycle owner as this binding.
        header.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, yet every id is reported as set without anything being
        // stored.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHeader((CardItemBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeHeader(CardItemBinding Header, int fieldId) {
        // Only BR._all from header sets bit 0x1. Narrower field changes return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // header's bindings run on every pass, regardless of which of this binding's bits were
        // set.
        executeBindingsOn(header);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): header
        flag 1 (0x2L): null
    flag mapping end*/
}
