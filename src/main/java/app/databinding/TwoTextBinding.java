/*
 * Binds two text labels, each filled from its own TextProvider resolved against the root view's
 * context. setPrimaryCondition sets bit 1 and setSecondaryCondition sets bit 2, and each requests
 * a rebind; invalidateAll sets bit 4. executeBindings takes and clears the bits, then resolves and
 * sets only the labels whose masks match, so changing one provider leaves the other label
 * untouched.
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
import text.TextProvider;

public class TwoTextBinding extends DualConditionBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Null because the labels at indices 1 and 2 are bound views found without an id table.
     */
    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS = null;

    @NonNull
    public final ConstraintLayout container;

    /**
     * Starts at -1 so pending work is reported until the constructor's invalidateAll narrows it to
     * bit 4.
     */
    public long dirtyFlags = -1;

    public TwoTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS));
    }

    public TwoTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2]);

        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);

        this.primaryLabel.setTag(null);
        this.secondaryLabel.setTag(null);

        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return (this.dirtyFlags != 0);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4 is the one bit shared by masks 5 and 6, so a full invalidate sets both labels.
            this.dirtyFlags = 4;
        }

        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.primaryCondition == variableId) {
            this.setPrimaryCondition((TextProvider) variable);
            return true;
        }
        else if (BR.secondaryCondition == variableId) {
            this.setSecondaryCondition((TextProvider) variable);
            return true;
        }

        return false;
    }

    @Override
    public void setPrimaryCondition(@Nullable TextProvider primaryCondition) {
        this.primaryCondition = primaryCondition;

        synchronized (this) {
            this.dirtyFlags |= 1;
        }

        this.notifyPropertyChanged(BR.primaryCondition);
        super.requestRebind();
    }

    @Override
    public void setSecondaryCondition(@Nullable TextProvider secondaryCondition) {
        this.secondaryCondition = secondaryCondition;

        synchronized (this) {
            this.dirtyFlags |= 2;
        }

        this.notifyPropertyChanged(BR.secondaryCondition);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        TextProvider primaryCondition = this.primaryCondition;
        TextProvider secondaryCondition = this.secondaryCondition;

        // Example: after setSecondaryCondition the bits are 2; 2 & 5 = 0 skips the primary text,
        // while 2 & 6 = 2 resolves the secondary one. A null provider yields null, which clears
        // that label.
        String primaryConditionText = ((dirtyFlags & 5) != 0)
                ? ((primaryCondition != null)
                    ? primaryCondition.getString(getRoot().getContext())
                    : null)
                : null;

        String secondaryConditionText = ((dirtyFlags & 6) != 0)
                ? ((secondaryCondition != null)
                    ? secondaryCondition.getString(getRoot().getContext())
                    : null)
                : null;

        if ((dirtyFlags & 5) != 0) {
            TextViewBindingAdapter.setText(this.primaryLabel, primaryConditionText);
        }
        if ((dirtyFlags & 6) != 0) {
            TextViewBindingAdapter.setText(this.secondaryLabel, secondaryConditionText);
        }
    }

}
