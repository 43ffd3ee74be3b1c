/*
 * Binds a tabbed search screen whose views are mostly found by id and handed to the superclass,
 * including two ViewStubProxy wrappers for layouts inflated on demand. On a full refresh it
 * attaches one click listener to the content layout. Every executeBindings pass also runs the
 * pending bindings of any stub layout that has been inflated. Clicks route through
 * onPositionClicked to the location search view model, read at click time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.presentation.component.CoordinatorLayout;

import net.brisavik.android.auth.BR;
import app.listener2.PositionClickListener;
import viewmodel2.LocationSearchViewModel;

public class MainLayoutBinding extends TabbedPagerBinding implements PositionClickListener.PositionClickCallback {

    /**
     * Bit 1 means the view model was set and bit 2 a full refresh. It starts at -1, so everything
     * counts as pending until invalidateAll assigns 2.
     */
    public long dirtyFlags = -1;

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @NonNull
    public final ConstraintLayout rootLayout;

    @Nullable
    public final View.OnClickListener clickListener;

    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

    static {
        // These eight views carry no binding expressions, so they are mapped by id into slots 2 to
        // 9.
        VIEWS_WITH_IDS.put(R.id.coordinatorLayout, 2);
        VIEWS_WITH_IDS.put(R.id.appBarLayout, 3);
        VIEWS_WITH_IDS.put(R.id.messageText, 4);
        VIEWS_WITH_IDS.put(R.id.viewPager, 5);
        VIEWS_WITH_IDS.put(R.id.progressStub, 6);
        VIEWS_WITH_IDS.put(R.id.noResultStub, 7);
        VIEWS_WITH_IDS.put(R.id.tabLayout, 8);
        VIEWS_WITH_IDS.put(R.id.toolbar, 9);
    }

    public MainLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: 0 is the root, 1 the tagged content layout, and 2 to 9 the id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, INCLUDES, VIEWS_WITH_IDS));
    }

    public MainLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppBarLayout) bindings[3]
                , (CoordinatorLayout) bindings[2]
                , (MaterialTextView) bindings[4]
                , (ConstraintLayout) bindings[1]
                , new ViewStubProxy((ViewStub) bindings[7])
                , new ViewStubProxy((ViewStub) bindings[6])
                , (TabLayout) bindings[8]
                , (Toolbar) bindings[9]
                , (ViewPager2) bindings[5]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout.setTag(null);
        // Makes this binding the parent of whatever each stub inflates, so those child bindings
        // run under it.
        this.firstPage.setContainingBinding(this);
        this.secondPage.setContainingBinding(this);
        setRootTag(root);
        clickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((LocationSearchViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LocationSearchViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 1 selects no view update. The listener reads mViewModel when clicked, so a new
            // view model takes effect without rebinding.
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // The listener is attached only on a full refresh, because it never changes after
        // construction.
        if ((dirtyFlags & 0x2L) != 0) {

            this.contentLayout.setOnClickListener(clickListener);
        }
        // Runs whatever the dirty bits are. getBinding is null until a stub has been inflated;
        // after that, the child's pending bindings run with this pass.
        if (firstPage.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(firstPage.getBinding());
        }
        if (secondPage.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(secondPage.getBinding());
        }
    }

    @Override
    public final void onPositionClicked(int sourceId, View parentView) {
        // sourceId is ignored because only id 1 is ever created. A null view model drops the
        // click.
        LocationSearchViewModel androidViewModel = this.mViewModel;
        boolean androidViewModelNotNull = (androidViewModel != null);
        if (androidViewModelNotNull) {
            androidViewModel.showError();
        }
    }
}
