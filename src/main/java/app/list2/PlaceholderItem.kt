/*
 * Fills a slot in the list with a placeholder row that carries no data; its layout comes from
 * getLayoutRes and nothing is bound.
 */
package app.list2

import net.brisavik.android.rentacar.R
import androidx.lifecycle.ViewModel
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import app.list.ListItem

/**
 * プレースホルダーをそのまま表示するための item です。
 */
open class PlaceholderItem<T: ViewModel> : ListItem<T>(ListItem.ViewType.PLACEHOLDER) {

    companion object {
        /** プレースホルダーを表示するためのレイアウトを返します。 */
        fun getLayoutRes(): Int = R.layout.jalan_rentacar_adapter_common_item_margin2
    }

    /**
     * Any pair counts as the same item, even without a type check, since the class has no field to
     * compare.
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
