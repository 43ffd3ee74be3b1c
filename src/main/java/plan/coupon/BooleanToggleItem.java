package plan.coupon;

import androidx.annotation.NonNull;

import app.binding.CheckedBinding;
import binding.BindingViewHolder;

import org.jetbrains.annotations.NotNull;

/**
 * The checked state is fixed at construction, so changing it needs a new item.
 */
public class BooleanToggleItem extends PlanItemBase {

    public final boolean enabled;

    public BooleanToggleItem(boolean enabled) {
        super(2131493078);
        this.enabled = enabled;
    }

    @Override
    public void bind(@NonNull @NotNull BindingViewHolder holder, PlanItemBase item) {
        // Other layouts are ignored.
        if (holder.binding instanceof CheckedBinding) {
            ((CheckedBinding) holder.binding).setChecked(enabled);
        }
    }
}
