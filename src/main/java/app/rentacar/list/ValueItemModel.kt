/*
 * Defines a stage-label row that shows one text provider. Its content identity is an arbitrary key
 * compared with equals. Binding sets the text as the label's state without setting any view model.
 */
package app.rentacar.list

import app.databinding.StageLabelBinding4
import app.ui.DataBindingViewHolder
import adapters.ProgressListFragment.ProgressItemType.ProgressItemEnd
import adapter.DiffItem
import app.list.ListItem
import net.brisavik.android.rentacar.R
import text.TextProvider
import viewmodel2.ReservationListViewModel

class ValueItemModel(
        val value: TextProvider,
        val valueKey: Any
) : ListItem<ReservationListViewModel>(ProgressItemEnd) {

    override fun areContentsTheSame(
            oldItem: DiffItem<ListItem<ReservationListViewModel>, ReservationListViewModel>,
            newItem: DiffItem<ListItem<ReservationListViewModel>, ReservationListViewModel>,
            adapter: DiffItem.ItemHolder<ReservationListViewModel>?): Boolean {
        // valueKey is compared with ==, that is, equals. For example, keys 1 and 1 match even when
        // the value texts differ, so the key must change whenever the shown text should.
        return (oldItem is ValueItemModel && newItem is ValueItemModel
                    && oldItem.valueKey == newItem.valueKey)
    }

    override fun bind(
            vh: DataBindingViewHolder?,
            item: ListItem<ReservationListViewModel>,
            listener: DiffItem.ItemClickListener<ListItem<ReservationListViewModel>>?,
            itemHolder: DiffItem.ItemHolder<ReservationListViewModel>?) {
        // Unlike the other rows, this binds even when the holder or its view model is null. It
        // only needs the view holder's binding to be a stage label.
        vh?.let { it ->
            val b = it.binding
            if (b is StageLabelBinding4) {
                b.setState(value)
            }
        }
    }

    companion object {
        val layoutId = R.layout.jalan_rentacar_adapter_reservation_list_item_stage
    }
}
