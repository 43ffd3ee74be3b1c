/*
 * Binds a crew-count row: the view model from the item holder is set on the binding, the menu
 * button raises the crew count by one and the close button lowers it by one. Each click reads
 * crewCount from the view model's currentCondition and passes the changed value to setCrewCount,
 * so the count itself lives in the view model. Any two CounterItem instances are treated as the
 * same row.
 */
package app.search.row

import android.view.View
import app.databinding.ActionBarBinding
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import net.brisavik.android.rentacar.R
import app.ui.DataBindingViewHolder
import viewmodel2.SearchConditionViewModel
import ui.adapter.MapListAdapter

class CounterItem : ListItem<SearchConditionViewModel>(MapListAdapter.MapItemType.MapLabelType) {
    companion object {
        val layoutId: Int = R.layout.jalan_rentacar_adapter_search_condition_detail_item_crew_number

        @JvmStatic
        private fun onIncrementClick(itemHolder: ItemHolder<SearchConditionViewModel>?, v: View) {
            // currentCondition!! throws if the view model holds no condition yet. No bound is
            // applied here, so crewCount 0 gives -1.
            itemHolder?.data?.let { viewModel ->
                viewModel.setCrewCount(viewModel.currentCondition!!.crewCount.plus(1))
            }
        }

        @JvmStatic
        private fun onDecrementClick(itemHolder: ItemHolder<SearchConditionViewModel>?, v: View) {
            // Same handling as increment: a missing holder or view model does nothing, and a
            // missing currentCondition throws.
            itemHolder?.data?.let { viewModel ->
                viewModel.setCrewCount(viewModel.currentCondition!!.crewCount.minus(1))
            }
        }
    }

    override fun areItemsTheSame(oldItem: DiffItem<ListItem<SearchConditionViewModel>, SearchConditionViewModel>, newItem: DiffItem<ListItem<SearchConditionViewModel>, SearchConditionViewModel>, userData: ItemHolder<SearchConditionViewModel>?): Boolean {
        return oldItem is CounterItem && newItem is CounterItem
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<SearchConditionViewModel>, listener: ItemClickListener<ListItem<SearchConditionViewModel>>?, userData: ItemHolder<SearchConditionViewModel>?) {
        val binding = holder?.binding
        if (binding is ActionBarBinding) {
            userData?.data?.let {
                binding.setItem(it) // the setter observes the count; the bare field left it blank
            }
            // setOnClickListener replaces any earlier listener, so rebinding a recycled holder
            // leaves one listener per button.
            binding.menuButton.setOnClickListener {
                onIncrementClick(userData, it)
            }
            binding.closeButton.setOnClickListener {
                onDecrementClick(userData, it)
            }
        }
    }
}
