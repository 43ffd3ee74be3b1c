/*
 * Drives a toolbar, a spinner, a view group and three buttons from one SearchPanelViewModel.
 * executeBindings pulls three LiveData from the view model (panel type, error message and info
 * message) and registers them as observed fields 0 to 2. It then writes the spinner and group
 * visibility and the toolbar title and subtitle. When one of those LiveData changes, onFieldChange
 * sets its bit, and the next pass refreshes only the views that depend on it. Button clicks come
 * back through PositionClickListener instances into onPositionClicked, which calls a view model
 * action chosen by source id.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.design.widget.BottomBarLayout;
import net.brisavik.android.rentacar.R;

import net.brisavik.android.auth.BR;
import app.binding.VisibilityBindingAdapter;
import app.listener2.PositionClickListener;
import text.TextProvider;
import viewmodel2.SearchPanelViewModel;
import viewmodel2.SearchPanelViewModel.PanelType;

public class ToolbarListBinding3 extends MainBarBinding implements PositionClickListener.PositionClickCallback {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These four views carry no binding expressions and are found by id into slots 7 to 10,
        // which match the casts in the constructor.
        sViewsWithIds.put(R.id.fragment_container, 7);
        sViewsWithIds.put(R.id.bottom_bar_shadow, 8);
        sViewsWithIds.put(R.id.bottom_bar, 9);
        sViewsWithIds.put(R.id.bottom_bar_group, 10);
    }

    @Nullable
    public final View.OnClickListener mCallback3;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final Group group2;
    @Nullable
    public final View.OnClickListener mCallback1;
    @Nullable
    public final View.OnClickListener mCallback2;
    /**
     * Bit 1 is the panel type LiveData, bit 2 the error message LiveData, bit 4 the info message
     * LiveData, bit 8 a replaced view model and bit 16 a full rebind.
     */
    public long mDirtyFlags;

    public ToolbarListBinding3(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 11, sIncludes, sViewsWithIds));
    }

    public ToolbarListBinding3(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // The 3 is the number of observed LiveData fields and matches registration slots 0 to 2 in
        // executeBindings.
        super(dataBindingComponent, view, 3, (Group) bindings[10], (BottomBarLayout) bindings[9], (View) bindings[8], (FragmentContainerView) bindings[7], (MaterialButton) bindings[2], (MaterialButton) bindings[3], (MaterialButton) bindings[1], (Spinner) bindings[5], (Toolbar) bindings[6]);
        this.mDirtyFlags = -1;
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.group2 = (Group) bindings[4];
        this.group2.setTag(null);
        this.thirdButton.setTag(null);
        this.spinner.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(view);
        // These are created before invalidateAll, so the listeners exist when the first full
        // rebind attaches them. The integer is the source id handed back to onPositionClicked.
        this.mCallback3 = new PositionClickListener(this, 3);
        this.mCallback1 = new PositionClickListener(this, 1);
        this.mCallback2 = new PositionClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public final void onPositionClicked(int sourceId, View view) {
        boolean hasViewModel = false;
        // Source 1 calls highlightPulse, 2 calls triggerRefresh and 3 calls blinkPulse. Any other
        // id, or a null view model, does nothing.
        if (sourceId != 1) {
            if (sourceId != 2) {
                if (sourceId == 3) {
                    SearchPanelViewModel viewModel = this.mViewModel;
                    if (viewModel != null) {
                        hasViewModel = true;
                    }
                    if (hasViewModel) {
                        viewModel.blinkPulse();
                    }
                }
            } else {
                SearchPanelViewModel viewModel = this.mViewModel;
                if (viewModel != null) {
                    hasViewModel = true;
                }
                if (hasViewModel) {
                    viewModel.triggerRefresh();
                }
            }
        } else {
            SearchPanelViewModel viewModel = this.mViewModel;
            if (viewModel != null) {
                hasViewModel = true;
            }
            if (hasViewModel) {
                viewModel.highlightPulse();
            }
        }
    }

    @Override
    public void setViewModel(@Nullable SearchPanelViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 8 makes the next pass re-read and re-register all three LiveData from the new
            // view model. The setter itself registers nothing.
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public final boolean onChangeListType(MutableLiveData<PanelType> liveData, int fieldId) {
        // Only a whole-value change (BR._all) marks the binding dirty. Other field ids are
        // declined.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    public final boolean onChangeTitleText(MutableLiveData<TextProvider> liveData, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            // Bit 2 belongs to the error message LiveData, which feeds the toolbar title.
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    public final boolean onChangeSubtitleText(MutableLiveData<TextProvider> liveData, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            // Bit 4 belongs to the info message LiveData, which feeds the toolbar subtitle.
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        String title;
        String subtitle = null;
        boolean showGroup;
        boolean showSpinner;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // The flags are read and cleared under the lock, so bits raised by observers during
            // this pass survive for the next pass.
            this.mDirtyFlags = 0;
        }
        SearchPanelViewModel viewModel = this.mViewModel;
        // Mask 31 is any bit. Each section below uses its own bit plus 8 and 16: 25 for panel
        // type, 26 for title and 28 for subtitle.
        if ((31 & dirtyFlags) != 0) {
            if ((dirtyFlags & 25) != 0) {
                LiveData<PanelType> panelTypeData = viewModel != null ? viewModel.getPanelType() : null;
                // Re-registering moves observation to the current view model's LiveData. With no
                // view model, null is passed.
                updateLiveDataRegistration(0, panelTypeData);
                PanelType value = panelTypeData != null ? (PanelType) panelTypeData.getValue() : null;
                PanelType listType = PanelType.LIST;
                // A null panel type counts as not LIST. Example: a LIST value gives showGroup
                // false and showSpinner true, and any other value or null gives the reverse.
                showGroup = value != listType;
                showSpinner = value == listType;
            } else {
                showGroup = false;
                showSpinner = false;
            }
            if ((dirtyFlags & 26) != 0) {
                LiveData<TextProvider> titleData = viewModel != null ? viewModel.getErrorMessage() : null;
                updateLiveDataRegistration(1, titleData);
                TextProvider value2 = titleData != null ? (TextProvider) titleData.getValue() : null;
                // The text is resolved with the root view's Context. A null view model, LiveData
                // or value leaves the title null.
                title = value2 != null ? value2.getText(getRoot().getContext()) : null;
            } else {
                title = null;
            }
            if ((dirtyFlags & 28) != 0) {
                LiveData<TextProvider> subtitleData = viewModel != null ? viewModel.getInfoMessage() : null;
                updateLiveDataRegistration(2, subtitleData);
                TextProvider value3 = subtitleData != null ? (TextProvider) subtitleData.getValue() : null;
                if (value3 != null) {
                    subtitle = value3.getText(getRoot().getContext());
                }
            }
        } else {
            title = null;
            showGroup = false;
            showSpinner = false;
        }
        if ((dirtyFlags & 16) != 0) {
            // Bit 16 alone attaches the listeners, once per full rebind. firstButton sends source
            // 2, secondButton 3 and thirdButton 1.
            this.firstButton.setOnClickListener(this.mCallback2);
            this.secondButton.setOnClickListener(this.mCallback3);
            this.thirdButton.setOnClickListener(this.mCallback1);
        }
        if ((dirtyFlags & 25) != 0) {
            // This runs on bit 1, 8 or 16, so a view model swap or a panel type change updates
            // both views together.
            VisibilityBindingAdapter.setVisible(this.group2, showGroup);
            VisibilityBindingAdapter.setVisible(this.spinner, showSpinner);
        }
        if ((dirtyFlags & 28) != 0) {
            this.toolbar.setSubtitle(subtitle);
        }
        if ((dirtyFlags & 26) != 0) {
            this.toolbar.setTitle(title);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are assigned, not ORed. Bit 16 is part of every mask, so every view and
            // listener is refreshed.
            this.mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the registration slots: 0 panel type, 1 error message and 2 info
        // message. Any other id is declined.
        if (localFieldId == 0) {
            return onChangeListType((MutableLiveData) object, fieldId);
        }
        if (localFieldId == 1) {
            return onChangeTitleText((MutableLiveData) object, fieldId);
        }
        if (localFieldId != 2) {
            return false;
        }
        return onChangeSubtitleText((MutableLiveData) object, fieldId);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.viewModel is accepted. A value of another type fails the cast with
        // ClassCastException.
        if (BR.viewModel != variableId) {
            return false;
        }
        setViewModel((SearchPanelViewModel) variable);
        return true;
    }
}
