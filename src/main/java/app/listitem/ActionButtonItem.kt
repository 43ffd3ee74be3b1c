/*
 * A list row that shows an action button. bind gives the layout the holder's CouponViewModel as
 * its event handler and the stored ActionData as its data. It returns early, leaving the row
 * unbound, when any part it needs is missing.
 */
package app.listitem

import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import ui.adapter.PlanListAdapter
import app.ui.DataBindingViewHolder
import app.databinding.ActionButtonBinding
import viewmodel2.CouponViewModel

class ActionButtonItem(val action: ActionData?) : ListItem<CouponViewModel>(PlanListAdapter.PlanItemType.PlanDividerType) {

    override fun areItemsTheSame(oldItem: DiffItem<ListItem<CouponViewModel>, CouponViewModel>, newItem: DiffItem<ListItem<CouponViewModel>, CouponViewModel>, adapter: ItemHolder<CouponViewModel>?): Boolean {
        // Returns true whatever items are passed, so every pair compared here counts as the same
        // item.
        return true
    }

    override fun bind(viewHolder: DataBindingViewHolder?, item: ListItem<CouponViewModel>, clickListener: ItemClickListener<ListItem<CouponViewModel>>?, itemHolder: ItemHolder<CouponViewModel>?) {
        if (viewHolder == null) {
            return
        }
        val binding = viewHolder.binding
        if ((binding == null) || (itemHolder == null)) {
            return
        }
        val model = itemHolder.model
        // The is-check also smart-casts binding, so the two setters below run only for an
        // ActionButtonBinding with a non-null model.
        if ((model == null) || (binding !is ActionButtonBinding)) {
            return
        }
        binding.setEventHandler(model)
        binding.setActionData(action)
    }

    companion object {
        val VIEW_TYPE = R.layout.list_item_action_button
    }
}
