/*
 * Binds a layout of three TextViews in a ConstraintLayout root, of which only the one stored as
 * second receives data: the String variable BR.title. setTitle stores mTitle, sets dirty bit 0x1
 * and requests a rebind, while invalidateAll sets 0x2. executeBindings writes mTitle to second
 * when either bit is set. The other two text views receive nothing from this binding.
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
import net.brisavik.android.rentacar.R;

public class TitleDetailBinding extends ThreeTextBinding2  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray sparseIds;

    @NonNull
    public final ConstraintLayout rootLayout;
    public long mDirtyFlags = -1L;

    public TitleDetailBinding(@Nullable final DataBindingComponent base, @NonNull final View view) {
        // There are four slots: the root at 0, a view found by tag at 1, and the caption and
        // description ids at 2 and 3 from sparseIds.
        this(base, view, mapBindings(base, view, 4, includes, sparseIds));
    }

    public TitleDetailBinding(final DataBindingComponent base, final View view, final Object[] bindings) {
        // Slots reach the superclass in the order 3, 1, 2, matching its parameter order rather
        // than index order.
        super(base, view, 0
                , (TextView) bindings[3]
                , (TextView) bindings[1]
                , (TextView) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.second.setTag(null);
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
        if (BR.title == variableId) {
            setTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            // Returns false for any id other than BR.title.
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable final java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.title);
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
        java.lang.String titleValue = mTitle;

        // Mask 0x3: after setTitle alone the flags are 0x1, and after invalidateAll they are 0x2.
        // Either way the title, possibly null, is written to second.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.second, titleValue);
        }
    }

    static {
        sparseIds = new SparseIntArray();
        sparseIds.put(R.id.title_detail_caption, 2);
        sparseIds.put(R.id.title_detail_description, 3);
    }
}
