/*
 * Binds a text-provider variable to a single TextView label. setSource stores the provider and
 * sets dirty bit 0x1, invalidateAll sets bit 0x2, and both request a rebind so the framework later
 * runs executeBindings. That pass snapshots and clears the flags under the lock, resolves the text
 * with the root view's context and passes it to ViewBindingAdapter.setText, giving a null string
 * when no provider is set.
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

import bindingadapter.ViewBindingAdapter;
import net.brisavik.android.auth.BR;
import text.TextProvider;

public class TextLabelBinding2 extends TextLabelBindingBase  {

    @Nullable
    public static final IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    // dirty flag: 0x1 source changed, 0x2 full rebind
    public long dirtyFlags = -1;

    public TextLabelBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }

    public TextLabelBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
        );
        this.label.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so a pending 0x1 is replaced; the 0x3 mask in
            // executeBindings still sees 0x2.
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
        // Returns false for any id other than BR.source, so the caller knows the variable does not
        // belong to this layout.
        boolean variableSet = true;
        if (BR.source == variableId) {
            setSource((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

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
        // Copying and zeroing the flags under the lock means a setSource that arrives during this
        // pass sets a fresh bit and triggers another pass rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TextProvider source = mSource;
        java.lang.String sourceGetTextLabelGetContext = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (source != null) {
                    sourceGetTextLabelGetContext = source.getText(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ViewBindingAdapter.setText(this.label, sourceGetTextLabelGetContext);
        }
    }
}
