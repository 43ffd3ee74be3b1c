/*
 * Row summarising a plan's discount coupons. Each bind first refreshes the plan's coupon status,
 * then passes the view an acquired flag, the total discount price and the coupon count. A click on
 * the view reports the plan's coupon list to the listener.
 */
package plan.coupon;

import android.view.View;

import androidx.annotation.NonNull;

import app.binding.CouponGetViewBinding;
import app.list.BindableItem;
import binding.BindingViewHolder;
import net.brisavik.android.model.BasicInfoGlimpsePlanModel;

import org.jetbrains.annotations.NotNull;
import net.brisavik.android.R;

public class CouponListItem extends PlanItemBase {

    public final PlanItemListener listener;

    public CouponListItem(BasicInfoGlimpsePlanModel plan, PlanItemListener listener) {
        super(R.layout.adapter_hotel_detail_glimpse_coupon, plan);
        this.listener = listener;
    }

    private void notifyCouponListClicked(View view) {
        listener.onCouponsSelected(plan.couponList);
    }

    @Override
    public boolean areItemsTheSame(@NonNull BindableItem<PlanItemBase> oldItem, @NonNull BindableItem<PlanItemBase> newItem) {
        // Matches only when the base check passes, both items are CouponListItem, and they hold
        // the very same plan object. Equal but separate plan objects count as different rows.
        return super.areItemsTheSame(oldItem, newItem)
                && oldItem instanceof CouponListItem && newItem instanceof CouponListItem
                && ((PlanItemBase) oldItem).plan == ((PlanItemBase) newItem).plan;
    }

    @Override
    public void bind(@NonNull @NotNull BindingViewHolder holder, PlanItemBase item) {
        // A null plan leaves the row unbound.
        if (plan == null) return;

        // Runs before any plan field is read, so this bind sees whatever the update changes on the
        // plan.
        plan.updateCouponStatus();

        if (holder.binding instanceof CouponGetViewBinding) {
            ((CouponGetViewBinding) holder.binding).couponGetView.setView(
                    !plan.isExistUnAcquiredCoupon,
                    plan.discountTotalPrice,
                    plan.couponList.size(),
                    this::notifyCouponListClicked
            );
        }
    }
}
