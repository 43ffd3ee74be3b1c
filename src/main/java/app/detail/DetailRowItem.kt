/*
 * Shows one fee line whose header text is bound to the start slot and whose content text is bound
 * to the end slot of a BarrierTextBinding.
 */
package app.detail

import adapter.DiffItem
import app.databinding.BarrierTextBinding
import app.list.ListItem
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import text.TextProvider
import ui.adapter.CarListAdapter
import viewmodel2.SearchViewModel

/** A fee row of an opened plan: its name at the start, the fee text at the end. */
class DetailRowItem(
    val header: TextProvider,
    val content: TextProvider,
    val value: Int
) : ListItem<SearchViewModel>(CarListAdapter.CarItemType.CarSummaryType) {

    /**
     * Two rows count as the same row when both are DetailRowItem with equal header and equal
     * value; content is not compared, so a row whose fee text changes but whose header and value
     * stay the same still matches its old row.
     */
    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<SearchViewModel>, SearchViewModel>,
        newItem: DiffItem<ListItem<SearchViewModel>, SearchViewModel>,
        itemHolder: DiffItem.ItemHolder<SearchViewModel>?
    ): Boolean = oldItem is DetailRowItem && newItem is DetailRowItem &&
            oldItem.header == newItem.header && oldItem.value == newItem.value

    /**
     * Nothing is bound when the holder is null or its binding is not a BarrierTextBinding, so the
     * row stays as it was inflated.
     */
    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<SearchViewModel>,
        clickListener: DiffItem.ItemClickListener<ListItem<SearchViewModel>>?,
        itemHolder: DiffItem.ItemHolder<SearchViewModel>?
    ) {
        (holder?.binding as? BarrierTextBinding)?.apply {
            setStartItem(header)
            setEndItem(content)
        }
    }

    companion object {
        val VIEW_TYPE = R.layout.jalan_rentacar_adapter_search_plan_price_item
    }
}
