package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import net.brisavik.android.auth.BR;
import text.TextProvider;

public class SimpleTextBinding extends TextValueBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Bit 1 = state changed, bit 2 = full invalidation. The initial -1 makes hasPendingBindings
     * return true until the first pass clears the flags.
     */
    public long dirtyFlags = -1L;

    public SimpleTextBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    /**
     * Notifies under BR.text, the same id that setVariable routes here.
     */
    @Override
    public void setState(@Nullable TextProvider newState) {
        this.state = newState;
        synchronized(this) {
            dirtyFlags |= (1L);
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();;
    }

    @Override
    public void executeBindings() {
        // Snapshot and clear under the lock, so a setState racing with this pass leaves its bit
        // for the next pass.
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        String stateResolved = null;
        TextProvider state = this.state;

        // 3 = 1 | 2. Example: setState(p) sets 1, 1 & 3 is 1, and p is resolved and its string
        // shown.
        if ((dirtyFlags & 3) != 0) {
            if (state != null) {
                stateResolved = state.resolve(getRoot().getContext());
            }
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.textView, stateResolved);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags with 2, which the 3 check accepts, so the next pass re-resolves the
        // current provider.
        synchronized(this) {
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.text is accepted; every other id returns false.
        boolean variableSet = true;
        if (BR.text == variableId) {
            setState((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public SimpleTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the text view that the parent stores; with no id table it is found by its tag.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }



    static {
        // No views here need locating by id.
        sIncludes = null;
        sViewsWithIds = null;
    }

}
