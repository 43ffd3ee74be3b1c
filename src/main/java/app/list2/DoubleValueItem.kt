/*
 * A list row that pushes four texts into a PriceSummaryBinding3: a title, an optional subtitle, a
 * value and an optional subvalue. Row identity comes from titleKey together with valueKey, and a
 * content change also depends on the parent class's comparison.
 */
package app.list2

import androidx.lifecycle.ViewModel
import app.databinding.PriceSummaryBinding3
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R

open class DoubleValueItem<T: ViewModel>(
    val title: TextProvider,
    val subTitle: TextProvider? = TextProvider.of(""),
    val value: TextProvider,
    val subValue: TextProvider = TextProvider.of(""),
    val titleKey: Int,
    val valueKey: Any
) : ListItem<T>(ListItem.Type.DoubleValue) {
    companion object {
        val LAYOUT_ID = R.layout.jalan_rentacar_adapter_common_item_pane2_w155dp_sub_weak
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean = oldItem is DoubleValueItem<*> && newItem is DoubleValueItem<*> && oldItem.titleKey == newItem.titleKey && oldItem.valueKey == newItem.valueKey

    /**
     * Besides super, only titleKey is compared. For example, old and new rows that both have
     * titleKey 5 and valueKey 100 but different value text get whatever super returns.
     */
    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean = super.areContentsTheSame(oldItem, newItem, adapter) && oldItem is DoubleValueItem<*> && newItem is DoubleValueItem<*> && oldItem.titleKey == newItem.titleKey

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        clickListener: DiffItem.ItemClickListener<ListItem<T>>?,
        adapter: DiffItem.ItemHolder<T>?
    ) {
        when (holder?.binding) {
            is PriceSummaryBinding3 -> {
                holder.binding.setCenterText(title)
                holder.binding.setStartText(subTitle)
                holder.binding.setBottomText(value)
                holder.binding.setEndText(subValue)
            }
        }
    }
}
