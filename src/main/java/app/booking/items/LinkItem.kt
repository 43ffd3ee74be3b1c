/*
 * Shows a clickable text row whose whole container reports taps. The row carries a url, extras and
 * requestCode that it never uses itself but exposes publicly to whoever receives the clicked item.
 * bind sets the text and the divider and hands this item to the listener on a tap;
 * areContentsTheSame compares every constructor value.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import android.view.View
import app.databinding.FooterBinding
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import app.ui.DataBindingViewHolder
import viewmodel2.PlanInputViewModel

class LinkItem(private val title: CharSequence, val url: String = "", private val hasBottomBorder: Boolean = true,
               val extras: Any? = null, val requestCode: Int = -1)
    : ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignVoteType) {

    companion object {
        @JvmStatic
        public fun getLayoutId(): Int {
            return R.layout.jalan_rentacar_adapter_common_item_url_link_right
        }

        private fun onButtonClick(clickListener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?,
                          item: LinkItem, v: View) {
            clickListener?.onClick(v, item)
        }
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
                                    newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>, holder: DiffItem.ItemHolder<PlanInputViewModel>?): Boolean {
        // Titles are compared as plain strings, so two titles with equal text but different
        // styling spans count as the same; extras is compared with equals.
        return oldItem is LinkItem && newItem is LinkItem &&
                oldItem.title.toString() == newItem.title.toString()
                && oldItem.url == newItem.url && oldItem.hasBottomBorder == newItem.hasBottomBorder
                && oldItem.extras == newItem.extras && oldItem.requestCode == newItem.requestCode
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<PlanInputViewModel>,
                      clickListener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?, itemHolder: DiffItem.ItemHolder<PlanInputViewModel>?) {
        if (holder != null) {
            val binding = holder.binding
            if (binding is FooterBinding) {
                binding.messageText.text = this.title
                // INVISIBLE rather than GONE keeps the divider's space in the layout, so the row
                // takes the same room whether or not the divider shows.
                binding.divider.visibility = if (hasBottomBorder) View.VISIBLE else View.INVISIBLE
                binding.rootContainer.setOnClickListener { v ->
                    onButtonClick(clickListener, this@LinkItem, v)
                }
            }
        }
    }
}
