/*
 * Carries the member nickname text and the available points text for the POINT_INFO_OVER row and
 * binds them into its layout. Identity comes from PlanItem; content equality and binding are
 * defined here.
 */
package app.plandetail

import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.databinding.PartialMemberOver100Binding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel

class PointInfoOverItem(
        val nickNameText: CharSequence,
        val availablePointText: CharSequence
) : PlanItem(PlanItem.ViewType.POINT_INFO_OVER) {
    companion object {
        val layoutId: Int = R.layout.jalan_rentacar_partial_member_point_100_over
    }

    /**
     * Compares through toString() because CharSequence gives no content-equality contract; two
     * spanned texts with the same characters count as equal even when their styling differs.
     */
    override fun areContentsTheSame(
            oldItem: DiffItem<PlanItem, PlanDetailViewModel>,
            newItem: DiffItem<PlanItem, PlanDetailViewModel>,
            adapter: ItemHolder<PlanDetailViewModel>?
    ): Boolean = oldItem is PointInfoOverItem && newItem is PointInfoOverItem
            && oldItem.nickNameText.toString() == newItem.nickNameText.toString()
            && oldItem.availablePointText.toString() == newItem.availablePointText.toString()

    /**
     * Assigns each CharSequence as it is, so any spans reach the view; a holder with another
     * binding type is left untouched.
     */
    override fun bind(
            holder: DataBindingViewHolder?,
            item: PlanItem,
            clickListener: ItemClickListener<PlanItem>?,
            itemHolder: ItemHolder<PlanDetailViewModel>?) {
        (holder?.binding as? PartialMemberOver100Binding)?.let {
            it.memberLabel.text = nickNameText
            it.pointText.text = availablePointText
        }
    }
}
