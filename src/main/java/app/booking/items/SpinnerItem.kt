/*
 * Abstract list row for the plan-input screen that shows an optional label, a divider and a
 * dropdown filled from a list of strings, and passes the user's choice on to the adapter's click
 * listener. areContentsTheSame compares all four constructor values, so the diff rebinds the row
 * only when one of them changes. bind fills the SpinnerBinding views and gives the spinner a new
 * ArrayAdapter on each call. It then restores the stored position, and only after that attaches
 * the selection listener.
 */
package app.booking.items

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import app.databinding.SpinnerBinding
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import app.list.ListItem
import net.brisavik.android.rentacar.R
import ui.adapter.CampaignListAdapter
import viewmodel2.PlanInputViewModel

abstract class SpinnerItem(
    private val title: String? = null,
    private val spinnerList: List<String>,
    private val spinnerPosition: Int,
    private val hasTopMargin: Boolean = true
) : ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignMapType) {

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        targetViewModel: DiffItem.ItemHolder<PlanInputViewModel>?
    ): Boolean {

        if (oldItem !is SpinnerItem || newItem !is SpinnerItem) return false

        // The lists are compared element by element, so order and duplicate counts matter.
        return oldItem.title == newItem.title
                && oldItem.hasTopMargin == newItem.hasTopMargin
                && oldItem.spinnerPosition == newItem.spinnerPosition
                && oldItem.spinnerList == newItem.spinnerList
    }

    override fun bind(
        viewHolder: DataBindingViewHolder?,
        item: ListItem<PlanInputViewModel>,
        listener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?,
        targetViewModel: DiffItem.ItemHolder<PlanInputViewModel>?
    ) {

        if (viewHolder == null) return
        // A null holder or a binding of another type leaves the row untouched.
        val binding = viewHolder.binding as? SpinnerBinding ?: return

        binding.divider.visibility = if (hasTopMargin) View.VISIBLE else View.GONE

        with(binding.label) {
            text = title
            // A null, empty or whitespace-only title hides the label with GONE, so it takes no
            // space in the row.
            val isInvisible = title.isNullOrBlank()
            visibility = if (isInvisible) View.GONE else View.VISIBLE
        }

        binding.spinner.run {
            // 選択肢の差し替え中に選択イベントが通知されないよう、一旦リスナーを外す
            onItemSelectedListener = null
            val adapter = ArrayAdapter(
                viewHolder.itemView.context,
                R.layout.spinner_item,
                android.R.id.text1,
                spinnerList
            )
            adapter.setDropDownViewResource(R.layout.spinner_item)
            setAdapter(adapter)

            // A position equal to or beyond the list size is skipped, e.g. 3 for a three-entry
            // list, leaving the spinner at the adapter's default entry.
            if (spinnerList.size > spinnerPosition) {
                // The listener is still null here, so restoring the stored position is not
                // reported back as a user choice.
                setSelection(spinnerPosition, false)
            }

            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    // The item passed to bind is sent along with the position, so the receiver can
                    // tell which row the choice came from.
                    listener?.onItemClick(parent, view, position, id, item)
                }
            }
        }
    }

    companion object {
        val LAYOUT_ID: Int = R.layout.jalan_rentacar_adapter_common_item_spinner
    }
}
