/*
 * Shows a titled group of three radio options and passes the shared MutableLiveData<Int> to the
 * binding as its selected index, so the selection is held outside the row. Items match in diffing
 * only when all four labels are equal and both hold the same LiveData object.
 */
package app.search.row

import androidx.lifecycle.MutableLiveData
import app.databinding.SortOrderRadioBinding
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import net.brisavik.android.rentacar.R
import app.ui.DataBindingViewHolder
import viewmodel2.SearchConditionViewModel
import ui.adapter.MapListAdapter

class RadioGroupItem(
    val title: String,
    val radioTitle1: String,
    val radioTitle2: String,
    val radioTitle3: String,
    val radioGroupId: MutableLiveData<Int>
) : ListItem<SearchConditionViewModel>(MapListAdapter.MapItemType.MapPinType) {
    companion object {
        val layoutId: Int = R.layout.jalan_rentacar_adapter_search_condition_detail_item_radio_button
    }

    override fun areItemsTheSame(oldItem: DiffItem<ListItem<SearchConditionViewModel>, SearchConditionViewModel>, newItem: DiffItem<ListItem<SearchConditionViewModel>, SearchConditionViewModel>, userData: ItemHolder<SearchConditionViewModel>?): Boolean {
        return oldItem is RadioGroupItem && newItem is RadioGroupItem &&
                oldItem.title == newItem.title &&
                oldItem.radioTitle1 == newItem.radioTitle1 &&
                oldItem.radioTitle2 == newItem.radioTitle2 &&
                oldItem.radioTitle3 == newItem.radioTitle3 &&
                oldItem.radioGroupId === newItem.radioGroupId
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<SearchConditionViewModel>, listener: ItemClickListener<ListItem<SearchConditionViewModel>>?, userData: ItemHolder<SearchConditionViewModel>?) {
        val binding = holder?.binding
        // Other binding types are left untouched.
        if (binding is SortOrderRadioBinding) {
            // The LiveData object itself is handed over, not its current value, so the binding and
            // any other holder of this LiveData share one selection value.
            binding.selectedIndex = radioGroupId
            binding.optionTitle.text = title
            binding.optionOne.text = radioTitle1
            binding.optionTwo.text = radioTitle2
            binding.optionThree.text = radioTitle3
        }
    }
}
