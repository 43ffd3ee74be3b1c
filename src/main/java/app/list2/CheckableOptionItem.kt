package app.list2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import adapter.DiffItem
import app.databinding.CheckableItemBinding
import app.list.ListItem
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import text.TextProvider

/**
 * A check box row of the search condition options: the box is bound two ways to checked, so a tap
 * checks or unchecks the option. Written from its caller (SearchConditionDialog).
 */
class CheckableOptionItem<T : ViewModel>(
    private val title: TextProvider,
    private val checked: MutableLiveData<Boolean>,
    private val id: Int,
    private val data: Any?
) : ListItem<T>(CheckableOption) {

    object CheckableOption : ListItem.ViewType(R.layout.jalan_rentacar_adapter_common_item_check_box)

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        return oldItem is CheckableOptionItem<*> && newItem is CheckableOptionItem<*> && oldItem.id == newItem.id
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        listener: DiffItem.ItemClickListener<ListItem<T>>?,
        adapter: DiffItem.ItemHolder<T>?
    ) {
        (holder?.binding as? CheckableItemBinding)?.also { binding ->
            binding.setItem(title)
            binding.setChecked(checked)
        }
    }
}
