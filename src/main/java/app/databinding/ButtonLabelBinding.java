/*
 * Binds one text-provider variable to a button's label. setSource stores the provider and sets
 * dirty bit 0x1, invalidateAll sets bit 0x2, and each calls requestRebind so the data-binding
 * framework later runs executeBindings. That pass takes and clears the flags, asks the provider
 * for a string using the root view's context, and hands the string to ViewBindingAdapter.setText.
 * The setters and the binding pass share the flag word, which is why every access to it is
 * synchronized.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import bindingadapter.ViewBindingAdapter;
import net.brisavik.android.auth.BR;
import text.TextProvider;

public class ButtonLabelBinding extends ButtonLabelBindingBase  {

    @Nullable
    public static final IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    // dirty flag: 0x1 source changed, 0x2 full rebind
    public long dirtyFlags = -1;

    public ButtonLabelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: index 0 is the root layout and index 1 the button. No id lookup table is
        // supplied because viewsWithIds is null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }

    public ButtonLabelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable is tracked, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
                , (MaterialButton) bindings[1]
        );
        this.button.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.source == variableId) {
            setSource((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSource(@Nullable TextProvider source) {
        this.mSource = source;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.source);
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TextProvider source = mSource;
        java.lang.String sourceGetTextButtonGetContext = null;

        // Mask 0x3 covers both a source change and a full rebind. For example, flags 0x1 & 0x3 =
        // 0x1, so the text is recomputed; a null source leaves the string null for setText.
        if ((dirtyFlags & 0x3L) != 0) {



                if (source != null) {
                    sourceGetTextButtonGetContext = source.getText(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ViewBindingAdapter.setText(this.button, sourceGetTextButtonGetContext);
        }
    }
}
