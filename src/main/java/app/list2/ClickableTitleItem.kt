/*
 * Shows a tappable title row that passes a value supplied by the caller back when pressed. The
 * item keeps a TextProvider for display, an integer titleKey and the value item. titleKey and item
 * decide row identity in the diff, and bind sets the provider on an ActionButtonBinding4 and
 * attaches onClick to its container.
 */
package app.list2

import net.brisavik.android.rentacar.R
import androidx.lifecycle.ViewModel
import app.databinding.ActionButtonBinding4
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider

/**
 * ボタン形式のテキスト表示 item です。
 *
 * @param title テキストプロバイダ
 * @param titleKey プロバイダの key
 * @param item 識別するための item
 * @param onClick ボタン押下のイベントハンドラ
 */
open class ClickableTitleItem<T: ViewModel, U: Any>(
    val title: TextProvider,
    val titleKey: Int,
    val item: U,
    private val onClick: (U) -> Unit
) : ListItem<T>(ListItem.ViewType.CLICKABLE_TITLE) {

    companion object {
        /** クリックのできるテキスト情報を表示するレイアウトのレイアウトを返します。 */
        fun getLayoutRes(): Int = R.layout.jalan_rentacar_adapter_common_item_button_fill_align_end
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // Two rows match only when both titleKey and item are equal; item is compared with ==,
        // that is, by its equals.
        if (oldItem is ClickableTitleItem<*, *> && newItem is ClickableTitleItem<*, *>) {
            return oldItem.titleKey == newItem.titleKey && oldItem.item == newItem.item
        }
        return false
    }

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // Beyond the base check, only titleKey is compared; the title provider itself is not part
        // of this test.
        return super.areContentsTheSame(oldItem, newItem, adapter) &&
                oldItem is ClickableTitleItem<*, *> && newItem is ClickableTitleItem<*, *> &&
                oldItem.titleKey == newItem.titleKey
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        listener: DiffItem.ItemClickListener<ListItem<T>>?,
        viewModel: DiffItem.ItemHolder<T>?
    ) {
        holder?.binding?.let {
            if (it is ActionButtonBinding4) {
                it.viewModel = title
                // Setting the listener on each bind replaces any listener from an earlier item on
                // a reused view, so a tap calls this item's onClick with this item's value.
                it.container.setOnClickListener {
                    this.onClick(this.item)
                }
            }
        }
    }

}
