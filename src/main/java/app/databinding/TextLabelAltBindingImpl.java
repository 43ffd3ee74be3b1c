/*
 * Binds one TextView inside a ConstraintLayout to text from a TextProvider. setItem stores the
 * provider and sets bit 0x1, and invalidateAll sets 0x2. executeBindings takes and clears the
 * flags under the lock and, for either bit, resolves the text with the root view's Context and
 * sets it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;

/**
 * Same as TextLabelBindingImpl, except the item is set and announced under BR.firstItem, not
 * BR.item.
 */
public class TextLabelAltBindingImpl extends ItemTextBinding22 {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public TextLabelAltBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 for the root and 1 for the text view, which the constructor hands to the
        // superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public TextLabelAltBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The initializer's all-ones value is replaced here during construction, so the
                // first executeBindings sees 0x2. It then fills the text even before setItem is
                // called, setting null while there is no item.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Passing BR.item here returns false. Callers must use BR.firstItem to reach setItem.
        if (BR.firstItem == variableId) {
            setItem((text.TextProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable text.TextProvider Item) {
        // The field is written before the lock is taken; only the flag update is synchronized.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of BR.firstItem are told about changes made through setItem.
        notifyPropertyChanged(BR.firstItem);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The provider is read once into a local, so the null check and the getText call use the
        // same object.
        text.TextProvider item = mItem;
        java.lang.String itemGetTextTextView12 = null;

        // Mask 0x3 is the item bit plus full rebind. A null provider leaves the string null, which
        // clears textView.
        if ((dirtyFlags & 0x3L) != 0) {

                if (item != null) {
                    itemGetTextTextView12 = item.getText(getRoot().getContext());
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, itemGetTextTextView12);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
