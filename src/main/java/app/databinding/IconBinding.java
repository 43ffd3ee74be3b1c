/*
 * Concrete binding for a layout with a ConstraintLayout root and one ImageView, driven by a single
 * Integer variable, badgeCount. setBadgeCount stores the value, sets dirty bit 0x1 and requests a
 * rebind. executeBindings later copies and clears the flags under the lock, unboxes the count and
 * passes it to the ImageView's setImageResource.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IconBinding extends IconCountBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mRoot;

    public IconBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a two-slot array. The constructor's casts show slot 0 is the root and
        // slot 1 is the icon; both sIncludes and sViewsWithIds are null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public IconBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        // The tags on the two mapped views are cleared, and then setRootTag stores this binding on
        // the root view.
        this.icon.setTag(null);
        this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning exactly 0x2, rather than OR-ing it in, replaces the all-ones initial
                // value. Because executeBindings tests mask 0x3, this forces one bind of the icon
                // even if badgeCount is never set, in which case safeUnbox(null) gives 0.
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
        // Only the badgeCount id is accepted, and any other id returns false without changing
        // state. A value under this id that is not an Integer throws ClassCastException at the
        // cast.
        if (net.brisavik.android.auth.BR.badgeCount == variableId) {
            setBadgeCount((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBadgeCount(@Nullable java.lang.Integer BadgeCount) {
        this.mBadgeCount = BadgeCount;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.brisavik.android.auth.BR.badgeCount);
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
        java.lang.Integer badgeCount = this.mBadgeCount;

        int badgeCountJavaLangObjectNull = 0;
        // Mask 0x3 covers both a badgeCount change and a full invalidation. For example, after
        // setBadgeCount(5) the flags are 0x1, and 0x1 & 0x3 is non-zero, so 5 reaches
        // setImageResource; a null count is unboxed to 0.
        if ((dirtyFlags & 0x3L) != 0) {
                badgeCountJavaLangObjectNull = (androidx.databinding.ViewDataBinding.safeUnbox(badgeCount));
        }
        if ((dirtyFlags & 0x3L) != 0) {
                this.icon.setImageResource(badgeCountJavaLangObjectNull);
        }
    }

    // 0x1L: badgeCount, 0x2L: all bindings invalidated
    public long mDirtyFlags = 0xffffffffffffffffL;
}
