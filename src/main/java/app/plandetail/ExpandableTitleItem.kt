/*
 * Describes a tappable section header that can be expanded or collapsed: infoType identifies the
 * section, while title and isExpanded drive the text, the image level and the card visibility.
 * Diffing treats infoType as identity and title plus isExpanded as contents, so toggling a section
 * rebinds the existing row, and a tap hands the item to the listener.
 */
package app.plandetail

import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import android.view.View
import app.databinding.ImageCardBinding
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import app.plandetail.PlanItem.ViewType
import app.ui.DataBindingViewHolder

class ExpandableTitleItem(
    @PlanDetailViewModel.ExpandableInfoTypeDef val infoType: Int,
    val title: String,
    val isExpanded: Boolean
) : PlanItem(ViewType.EXPANDABLE_TITLE) {
    override fun areItemsTheSame(
        oldItem: DiffItem<PlanItem, PlanDetailViewModel>,
        newItem: DiffItem<PlanItem, PlanDetailViewModel>,
        adapter: ItemHolder<PlanDetailViewModel>?
    ) = oldItem is ExpandableTitleItem &&
            newItem is ExpandableTitleItem &&
            oldItem.infoType == newItem.infoType

    /**
     * For example, an old and a new item with the same infoType, where isExpanded goes from false
     * to true, pass areItemsTheSame but fail here, so the row is updated in place rather than
     * replaced.
     */
    override fun areContentsTheSame(
        oldItem: DiffItem<PlanItem, PlanDetailViewModel>,
        newItem: DiffItem<PlanItem, PlanDetailViewModel>,
        adapter: ItemHolder<PlanDetailViewModel>?
    ) = super.areContentsTheSame(oldItem, newItem, adapter) &&
            oldItem is ExpandableTitleItem &&
            newItem is ExpandableTitleItem &&
            oldItem.infoType == newItem.infoType &&
            oldItem.title == newItem.title &&
            oldItem.isExpanded == newItem.isExpanded

    override fun bind(
        holder: DataBindingViewHolder?,
        item: PlanItem,
        listener: ItemClickListener<PlanItem>?,
        adapter: ItemHolder<PlanDetailViewModel>?
    ) {
        if (holder == null) return
        holder.binding.run {
            if (this is ImageCardBinding) {
                cardText.text = title
                cardImage.setImageLevel(if (isExpanded) 1 else 0)
                cardView.visibility = if (isExpanded) View.INVISIBLE else View.VISIBLE
                // Set again on every bind, replacing the previous listener on a recycled view. The
                // listener receives the clicked view and the bound item, and nothing happens when
                // no listener is given.
                root.setOnClickListener {
                    listener?.onClick(it, item)
                }
            }
        }
    }

    companion object {
        private val layoutId: Int = R.layout.jalan_rentacar_adapter_plan_detail_item_expandable_title
        val getLayoutId: Int
            get() = layoutId
    }
}
