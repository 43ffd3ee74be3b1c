/*
 * Count and label are plain values with no LiveData, so the superclass gets 0 observed fields and
 * onFieldChange always declines. Setters record a dirty bit and request a rebind. executeBindings
 * reads and clears the bits under the lock, then pushes max lines and text to the one TextView as
 * far as the masks allow.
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

import net.brisavik.android.auth.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binds a label as the text and a count as the max lines of one TextView. Bits: 1 count
 * (BR.maxLines), 2 label (BR.text), 4 full rebind. Masks 5 and 6 pair each value bit with the
 * full rebind.
 */
public class MaxLinesTextBinding extends LabelCountBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final ConstraintLayout container;
    public long mDirtyFlags;

    public MaxLinesTextBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // There are two slots: 0 is the root container and 1 the TextView. No view is found by id
        // alone, so sViewsWithIds stays null.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    public MaxLinesTextBinding(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (TextView) bindings[1]);
        // -1 is temporary until invalidateAll resets the flags to 4.
        this.mDirtyFlags = -1;
        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.textView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void setCount(@Nullable Integer count) {
        this.mCount = count;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.maxLines);
        super.requestRebind();
    }

    @Override
    public void setLabel(@Nullable String label) {
        this.mLabel = label;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are read and cleared in one locked step, so bits set by a setter during
            // this pass are kept for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Integer count = this.mCount;
        String label = this.mLabel;
        int maxLines = 0;
        if ((5 & dirtyFlags) != 0) {
            maxLines = ViewDataBinding.safeUnbox(count);
        }
        if ((dirtyFlags & 5) != 0) {
            this.textView.setMaxLines(maxLines);
        }
        if ((dirtyFlags & 6) != 0) {
            TextViewBindingAdapter.setText(this.textView, label);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are assigned, not ORed. Bit 4 hits both masks, so count and label are both
            // reapplied.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever triggers a rebind here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR.maxLines goes to setCount and BR.text goes to setLabel. Any other id returns false.
        if (BR.maxLines == variableId) {
            // A value that is not an Integer fails the cast with ClassCastException.
            setCount((Integer) variable);
        } else if (BR.text != variableId) {
            return false;
        } else {
            setLabel((String) variable);
        }
        return true;
    }
}
