/*
 * A list row that holds one line of caution text, set as the source of the plain text layout and
 * identified by that line.
 */
package app.coupon

import adapter.DiffItem
import app.databinding.TextLabelBindingBase
import app.list.ListItem
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import text.TextProvider
import ui.adapter.OptionListAdapter
import viewmodel2.CouponViewModel2

/** A line of a coupon's caution text. */
class CouponCautionTextItem(val text: String) : ListItem<CouponViewModel2>(OptionListAdapter.OptionItemType.OptionNoteType) {
    companion object {
        val VIEW_TYPE = R.layout.jalan_rentacar_adapter_common_item_text
    }

    /**
     * Equal text means the same row, so the diff cannot tell repeated identical lines apart.
     */
    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        newItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        itemHolder: DiffItem.ItemHolder<CouponViewModel2>?
    ): Boolean = oldItem is CouponCautionTextItem && newItem is CouponCautionTextItem && oldItem.text == newItem.text

    /**
     * Any other binding type leaves the row unchanged; only this row's text is read, not the item
     * argument.
     */
    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<CouponViewModel2>,
        clickListener: DiffItem.ItemClickListener<ListItem<CouponViewModel2>>?,
        itemHolder: DiffItem.ItemHolder<CouponViewModel2>?
    ) {
        (holder?.binding as? TextLabelBindingBase)?.setSource(TextProvider.factory.raw(text))
    }
}
