/*
 * List row without a plan. Binding only sets a CheckedBinding's checked state to the enabled flag
 * fixed at construction, and any other binding type is left untouched.
 */
package plan.coupon;

import androidx.annotation.NonNull;

import app.binding.CheckedBinding;
import binding.BindingViewHolder;

import org.jetbrains.annotations.NotNull;
import net.brisavik.android.R;

public class BooleanToggleItem extends PlanItemBase {

    public final boolean enabled;

    public BooleanToggleItem(boolean enabled) {
        super(R.layout.adapter_hotel_detail_glimpse_no_plan);
        this.enabled = enabled;
    }

    @Override
    public void bind(@NonNull @NotNull BindingViewHolder holder, PlanItemBase item) {
        if (holder.binding instanceof CheckedBinding) {
            ((CheckedBinding) holder.binding).setChecked(enabled);
        }
    }
}
