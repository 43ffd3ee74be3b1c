/*
 * Shows up to four text values in a FourInfoBinding layout with no click handling: a title, a
 * value and two optional sub-values. Rows are matched by titleKey and count as unchanged while
 * valueKey also matches, so valueKey stands in for all four texts when diffing.
 */
package app.list2

import androidx.lifecycle.ViewModel
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider
import app.ui.DataBindingViewHolder
import app.databinding.FourInfoBinding

open class ThreeLineValueItem<T : ViewModel>(
    private val title: TextProvider,
    private val value: TextProvider,
    private val subValue: TextProvider = TextProvider.fromString(""),
    private val subValueSmall: TextProvider = TextProvider.fromString(""),
    private val titleKey: Int,
    private val valueKey: Any
) : ListItem<T>(ListItem.ViewTypes.ThreeLineValue) {
    companion object {
        val viewType = R.layout.jalan_rentacar_adapter_common_item_table_value_bold
    }


    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        itemHolder: DiffItem.ItemHolder<T>?
    ): Boolean {
        return super.areItemsTheSame(oldItem, newItem, itemHolder)
            && oldItem is ThreeLineValueItem<*>
            && newItem is ThreeLineValueItem<*>
            && oldItem.titleKey == newItem.titleKey
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<T>, T>, newItem: DiffItem<ListItem<T>, T>, itemHolder: DiffItem.ItemHolder<T>?): Boolean {

        // valueKey is Any and is compared with equals, so a row whose valueKey goes from 1 to 2 is
        // reported as changed even if its text providers are the same.
        return oldItem is ThreeLineValueItem<*>
            && newItem is ThreeLineValueItem<*>
            && oldItem.titleKey == newItem.titleKey
            && oldItem.valueKey == newItem.valueKey
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<T>, clickListener: DiffItem.ItemClickListener<ListItem<T>>?, itemHolder: DiffItem.ItemHolder<T>?) {
        val binding = holder?.binding

        when (binding) {
            is FourInfoBinding -> {
                binding.startInfo = this.title
                binding.endInfo = this.value
                binding.middleInfo = this.subValue
                binding.extraInfo = this.subValueSmall
            }
        }
    }
}
