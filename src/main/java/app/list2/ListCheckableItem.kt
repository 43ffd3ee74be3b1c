/*
 * Describes a radio-style row: bind shows the title and hands the same checkedEvent LiveData to
 * the layout as enabled. A tap anywhere on container sets that LiveData to true. Only
 * areItemsTheSame is overridden here, so content comparison is left to ListItem.
 */
package app.list2

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.databinding.RadioOptionBinding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider

class ListCheckableItem<T : ViewModel>(
    private val title: TextProvider,
    private val checkedEvent: MutableLiveData<Boolean>,
    private val titleKey: Int,
    private val item: Any?
) : ListItem<T>(ListItem.Type.CHECKABLE) {
    private fun onCheckClicked(_v: View) {
        // Selection only ever writes true, and nothing in this class sets the value back to false.
        checkedEvent.value = true
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // Besides titleKey and item, the values the two checkedEvent objects hold when the diff
        // runs must be identical. A row whose event value changed therefore counts as a different
        // entry.
        return oldItem is ListCheckableItem<*>
                && newItem is ListCheckableItem<*>
                && oldItem.titleKey == newItem.titleKey
                && oldItem.checkedEvent.value === newItem.checkedEvent.value
                && oldItem.item == newItem.item
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        clickListener: DiffItem.ItemClickListener<ListItem<T>>?,
        adapter: DiffItem.ItemHolder<T>?
    ) {
        (holder?.binding as? RadioOptionBinding)?.also { binding ->
            binding.option = title
            binding.enabled = checkedEvent
            binding.container.setOnClickListener { onCheckClicked(it) }
        }
    }

    companion object {
        val layoutId: Int = R.layout.jalan_rentacar_adapter_common_item_radio_button
    }
}
