/*
 * Shows a header-style visual row that has no constructor state: everything it displays comes from
 * the RentacarSearchViewModel in the item holder at bind time. If the binding is not an
 * IconBinding2 or the holder has no view model, bind does nothing.
 */
package ui.rentalitem

import ui.adapter.PriceListAdapter
import app.databinding.IconBinding2
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import app.ui.DataBindingViewHolder
import viewmodel2.RentacarSearchViewModel

class SummaryItem : ListItem<RentacarSearchViewModel>(PriceListAdapter.PriceItemType.PriceTotalType) {

    companion object {
        val layoutId = R.layout.jalan_rentacar_adapter_top_item_key_visual
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<RentacarSearchViewModel>, RentacarSearchViewModel>,
            newItem: DiffItem<ListItem<RentacarSearchViewModel>, RentacarSearchViewModel>,
            itemHolder: DiffItem.ItemHolder<RentacarSearchViewModel>?): Boolean {
        // With no fields to compare, the contents are always reported as equal.
        return true
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<RentacarSearchViewModel>,
            clickListener: DiffItem.ItemClickListener<ListItem<RentacarSearchViewModel>>?,
            itemHolder: DiffItem.ItemHolder<RentacarSearchViewModel>?) {
        (holder?.binding as? IconBinding2)?.let { binding ->
            itemHolder?.item?.let { viewModel ->
                binding.setViewModel(viewModel)
            }
        }
    }
}
