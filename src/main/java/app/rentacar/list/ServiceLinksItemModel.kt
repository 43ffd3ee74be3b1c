/*
 * Defines a footer row that holds coupon, favorite and point link texts plus a watch-plan flag,
 * bound into a detail binding with the holder's view model. Content equality looks only at the
 * favorite title key and the watch-plan flag. favoriteTitle and hasWatchPlan are var, so they can
 * change after construction.
 */
package app.rentacar.list

import android.view.View
import app.databinding.DetailBinding
import app.ui.DataBindingViewHolder
import adapters.ProgressListFragment.ProgressItemType.ProgressItemError
import adapter.DiffItem
import app.list.ListItem
import net.brisavik.android.rentacar.R
import text.TextProvider
import viewmodel2.ReservationListViewModel

class ServiceLinksItemModel(
    var favoriteTitle: TextProvider,
    val favoriteTitleKey: Int,
    var hasWatchPlan: Boolean = false,
    val couponUrl: TextProvider,
    val favoriteUrl: TextProvider,
    val pointUrl: TextProvider? = null,
    val favoriteNote: TextProvider? = null
): ListItem<ReservationListViewModel>(ProgressItemError) {

    override fun areContentsTheSame(
            oldItem: DiffItem<ListItem<ReservationListViewModel>, ReservationListViewModel>,
            newItem: DiffItem<ListItem<ReservationListViewModel>, ReservationListViewModel>,
            adapter: DiffItem.ItemHolder<ReservationListViewModel>?
    ): Boolean {
        if (oldItem is ServiceLinksItemModel && newItem is ServiceLinksItemModel) {
            // The title is compared by favoriteTitleKey, not by favoriteTitle text, and the URL
            // fields are not compared. Rows that differ only in those therefore count as
            // unchanged.
            if (oldItem.favoriteTitleKey != newItem.favoriteTitleKey) return false
            if (oldItem.hasWatchPlan != newItem.hasWatchPlan) return false

            return true
        }
        // A non-footer item on either side always counts as a content change.
        return false
    }

    override fun bind(
            vh: DataBindingViewHolder?,
            item: ListItem<ReservationListViewModel>,
            listener: DiffItem.ItemClickListener<ListItem<ReservationListViewModel>>?,
            itemHolder: DiffItem.ItemHolder<ReservationListViewModel>?) {
        itemHolder?.viewModel?.let { viewModel ->
            val b = vh?.binding
            if (b is DetailBinding) {
                b.viewModel = viewModel
                b.primaryItem = couponUrl
                b.secondaryItem = favoriteTitle
                b.tertiaryItem = favoriteUrl
                b.quaternaryItem = pointUrl
                // The point link opens pointUrl: a list without one (the past tab's) shows no link.
                b.sixthLabel.visibility = if (pointUrl == null) View.GONE else View.VISIBLE
                // enabled follows hasWatchPlan, so a row built with the default false binds
                // disabled.
                b.enabled = hasWatchPlan
            }
        }
    }

    companion object {
        val layoutId = R.layout.jalan_rentacar_adapter_reservation_list_item_footer
    }
}
