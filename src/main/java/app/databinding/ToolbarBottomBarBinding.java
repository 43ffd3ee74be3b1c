/*
 * Binds a screen's toolbar, bottom buttons and spinner to a SearchPanelViewModel. The panel type
 * LiveData decides whether the buttons layout or the spinner gets the visible flag, two
 * TextProvider LiveData supply the toolbar title and subtitle, and three buttons forward clicks to
 * the view model. setViewModel marks bit 0x8; executeBindings then fetches each LiveData and
 * registers it in observed slots 0 to 2. onFieldChange turns later emissions into bits 0x1, 0x2
 * and 0x4, so each value refreshes only its own views. Click listeners are attached only when the
 * invalidate-all bit 0x10 is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import bindingadapter.ViewBindingAdapter;
import net.brisavik.android.auth.BR;
import app.listener2.PositionClickListener;
import net.brisavik.android.rentacar.R;
import text.TextProvider;
import viewmodel2.SearchPanelViewModel;

public class ToolbarBottomBarBinding extends MainBarBinding implements PositionClickListener.PositionClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slots 7 to 10 hold views without expressions, and slots 1 to 6 hold bound views found by
        // binding tag, including the buttons layout in slot 2. Slot 0 is the root, giving 11
        // slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fixed_position_content, 7);
        sViewsWithIds.put(R.id.toolbar_divider, 8);
        sViewsWithIds.put(R.id.main_bottom_bar_layout, 9);
        sViewsWithIds.put(R.id.expiration_border, 10);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ConstraintLayout buttonsLayout;
    // callbacks
    @Nullable
    public final View.OnClickListener mCallback2;
    @Nullable
    public final View.OnClickListener mCallback3;
    @Nullable
    public final View.OnClickListener mCallback1;
    // dirty flag
    public long mDirtyFlags = -1;

    public ToolbarBottomBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public ToolbarBottomBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed fields: 0 for the panel type, 1 for the title and 2 for the subtitle
        // LiveData.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.Group) bindings[10]
            , (net.brisavik.android.design.widget.BottomBarLayout) bindings[9]
            , (android.view.View) bindings[8]
            , (androidx.fragment.app.FragmentContainerView) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (android.widget.Spinner) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[6]
            );
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The buttons layout is kept here because its visibility is bound but it is not passed to
        // the superclass.
        this.buttonsLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.buttonsLayout.setTag(null);
        this.thirdButton.setTag(null);
        this.spinner.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new PositionClickListener(this, 2);
        mCallback3 = new PositionClickListener(this, 3);
        mCallback1 = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Each computing mask (0x19, 0x1a, 0x1c) includes 0x10, so the first pass reads
                // all three LiveData and attaches the listeners.
                mDirtyFlags = 0x10L;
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
            // Null is accepted and, on the next pass, drops all three LiveData registrations.
            setViewModel((SearchPanelViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case numbers must match the indices given to updateLiveDataRegistration in
        // executeBindings, and the casts depend on that match.
        switch (localFieldId) {
            case 0 :
                return onChangeStateLiveData((androidx.lifecycle.LiveData<SearchPanelViewModel.PanelType>) object, fieldId);
            case 1 :
                return onChangeTitleLiveData((androidx.lifecycle.LiveData<TextProvider>) object, fieldId);
            case 2 :
                return onChangeSubtitleLiveData((androidx.lifecycle.LiveData<TextProvider>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeStateLiveData(androidx.lifecycle.LiveData<SearchPanelViewModel.PanelType> StateLiveData, int fieldId) {
        // Only a whole-value change (BR._all) marks the field dirty. Returning true makes the
        // binding schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeTitleLiveData(androidx.lifecycle.LiveData<TextProvider> TitleLiveData, int fieldId) {
        // Same rule as for the panel type, but bit 0x2 refreshes only the title.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeSubtitleLiveData(androidx.lifecycle.LiveData<TextProvider> SubtitleLiveData, int fieldId) {
        // Same rule again; bit 0x4 refreshes only the subtitle.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock lets a change that arrives mid-pass set a new bit
            // and get its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String subtitle = null;
        String title = null;
        boolean stateIsList = false;
        boolean stateIsNotList = false;
        SearchPanelViewModel viewModel = mViewModel;
        if ((0x1fL & dirtyFlags) != 0) {
            // 0x19 combines panel type (0x1), view model (0x8) and invalidate-all (0x10). Example:
            // a title emission gives flags 0x2, 0x2 & 0x19 is 0, so the panel type is neither read
            // nor re-applied.
            if ((dirtyFlags & 0x19L) != 0) {
                LiveData stateLiveData = null;
                if (viewModel != null) {
                    // read viewModel.getPanelType()
                    stateLiveData = viewModel.getPanelType();
                }
                // With a null view model this passes null and removes the observer from slot 0.
                updateLiveDataRegistration(0, stateLiveData);
                SearchPanelViewModel.PanelType stateLiveDataValue = null;
                if (stateLiveData != null) {
                    stateLiveDataValue = (SearchPanelViewModel.PanelType) stateLiveData.getValue();
                }
                // A null panel type counts as not LIST, so the buttons layout gets true and the
                // spinner gets false; exactly one of the two flags is true.
                stateIsNotList = stateLiveDataValue != SearchPanelViewModel.PanelType.LIST;
                stateIsList = stateLiveDataValue == SearchPanelViewModel.PanelType.LIST;
            }
            // 0x1a combines title (0x2), view model and invalidate-all.
            if ((dirtyFlags & 0x1aL) != 0) {
                LiveData titleLiveData = null;
                if (viewModel != null) {
                    // read viewModel.getTitle()
                    titleLiveData = viewModel.getInfoMessage();
                }
                updateLiveDataRegistration(1, titleLiveData);
                TextProvider titleLiveDataValue = null;
                if (titleLiveData != null) {
                    titleLiveDataValue = (TextProvider) titleLiveData.getValue();
                }
                // A null provider leaves the title null, which is still passed to setTitle.
                if (titleLiveDataValue != null) {
                    title = titleLiveDataValue.getString(getRoot().getContext());
                }
            }
            // 0x1c combines subtitle (0x4), view model and invalidate-all.
            if ((dirtyFlags & 0x1cL) != 0) {
                LiveData subtitleLiveData = null;
                if (viewModel != null) {
                    // read viewModel.getSubtitle()
                    subtitleLiveData = viewModel.getErrorMessage();
                }
                updateLiveDataRegistration(2, subtitleLiveData);
                TextProvider subtitleLiveDataValue = null;
                if (subtitleLiveData != null) {
                    subtitleLiveDataValue = (TextProvider) subtitleLiveData.getValue();
                }
                if (subtitleLiveDataValue != null) {
                    subtitle = subtitleLiveDataValue.getString(getRoot().getContext());
                }
            }
        }
        // This uses the same mask as the read above, so the booleans are always computed before
        // they are applied.
        if ((dirtyFlags & 0x19L) != 0) {
            ViewBindingAdapter.setVisible(this.buttonsLayout, stateIsNotList);
            ViewBindingAdapter.setVisible(this.spinner, stateIsList);
        }
        // Listeners read mViewModel at click time, so replacing the view model needs no
        // reattachment.
        if ((dirtyFlags & 0x10L) != 0) {
            this.firstButton.setOnClickListener(mCallback2);
            this.secondButton.setOnClickListener(mCallback3);
            this.thirdButton.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.toolbar.setSubtitle(subtitle);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.toolbar.setTitle(title);
        }
    }
    // callback impls
    @Override
    public final void onPositionClicked(int sourcePosition, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        SearchPanelViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Example: a tap on firstButton arrives with position 2 and calls triggerRefresh. A null
        // view model makes any tap do nothing.
        switch(sourcePosition) {
            case 1: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.highlightPulse();
                }
                break;
            }
            case 2: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.triggerRefresh();
                }
                break;
            }
            case 3: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.blinkPulse();
                }
                break;
            }
        }
    }

    /* flag mapping
        flag 0 (0x1L): viewModel.panelType
        flag 1 (0x2L): viewModel.title
        flag 2 (0x4L): viewModel.subtitle
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): invalidate all
    flag mapping end*/
    @Override
    public void setViewModel(@Nullable SearchPanelViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in all three masks, so the next pass fetches and re-registers every
            // LiveData of the new model.
            mDirtyFlags |= 0x8L;
        }
        // Notifies listeners of this binding under BR.viewModel, the id that setVariable accepts.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
}
