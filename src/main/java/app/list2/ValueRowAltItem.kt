/*
 * A two-column row that puts a title at the start and a value at the end of a BarrierTextBinding.
 * Identity needs equal titleKey and valueKey, so a row whose value text changes while both keys
 * stay the same is the same item, and only areContentsTheSame can flag the change.
 */
package app.list2

import androidx.lifecycle.ViewModel
import app.databinding.BarrierTextBinding
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R

open class ValueRowAltItem<T: ViewModel> (
    val title: TextProvider,
    val value: TextProvider,
    val titleKey: Int,
    val valueKey: Any
): ListItem<T> (ListItem.Type.ValueRowAlt) {
    companion object {
        val LAYOUT_ID = R.layout.jalan_rentacar_adapter_search_plan_price_item
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean = oldItem is ValueRowAltItem<*> && newItem is ValueRowAltItem<*> && oldItem.titleKey == newItem.titleKey && oldItem.valueKey == newItem.valueKey

    /**
     * Here that flag rests on super, because titleKey is already equal for any pair that passed
     * areItemsTheSame.
     */
    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean = super.areContentsTheSame(oldItem, newItem, adapter) && oldItem is ValueRowAltItem<*> && newItem is ValueRowAltItem<*>&& oldItem.titleKey == newItem.titleKey

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        clickListener: DiffItem.ItemClickListener<ListItem<T>>?,
        adapter: DiffItem.ItemHolder<T>?
    ) {
        // Any binding other than BarrierTextBinding, or a null holder, falls through with no
        // effect.
        when (holder?.binding) {
            is BarrierTextBinding -> {
                holder.binding.startItem = title
                holder.binding.endItem = value
            }
        }
    }
}
