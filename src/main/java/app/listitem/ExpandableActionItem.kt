/*
 * A list row for an action whose enabled state follows the expanded flag. bind passes the holder's
 * CouponViewModel, the ActionData and that flag into an ActionBinding. The diff matches rows by
 * the flag alone.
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
import app.databinding.ActionBinding
import viewmodel2.CouponViewModel

class ExpandableActionItem(
    val expanded: Boolean,
    val action: ActionData?
) : ListItem<CouponViewModel>(PlanListAdapter.PlanItemType.PlanEmptyType) {

    override fun areItemsTheSame(oldItem: DiffItem<ListItem<CouponViewModel>, CouponViewModel>, newItem: DiffItem<ListItem<CouponViewModel>, CouponViewModel>, adapter: ItemHolder<CouponViewModel>?): Boolean {
        // Only expanded is compared, so two items with equal flags but different actions count as
        // the same item, while false against true yields false.
        if (oldItem is ExpandableActionItem && newItem is ExpandableActionItem) {
            if (oldItem.expanded == newItem.expanded) {
                return true
            }
        }
        return false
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
        // viewHolder, binding, itemHolder and model must all be present and the binding must be an
        // ActionBinding, or the row is left unbound.
        if ((model == null) || (binding !is ActionBinding)) {
            return
        }
        binding.setModel(model)
        binding.setAction(action)
        binding.setEnabled(expanded)
    }

    companion object {
        val VIEW_TYPE = R.layout.list_item_expandable_action
    }
}
