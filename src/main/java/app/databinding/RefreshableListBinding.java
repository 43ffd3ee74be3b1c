/*
 * Binds a refreshable list screen: a swipe-refresh layout around a RecyclerView, a toolbar, a
 * retry button and two views backed by ViewStubs. The title variable becomes the retry button's
 * text. The viewModel variable is stored and read only in onPositionClicked, which calls
 * onClickCouponGetAll on it. The retry button's listener is a PositionClickListener built around
 * this binding as its callback. executeBindings writes the changed parts, then runs pending
 * bindings of any stub that has already been inflated, so those nested layouts stay in step with
 * this one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.auth.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.listener2.PositionClickListener;
import net.brisavik.android.design.widget.SwipeRefreshLayout;
import net.brisavik.android.rentacar.R;
import viewmodel2.CouponViewModel2;

public class RefreshableListBinding extends ReservationListBinding2 implements PositionClickListener.PositionClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.swipe_refresh_layout, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.divider, 4);
        sViewsWithIds.put(R.id.inner_layout, 5);
        sViewsWithIds.put(R.id.content_group, 6);
        sViewsWithIds.put(R.id.first_view_stub, 7);
        sViewsWithIds.put(R.id.second_view_stub, 8);
        sViewsWithIds.put(R.id.toolbar, 9);
    }

    // views
    @NonNull
    public final ConstraintLayout mboundView0;

    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback3;

    public RefreshableListBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root at 0, the button at 1 by binding tag, and the rest at 2 to 9 by id.
        // The two ViewStubs are wrapped in ViewStubProxy objects before they reach the base class.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    public RefreshableListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0

                , (Group) bindings[6]
                , (ConstraintLayout) bindings[5]
                , (View) bindings[4]
                , new ViewStubProxy((ViewStub) bindings[8])
                , new ViewStubProxy((ViewStub) bindings[7])
                , (MaterialButton) bindings[1]
                , (RecyclerView) bindings[3]
                , (SwipeRefreshLayout) bindings[2]
                , (Toolbar) bindings[9]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Setting the containing binding lets an inflated stub create its own binding with this
        // binding's component; executeBindings later reaches that binding through getBinding().
        this.errorView.setContainingBinding(this);
        this.loadingView.setContainingBinding(this);
        this.retryButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.title == variableId) {
            setTitle((CharSequence) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((CouponViewModel2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTitle(@Nullable CharSequence Title) {
        this.mTitle = Title;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable CouponViewModel2 ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence Title = mTitle;
        // Bit 0x4 is set only by invalidateAll, so the click listener is attached on the first
        // pass and again after each full invalidation, not on every title change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.retryButton.setOnClickListener(mCallback3);
        }
        // 0x5 is the title bit 0x1 plus 0x4. A viewModel change alone sets 0x2, and 0x2 & 0x5 = 0,
        // so nothing here reacts to it; the model is read at click time instead.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.retryButton, Title);
        }
        // A stub that has not been inflated has no binding yet, so it is skipped.
        if (errorView.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(errorView.getBinding());
        }
        if (loadingView.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(loadingView.getBinding());
        }
    }

    // callback impls
    @Override
    public final void onPositionClicked(int position, android.view.View view) {
        // localize variables for thread safety
        // viewModel
        CouponViewModel2 viewModel = mViewModel;
        // viewModel != null
        boolean ViewModelJavaLangObjectNull = false;

        // Both arguments are ignored; with no model set, the click does nothing.
        ViewModelJavaLangObjectNull = (viewModel) != (null);
        if (ViewModelJavaLangObjectNull) {


            viewModel.onClickCouponGetAll();
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): invalidate all
    */
}
