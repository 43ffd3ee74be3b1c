package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.R;
import text.TextProvider;

public class LabelTextBinding extends BarrierInfoBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Bit 1 = state changed, bit 2 = full invalidation; -1 keeps everything pending until the
     * constructor's invalidateAll sets 2.
     */
    public long dirtyFlags = -1L;

    public LabelTextBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    /**
     * Stores the provider before marking bit 1, so the scheduled pass reads it. Observers are
     * notified under BR.valueText, the id that setVariable also routes here.
     */
    @Override
    public void setState(@Nullable TextProvider newState) {
        this.state = newState;
        synchronized(this) {
            dirtyFlags |= (1L);
        }
        notifyPropertyChanged(BR.valueText);
        super.requestRebind();;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        String stateResolved = null;
        TextProvider state = this.state;

        // 3 = 1 | 2. Example: setState(null) sets bit 1, this pass leaves stateResolved null, and
        // the text view is given null.
        if ((dirtyFlags & 3) != 0) {
            if (state != null) {
                stateResolved = state.resolve(getRoot().getContext());
            }
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.valueView, stateResolved);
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
        boolean variableSet = true;
        // Only BR.valueText is accepted; any other id returns false and stores nothing.
        if (BR.valueText == variableId) {
            setState((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public LabelTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 has no entry in the id table, so mapBindings has to find it through its tag;
        // slots 2 and 3 come from the ids below.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[3], (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.valueView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }



    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label_text, 2);
        sViewsWithIds.put(R.id.barrier, 3);
    }

}
