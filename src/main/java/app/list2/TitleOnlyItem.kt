/*
 * Shows one text value in a StageLabelBinding2 layout. Item identity is inherited unchanged, and
 * content equality rests on TextProvider's own equals for value, since no separate key is kept.
 */
package app.list2

import androidx.lifecycle.ViewModel
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider
import app.ui.DataBindingViewHolder
import app.databinding.StageLabelBinding2

open class TitleOnlyItem<T : ViewModel>(
    private val value: TextProvider
) : ListItem<T>(ListItem.ViewTypes.TitleOnly) {
    companion object {
        val viewType = R.layout.item_title_only
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<T>, T>, newItem: DiffItem<ListItem<T>, T>, itemHolder: DiffItem.ItemHolder<T>?): Boolean {
        return oldItem is TitleOnlyItem<*>
            && newItem is TitleOnlyItem<*>
            && oldItem.value == newItem.value
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<T>, clickListener: DiffItem.ItemClickListener<ListItem<T>>?, itemHolder: DiffItem.ItemHolder<T>?) {
        val binding = holder?.binding

        when (binding) {
            is StageLabelBinding2 -> {
                // The provider is assigned to the binding's viewModel variable; with another
                // binding type or a null holder the row stays as it was.
                binding.viewModel = this.value
            }
        }
    }
}
