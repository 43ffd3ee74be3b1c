/*
 * Dialog with two number pickers for choosing a lower and an upper budget on a
 * SearchPlanCondition. The condition comes from saved state if present, otherwise from the
 * arguments that newInstance sets. It is written back in onSaveInstanceState, so picks not yet
 * confirmed survive recreation. Each picker's value is an index into an integer array resource,
 * where 0 stands for no limit and clears that field. Every change replaces condition with an
 * updated copy. The positive button returns the current condition with RESULT_OK; the negative
 * button's listener does nothing itself.
 */
package rentacar.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import app.ui.util.autoClearedWithFlag
import app.ui.util.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.brisavik.android.rentacar.R
import app.databinding.PickerBinding
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition

/**
 * 予算選択ピッカーダイアログ
 */
class BudgetPickerDialogFragment : BaseDialogFragment() {

    private var condition by autoClearedWithFlag<SearchPlanCondition>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws when the fragment is not attached to a context.
        val context = context ?: throw IllegalStateException()

        // Saved state takes priority, so a recreated dialog keeps the user's picks. Otherwise the
        // arguments must hold a condition, or the `!!` throws.
        condition = savedInstanceState?.getParcelable(SearchPlanCondition::class.java.canonicalName)
            ?: requireArguments().getParcelable(SearchPlanCondition::class.java.canonicalName)!!

        // Inflated with no parent because the root view is handed to the dialog builder.
        val binding = DataBindingUtil.inflate<PickerBinding>(LayoutInflater.from(context), R.layout.jalan_rentacar_dialog_search_condition_budget_picker, null, false)
        binding.lifecycleOwner = this

        with(binding) {
            separatorText.text = context.getString(R.string.fa_budget_separator_text)

            val firstPickerValueIds = context.resources.getIntArray(R.array.jalan_rentacar_search_detail_budget_lower_items)
            val secondPickerValueIds = context.resources.getIntArray(R.array.jalan_rentacar_search_detail_budget_upper_items)

            firstPicker.apply {
                wrapSelectorWheel = false
                // The picker works on indices 0..lastIndex of the array. displayedValues supplies
                // the text shown for each index.
                maxValue = firstPickerValueIds.lastIndex
                minValue = 0
                displayedValues = firstPickerValueIds.map {
                    if (it == 0) {
                        context.getString(R.string.fa_lower_budget_no_limit_name)
                    } else {
                        context.getString(R.string.fa_lower_budget_name, it)
                    }
                }.toTypedArray()

                var firstValue : Int = 0
                // Rounds the stored budget up to the next listed non-zero amount. With an array of
                // 0, 1000, 3000 and 5000, a lowerBudget of 2500 selects index 2, which is 3000.
                condition?.lowerBudget?.let {
                    // cond.lowerBudget==null はfirstPicker.valueを0とする
                    firstValue = firstPickerValueIds.indexOfFirst { value -> value != 0 && it <= value }
                    // indexOfFirst returns -1 when the budget exceeds every listed amount. The
                    // picker then falls back to index 0.
                    if (firstValue < 0) {
                        firstValue = 0
                    }
                }

                value = firstValue

                // Maps the new index back to an amount. An entry of 0 sets lowerBudget to null
                // rather than to 0.
                setOnValueChangedListener { picker, oldVal, newVal ->
                    val budget = firstPickerValueIds[newVal]
                    logDebug(this@BudgetPickerDialogFragment, "onCreateDialog", "lowerBudget=$budget")
                    if (budget == 0) {
                        condition = condition?.copy(lowerBudget = null)
                    } else {
                        condition = condition?.copy(lowerBudget = budget)
                    }
                }
            }
            secondPicker.apply {
                wrapSelectorWheel = false
                maxValue = secondPickerValueIds.lastIndex
                minValue = 0
                displayedValues = secondPickerValueIds.map {
                    if (it == 0) {
                        context.getString(R.string.fa_upper_budget_no_limit_name)
                    } else {
                        context.getString(R.string.fa_upper_budget_name, it)
                    }
                }.toTypedArray()

                var secondValue : Int = secondPickerValueIds.lastIndex
                condition?.upperBudget?.let {
                    // cond.upperBudget==null はlastIndex(上限なし)とする
                    secondValue = secondPickerValueIds.indexOfFirst { value -> value != 0 && it <= value }
                    if (secondValue < 0) {
                        secondValue = secondPickerValueIds.lastIndex
                    }
                }
                value = secondValue
                // Same mapping as the lower picker, but it updates upperBudget.
                setOnValueChangedListener { picker, oldVal, newVal ->
                    val budget = secondPickerValueIds[newVal]
                    logDebug(this@BudgetPickerDialogFragment, "onCreateDialog", "upperBudget=$budget")
                    if (budget == 0) {
                        condition = condition?.copy(upperBudget = null)
                    } else {
                        condition = condition?.copy(upperBudget = budget)
                    }
                }
            }
        }

        val dialog = MaterialAlertDialogBuilder(context)
            .setView(binding.root)
            .setPositiveButton(R.string.fa_btn_filter_name) { _, _ ->
                val result = Bundle()
                with(result) {
                    // The result bundle uses the same canonical-name key as the arguments and the
                    // saved state.
                    putParcelable(SearchPlanCondition::class.java.canonicalName, condition)
                }
                // Runs inside the positive button's click handler, before the dialog closes.
                setFragmentResult(Activity.RESULT_OK, result)
            }
            .setNegativeButton(R.string.fa_btn_cancel_name) { _, _ -> }
            .create()

        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the current, possibly edited condition under the key that onCreateDialog reads
        // first.
        outState.putParcelable(SearchPlanCondition::class.java.canonicalName, condition)
    }

    companion object {
        /**
         * Puts the condition under the key that onCreateDialog falls back to when there is no
         * saved state.
         */
        fun newInstance(condition: SearchPlanCondition): BudgetPickerDialogFragment {
            return BudgetPickerDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(SearchPlanCondition::class.java.canonicalName, condition)
                }
            }
        }
    }
}
