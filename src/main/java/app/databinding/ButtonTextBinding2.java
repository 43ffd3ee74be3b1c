/*
 * Keeps the button's label in step with a TextProvider. setState, reached directly or through
 * setVariable, stores the value, sets dirty bit 0x1 and requests a rebind, while invalidateAll
 * sets bit 0x2. executeBindings then takes and clears the flags under the lock. If either bit is
 * set, it resolves the provider against the root view's Context and writes the string to the
 * button.
 */
package app.databinding;

import android.view.View;

import net.brisavik.android.auth.BR;
import text.TextProvider;

/**
 * Binds one TextProvider, stored as state, to the button's text.
 */
public class ButtonTextBinding2 extends ActionButtonBinding3 {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id table, mapBindings locates both views (root container at index 0, button at index
     * 1) by their binding tags alone.
     */
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    // status bit management
    public long mDirtyFlags = -1L;

    @Override
    public void setState(@androidx.annotation.Nullable TextProvider state) {
        this.state = state;
        synchronized(this) {
            // The bit is set under the same lock that executeBindings uses to read and clear
            // mDirtyFlags, so a change cannot slip in between that read and the clear.
            mDirtyFlags |= 0x1L;
        }
        // Notifies BR.titleModel, the same id that setVariable routes to setState.
        notifyPropertyChanged(BR.titleModel);
        super.requestRebind();
    }

    public ButtonTextBinding2(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public ButtonTextBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[1]
            );
        this.button.setTag(null);
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        // invalidateAll replaces the initial -1 with 0x2, so the first pass writes the text even
        // if setState is never called; a null state leaves the button text empty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.titleModel == variableId) {
            setState((TextProvider) variable);
        }
        else {
            // Unknown ids return false so the caller can tell the variable was not taken.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observables are registered and there is nothing to
        // react to.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means a concurrent setState either is
            // consumed by this pass or sets a fresh bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextProvider state = this.state;
        java.lang.String stateString = null;

        // Mask 0x3 covers the state bit 0x1 and the invalidate bit 0x2; after setState alone,
        // dirtyFlags is 0x1 and the text is refreshed.
        if ((dirtyFlags & 0x3L) != 0) {
                if (state != null) {
                    stateString = state.getString(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.button, stateString);
        }
    }
}
