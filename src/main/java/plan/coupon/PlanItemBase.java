/*
 * Base list item pairing a layout resource with an optional plan. Subclasses override bind to fill
 * their binding, and most narrow areItemsTheSame by subclass and plan instance. A nested enum
 * supplies spacing and border layouts. A nested listener interface carries plan, coupon list and
 * coupon code actions from rows to their owner.
 */
package plan.coupon;

import android.annotation.SuppressLint;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.list.BindableItem;
import binding.BindingViewHolder;
import net.brisavik.android.model.BasicInfoGlimpsePlanModel;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.R;

/**
 * プランの情報をもつアイテム
 */
public class PlanItemBase extends BindableItem<PlanItemBase> {

    /**
     * プランをレイアウトする際のスタイル定義
     */
    public enum PlanItemStyle {
        MARGIN_MIN_BASE(R.layout.adapter_common_item_margin_base_4dp),
        BORDER(R.layout.adapter_common_item_border),
        ;

        @LayoutRes
        public int layoutRes;

        PlanItemStyle(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public @LayoutRes
        int getLayoutRes() {
            return layoutRes;
        }
    }

    /**
     * プラン・クーポンの操作を通知するリスナー
     */
    public interface PlanItemListener {

        void onPlanSelected(BasicInfoGlimpsePlanModel plan);

        void onCouponsSelected(ArrayList<DiscountCoupon> coupons);

        void onCouponCodeSelected(String couponCode);

    }

    public final BasicInfoGlimpsePlanModel plan;

    /**
     * Used by rows with no plan, such as the toggle and coupon code rows, whose plan stays null.
     */
    public PlanItemBase(@LayoutRes int layoutRes) {
        super(layoutRes);
        this.plan = null;
    }

    @SuppressLint("DiffUtilEquals")
    @Override
    public boolean areContentsTheSame(@NonNull BindableItem<PlanItemBase> oldItem, @NonNull BindableItem<PlanItemBase> newItem) {
        // Reference equality means two separately built items with identical plans still count as
        // changed, so the row is rebound.
        return oldItem == newItem;
    }

    @Override
    public void bind(@NonNull BindingViewHolder holder, PlanItemBase item) {
        // do nothing.
    }

    public PlanItemBase(@LayoutRes int layoutRes, BasicInfoGlimpsePlanModel plan) {
        super(layoutRes);
        this.plan = plan;
    }
}
