/*
 * Concrete binding for a heading layout: an image, a container and a custom heading text view
 * under a ConstraintLayout root. It declares no variables, so its dirty flags track only the
 * single invalidate-all bit, and executeBindings just clears that bit without touching any view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImageHeadingBinding extends SecondHeadingBinding2 {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three layout ids map to binding slots 1, 2 and 3. mapBindings fills a four-slot array
        // whose slot 0 is the root, and the constructor casts each slot to the view type that the
        // parent constructor expects.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.heading_text, 1);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.heading_container, 2);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.heading_image, 3);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mRoot;

    public ImageHeadingBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public ImageHeadingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (net.brisavik.android.design.widget.SecondHeadingTextView) bindings[1]
            );
        this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x1 makes hasPendingBindings return true until the next executeBindings,
                // which resets the flags to 0.
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // The flags are cleared under the same lock that invalidateAll and hasPendingBindings use,
        // so a concurrent check sees either the pending bit or a finished pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // 0x1L: all bindings invalidated
    public long mDirtyFlags = 0xffffffffffffffffL;
}
