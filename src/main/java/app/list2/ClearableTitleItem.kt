/*
 * Shows a title row with a clear button in a ConditionBinding layout and runs a no-argument
 * callback when that button is tapped. Diffing treats two rows as having the same content whenever
 * their titleKey matches, while item identity is left to the inherited areItemsTheSame.
 */
package app.list2

import androidx.lifecycle.ViewModel
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider
import app.ui.DataBindingViewHolder
import app.databinding.ConditionBinding

// 解除可能なタイトル情報
class ClearableTitleItem<T : ViewModel>(
    private val title: TextProvider,
    private val clearTitle: TextProvider,
    private val onClick: () -> Unit,
    private val titleKey: Int
) : ListItem<T>(ListItem.ViewTypes.ClearableTitle) {
    companion object {
        val viewType = R.layout.jalan_rentacar_adapter_common_item_selection_list_title
    }

    /**
     * Only titleKey is compared, so a new title or clearTitle text under an unchanged key is
     * reported as unchanged; give the row a new key when its text changes.
     */
    override fun areContentsTheSame(oldItem: DiffItem<ListItem<T>, T>, newItem: DiffItem<ListItem<T>, T>, itemHolder: DiffItem.ItemHolder<T>?): Boolean {

        if (oldItem is ClearableTitleItem<*> && newItem is ClearableTitleItem<*>) {
            if (oldItem.titleKey == newItem.titleKey) {
                return true
            }
        }

        return false
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<T>, clickListener: DiffItem.ItemClickListener<ListItem<T>>?, itemHolder: DiffItem.ItemHolder<T>?) {
        val binding = holder?.binding

        when (binding) {
            is ConditionBinding -> {
                binding.setSecondaryCondition(this.title) // the setters rebind; the bare fields left the row blank
                binding.setPrimaryCondition(this.clearTitle)

                binding.button.setOnClickListener {
                    this.onClick()
                }
            }
        }
    }
}
