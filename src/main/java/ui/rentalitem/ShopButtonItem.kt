/*
 * Shows a button-style row bound to the SearchCounterViewModel given at construction, and forwards
 * taps on the layout's root view to onClick. The binding step runs only when the holder's binding
 * is a LoadingInfoBinding; otherwise the row is left unbound and gets no listener.
 */
package ui.rentalitem

import ui.adapter.PriceListAdapter
import android.view.View
import app.databinding.LoadingInfoBinding
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import app.ui.DataBindingViewHolder
import viewmodel2.RentacarSearchViewModel
import viewmodel2.SearchCounterViewModel

class ShopButtonItem(
        val viewModel: SearchCounterViewModel,
        val onClick: () -> Unit
) : ListItem<RentacarSearchViewModel>(PriceListAdapter.PriceItemType.PriceRowType) {

    companion object {
        val layoutId = R.layout.jalan_rentacar_adapter_top_item_search_button
    }

    /**
     * The tapped view is ignored, and only the stored callback runs.
     */
    private fun handleClick(view: View) {
        onClick()
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<RentacarSearchViewModel>, RentacarSearchViewModel>,
            newItem: DiffItem<ListItem<RentacarSearchViewModel>, RentacarSearchViewModel>,
            itemHolder: DiffItem.ItemHolder<RentacarSearchViewModel>?): Boolean {
        // Always true, so this method never reports a changed counter view model as a difference.
        return true
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<RentacarSearchViewModel>,
            clickListener: DiffItem.ItemClickListener<ListItem<RentacarSearchViewModel>>?,
            itemHolder: DiffItem.ItemHolder<RentacarSearchViewModel>?) {
        (holder?.binding as? LoadingInfoBinding)?.let { binding ->
            binding.setItem(viewModel)
            binding.rootLayout.setOnClickListener { view -> handleClick(view) }
        }
    }

}
