package app.listitem2

import net.brisavik.android.rentacar.R
import app.databinding.InfoToggleBinding
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import viewmodel2.OfficeDetailViewModel
import text.TextProvider

/**
 * Middle-sized section title, set as the heading of the layout's InfoToggleBinding.
 */
class TitleMiddleItem(val text: String) : DecorItem(DecorItem.ViewType.TITLE_MIDDLE) {
    override fun bind(
        holder: DataBindingViewHolder?,
        item: DecorItem,
        clickListener: ItemClickListener<DecorItem>?,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ) {
        val binding = holder?.binding
        if (binding is InfoToggleBinding) {
            binding.setInfo(TextProvider.text(text))
        }
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        newItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ): Boolean {
        return if (oldItem !is TitleMiddleItem || newItem !is TitleMiddleItem) false else oldItem.text == newItem.text
    }

    companion object {
        private val layoutRes = R.layout.jalan_rentacar_adapter_common_item_title_middle
        fun getLayoutRes() = layoutRes
    }
}
