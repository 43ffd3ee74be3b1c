/*
 * Describes a heading row of type TITLE that puts its title into a HeadingBinding layout and shows
 * or hides a divider according to hasBottomBorder.
 */
package app.plandetail

import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import android.view.View
import app.databinding.HeadingBinding
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import app.plandetail.PlanItem.ViewType
import app.ui.DataBindingViewHolder

class TitleItem(
    val title: String,
    val hasBottomBorder: Boolean
) : PlanItem(ViewType.TITLE) {

    /**
     * Both the text and the divider flag make up the identity, so flipping hasBottomBorder on a
     * heading whose text is unchanged counts as a different row.
     */
    override fun areItemsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>, newItem: DiffItem<PlanItem, PlanDetailViewModel>, adapter: ItemHolder<PlanDetailViewModel>?) =
        oldItem is TitleItem && newItem is TitleItem &&
                oldItem.title == newItem.title &&
                oldItem.hasBottomBorder == newItem.hasBottomBorder

    override fun bind(
        holder: DataBindingViewHolder?,
        item: PlanItem,
        listener: ItemClickListener<PlanItem>?,
        adapter: ItemHolder<PlanDetailViewModel>?
    ) {
        // A null holder, or a binding of another layout type, leaves the view untouched.
        if (holder == null) return
        val binding = holder.binding
        if (binding is HeadingBinding) {
            binding.headingLabel.text = title
            binding.topDivider.visibility = if (hasBottomBorder) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private val layoutId: Int = R.layout.jalan_rentacar_adapter_common_item_title
        val getLayoutId: Int
            get() = layoutId
    }
}
