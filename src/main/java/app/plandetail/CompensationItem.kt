/*
 * Renders one compensation entry in the plan detail list and reports taps and switch changes back
 * through the shared item listener. areContentsTheSame compares the entry's id value, name, fee,
 * checked and enabled flags and agreement URL, so the row rebinds only when one of these changes.
 * bind fills the data-binding layout from the compensation, enables or disables four views
 * together, and routes two buttons and a switch to companion helpers. Those helpers forward to the
 * listener only when it is not null.
 */
package app.plandetail

import android.view.View
import android.widget.CompoundButton
import adapter.DiffItem
import app.databinding.PlanDetailBindingBase as CompensationBinding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.Compensation
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel

class CompensationItem(val compensation: Compensation) : PlanItem(PlanItem.ViewType.COMPENSATION) {

    override fun areContentsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>,
                                    newItem: DiffItem<PlanItem, PlanDetailViewModel>,
                                    adapter: DiffItem.ItemHolder<PlanDetailViewModel>?): Boolean {
        // Both items must be CompensationItem; any other pairing returns false, even if the fields
        // would match.
        return oldItem is CompensationItem && newItem is CompensationItem
                && oldItem.compensation.id.value == newItem.compensation.id.value
                && oldItem.compensation.name == newItem.compensation.name
                && oldItem.compensation.fee == newItem.compensation.fee
                && oldItem.compensation.isChecked == newItem.compensation.isChecked
                && oldItem.compensation.isEnabled == newItem.compensation.isEnabled
                && oldItem.compensation.agreementUrl == newItem.compensation.agreementUrl
    }

    override fun bind(holder: DataBindingViewHolder?,
                      item: PlanItem,
                      listener: DiffItem.ItemClickListener<PlanItem>?,
                      adapter: DiffItem.ItemHolder<PlanDetailViewModel>?) {
        val binding = holder?.binding
        // A null holder or any other binding class leaves the row unbound.
        if (binding is CompensationBinding) {
            val enabled = compensation.isEnabled
            binding.labelText.isEnabled = enabled
            binding.toggleSwitch.isEnabled = enabled
            binding.descriptionText.isEnabled = enabled
            binding.noteText.isEnabled = enabled
            binding.labelText.text = compensation.name
            // Both buttons call listener.onClick with the same item, so the listener can only tell
            // them apart by the view it receives.
            binding.secondaryButton.setOnClickListener { v -> onDetailClick(listener, item, v) }
            val infoButton = binding.primaryButton
            val agreementUrl = compensation.agreementUrl
            // The info button shows only for a non-null, non-blank URL; for example, a URL of only
            // spaces hides it.
            infoButton.visibility = if (agreementUrl != null && !agreementUrl.isBlank()) View.VISIBLE else View.GONE
            infoButton.setOnClickListener { v -> onInfoClick(listener, item, v) }
            val enableSwitch = binding.toggleSwitch
            // Standard equipment hides the switch and shows the description text, which uses the
            // same test inverted, so exactly one of the two is visible.
            enableSwitch.visibility = if (compensation.equipType == Compensation.EquipType.STANDARD) View.GONE else View.VISIBLE
            // The old listener is cleared before isChecked is set, so restoring the state on a
            // recycled holder does not report a change for whichever item was bound before.
            enableSwitch.setOnCheckedChangeListener(null)
            enableSwitch.isChecked = compensation.isChecked
            enableSwitch.setOnCheckedChangeListener { buttonView, isChecked -> onSwitchCheckedChange(listener, item, buttonView, isChecked) }
            binding.descriptionText.visibility = if (compensation.equipType == Compensation.EquipType.STANDARD) View.VISIBLE else View.GONE
            // A null fee is shown as 0 through the yen template.
            binding.noteText.text = binding.root.context.getString(R.string.template_yen, compensation.fee ?: 0)
        }
    }

    companion object {

        val layoutRes: Int = R.layout.jalan_rentacar_adapter_plan_detail_item_compensation

        private fun onDetailClick(listener: DiffItem.ItemClickListener<PlanItem>?, item: PlanItem, v: View) {
            if (listener != null) {
                listener.onClick(v, item)
            }
        }

        private fun onInfoClick(listener: DiffItem.ItemClickListener<PlanItem>?, item: PlanItem, v: View) {
            if (listener != null) {
                listener.onClick(v, item)
            }
        }

        private fun onSwitchCheckedChange(listener: DiffItem.ItemClickListener<PlanItem>?, item: PlanItem, buttonView: CompoundButton, isChecked: Boolean) {
            if (listener != null) {
                listener.onCheckedChanged(buttonView, isChecked, item)
            }
        }
    }
}
