/*
 * Row showing one plan. Binding sets the plan as the binding's model and makes a click on the
 * container report that plan to the listener's onPlanSelected.
 */
package plan.coupon;

import android.view.View;

import androidx.annotation.NonNull;

import app.binding.GlimpsePlanBinding;
import app.list.BindableItem;
import binding.BindingViewHolder;
import net.brisavik.android.model.BasicInfoGlimpsePlanModel;
import net.brisavik.android.R;

public class PlanDetailItem extends PlanItemBase {

    public final PlanItemListener listener;

    public PlanDetailItem(@NonNull BasicInfoGlimpsePlanModel plan, PlanItemListener listener) {
        super(R.layout.adapter_hotel_detail_glimpse_plan_item, plan);
        this.listener = listener;
    }

    private void notifyPlanClicked(View view) {
        listener.onPlanSelected(plan);
    }

    @Override
    public boolean areItemsTheSame(@NonNull BindableItem<PlanItemBase> oldItem, @NonNull BindableItem<PlanItemBase> newItem) {
        // Needs the same subclass and the same plan instance compared with ==. A plan row and a
        // coupon row built from one plan therefore never match.
        return super.areItemsTheSame(oldItem, newItem)
                && oldItem instanceof PlanDetailItem && newItem instanceof PlanDetailItem
                && ((PlanItemBase) oldItem).plan == ((PlanItemBase) newItem).plan;
    }

    @Override
    public void bind(@NonNull BindingViewHolder holder, PlanItemBase item) {
        if (plan == null) return;

        if (holder.binding instanceof GlimpsePlanBinding) {
            final GlimpsePlanBinding binding = (GlimpsePlanBinding) holder.binding;
            binding.setModel(plan);

            // Set on every bind, which replaces any click listener a recycled holder kept from an
            // earlier item.
            binding.container.setOnClickListener(this::notifyPlanClicked);
        }
    }
}
