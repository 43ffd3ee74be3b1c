/*
 * A list row that places four texts, none of them optional, into a PriceSummaryBinding4. Identity
 * needs equal titleKey and valueKey, and bind does nothing unless the holder carries that exact
 * binding type.
 */
package app.list2

import androidx.lifecycle.ViewModel
import app.databinding.PriceSummaryBinding4
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R

open class DoubleValueRowItem<T: ViewModel>(
    val title: TextProvider,
    val subTitle: TextProvider,
    val value: TextProvider,
    val subValue: TextProvider,
    val titleKey: Int,
    val valueKey: Any
) : ListItem<T> (ListItem.Type.DoubleValueRow) {
    companion object {
        val LAYOUT_ID = R.layout.jalan_rentacar_adapter_common_item_pane2_w155dp_value_red_bold
    }

    /**
     * valueKey can be of any type and is compared by equals, so rows with titleKey 2 and valueKeys
     * "A" and "B" count as two different items.
     */
    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean = oldItem is DoubleValueRowItem<*> && newItem is DoubleValueRowItem<*> && oldItem.titleKey == newItem.titleKey && oldItem.valueKey == newItem.valueKey

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean = super.areContentsTheSame(oldItem, newItem, adapter) && oldItem is DoubleValueRowItem<*> && newItem is DoubleValueRowItem<*>&& oldItem.titleKey == newItem.titleKey

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        clickListener: DiffItem.ItemClickListener<ListItem<T>>?,
        adapter: DiffItem.ItemHolder<T>?
    ) {
        // The texts map out of their declared order: title goes to the third slot, subTitle to the
        // first, value to the fourth and subValue to the second.
        when (holder?.binding) {
            is PriceSummaryBinding4 -> {
                holder.binding.setThirdPrice(title)
                holder.binding.setFirstPrice(subTitle)
                holder.binding.setFourthPrice(value)
                holder.binding.setSecondPrice(subValue)
            }
        }
    }
}
