/*
 * Lists the coupons a picker offers as radio rows. setItems hands the whole list to submitList,
 * which diffs it against the list on screen. Each SelectableCouponItem binds its coupon's name and
 * its selected flag, and sends taps on its row to the click callback given to the adapter.
 */
package net.brisavik.android.rentacar.presentation.adapter.recycler

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import adapter.DiffItem
import app.databinding.RadioOptionBinding
import app.list.ListItem
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.CouponInfo
import text.TextProvider
import ui.adapter.ViewModelBindingListAdapter

/** A row of the coupon picker. */
typealias PickerItem = ListItem<ViewModel>

/** The coupon picker's list: one radio row a coupon, the current one checked. */
class CouponPickerAdapter(fragment: Fragment, callback: DiffItem.ItemClickListener<PickerItem>) :
    ViewModelBindingListAdapter<PickerItem, ViewModel>(fragment, null, callback, LayoutInflater.from(fragment.context)) {

    fun setItems(items: List<PickerItem>) = submitList(items)
}

/** A coupon by its name; a tap reports the row. */
class SelectableCouponItem(val couponInfo: CouponInfo, private val selected: Boolean) : PickerItem(Type) {

    object Type : ListItem.ViewType(R.layout.jalan_rentacar_adapter_common_item_radio_button)

    /**
     * Two rows count as the same item only when both are coupon rows whose CouponInfo ids are
     * equal.
     */
    override fun areItemsTheSame(oldItem: DiffItem<PickerItem, ViewModel>, newItem: DiffItem<PickerItem, ViewModel>, itemHolder: DiffItem.ItemHolder<ViewModel>?): Boolean =
        oldItem is SelectableCouponItem && newItem is SelectableCouponItem && oldItem.couponInfo.id == newItem.couponInfo.id

    override fun bind(holder: DataBindingViewHolder?, item: PickerItem, clickListener: DiffItem.ItemClickListener<PickerItem>?, itemHolder: DiffItem.ItemHolder<ViewModel>?) {
        (holder?.binding as? RadioOptionBinding)?.also { binding ->
            binding.option = TextProvider.ofText(couponInfo.name)
            // A new LiveData is made on each bind, holding the selected flag given to this row.
            binding.enabled = MutableLiveData(selected)
            // The row itself, not its position, goes to the listener; with no listener the tap
            // does nothing.
            binding.container.setOnClickListener { clickListener?.onItemClick(it, this) }
        }
    }
}
