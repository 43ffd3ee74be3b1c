/*
 * A row of ViewType.TEXT_MAX_LINES that stores a text and a line count and hands them to setLabel
 * and setCount on a LabelCountBinding when bound. It does not override areContentsTheSame, so
 * content comparison is whatever the inherited version does.
 */
package app.listitem2

import net.brisavik.android.rentacar.R
import app.databinding.LabelCountBinding
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import viewmodel2.OfficeDetailViewModel

class TextMaxLinesItem(text: String, maxLines: Int) : DecorItem(DecorItem.ViewType.TEXT_MAX_LINES) {
    val text: String
    val maxLines: Int
    override fun bind(
        holder: DataBindingViewHolder?,
        item: DecorItem,
        clickListener: ItemClickListener<DecorItem>?,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ) {
        // A null holder, or a binding that is not LabelCountBinding, leaves the row unchanged.
        if (holder == null) return
        val binding = holder.binding
        if (binding is LabelCountBinding) {
            (binding as LabelCountBinding).setLabel(text)
            (binding as LabelCountBinding).setCount(maxLines)
        }
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        newItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ): Boolean {
        // Both fields decide identity: ("Notes", 3) against ("Notes", 5) is false, and only a pair
        // of TextMaxLinesItems with equal text and maxLines matches.
        if (oldItem !is TextMaxLinesItem || newItem !is TextMaxLinesItem) return false
        return oldItem.text == newItem.text && oldItem.maxLines == newItem.maxLines
    }

    companion object {
        private val layoutRes = R.layout.jalan_rentacar_adapter_common_item_text_maxlines
        fun getLayoutRes() = layoutRes
    }

    init {
        this.text = text
        this.maxLines = maxLines
    }
}
