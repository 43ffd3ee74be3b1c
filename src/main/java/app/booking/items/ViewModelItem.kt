/*
 * Wraps a PlanStateViewModel as a list row and hands it to the layout through data binding. Change
 * detection reads four of the view model's properties: detail, keyText, title and enabled. Two
 * items built on different view model instances with equal values therefore count as unchanged.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import app.databinding.ViewModelBinding
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import app.ui.DataBindingViewHolder
import viewmodel2.PlanInputViewModel
import viewmodel2.PlanStateViewModel

class ViewModelItem(private val viewModel: PlanStateViewModel) : ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignLabelType) {

    companion object {
        @JvmStatic
        public fun getLayoutId(): Int {
            return R.layout.jalan_rentacar_adapter_common_item_validation_edit
        }
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>, newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>, holder: DiffItem.ItemHolder<PlanInputViewModel>?): Boolean {
        return oldItem is ViewModelItem && newItem is ViewModelItem &&
                oldItem.viewModel.detail == newItem.viewModel.detail &&
                oldItem.viewModel.keyText == newItem.viewModel.keyText &&
                oldItem.viewModel.title == newItem.viewModel.title &&
                oldItem.viewModel.enabled == newItem.viewModel.enabled
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<PlanInputViewModel>,
                      clickListener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?, itemHolder: DiffItem.ItemHolder<PlanInputViewModel>?) {
        if (holder != null) {
            val binding = holder.binding
            if (binding is ViewModelBinding) {
                // The whole view model is set as a binding variable, so this method picks no
                // fields itself; a holder with another binding type is left unchanged.
                binding.setViewModel(viewModel)
            }
        }
    }
}
