/*
 * Turns a list of coupon models into display rows: spacers, coupon items, a border and an optional
 * footer. ListAdapter shows these rows, with each row's layout resource id used directly as its
 * view type, so onCreateViewHolder inflates the matching data binding. Coupon rows bind to
 * CouponItemBinding with the view model as click handler. Tapping the header flips the model's
 * expanded flag and rebinds that row; tapping the title sends the model's service type to the view
 * model. Layouts bound by ItemBaseBinding only receive the view model; other bindings are left
 * untouched.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.R;
import net.brisavik.android.model.CouponDetailModel;

import app.binding.ItemBaseBinding;
import app.binding.CouponItemBinding;
import app.viewmodel.CouponDetailViewModel;

public class CouponDetailAdapter extends ListAdapter<CouponDetailAdapter.CouponItem, CouponDetailAdapter.CouponViewHolder>
{
	/**
	 * Serves both as the binding's click handler and as the receiver of setDisplayText.
	 */
	@NonNull
	public final CouponDetailViewModel serviceListener;
	public final LifecycleOwner lifecycleOwner;
	public final String localeTag;
	/**
	 * Passed to setPermissionEnabled. When true, every bind also clears the model's
	 * isPermissionChecked.
	 */
	public final boolean readOnly;

	public CouponDetailAdapter(@NonNull CouponDetailViewModel serviceListener, LifecycleOwner lifecycleOwner,
							   String localeTag, boolean readOnly) {
		super(DIFF_CALLBACK);
		this.serviceListener = serviceListener;
		this.lifecycleOwner = lifecycleOwner;
		this.localeTag = localeTag;
		this.readOnly = readOnly;
	}

	/** クーポン詳細表示を開閉 */
	private void toggleDetail(CouponDetailModel model, int position, View v) {
		// The model is changed in place and the list is not resubmitted, so notifyItemChanged is
		// what rebinds the row with the new expanded state.
		model.isDetailExpanded = !model.isDetailExpanded;
		notifyItemChanged(position);
	}

	/** サービス種別をViewModelに渡す */
	private void onServiceClick(CouponDetailModel model, View v) {
		serviceListener.setDisplayText(model.availableServiceType);
	}

	/**
	 * 各アイテムのバインディングを保持するクラス
	 */
	public static class CouponViewHolder extends RecyclerView.ViewHolder {
		public final ViewDataBinding binding;

		public CouponViewHolder(@NonNull ViewDataBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}

		public static ViewDataBinding bindingOf(CouponViewHolder holder) {
			return holder.binding;
		}
	}

	/**
	 * 各アイテムのデータを指定する
	 */
	public static class CouponItem
	{
		/**
		 * A layout resource id that also serves as the view type.
		 */
		@LayoutRes public final int type;
		public CouponDetailModel model = null;

		public CouponItem(int type) {
			this.type = type;
		}
		public CouponItem(int type, CouponDetailModel model) {
			this.type = type;
			this.model = model;
		}

		public static int typeOf(CouponItem item) {
			return item.type;
		}

		public static CouponDetailModel modelOf(CouponItem item) {
			return item.model;
		}

		public enum CouponItemType {
			MARGIN_WHITE(R.layout.adapter_common_item_margiin_wite_16dp),
			MARGIN_WHITE_HALF(R.layout.adapter_common_item_margin_white_12dp),
			ITEM(R.layout.adapter_discount_coupon_detail_item),
			BORDER(R.layout.adapter_common_item_border),
			MARGIN_BASE(R.layout.adapter_common_item_margin_base_16dp),
			FOOTER(R.layout.adapter_discount_coupon_detail_footer);

			@LayoutRes public int layout;

			CouponItemType(int layout) {
				this.layout = layout;
			}

			public int getLayoutRes() {
				return this.layout;
			}
		}
	}

	/**
	 * RecyclerViewの内容を構築する
	 * @param baseData データのリスト
	 * @return データリスト＋レイアウト用アイテムのリスト
	 */
	public final List<CouponItem> buildItems(List<CouponDetailModel> baseData) {
		// A null or empty input yields null, and submitList(null) then clears the list.
		if (baseData == null || baseData.isEmpty()) { return null; }

		List<CouponItem> list = new ArrayList<>();
		// For two coupons the rows are: MARGIN_WHITE, ITEM, MARGIN_WHITE_HALF, ITEM, MARGIN_WHITE,
		// BORDER, FOOTER, MARGIN_BASE, which is 8 rows. One coupon gives 5 rows, because it has no
		// half margin and no FOOTER.
		list.add(new CouponItem(CouponItem.CouponItemType.MARGIN_WHITE.getLayoutRes()));

		// アイテムの間には隙間を出す
		for (int i = 0; i < baseData.size(); i++) {
			if (i > 0) {
				list.add(new CouponItem(CouponItem.CouponItemType.MARGIN_WHITE_HALF.getLayoutRes()));
			}
			list.add(new CouponItem(CouponItem.CouponItemType.ITEM.getLayoutRes(), baseData.get(i)));
			if (baseData.size() - 1 == i) {
				list.add(new CouponItem(CouponItem.CouponItemType.MARGIN_WHITE.getLayoutRes()));
			}
		}

		list.add(new CouponItem(CouponItem.CouponItemType.BORDER.getLayoutRes()));
		if (baseData.size() > 1) {
			list.add(new CouponItem(CouponItem.CouponItemType.FOOTER.getLayoutRes()));
		}
		list.add(new CouponItem(CouponItem.CouponItemType.MARGIN_BASE.getLayoutRes()));

		return list;
	}

	public static final DiffUtil.ItemCallback<CouponItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<CouponItem>() {
		@Override
		public boolean areItemsTheSame(@NonNull CouponItem oldData, @NonNull CouponItem newData) {
			// Because no old row counts as the same item as a new row, DiffUtil replaces every row
			// on each submit, and areContentsTheSame is never consulted.
			return false;
		}

		@Override
		public boolean areContentsTheSame(@NonNull CouponItem oldData, @NonNull CouponItem newData) {
			// Compares the layout type and the model by reference, not by equals.
			return (CouponItem.typeOf(oldData) == CouponItem.typeOf(newData))
					&& (CouponItem.modelOf(oldData) == CouponItem.modelOf(newData));
		}
	};

	/** レイアウトIDをビュータイプとして返す */
	@LayoutRes
	@Override
	public int getItemViewType(int position) {
		return CouponItem.typeOf(getItem(position));
	}

	@NonNull
	@Override
	public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, @LayoutRes int viewType) {
		ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), viewType, parent, false);
		return new CouponViewHolder(binding);
	}

	@Override
	public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
		// Checks by binding class rather than view type, so any layout whose generated binding is
		// CouponItemBinding gets this wiring.
		if (CouponViewHolder.bindingOf(holder) instanceof CouponItemBinding) {
			CouponDetailModel model = CouponItem.modelOf(getItem(position));
			CouponItemBinding binding = (CouponItemBinding) CouponViewHolder.bindingOf(holder);

			binding.setCouponDetail(model);
			binding.setClickHandler(serviceListener);
			binding.setLabelText(localeTag);
			binding.setPermissionEnabled(readOnly);
			if (readOnly) {
				// 無効状態ではチェックを入れさせなくする
				model.isPermissionChecked = false;
			}
			// 各種リスナーはここで保持
			binding.headerLayout.setOnClickListener((v) -> toggleDetail(model, position, v));
			binding.titleText.setOnClickListener((v) -> onServiceClick(model, v));

			binding.setLifecycleOwner(lifecycleOwner);
			// Applies the new values immediately, so a recycled row does not briefly show the
			// previous coupon.
			binding.executePendingBindings();
		}
		if (CouponViewHolder.bindingOf(holder) instanceof ItemBaseBinding) {
			ItemBaseBinding binding = (ItemBaseBinding) CouponViewHolder.bindingOf(holder);

			binding.setItem(serviceListener);
			binding.setLifecycleOwner(lifecycleOwner);
			binding.executePendingBindings();
		}
	}

	public void submitCoupons(@Nullable List<CouponDetailModel> couponList) {
		submitList(buildItems(couponList));
	}
}
