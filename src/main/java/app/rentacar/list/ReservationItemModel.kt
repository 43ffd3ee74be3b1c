/*
 * Wraps one reservation value as a list row for a diffing adapter. The row counts as the same item
 * when the inherited check passes and the plan ids match. Its contents count as equal when
 * enterprise and rent office match. Binding pushes the holder's view model and the reservation
 * into a reservation data binding.
 */
package app.rentacar.list

import app.databinding.ReservationItemBinding
import app.ui.DataBindingViewHolder
import adapters.ProgressListFragment.ProgressItemType.ProgressItemEmpty
import adapter.DiffItem
import app.list.ListItem
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.ReservationItem
import net.brisavik.android.rentacar.presentation.vm.ReservationListCurrentViewModel
import viewmodel2.ReservationListViewModel

class ReservationItemModel(
        val item: ReservationItem
) : ListItem<ReservationListViewModel>(ProgressItemEmpty) {

    override fun areContentsTheSame(
            oldItem: DiffItem<ListItem<ReservationListViewModel>, ReservationListViewModel>,
            newItem: DiffItem<ListItem<ReservationListViewModel>, ReservationListViewModel>,
            adapter: DiffItem.ItemHolder<ReservationListViewModel>?
    ): Boolean {
        // A non-reservation item on either side counts as changed. Fields other than enterprise
        // and rentOffice are not compared, so a change only elsewhere in the reservation is not
        // reported as a content change here.
        if (oldItem !is ReservationItemModel || newItem !is ReservationItemModel) return false
        if (oldItem.item.enterprise != newItem.item.enterprise) return false
        if (oldItem.item.rentOffice != newItem.item.rentOffice) return false
        return true
    }

    override fun areItemsTheSame(
            oldItem: DiffItem<ListItem<ReservationListViewModel>, ReservationListViewModel>,
            newItem: DiffItem<ListItem<ReservationListViewModel>, ReservationListViewModel>,
            adapter: DiffItem.ItemHolder<ReservationListViewModel>?
    ): Boolean {
        // The base class check must pass first. Then two rows are the same item only when their
        // plan ids match: for example, the same plan id with a different office gives true here
        // but false from areContentsTheSame.
        if (super.areItemsTheSame(oldItem, newItem, adapter) && oldItem is ReservationItemModel && newItem is ReservationItemModel) {
            return oldItem.item.planId == newItem.item.planId
        }
        return false
    }

    override fun bind(
            vh: DataBindingViewHolder?,
            item: ListItem<ReservationListViewModel>,
            listener: DiffItem.ItemClickListener<ListItem<ReservationListViewModel>>?,
            itemHolder: DiffItem.ItemHolder<ReservationListViewModel>?) {
        // Nothing is bound when the holder or its view model is null, or when the view holder's
        // binding is of another type.
        itemHolder?.viewModel?.let { viewModel ->
            val binding = vh?.binding
            if (binding is ReservationItemBinding) {
                binding.viewModel = viewModel
                binding.reservationItem = this.item
                // A coming reservation's row opens its detail (the current list's clickItemEvent).
                (viewModel as? ReservationListCurrentViewModel)?.let { current ->
                    binding.root.setOnClickListener { current.onItemDetailClick(this.item) }
                }
            }
        }
    }

    companion object {
        val layoutId = R.layout.jalan_rentacar_adapter_reservation_list_item_enterprise_office_name
    }
}
