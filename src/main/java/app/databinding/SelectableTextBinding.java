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

public class SelectableTextBinding extends TextStateBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Bit 1 = enabled changed, bit 2 = state changed, bit 4 = full invalidation. -1 keeps
     * everything pending until the constructor's invalidateAll sets 4.
     */
    public long dirtyFlags = -1L;

    public SelectableTextBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    @Override
    public void setState(@Nullable TextProvider newState) {
        this.state = newState;
        synchronized(this) {
            dirtyFlags |= (2L);
        }
        notifyPropertyChanged(BR.selectableText);
        super.requestRebind();;
    }
    /**
     * Null is allowed here; the pass unboxes it to false.
     */
    @Override
    public void setEnabled(@Nullable Boolean newEnabled) {
        this.enabled = newEnabled;
        synchronized(this) {
            dirtyFlags |= (1L);
        }
        notifyPropertyChanged(BR.enabled);
        super.requestRebind();;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.Boolean enabled = this.enabled;

        boolean enabledUnboxed_ = false;

        TextProvider state = this.state;

        String stateResolved = null;

        // 5 = 1 | 4. ViewDataBinding.safeUnbox turns null into false, so setEnabled(null) makes
        // the text unselectable.
        if ((dirtyFlags & 5) != 0) {

            enabledUnboxed_ = ViewDataBinding.safeUnbox(enabled);
        }
        // 6 = 2 | 4. Example: after only setEnabled the flags are 1, 1 & 6 is 0, and the text is
        // left as it is.
        if ((dirtyFlags & 6) != 0) {

            if (state != null) {
                stateResolved = state.resolve(getRoot().getContext());
            }
        }
        if ((dirtyFlags & 6) != 0) {
            TextViewBindingAdapter.setText(this.textView, stateResolved);
        }
        if ((dirtyFlags & 5) != 0) {
            // setTextIsSelectable exists from API level 11, so older builds skip it and keep
            // whatever selectability the view had.
            if(getBuildSdkInt() >= 11) {

                    this.textView.setTextIsSelectable(enabledUnboxed_);
            }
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
        synchronized(this) {
            // 4 alone passes both the 5 and 6 checks, so a full pass sets both the text and its
            // selectability.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.enabled == variableId) {
            setEnabled((java.lang.Boolean) variable);
        }
        else if (BR.selectableText == variableId) {
            setState((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public SelectableTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        sIncludes = null;
        // With no id table, slot 0 is the root and slot 1 is the tagged text view.
        sViewsWithIds = null;
    }

}
