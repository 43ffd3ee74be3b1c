/*
 * A list row that holds one caution string, shown as the title of the weak annotation layout and
 * identified by the string itself.
 */
package app.coupon

import adapter.DiffItem
import app.databinding.TitleBinding3
import app.list.ListItem
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import text.TextProvider
import ui.adapter.OptionListAdapter
import viewmodel2.CouponViewModel2

/** A caution note of a coupon, in the weak annotation style. */
class CouponCautionItem(val text: String) : ListItem<CouponViewModel2>(OptionListAdapter.OptionItemType.OptionFooterType) {
    companion object {
        val VIEW_TYPE = R.layout.jalan_rentacar_adapter_common_item_text_annotation_weak
    }

    /**
     * Identity is the text, so the diff treats two cautions with equal text as the same row.
     */
    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        newItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        itemHolder: DiffItem.ItemHolder<CouponViewModel2>?
    ): Boolean = oldItem is CouponCautionItem && newItem is CouponCautionItem && oldItem.text == newItem.text

    /**
     * Passes the string through TextProvider.factory.raw as the title; bindings other than
     * TitleBinding3 are skipped.
     */
    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<CouponViewModel2>,
        clickListener: DiffItem.ItemClickListener<ListItem<CouponViewModel2>>?,
        itemHolder: DiffItem.ItemHolder<CouponViewModel2>?
    ) {
        (holder?.binding as? TitleBinding3)?.setTitle(TextProvider.factory.raw(text))
    }
}
