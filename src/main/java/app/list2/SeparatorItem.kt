/*
 * Draws a separator line row with no data. Its layout is the same resource DividerItem uses; only
 * the view type differs.
 */
package app.list2

import net.brisavik.android.rentacar.R
import androidx.lifecycle.ViewModel
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import app.list.ListItem

/**
 * 区切り線の item です。
 */
open class SeparatorItem<T: ViewModel> : ListItem<T>(ListItem.ViewType.SEPARATOR) {

    companion object {
        /** 区切り線を表示するためのレイアウトを返します。 */
        fun getLayoutRes(): Int = R.layout.jalan_rentacar_adapter_common_item_border
    }

    /**
     * True for any pair, with no check that either argument is a SeparatorItem, since the row
     * holds nothing to compare.
     */
    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        return true
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        listener: DiffItem.ItemClickListener<ListItem<T>>?,
        viewModel: DiffItem.ItemHolder<T>?
    ) { }

}
