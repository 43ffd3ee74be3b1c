/*
 * Binds CouponViewModel2 rows for a fragment, with no click callback, and declares seven view
 * types. The imports rename app.coupon classes: OptionTitleItem is CouponExpandItem,
 * OptionBodyItem is CouponStateItem, OptionFooterItem is CouponCautionItem, OptionBannerItem is
 * CouponItem, OptionSpacerItem is CouponBannerItem, OptionPriceItem is CouponCategoryTabItem and
 * OptionNoteItem is CouponCautionTextItem.
 */
package ui.adapter

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import app.coupon.CouponItem as OptionBannerItem
import app.coupon.CouponStateItem as OptionBodyItem
import app.coupon.CouponCautionItem as OptionFooterItem
import app.coupon.CouponCautionTextItem as OptionNoteItem
import app.coupon.CouponCategoryTabItem as OptionPriceItem
import app.coupon.CouponBannerItem as OptionSpacerItem
import app.coupon.CouponExpandItem as OptionTitleItem
import app.list.ListItem
import viewmodel2.CouponViewModel2

class OptionListAdapter(fragment: Fragment, viewModel: CouponViewModel2) :
    ViewModelBindingListAdapter<ListItem<CouponViewModel2>, CouponViewModel2>(
        fragment, viewModel, null, layoutInflater = LayoutInflater.from(fragment.context)
    ) {

    /**
     * Seven types, each holding the VIEW_TYPE of the item class passed to it as its layout
     * value. Every item class here is a coupon list row of app.coupon.
     */
    sealed class OptionItemType(layout: Int) : ListItem.ViewType(layout) {

        object OptionTitleType : OptionItemType(OptionTitleItem.VIEW_TYPE)

        object OptionBodyType : OptionItemType(OptionBodyItem.VIEW_TYPE)

        object OptionFooterType : OptionItemType(OptionFooterItem.VIEW_TYPE)

        object OptionBannerType : OptionItemType(OptionBannerItem.VIEW_TYPE)

        /**
         * OptionSpacerType reads CouponBannerItem, while OptionBannerType reads CouponItem,
         * because the aliases cross over.
         */
        object OptionSpacerType : OptionItemType(OptionSpacerItem.VIEW_TYPE)

        object OptionPriceType : OptionItemType(OptionPriceItem.VIEW_TYPE)

        object OptionNoteType : OptionItemType(OptionNoteItem.VIEW_TYPE)
    }

}
