/*
 * Binds a panel with a text label and an action button, both filled from TextProvider values
 * resolved against the root view's context. Each setter stores a provider, sets bit 1 (label text)
 * or bit 2 (button text) and requests a rebind; invalidateAll sets bit 4, which both masks
 * include. executeBindings takes and clears the bits, then resolves and pushes only the text whose
 * bits are set. The button is enabled only when its resolved text is non-empty.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import androidx.databinding.adapters.TextViewBindingAdapter;
import net.brisavik.android.auth.BR;
import bindingadapter.ViewBindingAdapter;
import net.brisavik.android.rentacar.R;
import text.TextProvider;

public class ActionPanelBinding extends ConditionBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        // The two dividers are found by id at indices 3 and 4; index 0 is the container, 1 the
        // label and 2 the button.
        VIEWS_WITH_IDS.put(R.id.divider_top, 3);
        VIEWS_WITH_IDS.put(R.id.divider_bottom, 4);
    }

    @NonNull
    public final ConstraintLayout container;

    /**
     * Starts at -1 so pending work is reported until the constructor's invalidateAll narrows it to
     * bit 4.
     */
    public long dirtyFlags = -1;

    public ActionPanelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, INCLUDES, VIEWS_WITH_IDS));
    }

    public ActionPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views in its own order: top divider, bottom divider, button,
        // label.
        super(bindingComponent, root, 0, (View) bindings[3], (View) bindings[4], (MaterialButton) bindings[2], (TextView) bindings[1]);
        this.button.setTag(null);

        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);

        this.label.setTag(null);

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
            // Bit 4 alone matches both the 5 and the 6 mask, so a full invalidate refreshes the
            // label and the button.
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
        // BR.primaryCondition goes through setSecondaryCondition, which writes the
        // primaryCondition field shown in the title. BR.buttonCondition goes through
        // setPrimaryCondition, which writes the secondaryCondition field shown on the button.
        if (BR.primaryCondition == variableId) {
            this.setSecondaryCondition((TextProvider) variable);
            return true;
        }
        else if (BR.buttonCondition == variableId) {
            this.setPrimaryCondition((TextProvider) variable);
            return true;
        }

        return false;
    }

    @Override
    public void setSecondaryCondition(@Nullable TextProvider primaryCondition) {
        this.primaryCondition = primaryCondition;

        synchronized (this) {
            this.dirtyFlags |= 1;
        }

        this.notifyPropertyChanged(BR.primaryCondition);
        super.requestRebind();
    }

    @Override
    public void setPrimaryCondition(@Nullable TextProvider secondaryCondition) {
        this.secondaryCondition = secondaryCondition;

        synchronized (this) {
            this.dirtyFlags |= 2;
        }

        this.notifyPropertyChanged(BR.buttonCondition);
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

        // Mask 5 is bit 1 or bit 4. A null provider gives a null string, which clears the label.
        // Example: bits 1 give 1 & 5 = 1, so the label text is resolved, while 1 & 6 = 0 leaves
        // the button as it was.
        String primaryConditionText = ((dirtyFlags & 5) != 0)
                ? ((primaryCondition != null)
                    ? primaryCondition.getString(getRoot().getContext())
                    : null)
                : null;

        // Mask 6 is bit 2 or bit 4; getString is called only for a provider whose bits are set, so
        // an unchanged provider is not resolved again.
        String secondaryConditionText = ((dirtyFlags & 6) != 0)
                ? ((secondaryCondition != null)
                    ? secondaryCondition.getString(getRoot().getContext())
                    : null)
                : null;

        // the button is only enabled when it has a label
        boolean prop_enabledTo_actionButton = ((dirtyFlags & 6) != 0)
                ? !TextUtils.isEmpty(secondaryConditionText)
                : false;

        // Text and enabled state are pushed in the same pass; null or empty text leaves the button
        // disabled, because TextUtils.isEmpty is true for both.
        if ((dirtyFlags & 6) != 0) {
            TextViewBindingAdapter.setText(this.button, secondaryConditionText);
            ViewBindingAdapter.setButtonEnabled(this.button, prop_enabledTo_actionButton);
        }

        if ((dirtyFlags & 5) != 0) {
            TextViewBindingAdapter.setText(this.label, primaryConditionText);
        }
    }

}
