/*
 * Summarizes a booked plan from a PlanCondition: enterprise and plan names, car size with genres,
 * transmission and smoking type, rent and return times and offices, and the payment amount. bind
 * formats times through ValueDecoder and enum values through toText, resolving each against the
 * row's context. areContentsTheSame checks a fixed set of fields, and fields outside that set,
 * paymentAmount among them, are not compared.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import app.databinding.DetailFormBaseBinding
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import app.ui.DataBindingViewHolder
import formatter.ValueDecoder
import app.ui.util.toText
import viewmodel2.PlanInputViewModel

class PlanConditionItem(val condition: PlanCondition) :
    ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignListType) {

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        adapter: ItemHolder<PlanInputViewModel>?
    ): Boolean {
        var same = false
        // Every listed field must match; nullable confirmedInfo fields are read with ?., so null
        // on both sides compares as equal for those checks.
        if (oldItem is PlanConditionItem && newItem is PlanConditionItem) {
            if (oldItem.condition.confirmedInfo?.enterpriseName == newItem.condition.confirmedInfo?.enterpriseName
                && oldItem.condition.confirmedInfo?.planName == newItem.condition.confirmedInfo?.planName
                && oldItem.condition.confirmedInfo?.carSizeName == newItem.condition.confirmedInfo?.carSizeName
                && oldItem.condition.confirmedInfo?.carGenreNames == newItem.condition.confirmedInfo?.carGenreNames
                && oldItem.condition.confirmedInfo?.transmissionType == newItem.condition.confirmedInfo?.transmissionType
                && oldItem.condition.confirmedInfo?.smokingType == newItem.condition.confirmedInfo?.smokingType
                && oldItem.condition.rentDateTime == newItem.condition.rentDateTime
                && oldItem.condition.rentOfficeId == newItem.condition.rentOfficeId
                && oldItem.condition.returnDateTime == newItem.condition.returnDateTime
                && oldItem.condition.returnOfficeId == newItem.condition.returnOfficeId
                && oldItem.condition.confirmedInfo!!.closedFee == newItem.condition.confirmedInfo!!.closedFee
            ) {
                same = true
            }
        }
        return same
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<PlanInputViewModel>,
        clickListener: ItemClickListener<ListItem<PlanInputViewModel>>?,
        itemHolder: ItemHolder<PlanInputViewModel>?
    ) {
        if (holder != null) {
            val binding = holder.binding
            if (binding is DetailFormBaseBinding) {
                // The root view's context resolves both string resources and the deferred text
                // values that toText and ValueDecoder.format return.
                val context = binding.root.context
                // bind requires confirmedInfo to be non-null; each !! throws NullPointerException
                // otherwise.
                binding.enterpriseName.text =
                    condition.confirmedInfo!!.enterpriseName
                binding.planName.text = condition.confirmedInfo!!.planName
                // car_summary_format gets three arguments in this order: size with genres,
                // transmission text, smoking text, with the arrayOf spread passing them as
                // varargs.
                binding.carSizeAndGenres.text = context.getString(
                    R.string.car_summary_format,
                    *arrayOf(
                        condition.confirmedInfo!!.formatCarSizeAndGenres(context),
                        condition.confirmedInfo!!.transmissionType.toText()
                            .resolve(context),
                        condition.confirmedInfo!!.smokingType.toText().resolve(context)
                    )
                )
                binding.rentDateTime.text =
                    ValueDecoder.format(condition.rentDateTime).resolve(context)
                binding.rentOfficeName.text = condition.rentOfficeId.name
                binding.returnDateTime.text =
                    ValueDecoder.format(condition.returnDateTime).resolve(context)
                // When returnOfficeId is null, the rent office name is shown instead, so the
                // return office matches the rent office.
                binding.returnOfficeName.text = condition.returnOfficeId?.name
                    ?: condition.rentOfficeId.name
                // paymentAmount is passed as the only format argument, and the resource string
                // decides how it is shown.
                binding.paymentAmount.text =
                    context.getString(R.string.payment_amount_format, *arrayOf<Any>(condition.paymentAmount))
            }
        }
    }

    companion object {

        /**
         * Layout resource paired with this item; bind expects its binding to be a
         * DetailFormBaseBinding.
         */
        val layoutId: Int = R.layout.jalan_rentacar_adapter_reservation_item_plan_info
    }
}
