/*
 * Describes a title/value row of type SUB_ITEM with optional top border, bottom margin and bottom
 * border, and binds it into a DetailRowBinding. Identity is the base PlanItem check plus an equal
 * title, while contents compare all five fields. A row whose value changes is therefore matched to
 * its old row and rebound rather than treated as new. bind copies both texts and turns each flag
 * into VISIBLE or GONE.
 */
package app.plandetail

import android.view.View
import androidx.databinding.ViewDataBinding
import app.databinding.DetailRowBinding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder

class DetailRowItem2 (title: String, value: String, hasTopBorder: Boolean = false, hasBottomMargin: Boolean = false, hasBottomBorder: Boolean = false) : PlanItem(PlanItem.ViewType.SUB_ITEM) {
    val title = title
    val value = value
    /**
     * All three flags default to false, so a row built with only a title and value shows no
     * borders and no bottom margin.
     */
    val topBorder = hasTopBorder
    val bottomMargin = hasBottomMargin
    val bottomBorder = hasBottomBorder

    override fun areContentsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>, newItem: DiffItem<PlanItem, PlanDetailViewModel>, adapter: ItemHolder<PlanDetailViewModel>?): Boolean {
        if (oldItem is DetailRowItem2 && newItem is DetailRowItem2) {
            return (oldItem.title == newItem.title)
                    && (oldItem.value == newItem.value)
                    && (oldItem.topBorder == newItem.topBorder)
                    && (oldItem.bottomMargin == newItem.bottomMargin)
                    && (oldItem.bottomBorder == newItem.bottomBorder)
        }
        return false
    }

    /**
     * Example: old title "Tax" with value "100" and new title "Tax" with value "120" pass here but
     * fail areContentsTheSame. A different title, a non-DetailRowItem2 side or a failing base
     * check returns false.
     */
    override fun areItemsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>, newItem: DiffItem<PlanItem, PlanDetailViewModel>, adapter: ItemHolder<PlanDetailViewModel>?): Boolean {
        if (super.areItemsTheSame(oldItem, newItem, adapter)) {
            if (oldItem is DetailRowItem2 && newItem is DetailRowItem2) {
                return oldItem.title == newItem.title
            }
        }
        return false
    }

    override fun bind(holder: DataBindingViewHolder?, item: PlanItem, listener: ItemClickListener<PlanItem>?, adapter: ItemHolder<PlanDetailViewModel>?) {
        val binding: ViewDataBinding? = holder?.binding
        if (binding == null) return
        if (binding is DetailRowBinding) {
            binding.titleText.text = title
            binding.valueText.text = value
            // GONE rather than INVISIBLE, so a hidden border or margin view takes no space in the
            // row.
            binding.topBorderView.visibility = if (topBorder) View.VISIBLE else View.GONE
            binding.bottomMarginView.visibility = if (bottomMargin) View.VISIBLE else View.GONE
            binding.bottomBorderView.visibility = if (bottomBorder) View.VISIBLE else View.GONE
        }
    }

    companion object {
        fun getLayoutRes(): Int = R.layout.jalan_rentacar_adapter_common_item_total;
    }
}
