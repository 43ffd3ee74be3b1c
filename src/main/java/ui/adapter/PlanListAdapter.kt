/*
 * Binds CouponViewModel rows for a fragment, with no click callback, and declares five view types
 * whose layout values are VIEW_TYPE constants of app.listitem items.
 */
package ui.adapter

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import app.listitem.ActionButtonItem
import app.listitem.CouponItem
import app.listitem.EmptyItem
import app.listitem.ExpandableActionItem
import app.listitem.ViewModelItem
import app.list.ListItem
import viewmodel2.CouponViewModel

class PlanListAdapter(fragment: Fragment, viewModel: CouponViewModel) :
    ViewModelBindingListAdapter<ListItem<CouponViewModel>, CouponViewModel>(
        fragment, viewModel, null, layoutInflater = LayoutInflater.from(fragment.context)
    ) {

    /**
     * Names do not follow the items: PlanEmptyType takes ExpandableActionItem and PlanHeaderType
     * takes EmptyItem.
     */
    sealed class PlanItemType(layout: Int) : ListItem.ViewType(layout) {

        object PlanEmptyType : PlanItemType(ExpandableActionItem.VIEW_TYPE)

        object PlanHeaderType : PlanItemType(EmptyItem.VIEW_TYPE)

        object PlanFooterType : PlanItemType(CouponItem.VIEW_TYPE)

        object PlanDividerType : PlanItemType(ActionButtonItem.VIEW_TYPE)

        /**
         * This ViewModelItem is the app.listitem class, not the app.booking.items one.
         */
        object PlanMoreType : PlanItemType(ViewModelItem.VIEW_TYPE)
    }

}
