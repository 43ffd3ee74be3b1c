/*
 * Shows a summary row of title, value and optional sub value in a PriceSummaryBinding2. Rows match
 * on titleKey and valueKey, content adds titleKey to the base check, and bind puts each provider
 * into its binding slot.
 */
package app.list2

import adapter.DiffItem
import app.list.ListItem
import androidx.lifecycle.ViewModel
import app.databinding.PriceSummaryBinding2
import net.brisavik.android.rentacar.R
import text.TextProvider
import app.ui.DataBindingViewHolder

/*
 * タイトル・値・補足値を表示する項目
 */
class ThreeLineItem<T : ViewModel>(
        private val title: TextProvider,
        private val value: TextProvider,
        private val subValue: TextProvider = TextProvider.of(""),
        val titleKey: Int,
        val valueKey: Any
) : ListItem<T>(ListItem.ViewType.ThreeLine) {
    companion object {
        val viewType = R.layout.jalan_rentacar_adapter_common_item_pane2_w155dp
    }

    override fun areItemsTheSame(
            oldItem: DiffItem<ListItem<T>, T>,
            newItem: DiffItem<ListItem<T>, T>,
            adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // subValue is left out of identity, so a row whose sub value changes keeps its identity.
        return oldItem is ThreeLineItem<*> && newItem is ThreeLineItem<*> &&
                oldItem.titleKey == newItem.titleKey &&
                oldItem.valueKey == newItem.valueKey
    }

    override fun areContentsTheSame(
            oldItem: DiffItem<ListItem<T>, T>,
            newItem: DiffItem<ListItem<T>, T>,
            adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        return super.areContentsTheSame(oldItem, newItem, adapter) &&
                oldItem is ThreeLineItem<*> && newItem is ThreeLineItem<*> &&
                oldItem.titleKey == newItem.titleKey

    }

    override fun bind(
            viewHolder: DataBindingViewHolder?,
            item: ListItem<T>,
            itemClickListener: DiffItem.ItemClickListener<ListItem<T>>?,
            itemHolder: DiffItem.ItemHolder<T>?
    ) {
        // Binding is skipped when the holder, its binding or the binding type does not fit.
        viewHolder?.binding?.let { vh ->
            (vh as? PriceSummaryBinding2)?.apply {
                // title fills summary, value fills total and subValue fills fee; subValue falls
                // back to an empty provider when the caller gives none.
                setSummary(title)
                setTotal(value)
                setFee(subValue)
            }
        }
    }
}
