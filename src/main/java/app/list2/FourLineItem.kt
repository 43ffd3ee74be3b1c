/*
 * Shows a row with a title, a value and two optional smaller values, all as TextProvider, in a
 * MultiTextBinding. The sub values default to empty providers, and since the keys follow them,
 * callers that omit them pass the keys by name. Identity uses both keys plus both sub values,
 * content adds titleKey to the base check, and bind hands each provider to a binding slot.
 */
package app.list2

import adapter.DiffItem
import app.list.ListItem
import androidx.lifecycle.ViewModel
import app.databinding.MultiTextBinding
import net.brisavik.android.rentacar.R
import text.TextProvider
import app.ui.DataBindingViewHolder

/*
 * タイトル・値・補足値二つを表示する項目
 */
class FourLineItem<T : ViewModel>(
        private val title: TextProvider,
        private val value: TextProvider,
        private val subValue: TextProvider = TextProvider.of(""),
        private val subValueSmall: TextProvider = TextProvider.of(""),
        private val titleKey: Int,
        private val valueKey: Any
) : ListItem<T>(ListItem.ViewType.FourLine) {
    companion object {
        val viewType = R.layout.jalan_rentacar_adapter_common_item_pane2_sub_value18_align_end_bold
    }

    override fun areItemsTheSame(
            oldItem: DiffItem<ListItem<T>, T>,
            newItem: DiffItem<ListItem<T>, T>,
            adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // valueKey is Any and is compared with equals; a change to either sub value yields a new
        // entry rather than an updated one.
        return oldItem is FourLineItem<*> && newItem is FourLineItem<*> &&
                oldItem.titleKey == newItem.titleKey &&
                oldItem.valueKey == newItem.valueKey &&
                oldItem.subValue == newItem.subValue &&
                oldItem.subValueSmall == newItem.subValueSmall
    }

    override fun areContentsTheSame(
            oldItem: DiffItem<ListItem<T>, T>,
            newItem: DiffItem<ListItem<T>, T>,
            adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // Only titleKey is added to the base check here.
        return super.areContentsTheSame(oldItem, newItem, adapter) &&
                oldItem is FourLineItem<*> && newItem is FourLineItem<*> &&
                oldItem.titleKey == newItem.titleKey

    }

    override fun bind(
            viewHolder: DataBindingViewHolder?,
            item: ListItem<T>,
            itemClickListener: DiffItem.ItemClickListener<ListItem<T>>?,
            itemHolder: DiffItem.ItemHolder<T>?
    ) {
        viewHolder?.binding?.let { vh ->
            (vh as? MultiTextBinding)?.apply {
                // Slots are not filled in parameter order: title goes to the third, value to the
                // fourth, subValue to the first and subValueSmall to the second.
                setThirdViewModel(title)
                setFourthViewModel(value)
                setFirstViewModel(subValue)
                setSecondViewModel(subValueSmall)
            }
        }
    }
}
