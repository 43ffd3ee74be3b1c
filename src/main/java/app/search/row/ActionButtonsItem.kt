/*
 * Binds one list row to the SearchConditionViewModel carried by the item holder: the confirm
 * button clears the price range and tapping the title text shows the crew dialog. Any two
 * ActionButtonsItem instances count as the same item, so diffing keeps one such row in place.
 */
package app.search.row

import android.view.View
import app.databinding.ConfirmDialogBinding
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import net.brisavik.android.rentacar.R
import app.ui.DataBindingViewHolder
import viewmodel2.SearchConditionViewModel
import ui.adapter.MapListAdapter

class ActionButtonsItem : ListItem<SearchConditionViewModel>(MapListAdapter.MapItemType.MapClusterType) {
    companion object {
        val layoutId: Int = R.layout.jalan_rentacar_adapter_search_condition_detail_item_budget

        @JvmStatic
        private fun onPrimaryClick(itemHolder: ItemHolder<SearchConditionViewModel>?, v: View) {
            // A null holder or a missing view model makes the click do nothing.
            itemHolder?.data?.clearPriceRange()
        }

        @JvmStatic
        private fun onSecondaryClick(itemHolder: ItemHolder<SearchConditionViewModel>?, v: View) {
            itemHolder?.data?.showCrewDialog()
        }
    }

    override fun areItemsTheSame(oldItem: DiffItem<ListItem<SearchConditionViewModel>, SearchConditionViewModel>, newItem: DiffItem<ListItem<SearchConditionViewModel>, SearchConditionViewModel>, userData: ItemHolder<SearchConditionViewModel>?): Boolean {
        return oldItem is ActionButtonsItem && newItem is ActionButtonsItem
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<SearchConditionViewModel>, listener: ItemClickListener<ListItem<SearchConditionViewModel>>?, userData: ItemHolder<SearchConditionViewModel>?) {
        val binding = holder?.binding
        // A binding of any other type leaves the row unbound.
        if (binding is ConfirmDialogBinding) {
            // The view model is set only when present, but the click listeners below are attached
            // either way.
            userData?.data?.let {
                binding.viewModel = it
            }
            binding.confirmButton.setOnClickListener {
                onPrimaryClick(userData, it)
            }
            binding.titleText.setOnClickListener {
                onSecondaryClick(userData, it)
            }
        }
    }
}
