/*
 * A list row backed by a SearchConditionViewModel. bind hands that view model to a
 * PlanItemBinding, and areItemsTheSame reports every pair of items as the same.
 */
package app.listitem

import net.brisavik.android.rentacar.R
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import ui.adapter.PlanListAdapter
import app.ui.DataBindingViewHolder
import app.databinding.PlanItemBinding
import viewmodel2.CouponViewModel
import viewmodel2.SearchConditionViewModel

class ViewModelItem(val viewModel: SearchConditionViewModel) : ListItem<CouponViewModel>(PlanListAdapter.PlanItemType.PlanMoreType) {

    override fun areItemsTheSame(oldItem: DiffItem<ListItem<CouponViewModel>, CouponViewModel>, newItem: DiffItem<ListItem<CouponViewModel>, CouponViewModel>, adapter: ItemHolder<CouponViewModel>?): Boolean {
        return true
    }

    override fun bind(viewHolder: DataBindingViewHolder?, item: ListItem<CouponViewModel>, clickListener: ItemClickListener<ListItem<CouponViewModel>>?, itemHolder: ItemHolder<CouponViewModel>?) {
        // binding stays null unless the holder exists and its binding is a PlanItemBinding, so the
        // safe call below does nothing for any other holder; the holder's model is never used.
        var binding: PlanItemBinding? = null
        val viewBinding = viewHolder?.binding
        if (viewBinding is PlanItemBinding) {
            binding = viewBinding
        }
        binding?.setViewModel(viewModel)
    }

    companion object {
        val VIEW_TYPE = R.layout.list_item_view_model
    }
}
