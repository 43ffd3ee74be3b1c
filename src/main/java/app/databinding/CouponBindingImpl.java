/*
 * Binds a clickable row that shows a coupon category's name and forwards clicks on the row to a
 * CouponViewModel2. setCategory and setViewModel store their values and mark bits in mDirtyFlags.
 * executeBindings later takes and clears those bits under the lock and updates the views they
 * cover. The click callback, onPositionClicked, reads the current category and view model when it
 * runs, not values captured at bind time.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;

public class CouponBindingImpl extends CouponBinding implements app.listener2.PositionClickListener.PositionClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    public CouponBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public CouponBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new app.listener2.PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit, separate from 0x1 for category and 0x2 for
                // viewModel, so it triggers both the text update and the listener setup.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than category and viewModel, which tells the caller the
        // variable was not taken.
        if (BR.category == variableId) {
            setCategory((net.brisavik.android.rentacar.domain.vo.Coupon.Category) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((viewmodel2.CouponViewModel2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCategory(@Nullable net.brisavik.android.rentacar.domain.vo.Coupon.Category Category) {
        this.mCategory = Category;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.category);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable viewmodel2.CouponViewModel2 ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.brisavik.android.rentacar.domain.vo.Coupon.Category category = mCategory;
        java.lang.String categoryGetName = null;

        // Mask 0x5 means the category changed or a full rebind is due. A null category leaves the
        // name null, which clears the title.
        if ((dirtyFlags & 0x5L) != 0) {

                if (category != null) {
                    // read category.getName()
                    categoryGetName = category.getName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener is set only on the 0x4 bit. A pass with just 0x2 set, as after
            // setViewModel alone, changes no view, because the view model is only used at click
            // time.
            this.rootLayout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, categoryGetName);
        }
    }
    @Override
    public final void onPositionClicked(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // category
        net.brisavik.android.rentacar.domain.vo.Coupon.Category category = mCategory;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        viewmodel2.CouponViewModel2 viewModel = mViewModel;



        // sourceId and the clicked view are ignored. With no view model the click does nothing,
        // and category is passed on even when it is null.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.expandCategory(category);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
