/*
 * Binds a label whose text comes from a TextProvider resolved against the root view's Context.
 * setTextSource stores the provider in mValue, sets dirty bit 0x1 and requests a rebind;
 * invalidateAll sets bit 0x2 instead. executeBindings takes and clears the bits under the lock,
 * resolves the provider when either bit is set, and writes the result to the label. No observable
 * fields are used, so onFieldChange always returns false.
 */
package app.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import net.brisavik.android.auth.BR;
import text.TextProvider;

public class ResolvedTextBinding extends ObjectValueBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray sparseIds;

    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Bit 0x1 marks a new provider and 0x2 a full invalidation; both lead to the same text update.
     */
    public long mDirtyFlags = -1L;

    public ResolvedTextBinding(@Nullable final DataBindingComponent base, @NonNull final View view) {
        this(base, view, mapBindings(base, view, 2, includes, sparseIds));
    }

    public ResolvedTextBinding(final DataBindingComponent base, final View view, final Object[] bindings) {
        super(base, view, 0
                , (TextView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // sparseIds is null here, so the label at index 1 was found through its binding tag, which
        // is cleared here like the root's.
        this.label.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 2L;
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
    public boolean setVariable(final int variableId, @Nullable final Object variable)  {
        boolean variableSet = true;
        // The provider is registered under BR.text, not under a separate id.
        if (BR.text == variableId) {
            setTextSource((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTextSource(@Nullable final TextProvider Text) {
        this.mValue = Text;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and reset inside the lock, so a setter that runs during this pass
        // marks a fresh rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextProvider textValue = mValue;
        java.lang.String textValueResolved = null;
        Context labelAndroidContext = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null provider leaves textValueResolved null, and that null is passed to the
                // label. The context is fetched only when there is something to resolve.
                if (textValue != null) {
                    labelAndroidContext = getRoot().getContext();
                    textValueResolved = textValue.resolve(labelAndroidContext);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.label, textValueResolved);
        }
    }

    static {
        sparseIds = null;
    }
}
