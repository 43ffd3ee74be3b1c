/*
 * Puts one resolved text on a single button and redoes it whenever the text provider changes. The
 * id table is null, so mapBindings finds only the root in slot 0 and the tagged button in slot 1.
 * setViewModel stores the provider, sets bit 1 and requests a rebind. executeBindings then
 * resolves the provider against the root Context and writes the result to actionButton.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.auth.BR;
import text.TextProvider;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binds one TextProvider, set under BR.text, as the button's text.
 */
public class SingleButtonBinding extends ButtonBinding5 {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 1 means the text was set, 2 means a full rebind from invalidateAll.
     */
    public long mDirtyFlags = -1L;
    @NonNull
    public final ConstraintLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public SingleButtonBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public SingleButtonBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (MaterialButton) bindings[1]);
        // Clears the tag that mapBindings used to find the button, so later code sees getTag
        // return null.
        actionButton.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        TextProvider viewModel = mViewModel;
        // 3 covers both bits, so a full rebind and a new provider both rewrite the text. A null
        // provider leaves the string null, which clears the button's text.
        long dirtyFlag_0_0 = 3L & dirtyFlags;
        String viewModelResolved = null;
        if (dirtyFlag_0_0 != 0L && viewModel != null) {
            viewModelResolved = viewModel.resolve(getRoot().getContext());
        }
        if (dirtyFlag_0_0 != 0L) {
            TextViewBindingAdapter.setText(actionButton, viewModelResolved);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id other than BR.text returns false and leaves the button alone.
        if (BR.text == variableId) {
            setViewModel((TextProvider) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(@Nullable TextProvider ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }
}
