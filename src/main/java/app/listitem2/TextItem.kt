package app.listitem2

import net.brisavik.android.rentacar.R
import app.databinding.TextLabelBinding2
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import viewmodel2.OfficeDetailViewModel
import text.TextProvider

/**
 * Plain text row (remarks), set as the source of the layout's TextLabelBinding2.
 */
class TextItem(val text: String) : DecorItem(DecorItem.ViewType.TEXT) {
    override fun bind(
        holder: DataBindingViewHolder?,
        item: DecorItem,
        clickListener: ItemClickListener<DecorItem>?,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ) {
        val binding = holder?.binding
        if (binding is TextLabelBinding2) {
            binding.setSource(TextProvider.text(text))
        }
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        newItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ): Boolean {
        return if (oldItem !is TextItem || newItem !is TextItem) false else oldItem.text == newItem.text
    }

    companion object {
        private val layoutRes = R.layout.jalan_rentacar_adapter_common_item_text
        fun getLayoutRes() = layoutRes
    }
}
