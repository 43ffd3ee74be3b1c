/*
 * Fills a card row in a CarCardBinding2 layout from six display values and makes the whole card
 * tappable, handing the stored item of type U to onClick. Identity is the inherited check narrowed
 * to an equal itemKey; content equality is handed to == on the two list items rather than to any
 * field comparison.
 */
package app.list2

import androidx.lifecycle.ViewModel
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider
import app.ui.DataBindingViewHolder
import app.databinding.CarCardBinding2

open class PlanCardItem<T : ViewModel, U : Any>(
    private val planName: TextProvider,
    private val officeName: TextProvider,
    private val price: TextProvider,
    private val carImageUrl: String,
    private val enterpriseImageUrl: String,
    private val buttonTitle: TextProvider,
    private val item: U,
    private val itemKey: Int,
    private val onClick: (U) -> Unit
) : ListItem<T>(ListItem.ViewTypes.PlanCard) {
    companion object {
        val viewType = R.layout.jalan_rentacar_adapter_common_item_card_plan
    }


    override fun areItemsTheSame(oldItem: DiffItem<ListItem<T>, T>, newItem: DiffItem<ListItem<T>, T>, itemHolder: DiffItem.ItemHolder<T>?): Boolean {

        return super.areItemsTheSame(oldItem, newItem, itemHolder)
            && oldItem is PlanCardItem<*, *>
            && newItem is PlanCardItem<*, *>
            && oldItem.itemKey == newItem.itemKey
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<T>, T>, newItem: DiffItem<ListItem<T>, T>, itemHolder: DiffItem.ItemHolder<T>?): Boolean {

        // PlanCardItem declares no equals of its own, so this result comes from whatever equals it
        // inherits; the card fields are not compared here.
        return oldItem is PlanCardItem<*, *>
            && newItem is PlanCardItem<*, *>
            && oldItem == newItem
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<T>, clickListener: DiffItem.ItemClickListener<ListItem<T>>?, itemHolder: DiffItem.ItemHolder<T>?) {
        val binding = holder?.binding

        when (binding) {
            is CarCardBinding2 -> {
                binding.taxPrice = this.planName
                binding.discountPrice = this.officeName
                binding.originalPrice = this.price
                binding.subtitle = this.carImageUrl
                binding.title = this.enterpriseImageUrl
                binding.totalPrice = this.buttonTitle

                // The listener goes on cardView, and each bind replaces the previous one, so a tap
                // always reaches the callback of the item bound last.
                binding.cardView.setOnClickListener {
                    this.onClick(this.item)
                }
            }
        }
    }
}
