/*
 * Describes a button row: bind puts the title into an InfoButtonBinding as info, and a tap on its
 * button passes the stored item to onClick. Two rows count as one entry only when both are
 * ListButtonItem with equal titleKey and item. Their content matches when the base check passes
 * and titleKey is equal.
 */
package app.list2

import android.view.View
import androidx.lifecycle.ViewModel
import app.databinding.InfoButtonBinding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider

class ListButtonItem<T : ViewModel, U : Any>(
    private val title: TextProvider,
    private val titleKey: Int,
    private val item: U,
    private val onClick: (U) -> Unit
) : ListItem<T>(ListItem.Type.BUTTON) {
    /**
     * The tapped view is ignored. The argument is always the item given to the constructor, not
     * the item passed to bind.
     */
    private fun handleClick(@Suppress("UNUSED_PARAMETER") _v: View) {
        onClick(item)
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        return oldItem is ListButtonItem<*, *>
                && newItem is ListButtonItem<*, *>
                && oldItem.titleKey == newItem.titleKey
                && oldItem.item == newItem.item
    }

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        return super.areContentsTheSame(oldItem, newItem, adapter)
                && oldItem is ListButtonItem<*, *>
                && newItem is ListButtonItem<*, *>
                && oldItem.titleKey == newItem.titleKey
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        clickListener: DiffItem.ItemClickListener<ListItem<T>>?,
        adapter: DiffItem.ItemHolder<T>?
    ) {
        (holder?.binding as? InfoButtonBinding)?.also { binding ->
            binding.info = title
            // Rebinding a recycled holder overwrites the previous row's listener, so a tap reaches
            // this row's onClick. A null holder or a binding of another type leaves the view
            // untouched.
            binding.button.setOnClickListener { handleClick(it) }
        }
    }

    companion object {
        val layoutId: Int = R.layout.list_button_item
    }
}
