/*
 * Puts a single label on a button. setLabel stores the TextProvider and marks bit 0x1, and
 * invalidateAll marks bit 0x2. Whenever either bit is set, executeBindings resolves the label
 * against the root view's Context and sets it as the button text. No observable fields are
 * registered, so the text refreshes only when setLabel or invalidateAll runs again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import net.brisavik.android.auth.BR;
import text.TextProvider;

public class SimpleButtonBinding extends LabelButtonBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final ConstraintLayout containerLayout;
    // dirty flag
    public long dirtyFlags = -1L;

    /**
     * mapBindings fills two slots: bindings[1] is the button passed to the superclass, and
     * bindings[0] is the container layout.
     */
    public SimpleButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public SimpleButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[1]
            );
        this.button.setTag(null);
        this.containerLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replacing the flags with 0x2 alone still refreshes the text, because the only mask, 0x3,
        // contains that bit.
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the label id is accepted; any other id returns false, and a value that is not a
     * TextProvider makes the cast throw.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.label == variableId) {
            setLabel((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setLabel(@Nullable TextProvider Label) {
        this.mLabel = Label;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.label);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }


        TextProvider label = this.mLabel;
        java.lang.String labelResolveString = null;

        // A null label leaves labelResolveString null, so the button text is set to null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (label != null) {
                    // read label.resolve(getRoot().getContext())
                    labelResolveString = label.resolve(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.button, labelResolveString);
        }
    }
    /* flag mapping
        flag 0 (0x1L): label
        flag 1 (0x2L): initial binding
      flag mapping end*/
}
