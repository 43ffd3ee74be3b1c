/*
 * Shows text supplied by a TextProvider in a single TextView under a ConstraintLayout root.
 * setText, or setVariable with the provider id, stores the provider, sets bit 0 and requests a
 * rebind. In executeBindings the provider is turned into a String with the root view's Context, so
 * the text is resolved when the views are bound, not when the provider is set. A null provider
 * clears the TextView.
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
import text.TextProvider;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ResolvableTextBinding extends TextValueBinding2 {

    @Nullable
    public static final IncludedLayouts includedLayouts = null;

    @Nullable
    public static final SparseIntArray viewsWithIds = null;
    @NonNull
    public final ConstraintLayout rootLayout;
    public ResolvableTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 is the root layout and 1 is the TextView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
    }
    public ResolvableTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The tags mapBindings used to find both views are cleared once the views are held in
        // fields.
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setText(@Nullable TextProvider Text) {
        // The provider is kept, not its string; resolving waits for executeBindings.
        this.mText = Text;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.textProvider);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is inside the 0x3 mask, so this resolves the stored provider again on the
                // next pass.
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
        // Ids other than BR.textProvider return false. setText also reports BR.textProvider, not
        // BR.text.
        if (BR.textProvider == variableId) {
            setText((TextProvider) variable);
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
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read after the flags are taken, so a provider set during this pass either is used now or
        // leaves bit 0 set for the next pass.
        TextProvider text = mText;
        java.lang.String textValue = null;

        // 0x3 covers a new provider (bit 0) and invalidateAll (bit 1); for example, flags of 0x2
        // give 0x2 & 0x3, which is nonzero, so the text is resolved.
        if ((dirtyFlags & 0x3L) != 0) {

                if (text != null) {
                    // read text.getString(getRoot().getContext())
                    textValue = text.getString(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // textValue is null when the provider is null, which clears the view.
            TextViewBindingAdapter.setText(this.textView, textValue);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): text
        flag 1 (0x2L): null
    flag mapping end*/
}
