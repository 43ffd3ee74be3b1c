/*
 * A headline row that stores one string and writes it into the label of a LabelBinding3 when
 * bound; the same string is also its identity for diffing.
 */
package app.listitem2

import net.brisavik.android.rentacar.R
import app.databinding.LabelBinding3
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import viewmodel2.OfficeDetailViewModel

class HeadlineItem(text: String) : DecorItem(DecorItem.ViewType.HEADLINE1) {
    val text: String
    override fun bind(
        holder: DataBindingViewHolder?,
        item: DecorItem,
        clickListener: ItemClickListener<DecorItem>?,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ) {
        // A null holder, or a binding of any other type, leaves the row unchanged.
        if (holder == null) return
        val binding = holder.binding
        if (binding is LabelBinding3) {
            (binding as LabelBinding3).label.setText(text)
        }
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        newItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ): Boolean {
        // Two items match only when both are HeadlineItem and their text is equal: "Fees" against
        // "Fees" is true, "Fees" against "Hours" is false.
        return if (oldItem !is HeadlineItem || newItem !is HeadlineItem) false else oldItem.text == newItem.text
    }

    companion object {
        private val layoutRes = R.layout.jalan_rentacar_adapter_common_item_headline1
        fun getLayoutRes() = layoutRes
    }

    init {
        this.text = text
    }
}
