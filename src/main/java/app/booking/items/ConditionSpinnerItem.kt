/*
 * Builds a dropdown row from a list of choice strings and a preselected index, alongside a
 * RentacarItemState, a boolean flag and the screen's PlanInputViewModel, all handed over through
 * data binding. bind needs a matching binding plus a non-null itemHolder whose viewModel is set;
 * then it pushes the three binding variables and fills the spinner with a fresh adapter.
 * areContentsTheSame decides rebinding from position, flag and choice list.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import android.widget.ArrayAdapter
import app.databinding.FilterConditionBinding
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import app.ui.DataBindingViewHolder
import viewmodel2.PlanInputViewModel
import viewmodel2.RentacarItemState

class ConditionSpinnerItem(private val model: RentacarItemState, private val spinnerList: List<String>, private val spinnerPosition: Int, private val minor: Boolean)
    : ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignDropdownType) {

    companion object {
        @JvmStatic
        public fun getLayoutId(): Int {
            return R.layout.jalan_rentacar_adapter_common_item_validation_ages
        }
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
                                    newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>, holder: DiffItem.ItemHolder<PlanInputViewModel>?): Boolean {
        // Lists match when they hold the same entries in the same order, so reordered choices
        // cause a rebind.
        return oldItem is ConditionSpinnerItem && newItem is ConditionSpinnerItem &&
                oldItem.spinnerPosition == newItem.spinnerPosition
                && oldItem.minor == newItem.minor
                && oldItem.spinnerList.size == newItem.spinnerList.size
                && oldItem.spinnerList == newItem.spinnerList
    }

    override fun bind(dataBindingViewHolder: DataBindingViewHolder?, item: ListItem<PlanInputViewModel>,
                      clickListener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?, itemHolder: DiffItem.ItemHolder<PlanInputViewModel>?) {
        if (dataBindingViewHolder != null) {
            val binding = dataBindingViewHolder.binding
            // If itemHolder or its viewModel is null nothing is bound, not even the spinner, so a
            // recycled view keeps whatever an earlier bind left in it.
            if (binding is FilterConditionBinding && itemHolder != null) {
                val uiState = itemHolder.viewModel
                if (uiState != null) {
                    binding.setConditionModel(uiState)
                    binding.setResultModel(this.model)
                    binding.setChecked(minor)

                    val spinner = binding.spinner
                    // A new adapter is created on every bind, so the dropdown shows this item's
                    // spinnerList, using the same row layout for the closed and the open states.
                    val arrayAdapter = ArrayAdapter(dataBindingViewHolder.itemView.context,
                            R.layout.spinner_item, android.R.id.text1, spinnerList)
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_item)
                    spinner.setAdapter(arrayAdapter)
                    // The index is applied only when it lies inside the list: with three choices,
                    // position 2 is selected while position 3 is skipped.
                    if (spinnerList.size > spinnerPosition) {
                        spinner.setSelection(spinnerPosition)
                    }
                }
            }
        }
    }
}
