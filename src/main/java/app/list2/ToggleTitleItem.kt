/*
 * Shows a title row whose binding is also given the required flag, in an InfoToggleBinding.
 * Identity uses titleKey and required, content adds titleKey to the base check, and bind passes
 * both values to the binding.
 */
package app.list2

import adapter.DiffItem
import app.list.ListItem
import androidx.lifecycle.ViewModel
import app.databinding.InfoToggleBinding
import net.brisavik.android.rentacar.R
import text.TextProvider
import app.ui.DataBindingViewHolder

/*
 * タイトルと必須フラグを表示する項目
 */
class ToggleTitleItem<T : ViewModel>(
        private val title: TextProvider,
        private val required: Boolean = false,
        private val titleKey: Any,
        private val item: Any? = null
) : ListItem<T>(ListItem.ViewType.ToggleTitle) {
    companion object {
        val viewType = R.layout.jalan_rentacar_adapter_common_item_title_middle
    }

    override fun areItemsTheSame(
            oldItem: DiffItem<ListItem<T>, T>,
            newItem: DiffItem<ListItem<T>, T>,
            adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // Since required is part of identity, flipping it makes the diff see a different entry,
        // not a changed one; titleKey is Any, compared with equals.
        return oldItem is ToggleTitleItem<*> && newItem is ToggleTitleItem<*> &&
                oldItem.titleKey == newItem.titleKey &&
                oldItem.required == newItem.required
    }

    override fun areContentsTheSame(
            oldItem: DiffItem<ListItem<T>, T>,
            newItem: DiffItem<ListItem<T>, T>,
            adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        return super.areContentsTheSame(oldItem, newItem, adapter) &&
                oldItem is ToggleTitleItem<*> && newItem is ToggleTitleItem<*> &&
                oldItem.titleKey == newItem.titleKey
    }

    override fun bind(
            viewHolder: DataBindingViewHolder?,
            item: ListItem<T>,
            itemClickListener: DiffItem.ItemClickListener<ListItem<T>>?,
            itemHolder: DiffItem.ItemHolder<T>?
    ) {
        // A missing or differently typed binding leaves the row unbound.
        viewHolder?.binding?.let { vh ->
            (vh as? InfoToggleBinding)?.apply {
                setInfo(this@ToggleTitleItem.title)
                // The binding's enabled value is taken from required, which defaults to false.
                setEnabled(this@ToggleTitleItem.required)
            }
        }
    }
}
