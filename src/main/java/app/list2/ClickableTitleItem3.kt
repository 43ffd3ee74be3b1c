/*
 * Renders a single tappable title in a PlanButtonBinding layout and passes the carried item of
 * type U back through onClick on tap. Identity requires the base check plus an equal titleKey;
 * content also requires equal items, so the title text itself is never compared.
 */
package app.list2

import androidx.lifecycle.ViewModel
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider
import app.ui.DataBindingViewHolder
import app.databinding.PlanButtonBinding

open class ClickableTitleItem3<T : ViewModel, U : Any>(
    private val title: TextProvider,
    private val titleKey: Int,
    private val item: U,
    private val onClick: (U) -> Unit
) : ListItem<T>(ListItem.ViewTypes.ClickableTitle3) {
    companion object {
        val viewType = R.layout.item_clickable_title_3
    }


    override fun areItemsTheSame(oldItem: DiffItem<ListItem<T>, T>, newItem: DiffItem<ListItem<T>, T>, itemHolder: DiffItem.ItemHolder<T>?): Boolean {
        return super.areItemsTheSame(oldItem, newItem, itemHolder)
            && oldItem is ClickableTitleItem3<*, *>
            && newItem is ClickableTitleItem3<*, *>
            && oldItem.titleKey == newItem.titleKey
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<T>, T>, newItem: DiffItem<ListItem<T>, T>, itemHolder: DiffItem.ItemHolder<T>?): Boolean {

        if (oldItem is ClickableTitleItem3<*, *> &&
            newItem is ClickableTitleItem3<*, *> &&
            oldItem.titleKey == newItem.titleKey &&
            oldItem.item == newItem.item
        ) {
            return true
        }

        return false
    }

    /**
     * Binding ignores the item and clickListener parameters and reads this instance's fields; the
     * listener is replaced on every bind, so a reused button calls the callback of whichever item
     * was bound last. Other binding types are left untouched.
     */
    override fun bind(holder: DataBindingViewHolder?, item: ListItem<T>, clickListener: DiffItem.ItemClickListener<ListItem<T>>?, itemHolder: DiffItem.ItemHolder<T>?) {
        val binding = holder?.binding

        when (binding) {
            is PlanButtonBinding -> {
                binding.item = this.title

                binding.button.setOnClickListener {
                    this.onClick(this.item)
                }
            }
        }
    }
}
