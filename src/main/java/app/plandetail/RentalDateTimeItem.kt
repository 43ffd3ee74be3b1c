/*
 * Holds the rental and return date texts, the rental office name, a return-office toggle and a
 * return-office choice list, and binds them into a PlanDetailBinding7 for the DATE_TIME row.
 * areContentsTheSame compares every stored value, while identity comes from the base PlanItem.
 * bind also hands the adapter's view model to the binding and routes clicks, switch changes and
 * spinner selections to the shared ItemClickListener with this row as the item. Listeners on the
 * switch and spinner are detached before their state is set and reattached afterwards.
 */
package app.plandetail

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import app.databinding.PlanDetailBinding7
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder

/**
 * The two visibility arguments are written straight into View.visibility, so they are expected to
 * be View constants such as VISIBLE or GONE.
 */
class RentalDateTimeItem(rentDateText: String?, returnDateText: String?, rentOfficeName: String, returnOfficeToggle: Boolean, returnOfficeToggleVisibility: Int, returnOfficeVisibility: Int, returnOfficeList: List<String>, returnOfficePosition: Int) : PlanItem(PlanItem.ViewType.DATE_TIME) {

    private val rentDateText = rentDateText
    private val returnDateText = returnDateText
    private val rentOfficeName = rentOfficeName
    private val returnOfficeToggle = returnOfficeToggle
    private val returnOfficeToggleVisibility = returnOfficeToggleVisibility
    private val returnOfficeVisibility = returnOfficeVisibility
    private val returnOfficeList = returnOfficeList
    private val returnOfficePosition = returnOfficePosition

    override fun areContentsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>, newItem: DiffItem<PlanItem, PlanDetailViewModel>, adapter: ItemHolder<PlanDetailViewModel>?): Boolean {
        if (oldItem is RentalDateTimeItem && newItem is RentalDateTimeItem) {
            return (oldItem.rentDateText == newItem.rentDateText) &&
                    (oldItem.returnDateText == newItem.returnDateText) &&
                    (oldItem.rentOfficeName == newItem.rentOfficeName) &&
                    (oldItem.returnOfficeToggle == newItem.returnOfficeToggle) &&
                    (oldItem.returnOfficeToggleVisibility == newItem.returnOfficeToggleVisibility) &&
                    (oldItem.returnOfficeVisibility == newItem.returnOfficeVisibility) &&
                    (oldItem.returnOfficeList.joinToString(",") == newItem.returnOfficeList.joinToString(",")) &&
                    (oldItem.returnOfficePosition == newItem.returnOfficePosition)
        }
        return false
    }

    override fun bind(holder: DataBindingViewHolder?, item: PlanItem, listener: ItemClickListener<PlanItem>?, adapter: ItemHolder<PlanDetailViewModel>?) {
        // The is-check fails when holder or its binding is null, so nothing is bound then; inside
        // the block holder is known non-null, which the !! below relies on.
        with (holder?.binding) {
            if (this is PlanDetailBinding7) {
                adapter?.viewModel?.let { vm ->
                    setViewModel(vm)
                }

                // The rent date is written to priceText, the return date to noteText and the
                // office name to titleText; the four clickable views all report this row through
                // onItemClick.
                priceText.text = rentDateText
                reserveButton.setOnClickListener { v -> listener?.onItemClick(v, item) }
                noteText.text = returnDateText
                cancelButton.setOnClickListener { v -> listener?.onItemClick(v, item) }
                titleText.text = rentOfficeName
                priceLayout.setOnClickListener { v -> listener?.onItemClick(v, item) }

                footerLayout.visibility = returnOfficeToggleVisibility
                // Clearing the listener first keeps setting isChecked from reporting the bound
                // value to a listener left by an earlier bind of this view.
                insuranceSwitch.setOnCheckedChangeListener(null)
                insuranceSwitch.isChecked = returnOfficeToggle
                insuranceSwitch.setOnCheckedChangeListener { button, isChecked ->
                    // Report every change made after the bound toggle state is applied
                    listener?.onItemCheckedChange(button, isChecked, item)
                }

                optionLayout.visibility = returnOfficeVisibility
                val spinner = planSpinner
                // Detaching the selection listener while the adapter and selection are replaced
                // keeps the previous listener from receiving these changes.
                spinner.onItemSelectedListener = null
                spinner.adapter = ArrayAdapter(holder!!.itemView.context, R.layout.spinner_item, android.R.id.text1, returnOfficeList).also {
                    it.setDropDownViewResource(R.layout.spinner_item)
                }
                // The size check skips positions past the end: with three offices, position 3 is
                // not applied.
                if (returnOfficeList.size > returnOfficePosition) spinner.setSelection(returnOfficePosition)
                spinner.onItemSelectedListener = ReturnOfficeSelectListener(listener, item)

                summaryLayout.setOnClickListener { v -> listener?.onItemClick(v, item) }
            }
        }
    }

    companion object {
        fun getLayoutRes(): Int = R.layout.jalan_rentacar_adapter_plan_detail_item_date_time
    }

    /**
     * Forwards each selection to the shared listener together with the row it was created for;
     * clearing the selection is ignored.
     */
    class ReturnOfficeSelectListener(listener: ItemClickListener<PlanItem>?, item: PlanItem) : AdapterView.OnItemSelectedListener {
        private val listener = listener
        private val item = item

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            listener?.onItemSelected(parent, view, position, id, item)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }
}
