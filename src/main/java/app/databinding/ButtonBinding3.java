/*
 * Puts the text of a TextProvider on a MaterialButton. setInfo, or setVariable with BR.info,
 * stores the provider and sets bit 0x1. invalidateAll sets bit 0x2. executeBindings takes and
 * clears both bits and resolves the text against the root's Context. viewIds is null because the
 * button is found only by its layout tag, which gives two slots: the root in slot 0 and the button
 * in slot 1.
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

import net.brisavik.android.auth.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;
import text.TextProvider;

public class ButtonBinding3 extends InfoButtonBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    public static final SparseIntArray viewIds = null;
    // dirty flag
    public long pendingFlags = -1L;
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    public ButtonBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIds));
    }

    public ButtonBinding3(DataBindingComponent bindingComponent, View root,
                           Object[] bindings) {
        super(bindingComponent, root, 0
                , (MaterialButton) bindings[1]
        );
        // The button is a bound view, so its lookup tag is cleared after mapping.
        this.button.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            pendingFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return pendingFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than BR.info returns false, which tells the caller that this layout has no
        // such variable.
        if (BR.info == variableId) {
            setInfo((TextProvider) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setInfo(@Nullable TextProvider Info) {
        // The field is written before the dirty bit is set, so a pass that sees bit 0x1 also reads
        // the new provider.
        this.mInfo = Info;
        synchronized(this) {
            pendingFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.info);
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
            // The flags are read and reset in one locked step. A setInfo that runs after this
            // point sets a fresh bit for the next pass and is not lost.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        TextProvider info = this.mInfo;
        String uniqueInfo = null;

        // Mask 0x3 covers both the info bit and the full-invalidation bit. For example,
        // setInfo(null) leaves flags at 0x1, the text resolves to null, and the button's text is
        // set to null.
        if ((dirtyFlags & 0x3L) != 0) {
                // read info.resolve(getRoot().getContext())
                uniqueInfo = (info) != (null) ? info.resolve(getRoot().getContext()) : null;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.button, uniqueInfo);
        }
    }
}
