/*
 * Describes a link-style button row: bind sets the title through ButtonItemBinding's setItem, and
 * a tap on its button hands the stored item to onClick. Rows match as one entry when both are
 * ListLinkItem with equal titleKey and item. Their content matches when the base check passes and
 * titleKey is equal.
 */
package app.list2

import android.view.View
import androidx.lifecycle.ViewModel
import app.databinding.ButtonItemBinding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider

open class ListLinkItem<T : ViewModel, U : Any>(
    private val title: TextProvider,
    private val titleKey: Int,
    private val item: U,
    private val onClick: (U) -> Unit
) : ListItem<T>(ListItem.Type.LINK) {
    /**
     * The clicked view is not used. onClick always receives the constructor's item, whatever item
     * bind was given.
     */
    private fun handleClick(_v: View) {
        onClick(item)
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        return oldItem is ListLinkItem<*, *>
                && newItem is ListLinkItem<*, *>
                && oldItem.titleKey == newItem.titleKey
                && oldItem.item == newItem.item
    }

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // Repeating the type checks lets the smart cast reach titleKey. A mixed pair of row types
        // fails here even if the base check passes.
        return super.areContentsTheSame(oldItem, newItem, adapter)
                && oldItem is ListLinkItem<*, *>
                && newItem is ListLinkItem<*, *>
                && oldItem.titleKey == newItem.titleKey
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        clickListener: DiffItem.ItemClickListener<ListItem<T>>?,
        adapter: DiffItem.ItemHolder<T>?
    ) {
        (holder?.binding as? ButtonItemBinding)?.also { binding ->
            binding.setItem(title) // the setter rebinds; the bare field would leave the button blank
            binding.button.setOnClickListener { handleClick(it) }
        }
    }

    companion object {
        val layoutId: Int = R.layout.jalan_rentacar_adapter_common_item_button_secondary_white_40dp
    }
}
