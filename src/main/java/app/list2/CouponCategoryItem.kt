/*
 * Shows a coupon category heading with text and an icon that appears only for limited-coupon
 * categories. Identity compares text and category, while the content comparison is inherited from
 * ListItem.
 */
package app.list2

import adapter.DiffItem
import app.list.ListItem
import android.view.View
import androidx.lifecycle.ViewModel
import app.databinding.SecondHeadingBinding2
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.Coupon
import app.ui.DataBindingViewHolder

/*
 * クーポンカテゴリの見出し
 */
class CouponCategoryItem<T : ViewModel>(
        private val text: String,
        val category: Coupon.Category
) : ListItem<T>(ListItem.ViewType.CouponCategory) {
    companion object {
        val viewType = R.layout.jalan_rentacar_adapter_common_item_title_middle_with_ribbon
    }

    override fun areItemsTheSame(
            oldItem: DiffItem<ListItem<T>, T>,
            newItem: DiffItem<ListItem<T>, T>,
            adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // Category equality follows Coupon.Category's equals, so the same text under another
        // category is a different row.
        return oldItem is CouponCategoryItem<*> && newItem is CouponCategoryItem<*> &&
                oldItem.text == newItem.text &&
                oldItem.category == newItem.category
    }

    override fun bind(
            viewHolder: DataBindingViewHolder?,
            item: ListItem<T>,
            itemClickListener: DiffItem.ItemClickListener<ListItem<T>>?,
            itemHolder: DiffItem.ItemHolder<T>?
    ) {
        viewHolder?.binding?.let { vh ->
            (vh as? SecondHeadingBinding2)?.apply {
                // Qualified so the item's text is read, not a member of the binding receiver.
                headingText.text = this@CouponCategoryItem.text
                // GONE, not INVISIBLE, so the heading reserves no space for the icon when the flag
                // is false.
                iconImage.visibility = if (category.limitedCouponFlag) View.VISIBLE else View.GONE
            }
        }
    }
}
