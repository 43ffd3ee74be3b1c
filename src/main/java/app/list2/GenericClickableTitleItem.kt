/*
 * Binds a title into an ActionButtonBinding3 layout through setState and hands the stored item of
 * type U to onClick when the button is tapped. areItemsTheSame narrows the inherited check to
 * equal titleKey values, and areContentsTheSame also needs the items to be equal.
 */
package app.list2

import androidx.lifecycle.ViewModel
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider
import app.ui.DataBindingViewHolder
import app.databinding.ActionButtonBinding3

open class GenericClickableTitleItem<T : ViewModel, U : Any>(
    private val title: TextProvider,
    private val titleKey: Int,
    private val item: U,
    private val onClick: (U) -> Unit
) : ListItem<T>(ListItem.ViewTypes.GenericClickableTitle) {
    companion object {
        val viewType = R.layout.jalan_rentacar_adapter_common_item_button_text
    }


    override fun areItemsTheSame(oldItem: DiffItem<ListItem<T>, T>, newItem: DiffItem<ListItem<T>, T>, itemHolder: DiffItem.ItemHolder<T>?): Boolean {
        return super.areItemsTheSame(oldItem, newItem, itemHolder)
            && oldItem is GenericClickableTitleItem<*, *>
            && newItem is GenericClickableTitleItem<*, *>
            && oldItem.titleKey == newItem.titleKey
    }

    /**
     * Items are compared with their equals; for example, two rows with titleKey 3 and equal items
     * count as unchanged even if their title texts differ.
     */
    override fun areContentsTheSame(oldItem: DiffItem<ListItem<T>, T>, newItem: DiffItem<ListItem<T>, T>, itemHolder: DiffItem.ItemHolder<T>?): Boolean {

        if (oldItem is GenericClickableTitleItem<*, *> &&
            newItem is GenericClickableTitleItem<*, *> &&
            oldItem.titleKey == newItem.titleKey &&
            oldItem.item == newItem.item
        ) {
            return true
        }

        return false
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<T>, clickListener: DiffItem.ItemClickListener<ListItem<T>>?, itemHolder: DiffItem.ItemHolder<T>?) {
        val binding = holder?.binding

        when (binding) {
            is ActionButtonBinding3 -> {
                // If holder is null or holds another binding type, nothing is set and no listener
                // is attached.
                binding.setState(this.title)

                binding.button.setOnClickListener {
                    this.onClick(this.item)
                }
            }
        }
    }
}
