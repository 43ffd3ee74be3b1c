/*
 * Shows a single Int in a PointRateBinding2 row by assigning it to rate. Rows are the same entry
 * when both are ListIntValueItem with equal value, and content comparison is left to ListItem.
 */
package app.list2

import androidx.lifecycle.ViewModel
import app.databinding.PointRateBinding2
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem

open class ListIntValueItem<T : ViewModel>(
    private val value: Int
) : ListItem<T>(ListItem.Type.INT_VALUE) {
    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // The number itself is the identity. For example, rows holding 3 and 5 are never treated
        // as the same entry.
        return oldItem is ListIntValueItem<*> && newItem is ListIntValueItem<*>
                && oldItem.value == newItem.value
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        clickListener: DiffItem.ItemClickListener<ListItem<T>>?,
        adapter: DiffItem.ItemHolder<T>?
    ) {
        (holder?.binding as? PointRateBinding2)?.also { binding ->
            binding.rate = value
        }
    }

    companion object {
        val layoutId: Int = R.layout.jalan_rentacar_adapter_common_item_point_rate_label_w92dp
    }
}
