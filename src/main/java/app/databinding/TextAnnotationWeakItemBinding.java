/*
 * Shows one TextProvider as a row's text. setTitle or setVariable stores the provider, sets a
 * dirty bit and requests a rebind. executeBindings later resolves the provider against the root
 * view's context and writes the result to the title text view. Bit 0x1 marks a new title and bit
 * 0x2 a full rebind, and either one triggers the write.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.R;
import text.TextProvider;

/**
 * A weak annotation text row (jalan_rentacar_adapter_common_item_text_annotation_weak): the title text on its text view.
 */
public class TextAnnotationWeakItemBinding extends TitleBinding3 {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Takes slot 1 of the two-slot array that mapBindings fills; slot 0 is the root.
        sViewsWithIds.put(R.id.title_text, 1);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public TextAnnotationWeakItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private TextAnnotationWeakItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replacing the flags rather than or-ing them loses nothing, as 0x2 alone already
            // forces the title write; the constructor's call overwrites the starting -1.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the title id is accepted; the cast throws ClassCastException if another type is
        // passed under that id.
        if (BR.title == variableId) {
            setTitle((TextProvider) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setTitle(@Nullable TextProvider title) {
        this.title = title;
        synchronized(this) {
            // The bit is set under the same lock executeBindings uses to read and clear the flags,
            // so a change made during a pass is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextProvider title = this.title;
        String titleText = null;
        // 0x3 matches either bit. After setTitle alone the flags are 0x1, and 0x1 & 0x3 = 0x1, so
        // the text is rewritten.
        if ((dirtyFlags & 0x3L) != 0) {
            if (title != null) {
                // A null provider leaves titleText null, which empties the view.
                titleText = title.getText(getRoot().getContext());
            }
            TextViewBindingAdapter.setText(this.titleText, titleText);
        }
    }
}
