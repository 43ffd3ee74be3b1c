/*
 * Describes a three-text row backed by PriceItemBinding: title, value and subValue go to the
 * layout's secondPrice, thirdPrice and firstPrice variables. Entry identity comes from titleKey
 * plus valueKey. Content equality comes from the base check plus titleKey.
 */
package app.list2

import androidx.lifecycle.ViewModel
import app.databinding.PriceItemBinding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider

/**
 * subValue defaults to TextProvider.create("") when omitted. Because it sits before the required
 * titleKey and valueKey, a caller that skips it must pass those two by name.
 */
open class ListThreeLineItem<T : ViewModel>(
    private val title: TextProvider,
    private val value: TextProvider,
    private val subValue: TextProvider = TextProvider.create(""),
    private val titleKey: Int,
    private val valueKey: Any
) : ListItem<T>(ListItem.Type.THREE_LINE) {
    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // valueKey is typed Any, so it is matched with its equals. A key type without value
        // equality matches only the same instance.
        return oldItem is ListThreeLineItem<*>
                && newItem is ListThreeLineItem<*>
                && oldItem.titleKey == newItem.titleKey
                && oldItem.valueKey == newItem.valueKey
    }

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        return super.areContentsTheSame(oldItem, newItem, adapter)
                && oldItem is ListThreeLineItem<*>
                && newItem is ListThreeLineItem<*>
                && oldItem.titleKey == newItem.titleKey
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        clickListener: DiffItem.ItemClickListener<ListItem<T>>?,
        adapter: DiffItem.ItemHolder<T>?
    ) {
        (holder?.binding as? PriceItemBinding)?.also { binding ->
            binding.secondPrice = title
            binding.thirdPrice = value
            binding.firstPrice = subValue
        }
    }

    companion object {
        val layoutId: Int = R.layout.jalan_rentacar_adapter_common_item_pane2_w92dp_title_weak
    }
}
