/*
 * Renders one list row whose binding takes its image source from the search view model's
 * searchTitle, and forwards taps on its thumbnail to the onClick callback given at construction.
 * The row is bound only when the holder's binding is a ThumbnailBinding and the item holder
 * supplies a view model.
 */
package ui.rentalitem

import ui.adapter.PriceListAdapter
import android.view.View
import app.databinding.ThumbnailBinding
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import app.ui.DataBindingViewHolder
import viewmodel2.RentacarSearchViewModel

class ActionButtonItem(
        val onClick: () -> Unit
) : ListItem<RentacarSearchViewModel>(PriceListAdapter.PriceItemType.PriceHeaderType) {

    companion object {
        val layoutId = R.layout.jalan_rentacar_adapter_common_item_banner
    }

    private fun handleClick(view: View) {
        onClick()
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<RentacarSearchViewModel>, RentacarSearchViewModel>,
            newItem: DiffItem<ListItem<RentacarSearchViewModel>, RentacarSearchViewModel>,
            itemHolder: DiffItem.ItemHolder<RentacarSearchViewModel>?): Boolean {
        // Contents are always treated as unchanged, so the result never depends on the two
        // compared items.
        return true
    }
    override fun bind(holder: DataBindingViewHolder?, item: ListItem<RentacarSearchViewModel>,
            clickListener: DiffItem.ItemClickListener<ListItem<RentacarSearchViewModel>>?,
            itemHolder: DiffItem.ItemHolder<RentacarSearchViewModel>?) {
        (holder?.binding as? ThumbnailBinding)?.let { binding ->
            itemHolder?.item?.let { viewModel ->
                binding.setImageSource(viewModel.searchTitle)
                // The listener is set again on each bind and replaces any earlier one on the
                // thumbnail.
                binding.thumbnail.setOnClickListener { view -> handleClick(view) }
            }
        }
    }
}
