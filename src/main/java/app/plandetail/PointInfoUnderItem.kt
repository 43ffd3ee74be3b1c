/*
 * Carries three texts for the POINT_INFO_UNDER row, the nickname, the current points and the
 * points until available, and binds them into its layout. Identity comes from PlanItem; this class
 * adds the content comparison and the binding.
 */
package app.plandetail

import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.databinding.ItemBinding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel

class PointInfoUnderItem(
        val nickNameText: CharSequence,
        val nowPointText: CharSequence,
        val untilAvailablePointText: CharSequence
) : PlanItem(PlanItem.ViewType.POINT_INFO_UNDER) {
    companion object {
        val layoutId: Int = R.layout.jalan_rentacar_partial_member_point_100_under
    }

    /**
     * Each text is compared by toString(), so differences in styling alone are not a change, but
     * any change in characters, for example "90" becoming "95", is.
     */
    override fun areContentsTheSame(
            oldItem: DiffItem<PlanItem, PlanDetailViewModel>,
            newItem: DiffItem<PlanItem, PlanDetailViewModel>,
            adapter: ItemHolder<PlanDetailViewModel>?
    ): Boolean = oldItem is PointInfoUnderItem && newItem is PointInfoUnderItem
            && oldItem.nickNameText.toString() == newItem.nickNameText.toString()
            && oldItem.nowPointText.toString() == newItem.nowPointText.toString()
            && oldItem.untilAvailablePointText.toString() == newItem.untilAvailablePointText.toString()

    /**
     * Uses this item's texts: subtitleView gets the nickname, actionView the current points and
     * titleView the until-available text; a holder whose binding is not ItemBinding is ignored.
     */
    override fun bind(
            holder: DataBindingViewHolder?,
            item: PlanItem,
            clickListener: ItemClickListener<PlanItem>?,
            itemHolder: ItemHolder<PlanDetailViewModel>?) {
        (holder?.binding as? ItemBinding)?.let {
            it.subtitleView.text = nickNameText
            it.actionView.text = nowPointText
            it.titleView.text = untilAvailablePointText
        }
    }
}
