/*
 * Row showing a coupon code button. Binding hands the code and a callback to the button, and the
 * callback forwards this item's couponCode to the listener's onCouponCodeSelected.
 */
package plan.coupon;

import androidx.annotation.NonNull;

import app.binding.AboutScoreButtonBinding;
import app.list.BindableItem;
import binding.BindingViewHolder;
import net.brisavik.android.R;

/**
 * クーポンコードを表示するアイテム
 */
public class CouponCodeItem extends PlanItemBase {

    public final String couponCode;
    public final PlanItemListener listener;

    public CouponCodeItem(String couponCode, PlanItemListener listener) {
        super(R.layout.adapter_hotel_detail_glimpse_about_score);
        this.couponCode = couponCode;
        this.listener = listener;
    }

    private void notifyCouponCode(String code) {
        listener.onCouponCodeSelected(couponCode);
    }

    /**
     * Always reports equal contents, so a diff never treats two matching items as changed, even
     * when their codes differ.
     */
    @Override
    public boolean areContentsTheSame(@NonNull BindableItem<PlanItemBase> oldItem, @NonNull BindableItem<PlanItemBase> newItem) {
        return true;
    }

    @Override
    public void bind(@NonNull BindingViewHolder holder, PlanItemBase item) {
        if (holder.binding instanceof AboutScoreButtonBinding) {
            ((AboutScoreButtonBinding) holder.binding).aboutScoreButton.bindListener(couponCode, this::notifyCouponCode);
        }
    }
}
