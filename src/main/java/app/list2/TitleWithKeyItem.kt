/*
 * Shows a single title in a TextValueBinding2 layout, keyed by titleKey. Both diff checks hinge on
 * that key: identity needs the inherited check plus equal keys, and content needs only equal keys,
 * so any two rows with a matching titleKey are reported as unchanged whatever their title text.
 */
package app.list2

import androidx.lifecycle.ViewModel
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider
import app.ui.DataBindingViewHolder
import app.databinding.TextValueBinding2

open class TitleWithKeyItem<T : ViewModel>(
    private val title: TextProvider,
    private val titleKey: Int
) : ListItem<T>(ListItem.ViewTypes.TitleWithKey) {
    companion object {
        val viewType = R.layout.jalan_rentacar_adapter_common_item_table_title
    }


    override fun areItemsTheSame(oldItem: DiffItem<ListItem<T>, T>, newItem: DiffItem<ListItem<T>, T>, itemHolder: DiffItem.ItemHolder<T>?): Boolean {
        return super.areItemsTheSame(oldItem, newItem, itemHolder)
            && oldItem is TitleWithKeyItem<*>
            && newItem is TitleWithKeyItem<*>
            && oldItem.titleKey == newItem.titleKey
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<T>, T>, newItem: DiffItem<ListItem<T>, T>, itemHolder: DiffItem.ItemHolder<T>?): Boolean {

        return oldItem is TitleWithKeyItem<*>
            && newItem is TitleWithKeyItem<*>
            && oldItem.titleKey == newItem.titleKey
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<T>, clickListener: DiffItem.ItemClickListener<ListItem<T>>?, itemHolder: DiffItem.ItemHolder<T>?) {
        val binding = holder?.binding

        when (binding) {
            is TextValueBinding2 -> {
                // No click listener is set here, and the clickListener argument is ignored, so
                // taps on this row are not handled by this item.
                binding.text = this.title
            }
        }
    }
}
