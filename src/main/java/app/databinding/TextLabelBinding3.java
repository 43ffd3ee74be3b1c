/*
 * Binds one TextView to a String variable registered as BR.text. setText stores the value in
 * mValue, sets dirty bit 0x1, notifies listeners of BR.text and requests a rebind; invalidateAll
 * sets bit 0x2. executeBindings copies and clears the bits under the lock. When either bit is set,
 * it writes mValue to the text view, null included.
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
import net.brisavik.android.auth.BR;

public class TextLabelBinding3 extends TextValueBinding3  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray sparseIds;

    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Bit 0x1 marks a new string and 0x2 a full invalidation; the initial -1 holds all bits until
     * the constructor calls invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public TextLabelBinding3(@Nullable final DataBindingComponent base, @NonNull final View view) {
        this(base, view, mapBindings(base, view, 2, includes, sparseIds));
    }

    public TextLabelBinding3(final DataBindingComponent base, final View view, final Object[] bindings) {
        super(base, view, 0
                , (TextView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // sparseIds is null, so the text view at index 1 was located by its binding tag, which is
        // cleared here along with the root's.
        this.text.setTag(null);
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
        if (BR.text == variableId) {
            // A non-String value passed for BR.text fails this cast with a ClassCastException.
            setText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            // Returns false for any id other than BR.text.
            return variableSet;
    }

    @Override
    public void setText(@Nullable final java.lang.String Text) {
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String textValue = mValue;

        // Mask 0x3 covers both bits. For example, after setText("A") alone the flags are 0x1, 0x1
        // & 0x3 is nonzero, and the view gets "A".
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.text, textValue);
        }
    }

    static {
        sparseIds = null;
    }
}
