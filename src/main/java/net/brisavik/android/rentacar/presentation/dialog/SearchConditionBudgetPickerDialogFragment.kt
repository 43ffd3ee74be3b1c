/*
 * Shows a dialog with two number pickers that set the lower and upper budget of a search plan
 * condition, and returns the edited condition to the target fragment when the positive button is
 * pressed. The condition is read from saved state or from the arguments set by newInstance. Each
 * picker change replaces it with a copy, and onSaveInstanceState writes it back so a recreated
 * dialog resumes the edit. Both pickers are fed by integer resource arrays in which 0 means no
 * bound, which becomes null in the condition.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import net.brisavik.android.rentacar.R
import app.databinding.PickerBinding as BudgetPickerDialogBinding
import net.brisavik.android.rentacar.domain.log.SearchConditionTarget
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.extension.dataBindingProperty

class SearchConditionBudgetPickerDialogFragment : BaseDialogFragment(), SearchConditionTarget {

    /**
     * Working condition that both picker listeners replace with copies and that the positive
     * button and onSaveInstanceState read.
     */
    private var condition by dataBindingProperty<SearchPlanCondition>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws when the fragment has no context, because every resource and string below needs
        // one.
        val context = context ?: throw IllegalStateException()
        // Saved state wins over the arguments the dialog was created with
        condition =
            savedInstanceState?.getParcelable<SearchPlanCondition>(SearchPlanCondition::class.java.canonicalName)
                ?: (arguments?.getParcelable<SearchPlanCondition>(SearchPlanCondition::class.java.canonicalName)!!)
        // Inflated with no parent because the AlertDialog attaches the root through setView.
        val binding = DataBindingUtil.inflate<BudgetPickerDialogBinding>(
            LayoutInflater.from(context),
            R.layout.jalan_rentacar_dialog_search_condition_budget_picker,
            null,
            false
        )
        binding.lifecycleOwner = this
        binding.separatorText.text =
            context.getString(R.string.jalan_rentacar_dialog_search_plan_condition_budget_picker_title)

        val lowerItems =
            context.resources.getIntArray(R.array.jalan_rentacar_dialog_search_plan_condition_detail_budget_lower_items)
        val upperItems =
            context.resources.getIntArray(R.array.jalan_rentacar_dialog_search_plan_condition_detail_budget_upper_items)
        // Without wrapping, scrolling stops at the first or last entry instead of jumping from one
        // end of the array to the other.
        binding.firstPicker.wrapSelectorWheel = false
        // Picker values are indices into lowerItems, so displayedValues lines up one to one with
        // the array.
        binding.firstPicker.maxValue = lowerItems.size - 1
        binding.firstPicker.minValue = 0
        binding.firstPicker.displayedValues = lowerItems
                .map { lowerBudget ->
                    if (lowerBudget == 0) {
                        context.getString(R.string.jalan_rentacar_dialog_search_plan_condition_budget_picker_budget_value_lower_undecided)
                    } else {
                        context.getString(
                                R.string.jalan_rentacar_dialog_search_plan_condition_budget_picker_budget_value_lower,
                                lowerBudget
                        )
                    }
                }
                .toTypedArray()
        // Selects the first nonzero entry at or above the stored lower budget. For example, with
        // items [0, 3000, 5000] and a stored 4000 this gives index 2. It falls back to index 0
        // when no entry is high enough or when the condition or its lower budget is null.
        binding.firstPicker.value = condition?.lowerBudget?.let { lowerBudget ->
            lowerItems.indexOfFirst { it != 0 && lowerBudget <= it }.let {
                if (it >= 0) {
                    it
                } else {
                    0
                }
            }
        } ?: 0
        binding.firstPicker.setOnValueChangedListener { _, _, newVal ->
            val lowerBudget = lowerItems[newVal]
            logCall(
                    this,
                    "onCreateDialog",
                    "lowerBudget=$lowerBudget"
            )
            // A 0 entry is stored as null so that choosing it clears the lower bound; if condition
            // is null it stays null.
            condition =
                    condition?.copy(lowerBudget = lowerBudget.takeIf { it != 0 })
        }
        binding.secondPicker.wrapSelectorWheel = false
        binding.secondPicker.maxValue = upperItems.size - 1
        binding.secondPicker.minValue = 0
        binding.secondPicker.displayedValues = upperItems
                .map { upperBudget ->
                    if (upperBudget == 0) {
                        context.getString(R.string.jalan_rentacar_dialog_search_plan_condition_budget_picker_budget_value_upper_undecided)
                    } else {
                        context.getString(
                                R.string.jalan_rentacar_dialog_search_plan_condition_budget_picker_budget_value_upper,
                                upperBudget
                        )
                    }
                }
                .toTypedArray()
        // Uses the same search as the lower picker but falls back to the last index. For example,
        // with items [3000, 5000, 0] a stored 6000 matches nothing and selects index 2.
        binding.secondPicker.value = condition?.upperBudget?.let { upperBudget ->
            upperItems.indexOfFirst { it != 0 && upperBudget <= it }.let {
                if (it >= 0) {
                    it
                } else {
                    upperItems.size - 1
                }
            }
        } ?: (upperItems.size - 1)
        binding.secondPicker.setOnValueChangedListener { _, _, newVal ->
            val upperBudget = upperItems[newVal]
            logCall(
                    this,
                    "onCreateDialog",
                    "upperBudget=$upperBudget"
            )
            // A 0 entry becomes null, which clears the upper bound.
            condition =
                    condition?.copy(upperBudget = upperBudget.takeIf { it != 0 })
        }

        // The positive button sends the current condition to targetFragment with targetRequestCode
        // and RESULT_OK; nothing is sent if there is no target. Cancel only dismisses, which drops
        // the edits.
        return AlertDialog.Builder(context)
                .setView(binding.root)
                .setPositiveButton(R.string.jalan_rentacar_dialog_search_plan_condition_budget_picker_button_positive) { _, _ ->
                    targetFragment?.onActivityResult(
                            targetRequestCode,
                            Activity.RESULT_OK,
                            Intent().putExtra(
                                    SearchPlanCondition::class.java.canonicalName,
                                    condition
                            )
                    )
                }
                .setNegativeButton(R.string.jalan_rentacar_common_cancel) { _, _ -> }
                .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that onCreateDialog checks before the arguments.
        outState.putParcelable(SearchPlanCondition::class.java.canonicalName, condition)
    }

    companion object {
        /**
         * This is the way to create the dialog, because without saved state onCreateDialog
         * requires this arguments entry and throws if it is missing.
         */
        fun newInstance(condition: SearchPlanCondition): SearchConditionBudgetPickerDialogFragment =
                SearchConditionBudgetPickerDialogFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(
                                SearchPlanCondition::class.java.canonicalName,
                                condition
                        )
                    }
                }
    }
}
