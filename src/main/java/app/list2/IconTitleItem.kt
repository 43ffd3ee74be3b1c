/*
 * Shows a tappable row with a title and an icon, and passes a value supplied by the caller back
 * when pressed. The diff ties row identity to titleKey, the icon's resourceId() and item. bind
 * passes title and icon into a PlanButtonsBinding and wires onClick to its root view.
 */
package app.list2

import net.brisavik.android.rentacar.R
import androidx.lifecycle.ViewModel
import app.databinding.PlanButtonsBinding
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import app.list.ListItem
import resource.DrawableSource
import text.TextProvider

/**
 * icon defaults to DrawableSource.fromResource(iconId), so passing only iconId builds the icon
 * from it; when icon is passed explicitly, iconId is not read by this class's diff or bind.
 */
open class IconTitleItem<T: ViewModel, U: Any>(
    /** icon title text */
    val title: TextProvider,
    /** icon */
    val iconId: Int = 0,
    val icon: DrawableSource = DrawableSource.fromResource(iconId),
    val titleKey: Int,
    val item: U,
    private val onClick: (U) -> Unit
) : ListItem<T>(ListItem.ViewType.ICON_TITLE) {

    companion object {

        /** クリックのできるテキスト情報を表示するレイアウトのレイアウトを返します。 */
        fun getLayoutRes(): Int = R.layout.jalan_rentacar_adapter_common_item_button_fill_icon_align_end
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        if (oldItem is IconTitleItem<*, *> && newItem is IconTitleItem<*, *>) {
            return oldItem.titleKey == newItem.titleKey &&
                    oldItem.icon.resourceId() == newItem.icon.resourceId() &&
                    oldItem.item == newItem.item
        }
        return false
    }

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // Content equality adds only titleKey to the base check; title and icon are not compared
        // here.
        return super.areContentsTheSame(oldItem, newItem, adapter) &&
                oldItem is IconTitleItem<*, *> && newItem is IconTitleItem<*, *> &&
                oldItem.titleKey == newItem.titleKey
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        listener: DiffItem.ItemClickListener<ListItem<T>>?,
        viewModel: DiffItem.ItemHolder<T>?
    ) {
        holder?.binding?.let {
            if (it is PlanButtonsBinding) {
                it.primaryText = title
                it.secondaryText = icon
                // Reassigned on each bind so a reused view calls this item's onClick with this
                // item's value.
                it.root.setOnClickListener {
                    this.onClick(this.item)
                }
            }
        }
    }

}
