/*
 * Turns RecordVersionStore rows into a flat list of plan, coupon, border and margin items and
 * shows it through a diffing list adapter. It remembers which adapter positions bound plan items,
 * and reloads the already-read plan keys from AppSettings. markAlreadyReadItems then notifies only
 * the changed positions with a payload, and the payload bind recolors the address text instead of
 * rebinding. setItems stages a list, and applyPendingItems submits a copy through updateItems.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.binding.GlimpsePlanBinding;
import app.database.RecordVersionStore;
import app.search.FeatureToggle;
import app.search.AppSettings;
import app.search.TaxRateUpdater;

import binding.BindingViewHolder;

import net.brisavik.android.model.BasicInfoGlimpsePlanModel;

import plan.coupon.BooleanToggleItem;
import plan.coupon.CouponCodeItem;
import plan.coupon.CouponListItem;
import plan.coupon.PlanDetailItem;
import plan.coupon.PlanItemBase;

/**
 * プランリスト表示用に使用するアダプタクラスです。
 */
public class PlanListAdapter2 extends BindingListAdapter<PlanItemBase> {

    // DIFF_CALLBACK用
    public static final DiffUtil.ItemCallback<PlanItemBase> DIFF_CALLBACK = new DiffUtil.ItemCallback<PlanItemBase>() {
        @Override
        public boolean areItemsTheSame(@NonNull PlanItemBase oldItem, @NonNull PlanItemBase newItem) {
            // Delegates both checks to the items themselves, so each PlanItemBase subclass defines
            // its own identity and equality.
            return oldItem.areItemsTheSame(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull PlanItemBase oldItem, @NonNull PlanItemBase newItem) {
            return oldItem.areContentsTheSame(oldItem, newItem);
        }
    };

    public final List<PlanItemBase> items = new ArrayList<>();
    public final Context context;
    public final boolean featureEnabled;
    public final boolean showEmptyMessage;
    public final PlanItemBase.PlanItemListener itemListener;
    public final List<String> planKeys = new ArrayList<>();
    //プランが表示された位置
    public final List<Integer> hotelPositions = new ArrayList<>();
    //もう既読状態に更新されているポジション
    public final List<Integer> alreadyReadPositions = new ArrayList<>();
    public int sortType;
    /**
     * Set by setItems and cleared by applyPendingItems, so that only staged changes are submitted.
     */
    public boolean dataChanged;

    //リスナー
    public interface UpdateCallback {
        void onComplete();
    }


    // コンストラクタです。
    public PlanListAdapter2(@NonNull Context context, boolean showEmptyMessage, int sortType, @NonNull PlanItemBase.PlanItemListener listener) {
        super(DIFF_CALLBACK);

        this.context = context;
        this.showEmptyMessage = showEmptyMessage;
        this.sortType = sortType;

        TaxRateUpdater taxRateUpdater = new TaxRateUpdater(context);
        // Evaluated once per adapter and passed to every model built by buildItems.
        featureEnabled = taxRateUpdater.isApiEnabled("rst0108");

        itemListener = listener;
        loadPlanKeys();
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder holder, int position) {
        PlanItemBase planItemBase = getItem(position);
        if (planItemBase instanceof PlanDetailItem) {
            // Records every position that binds a plan, and a position may be added more than
            // once; updateItems clears the list.
            hotelPositions.add(position);
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * RecordVersionStore のカーソルから PlanItemBase リストを生成します。
     */
    @Nullable
    public List<PlanItemBase> buildItems(@Nullable RecordVersionStore store, String notification, boolean checkAlreadyReadFlg) {
        // A missing store gives null, not an empty list.
        if (store == null) {
            return null;
        }

        List<PlanItemBase> items = new ArrayList<>();
        if (!TextUtils.isEmpty(notification)) {
            CouponCodeItem notificationItem = new CouponCodeItem(notification, itemListener);
            items.add(notificationItem);
            items.add(new PlanItemBase(PlanItemBase.PlanItemStyle.BORDER.getLayoutRes()));
        }

        try (Cursor cursor = store.queryRecent()) {
            if (cursor.moveToFirst()) {
                do {
                    // The sortType and planKeys current at build time are passed into each model.
                    BasicInfoGlimpsePlanModel model = new BasicInfoGlimpsePlanModel(cursor, checkAlreadyReadFlg, featureEnabled, planKeys, sortType);
                    PlanDetailItem planDetail = new PlanDetailItem(model, itemListener);
                    items.add(planDetail);

                    // 機能フラグがオフでクーポンがある場合のみクーポン一覧を追加
                    if (!FeatureToggle.isEnabled() && !model.couponList.isEmpty()) {
                        items.add(new PlanItemBase(PlanItemBase.PlanItemStyle.BORDER.getLayoutRes()));
                        CouponListItem coupons = new CouponListItem(model, itemListener);
                        items.add(coupons);
                    }

                    PlanItemBase divider = new PlanItemBase(PlanItemBase.PlanItemStyle.BORDER.getLayoutRes());
                    items.add(divider);

                    // 最後のアイテムには外部スペースを入れない
                    int position = cursor.getPosition();
                    // Margin and border follow every row except the last. Example: two rows, no
                    // coupons and no notification give detail, border, margin, border, detail,
                    // border — six items.
                    if (position < (cursor.getCount() - 1)) {
                        PlanItemBase margin = new PlanItemBase(PlanItemBase.PlanItemStyle.MARGIN_MIN_BASE.getLayoutRes());
                        items.add(margin);
                        PlanItemBase divider2 = new PlanItemBase(PlanItemBase.PlanItemStyle.BORDER.getLayoutRes());
                        items.add(divider2);
                    }
                } while (cursor.moveToNext());
            } else {
                // An empty cursor gives just this toggle item and a border.
                BooleanToggleItem booleanToggleItem = new BooleanToggleItem(showEmptyMessage);
                items.add(booleanToggleItem);
                PlanItemBase divider = new PlanItemBase(PlanItemBase.PlanItemStyle.BORDER.getLayoutRes());
                items.add(divider);
            }
        }

        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!payloads.isEmpty()) {
            // 既読画面更新の処理
            Object object = payloads.get(0);
            // Takes the fast path only when the first payload is the already-read marker and the
            // row is a plan binding. Every other case falls through to a full bind.
            if (object instanceof String && holder.binding instanceof GlimpsePlanBinding &&
                    TextUtils.equals(((String) object), "payload_update_already_read")) {
                //payloadの中身があれば、更新する
                BasicInfoGlimpsePlanModel model = ((GlimpsePlanBinding) holder.binding).getModel();
                model.setIsAlreadyReadPlan(planKeys);
                final TextView addressText = ((GlimpsePlanBinding) holder.binding).addressText;
                addressText.setTextColor(model.getPlanNameColor(addressText.getContext()));
                // Recording the position stops markAlreadyReadItems from notifying it again before
                // the next updateItems.
                alreadyReadPositions.add(position);
                return;
            }
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * アイテムリストをセットします。
     */
    public void setItems(@Nullable List<PlanItemBase> items, UpdateCallback callback) {
        // Only stages the list; nothing is shown until applyPendingItems. A null list leaves the
        // staging list empty and skips the callback.
        dataChanged = true;
        this.items.clear();
        if (items == null) {
            return;
        }
        this.items.addAll(items);
        if (callback != null) {
            callback.onComplete();
        }
    }

    private void finishUpdate(UpdateCallback callback) {
        // 高さが0のままなら WRAP_CONTENT に戻す
        if (recyclerView != null && recyclerView.getLayoutParams().height == 0) {
            recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // The callback is invoked without a null check, so updateItems and applyPendingItems need
        // a non-null callback.
        callback.onComplete();
    }

    private void loadPlanKeys() {
        planKeys.clear();
        String keyString = AppSettings.getAlreadyReadPlanArray(context);
        // An empty setting gives a list with a single empty string. "a,b" gives [a, b].
        String[] splitKeys = TextUtils.isEmpty(keyString) ? new String[]{""} : keyString.split(",");
        planKeys.addAll(Arrays.asList(splitKeys));
    }

    /**
     * 既読商品を更新します
     */
    public void markAlreadyReadItems() {
        if (hotelPositions.isEmpty()) {
            return;
        }
        // ここを呼び出すと、最新の既読商品を取り込む
        loadPlanKeys();
        for (int position : hotelPositions) {
            // Skips positions that have already been updated and positions past the current item
            // count.
            if (!alreadyReadPositions.contains(position) && getItemCount() > position) {
                PlanItemBase item = getItem(position);
                // Only items that have a plan whose key is now in planKeys are notified, through
                // the payload path of onBindViewHolder.
                if (item.plan != null && planKeys.contains(item.plan.planKey)) {
                    notifyItemChanged(position, "payload_update_already_read");
                }
            }
        }
    }

    /**
     * 表示リストを更新します。
     */
    public void updateItems(@Nullable List<PlanItemBase> items, UpdateCallback callback) {
        hotelPositions.clear();
        alreadyReadPositions.clear();
        loadPlanKeys();
        // Clears the position tracking and reloads the keys first, so that binds of the new list
        // start fresh.
        super.submitList(items, () -> finishUpdate(callback));
    }

    /**
     * 保留中の更新内容を画面に反映します。
     */
    public void applyPendingItems(UpdateCallback callback) {
        if (!dataChanged) {
            return;
        }
        dataChanged = false;
        // Submits a copy, so later setItems calls that clear the staging list cannot change the
        // list that was handed over.
        updateItems(new ArrayList<>(items), callback);
    }

    /**
     * 並び順情報を更新します。
     * @param sortType 並び順のタイプ
     */
    public void setSortType(int sortType) {
        // Affects only models built by later buildItems calls; items already built keep their sort
        // type.
        this.sortType = sortType;
    }

}
