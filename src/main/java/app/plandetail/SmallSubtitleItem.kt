/*
 * Describes a small subtitle row of type SUB_TITLE_SMALL: a title with an optional description,
 * top spacer and bottom divider, each switched by its own flag. bind maps those flags onto view
 * visibility in a ContentFooterBinding layout, while the diff methods take identity from every
 * field and contents from the title.
 */
package app.plandetail

import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import android.view.View
import app.databinding.ContentFooterBinding
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import app.plandetail.PlanItem.ViewType
import app.ui.DataBindingViewHolder

class SmallSubtitleItem(
    val title: String,
    val description: String = "",
    val hasDescription: Boolean = false,
    val hasTopMargin: Boolean = true,
    val hasBottomBorder: Boolean = true
) : PlanItem(ViewType.SUB_TITLE_SMALL) {

    /**
     * The description counts only when hasDescription is true. Two items with hasDescription false
     * and descriptions "a" and "b" are still the same row, because the description is hidden
     * anyway.
     */
    override fun areItemsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>, newItem: DiffItem<PlanItem, PlanDetailViewModel>, adapter: ItemHolder<PlanDetailViewModel>?) =
        oldItem is SmallSubtitleItem &&
                newItem is SmallSubtitleItem &&
                oldItem.title == newItem.title &&
                oldItem.hasDescription == newItem.hasDescription &&
                (!oldItem.hasDescription || oldItem.description == newItem.description) &&
                oldItem.hasTopMargin == newItem.hasTopMargin &&
                oldItem.hasBottomBorder == newItem.hasBottomBorder

    /**
     * Beyond the base check, only the title is compared, since every other field is already part
     * of the identity test above.
     */
    override fun areContentsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>, newItem: DiffItem<PlanItem, PlanDetailViewModel>, adapter: ItemHolder<PlanDetailViewModel>?) =
        super.areContentsTheSame(oldItem, newItem, adapter) &&
                oldItem is SmallSubtitleItem &&
                newItem is SmallSubtitleItem &&
                oldItem.title == newItem.title

    override fun bind(
        holder: DataBindingViewHolder?,
        item: PlanItem,
        listener: ItemClickListener<PlanItem>?,
        adapter: ItemHolder<PlanDetailViewModel>?
    ) {
        if (holder == null) return
        val binding = holder.binding
        if (binding is ContentFooterBinding) {
            binding.title.text = title
            binding.subtitle.apply {
                // GONE takes the description out of the layout entirely, and its text is still set
                // even while hidden.
                visibility = if (hasDescription) View.VISIBLE else View.GONE
                text = description
            }
            binding.spacer.visibility = if (hasTopMargin) View.VISIBLE else View.GONE
            binding.divider.visibility = if (hasBottomBorder) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private val layoutId: Int = R.layout.jalan_rentacar_adapter_plan_detail_item_title_sub_small
        val getLayoutId: Int
            get() = layoutId
    }
}
