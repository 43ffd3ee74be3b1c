/*
 * Describes an action-button row: bind writes the title into a ButtonBinding5, and a tap on
 * actionButton hands the stored item to onClick. Two rows count as one entry when both are
 * ListActionItem with equal titleKey and equal item. Their content counts as unchanged when the
 * base check passes and titleKey matches again.
 */
package app.list2

import android.view.View
import androidx.lifecycle.ViewModel
import app.databinding.ButtonBinding5
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider

open class ListActionItem<T : ViewModel, U : Any>(
    private val title: TextProvider,
    private val titleKey: Int,
    private val item: U,
    private val onClick: (U) -> Unit
) : ListItem<T>(ListItem.Type.ACTION) {
    private fun handleClick(_v: View) {
        onClick(item)
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // The is checks smart-cast both sides so their private fields can be read, and a pair that
        // includes any other row type gives false.
        return oldItem is ListActionItem<*, *>
                && newItem is ListActionItem<*, *>
                && oldItem.titleKey == newItem.titleKey
                && oldItem.item == newItem.item
    }

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        return super.areContentsTheSame(oldItem, newItem, adapter)
                && oldItem is ListActionItem<*, *>
                && newItem is ListActionItem<*, *>
                && oldItem.titleKey == newItem.titleKey
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        clickListener: DiffItem.ItemClickListener<ListItem<T>>?,
        adapter: DiffItem.ItemHolder<T>?
    ) {
        (holder?.binding as? ButtonBinding5)?.also { binding ->
            binding.viewModel = title
            // Setting the listener on every bind replaces any listener left by an earlier row on a
            // recycled holder. A null holder or another binding type skips the whole block
            // silently.
            binding.actionButton.setOnClickListener { handleClick(it) }
        }
    }

    companion object {
        val layoutId: Int = R.layout.jalan_rentacar_adapter_common_item_button_secondary_40dp_margin_28dp
    }
}
