/*
 * Base row for a car option in the plan detail list; the standard and non-standard subclasses fix
 * isEquipTypeStandard. bind shows either a switch (non-standard) or a title (standard), along with
 * the fee and a spinner of counts from 1 to the option's limit. It forwards button taps, switch
 * changes and spinner selections to the item listener. areContentsTheSame compares the id, name,
 * standard flag, limit, fee, checked state and count, so a change in any of them rebinds the row.
 */
package app.plandetail

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import adapter.DiffItem
import app.databinding.FormBinding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.CarOption
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel

abstract class OptionItem(viewType: PlanItem.ViewType, val carOption: CarOption, private val isEquipTypeStandard: Boolean) : PlanItem(viewType) {

    override fun areContentsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>,
                                    newItem: DiffItem<PlanItem, PlanDetailViewModel>,
                                    adapter: DiffItem.ItemHolder<PlanDetailViewModel>?): Boolean {
        return oldItem is OptionItem && newItem is OptionItem
                && oldItem.carOption.id.value == newItem.carOption.id.value
                && oldItem.carOption.name == newItem.carOption.name
                && oldItem.isEquipTypeStandard == newItem.isEquipTypeStandard
                && oldItem.carOption.limit == newItem.carOption.limit
                && oldItem.carOption.fee == newItem.carOption.fee
                && oldItem.carOption.isChecked == newItem.carOption.isChecked
                && oldItem.carOption.limit == newItem.carOption.limit
                && oldItem.carOption.count == newItem.carOption.count
    }

    override fun bind(holder: DataBindingViewHolder?,
                      item: PlanItem,
                      listener: DiffItem.ItemClickListener<PlanItem>?,
                      adapter: DiffItem.ItemHolder<PlanDetailViewModel>?) {
        val binding = holder?.binding
        // The holder is checked on its own because its itemView context is needed for the spinner
        // adapter.
        if (holder != null && binding is FormBinding) {
            binding.valueText.text = carOption.name
            binding.saveButton.setOnClickListener { v -> onItemClick(listener, item, v) }
            val enableSwitch = binding.enableSwitch
            enableSwitch.visibility = if (isEquipTypeStandard) View.GONE else View.VISIBLE
            // The switch and spinner listeners are detached before their state is set, so
            // restoring a recycled row does not report a change for the wrong item.
            enableSwitch.setOnCheckedChangeListener(null)
            enableSwitch.isChecked = carOption.isChecked
            enableSwitch.setOnCheckedChangeListener { buttonView, isChecked -> onItemCheckedChange(listener, item, buttonView, isChecked) }
            binding.titleText.visibility = if (isEquipTypeStandard) View.VISIBLE else View.GONE
            binding.subtitleText.text = binding.root.context.getString(R.string.template_yen, carOption.fee)
            val choiceSpinner = binding.choiceSpinner
            if (isEquipTypeStandard) {
                // Standard options show the spinner only when more than one unit can be chosen.
                // Unchecked non-standard options use INVISIBLE, which keeps the spinner's space in
                // the layout.
                choiceSpinner.visibility = if (carOption.limit >= 2) View.VISIBLE else View.GONE
            } else {
                choiceSpinner.visibility = if (carOption.isChecked) View.VISIBLE else View.INVISIBLE
            }
            choiceSpinner.onItemSelectedListener = null
            // Spinner entries are the selectable counts 1..limit
            val listAdapter = ArrayAdapter<Int>(holder.itemView.context, R.layout.jalan_rentacar_item_spinner, (1..carOption.limit).toList())
            choiceSpinner.adapter = listAdapter
            // With count 3 and limit 5, position 2 is selected, which holds the value 3. A count
            // above the limit skips setSelection, and a limit below 1 gives an empty list.
            if (carOption.limit >= carOption.count) {
                choiceSpinner.setSelection(carOption.count - 1)
            }
            // The spinner listener is attached only after the selection is set, and the position
            // it reports is the chosen count minus one.
            choiceSpinner.onItemSelectedListener = OptionSpinnerListener(listener, item)
        }
    }

    /**
     * Forwards each spinner selection together with its row item; onNothingSelected does nothing.
     */
    internal class OptionSpinnerListener(private val listener: DiffItem.ItemClickListener<PlanItem>?, private val item: PlanItem) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            listener?.onItemSelected(parent, view, position, id, item)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    companion object {

        val layoutRes: Int = R.layout.jalan_rentacar_adapter_plan_detail_item_option

        private fun onItemClick(listener: DiffItem.ItemClickListener<PlanItem>?, item: PlanItem, v: View) {
            if (listener != null) {
                listener.onClick(v, item)
            }
        }

        private fun onItemCheckedChange(listener: DiffItem.ItemClickListener<PlanItem>?, item: PlanItem, buttonView: CompoundButton, isChecked: Boolean) {
            if (listener != null) {
                listener.onCheckedChanged(buttonView, isChecked, item)
            }
        }
    }
}
