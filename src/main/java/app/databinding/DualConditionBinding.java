/*
 * Base for a binding that holds two bindable text providers, a primary and a secondary condition,
 * alongside two labels; subclasses implement the setters.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

public abstract class DualConditionBinding extends ViewDataBinding {
    @Bindable
    public TextProvider primaryCondition;
    @Bindable
    public TextProvider secondaryCondition;
    @NonNull
    public final TextView primaryLabel;
    @NonNull
    public final TextView secondaryLabel;

    /**
     * Both labels are TextViews, so swapped arguments still compile and leave each field naming
     * the other view; keep primary before secondary.
     */
    public DualConditionBinding(Object bindingComponent, View root, int localFieldCount,
                               TextView primaryLabel,
                               TextView secondaryLabel) {
        super(bindingComponent, root, localFieldCount);
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
    }

    public abstract void setPrimaryCondition(@Nullable TextProvider primaryCondition);

    public abstract void setSecondaryCondition(@Nullable TextProvider secondaryCondition);
}
