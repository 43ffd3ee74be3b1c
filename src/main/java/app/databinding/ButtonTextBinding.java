/*
 * Binds one text source to a MaterialButton inside a ConstraintLayout root. Setting the
 * primaryText variable stores a TextProvider, sets flag 0x1 and requests a rebind. executeBindings
 * later resolves the provider against the root view's Context and writes the string into the
 * button. All state passes through mDirtyFlags, which setText and invalidateAll set under the
 * binding's lock and which executeBindings reads and clears in one locked step.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import androidx.databinding.adapters.TextViewBindingAdapter;
import net.brisavik.android.auth.BR;
import text.TextProvider;

public class ButtonTextBinding extends MaterialButtonBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    public final ConstraintLayout mboundView0;

    public ButtonTextBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a two-slot array: slot 0 is the root and slot 1 is the button. The
        // button is found by its binding tag because sViewsWithIds is null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public ButtonTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0

                , (MaterialButton) bindings[1]
        );
        // Once the views are mapped, their tags are cleared of the markers that mapBindings used
        // to find them.
        this.button.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets only the invalidate-all bit 0x2, so the first executeBindings writes the button
        // text even if no provider was ever set; the text is then null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        if (BR.primaryText == variableId) {
            setText((TextProvider) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setText(@Nullable TextProvider Text) {
        this.mViewModel = Text;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.primaryText);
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
        // localize variables for thread safety
        // text
        TextProvider text = mViewModel;
        // text != null
        boolean textJavaLangObjectNull = false;
        java.lang.String textGetText = null;

        // Mask 0x3 joins the text bit 0x1 with the invalidate-all bit 0x2. After setText alone the
        // flags are 0x1, and 0x1 & 0x3 = 0x1, so the text is recomputed; a null provider leaves
        // textGetText null.
        if ((dirtyFlags & 0x3L) != 0) {

            textJavaLangObjectNull = (text) != (null);
            if (textJavaLangObjectNull) {


                textGetText = text.getText(getRoot().getContext());
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.button, textGetText);
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): text
        flag 1 (0x2L): invalidate all
    */
}
