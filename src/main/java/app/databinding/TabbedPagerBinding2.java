/*
 * Binds the toolbar of a tabbed pager screen to an OfficeDetailViewModel. The officeTitle LiveData
 * becomes the toolbar title and the periodTitle LiveData its subtitle, each a TextProvider
 * resolved against the root Context. setViewModel sets bit 0x4 and requests a rebind, and
 * onFieldChange sets 0x1 or 0x2 when either LiveData emits. executeBindings uses masks 0xd and
 * 0xe, so a change to one LiveData rewrites only its own toolbar text, while a new view model or a
 * full refresh rewrites both.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.brisavik.android.design.widget.SwipeRefreshLayout;
import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.presentation.component.TabLayout;

import net.brisavik.android.auth.BR;
import viewmodel2.OfficeDetailViewModel;

public class TabbedPagerBinding2 extends TabPagerBinding3 {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Swipe refresh, view pager and tab layout go into slots 2 to 4 by id. Slot 1 is the
        // toolbar and slot 0 the root.
        sViewsWithIds.put(R.id.swipe_refresh_layout, 2);
        sViewsWithIds.put(R.id.view_pager, 3);
        sViewsWithIds.put(R.id.tab_layout, 4);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public TabbedPagerBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public TabbedPagerBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 2. Id 0 observes officeTitle and id 1 observes periodTitle.
        super(bindingComponent, root, 2
            , (SwipeRefreshLayout) bindings[2]
            , (TabLayout) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (androidx.viewpager2.widget.ViewPager2) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is the full-refresh bit. It is in both 0xd and 0xe, so the first pass sets both
            // the title and the subtitle.
            mDirtyFlags = 0x8L;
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
        if (BR.viewModel == variableId) {
            // Other ids return false, and a value that is not an OfficeDetailViewModel fails the
            // cast.
            setViewModel((OfficeDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable OfficeDetailViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is in both masks, because a new view model brings new LiveData for both
            // titles.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelOfficeTitle((androidx.lifecycle.LiveData<text.TextProvider>) object, fieldId);
            case 1 :
                return onChangeViewModelPeriodTitle((androidx.lifecycle.LiveData<text.TextProvider>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelOfficeTitle(androidx.lifecycle.LiveData<text.TextProvider> ViewModelOfficeTitle, int fieldId) {
        // A LiveData emission arrives as BR._all. Returning true reports the change so that a
        // rebind follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelPeriodTitle(androidx.lifecycle.LiveData<text.TextProvider> ViewModelPeriodTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                // Bit 0x2 appears only in mask 0xe, so a periodTitle change leaves the title
                // alone.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<text.TextProvider> viewModelOfficeTitle = null;
        OfficeDetailViewModel viewModel = this.viewModel;
        androidx.lifecycle.LiveData<text.TextProvider> viewModelPeriodTitle = null;
        text.TextProvider viewModelOfficeTitleGetValue = null;
        text.TextProvider viewModelPeriodTitleGetValue = null;
        java.lang.String viewModelOfficeTitleGetValueResolveRootGetContext = null;
        java.lang.String viewModelPeriodTitleGetValueResolveRootGetContext = null;

        // 0xf is the union of the two inner masks, so this outer test skips all the work only when
        // no flag is set.
        if ((dirtyFlags & 0xfL) != 0) {


            // Example: an officeTitle emission gives flags 0x1. 0x1 & 0xd is non-zero and 0x1 &
            // 0xe is zero, so only the title is re-read and written.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.officeTitle
                        viewModelOfficeTitle = viewModel.getOfficeTitle();
                    }
                    // Moves the observer for id 0 onto the LiveData just read, or onto none when
                    // the view model is null.
                    updateLiveDataRegistration(0, viewModelOfficeTitle);


                    // read viewModel.officeTitle.getValue()
                    viewModelOfficeTitleGetValue = (viewModelOfficeTitle != null) ? viewModelOfficeTitle.getValue() : null;


                    // If officeTitle has no value, the resolved string stays null and the title is
                    // cleared.
                    if (viewModelOfficeTitleGetValue != null) {
                        // read viewModel.officeTitle.getValue().resolve(getRoot().getContext())
                        viewModelOfficeTitleGetValueResolveRootGetContext = viewModelOfficeTitleGetValue.resolve(getRoot().getContext());
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.periodTitle
                        viewModelPeriodTitle = viewModel.getPeriodTitle();
                    }
                    // Moves the observer for id 1 in the same way, so periodTitle emissions reach
                    // onChangeViewModelPeriodTitle.
                    updateLiveDataRegistration(1, viewModelPeriodTitle);


                    // read viewModel.periodTitle.getValue()
                    viewModelPeriodTitleGetValue = (viewModelPeriodTitle != null) ? viewModelPeriodTitle.getValue() : null;


                    if (viewModelPeriodTitleGetValue != null) {
                        // read viewModel.periodTitle.getValue().resolve(getRoot().getContext())
                        viewModelPeriodTitleGetValueResolveRootGetContext = viewModelPeriodTitleGetValue.resolve(getRoot().getContext());
                    }
            }
        }
        // Each text is written under the mask that computed it, so a string left null by a skipped
        // branch never overwrites the toolbar.
        if ((dirtyFlags & 0xeL) != 0) {

            this.toolbar.setSubtitle(viewModelPeriodTitleGetValueResolveRootGetContext);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.toolbar.setTitle(viewModelOfficeTitleGetValueResolveRootGetContext);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.officeTitle
        flag 1 (0x2L): viewModel.periodTitle
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
