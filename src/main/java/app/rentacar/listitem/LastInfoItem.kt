/*
 * A watch-plan list row that shows one line of text. Two rows count as the same item when their
 * text is equal.
 */
package app.rentacar.listitem

import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import androidx.annotation.LayoutRes
import app.databinding.TitleBinding
import net.brisavik.android.rentacar.R
import app.ui.DataBindingViewHolder
import viewmodel2.WatchPlanViewModel

class LastInfoItem(val text: String) : ListItem(ListItem.ViewType.LAST_INFO) {

    companion object {
        @LayoutRes
        val LAYOUT_ID: Int = R.layout.jalan_rentacar_adapter_watch_plan_list_item_last_info
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem, WatchPlanViewModel>,
        newItem: DiffItem<ListItem, WatchPlanViewModel>,
        itemHolder: ItemHolder<WatchPlanViewModel>?
    ): Boolean {
        // Both sides must be LastInfoItem and their text must match, so "Done" against "Done" is
        // true and "Done" against "Next" is false.
        return oldItem is LastInfoItem && newItem is LastInfoItem && oldItem.text == newItem.text
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem,
        listener: ItemClickListener<ListItem>?,
        itemHolder: ItemHolder<WatchPlanViewModel>?
    ) {
        // A null holder or a binding of another type ends bind silently. Otherwise the title comes
        // from this item's own text, not from the item argument.
        val binding = holder?.binding as? TitleBinding? ?: return
        binding.title = text
    }
}
