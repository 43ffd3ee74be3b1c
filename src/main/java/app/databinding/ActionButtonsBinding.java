/*
 * Binds a two-button panel. Two text providers are resolved against the root view's context into
 * the header and message texts, and the two buttons forward clicks to a reservation list view
 * model. Each setter stores its value, sets one bit in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears the bits under the lock and updates only the views whose
 * bits are set. Both click listeners route through onPositionClicked by a numeric id, and the view
 * model is read at click time, so replacing it needs no rebind of the buttons.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.rentacar.R;

import net.brisavik.android.auth.BR;
import app.listener2.PositionClickListener;
import text.TextProvider;
import viewmodel2.ReservationListViewModel;

public class ActionButtonsBinding extends ButtonPanelBinding implements PositionClickListener.PositionClickCallback {

    /**
     * Bit 1 is the title, 2 the subtitle, 4 the view model and 8 a full refresh. It starts at -1
     * so every bit counts as pending until the constructor's invalidateAll replaces it with 8.
     */
    public long mDirtyFlags = -1;

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @NonNull
    public final ConstraintLayout rootLayout;

    @Nullable
    public final View.OnClickListener firstClickListener;

    @Nullable
    public final View.OnClickListener secondClickListener;

    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

    static {
        // The border view has no binding expression, so it is found by id and stored at slot 5 of
        // the bindings array.
        VIEWS_WITH_IDS.put(R.id.border, 5);
    }

    public ActionButtonsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: slot 0 is the root, slot 5 is the id-mapped border, and the others hold the
        // bound views cast in the other constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, VIEWS_WITH_IDS));
    }

    public ActionButtonsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (View) bindings[5]
                , (TextView) bindings[4]
                , (MaterialButton) bindings[3]
                , (MaterialButton) bindings[2]
                , (TextView) bindings[1]
        );
        // Clears the tags that let mapBindings locate these views.
        this.messageText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.positiveButton.setTag(null);
        this.negativeButton.setTag(null);
        this.headerText.setTag(null);
        setRootTag(root);
        // Ids 1 and 2 select the branch in onPositionClicked; these listeners are attached to the
        // buttons only inside executeBindings.
        firstClickListener = new PositionClickListener(this, 1);
        secondClickListener = new PositionClickListener(this, 2);
        // Sets the full-refresh bit so the first executeBindings fills both texts and attaches the
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops any single-variable bits, since bit 8 already
            // selects every view update.
            mDirtyFlags = 8;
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
        // Returns false for any id other than these three, so the caller knows the variable was
        // not taken here.
        if (BR.titleText == variableId) {
            setTitleText((TextProvider) variable);
        } else if (BR.subtitleText == variableId) {
            setSubtitleText((TextProvider) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((ReservationListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTitleText(@Nullable TextProvider titleText) {
        this.mTitleText = titleText;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.titleText);
        super.requestRebind();
    }

    @Override
    public void setSubtitleText(@Nullable TextProvider subtitleText) {
        this.mSubtitleText = subtitleText;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.subtitleText);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable ReservationListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 4 selects no view update in executeBindings. Clicks read mViewModel when they
            // happen, so this only marks a pending rebind.
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given zero local fields, so no observables are registered and there
        // is nothing to react to.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing under the lock means a setter called during this pass sets a
            // fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextProvider viewModelTitleText = this.mTitleText;
        TextProvider viewModelSubtitleText = this.mSubtitleText;

        String viewModelTitleTextTitleCharSequenceResolveGetRootContext = null;
        String viewModelSubtitleTextSubtitleCharSequenceResolveGetRootContext = null;

        // Mask 9 is title (1) or full refresh (8). Example: after only setTitleText the flags are
        // 1, so 1 & 9 resolves the title, while 1 & 0xa is 0 and the message text is left as it
        // was.
        if ((dirtyFlags & 9) != 0) {
            // read titleText.resolve(getRoot().getContext())
            viewModelTitleTextTitleCharSequenceResolveGetRootContext = viewModelTitleText != null ? viewModelTitleText.resolve(getRoot().getContext()) : null;
        }
        // Mask 0xa is subtitle (2) or full refresh (8). A null provider leaves the string null,
        // and that null is what setText receives.
        if ((dirtyFlags & 0xaL) != 0) {
            // read subtitleText.resolve(getRoot().getContext())
            viewModelSubtitleTextSubtitleCharSequenceResolveGetRootContext = viewModelSubtitleText != null ? viewModelSubtitleText.resolve(getRoot().getContext()) : null;
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.messageText, viewModelSubtitleTextSubtitleCharSequenceResolveGetRootContext);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The positive button gets id 2 (detail) and the negative button gets id 1 (reload).
            this.positiveButton.setOnClickListener(secondClickListener);
            this.negativeButton.setOnClickListener(firstClickListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.headerText, viewModelTitleTextTitleCharSequenceResolveGetRootContext);
        }
    }

    @Override
    public final void onPositionClicked(int sourceId, View parentView) {

        // Ids come only from the two listeners made in the constructor. A null view model makes
        // the click do nothing.
        switch (sourceId) {
            case 2: {
                ReservationListViewModel androidViewModel = this.mViewModel;
                boolean androidViewModelNotNull = (androidViewModel != null);
                if (androidViewModelNotNull) {
                    androidViewModel.onDetailClick();
                }
                break;
            }
            case 1: {
                ReservationListViewModel androidViewModel = this.mViewModel;
                boolean androidViewModelNotNull = (androidViewModel != null);
                if (androidViewModelNotNull) {
                    androidViewModel.reload();
                }
                break;
            }

        }
    }
}
