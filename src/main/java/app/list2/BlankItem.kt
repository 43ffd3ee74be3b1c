/*
 * A row that only shows its margin layout; it holds no data, so nothing is bound to it.
 */
package app.list2

import net.brisavik.android.rentacar.R
import androidx.lifecycle.ViewModel
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import app.list.ListItem

/**
 * 空白の item です。
 */
open class BlankItem<T: ViewModel> : ListItem<T>(Type) {

    /**
     * The view type hands ListItem the same layout that getLayoutRes returns, so both name one
     * layout.
     */
    object Type : ListItem.ViewType(R.layout.jalan_rentacar_adapter_common_item_margin_white)

    companion object {
        /** 余白を表示するためのレイアウトを返します。 */
        fun getLayoutRes(): Int = R.layout.jalan_rentacar_adapter_common_item_margin_white
    }

    /**
     * Any two BlankItems count as the same row, whatever their ViewModel type and including
     * subclass instances, because the test is only an is-check.
     */
    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean = oldItem is BlankItem<*> && newItem is BlankItem<*>

    /**
     * The space takes no data, so binding does nothing.
     */
    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        listener: DiffItem.ItemClickListener<ListItem<T>>?,
        viewModel: DiffItem.ItemHolder<T>?
    ) { }

}
