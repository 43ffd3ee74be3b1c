/*
 * Defines a header row that shows two text providers as title and subtitle in a button-panel
 * binding, along with the holder's view model. Its content check treats any two compared rows as
 * equal.
 */
package app.rentacar.list

import app.databinding.ButtonPanelBinding
import app.ui.DataBindingViewHolder
import adapters.ProgressListFragment.ProgressItemType.ProgressItemLoading
import adapter.DiffItem
import app.list.ListItem
import net.brisavik.android.rentacar.R
import text.TextProvider
import viewmodel2.ReservationListViewModel

class ScoreInfoItemModel(
        val scoreInfo: TextProvider,
        val subInfo: TextProvider
) : ListItem<ReservationListViewModel>(ProgressItemLoading) {

    override fun areContentsTheSame(
            oldItem: DiffItem<ListItem<ReservationListViewModel>, ReservationListViewModel>,
            newItem: DiffItem<ListItem<ReservationListViewModel>, ReservationListViewModel>,
            adapter: DiffItem.ItemHolder<ReservationListViewModel>?
    ): Boolean {
        // This always reports identical contents, whatever the item types or texts. A change only
        // in scoreInfo or subInfo is therefore not reported as a content change, and identity is
        // left to the inherited areItemsTheSame.
        return true
    }

    override fun bind(
            vh: DataBindingViewHolder?,
            item: ListItem<ReservationListViewModel>,
            listener: DiffItem.ItemClickListener<ListItem<ReservationListViewModel>>?,
            itemHolder: DiffItem.ItemHolder<ReservationListViewModel>?) {
        // Binding is skipped entirely without a view model, even though the two texts do not
        // depend on it.
        itemHolder?.viewModel?.let { viewModel ->
            val binding = vh?.binding
            if (binding is ButtonPanelBinding) {
                binding.viewModel = viewModel
                binding.titleText = scoreInfo
                binding.subtitleText = subInfo
            }
        }
    }

    companion object {
        val layoutId = R.layout.jalan_rentacar_adapter_reservation_list_item_header
    }
}
