/*
 * Shows a full-screen dialog for editing a search plan condition and returns the result to its
 * target fragment through onActivityResult. The condition comes in through the arguments, or
 * through saved state after recreation, and goes to the view model. Each time the view model's
 * conditionData emits, the RecyclerView rows are rebuilt. Budget editing opens a nested picker
 * dialog; its result comes back to onActivityResult and is fed into the view model. Confirming
 * checks the budget range before returning the current condition with RESULT_OK, while the close
 * button returns RESULT_CANCELED with no data.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.ListBottomBarBinding as JalanRentacarDialogSearchConditionDetailBinding
import net.brisavik.android.rentacar.domain.di.KoinAware
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.adapter.item.condition.detail.ConditionRow
import net.brisavik.android.rentacar.presentation.adapter.item.condition.detail.DividerRow
import net.brisavik.android.rentacar.presentation.adapter.item.condition.detail.HeaderRow
import net.brisavik.android.rentacar.presentation.adapter.item.condition.detail.InfoRow
import net.brisavik.android.rentacar.presentation.adapter.item.condition.detail.ClearRow
import net.brisavik.android.rentacar.presentation.adapter.item.condition.detail.SearchOptionRow
import net.brisavik.android.rentacar.presentation.adapter.item.condition.detail.SegmentedChoiceRow
import net.brisavik.android.rentacar.presentation.adapter.item.condition.detail.SpacerRow
import net.brisavik.android.rentacar.presentation.adapter.recycler.SearchConditionDetailAdapter
import net.brisavik.android.rentacar.presentation.extension.dataBinding
import app.ui.util.showDialog
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import net.brisavik.android.rentacar.presentation.vm.SearchPlanConditionViewModel

/**
 * 検索条件詳細ダイアログ
 */
class SearchConditionDetailDialogFragment : BaseFullScreenDialogFragment(), KoinAware {

    /**
     * The inline factory builds the view model from five koin lookups. Because ViewModelProvider
     * is scoped to this fragment, an existing instance is reused and the factory runs only when
     * none exists yet. Being lazy, the view model is first created when onCreate calls initialize.
     */
    private val model: SearchPlanConditionViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SearchPlanConditionViewModel(
                    koin.get(),
                    koin.get(),
                    koin.get(),
                    koin.get(),
                    koin.get()
                ) as T
            }
        }).get(SearchPlanConditionViewModel::class.java)
    }
    /**
     * Both the binding and the adapter stay unset until onCreateView and onViewCreated assign
     * them, so later code reaches them through ?. or !!.
     */
    private var binding by dataBinding<JalanRentacarDialogSearchConditionDetailBinding>()
    private var adapter by dataBinding<SearchConditionDetailAdapter>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val key = SearchPlanCondition::class.java.canonicalName
        // The canonical class name is the one key shared by arguments, saved state and result
        // Intent extras. Saved state is checked first so that edits survive recreation. If neither
        // bundle holds a condition, initialize receives null.
        val condition: SearchPlanCondition? = savedInstanceState?.getParcelable(key)
            ?: arguments?.getParcelable(key)
        model.initialize(condition)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.jalan_rentacar_dialog_search_condition_detail,
            container,
            false
        )
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData観測
        binding?.lifecycleOwner = viewLifecycleOwner

        // ツールバーのクローズボタン
        binding?.toolbar?.setNavigationOnClickListener {
            // The target fragment, if there is one, receives RESULT_CANCELED with null data.
            // dismissAllowingStateLoss lets the dialog close even after its state has been saved.
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
            dismissAllowingStateLoss()
        }
        // 確定ボタン
        binding?.confirmButton?.setOnClickListener {
            // confirm does not return the result itself; it fires confirmEvent, and the observer
            // below checks the budget and delivers the result.
            model.confirm()
        }

        // RecyclerView
        adapter = SearchConditionDetailAdapter(this, model)
        binding?.recyclerView?.run {
            // Fixed size tells the RecyclerView that changes to its items do not change its own
            // size.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@SearchConditionDetailDialogFragment.context)
            adapter = this@SearchConditionDetailDialogFragment.adapter
        }

        // 予算入力イベント
        model.pickBudgetEvent().observe(viewLifecycleOwner, Observer {
            // This assumes a current condition exists whenever the budget picker is requested. The
            // picker's answer comes back under REQUEST_CODE_BUDGET, which onActivityResult
            // matches.
            val condition = model.currentCondition()!!
            showDialog(SearchConditionBudgetPickerDialogFragment.newInstance(condition), REQUEST_CODE_BUDGET)
        })
        // 確定イベント
        model.confirmEvent().observe(viewLifecycleOwner, Observer {
            // With an invalid budget the dialog stays open; isBudgetValid has already shown the
            // error alert.
            if (!isBudgetValid()) {
                return@Observer
            }
            targetFragment?.run {
                val intent = Intent().apply {
                    val condition = model.currentCondition()
                    putExtra(SearchPlanCondition::class.java.canonicalName, condition)
                }
                // The target receives this dialog's own request code, not the budget picker's.
                onActivityResult(this@SearchConditionDetailDialogFragment.targetRequestCode, Activity.RESULT_OK, intent)
            }
            dismissAllowingStateLoss()
        })
        // 条件データ観測
        model.conditionData().observe(viewLifecycleOwner, Observer { data ->
            logCall("conditionData", "data=$data")
            // Every emission replaces the whole row list instead of patching individual rows.
            adapter?.setItems(buildRows(data))
        })
    }

    override fun onResume() {
        super.onResume()
        // The analytics state is tracked on every resume, not only when the dialog first appears.
        JalanAnalytics.trackState(StateData.current())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_BUDGET -> {
                // If the picker is cancelled, the condition in the view model stays as it was.
                if (resultCode != Activity.RESULT_OK) {
                    return
                }
                val condition = data?.getParcelableExtra<SearchPlanCondition>(
                    SearchPlanCondition::class.java.canonicalName
                )
                // A RESULT_OK from the picker must carry the condition extra, because the !! fails
                // on null.
                model.updateCondition(condition!!)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The current condition is saved under the shared key, so onCreate prefers it over the
        // original arguments on recreation.
        outState.putParcelable(
            SearchPlanCondition::class.java.canonicalName,
            model.currentCondition()
        )
    }

    private fun buildRows(data: SearchPlanConditionViewModel.ConditionData): List<ConditionRow> {
        // When the fragment is not attached to a context, no rows are built.
        val context = context ?: return emptyList()
        // The fixed order is: header, transmission choice, spacer, smoking choice, spacer,
        // divider, spacer, info, spacer, clear, one SearchOptionRow per option, and a closing
        // header. For example, 3 options give 14 rows.
        return mutableListOf<ConditionRow>().also {
            it.add(HeaderRow())
            // トランスミッション
            val title = context.getString(R.string.jalan_rentacar_dialog_search_plan_condition_detail_transmission_type)
            val labels = listOf(
                context.getString(R.string.jalan_rentacar_common_car_transmission_type_automatic),
                context.getString(R.string.jalan_rentacar_common_car_transmission_type_manual),
                context.getString(R.string.jalan_rentacar_dialog_search_plan_condition_detail_transmission_type_undecided)
            )
            // The three labels are passed in list order, and the view model supplies the current
            // transmission selection.
            it.add(SegmentedChoiceRow(title, labels[0], labels[1], labels[2], model.transmissionType()))
            // スペーサー
            it.add(SpacerRow())
            // 喫煙
            val title2 = context.getString(R.string.jalan_rentacar_dialog_search_plan_condition_detail_smoking_type)
            val labels2 = listOf(
                context.getString(R.string.jalan_rentacar_common_smoking_type_smoking),
                context.getString(R.string.jalan_rentacar_common_smoking_type_non_smoking),
                context.getString(R.string.jalan_rentacar_dialog_search_plan_condition_detail_smoking_type_undecided)
            )
            // The smoking row follows the same pattern, using the view model's current smoking
            // selection.
            it.add(SegmentedChoiceRow(title2, labels2[0], labels2[1], labels2[2], model.smokingType()))
            // スペーサー
            it.add(SpacerRow())
            // ディバイダー
            it.add(DividerRow())
            // スペーサー
            it.add(SpacerRow())
            // インフォ
            it.add(InfoRow())
            // スペーサー
            it.add(SpacerRow())
            it.add(ClearRow())
            // オプション
            data.options.forEach { condition ->
                it.add(SearchOptionRow(condition.id, condition.enabled))
            }
            it.add(HeaderRow())
        }
    }

    /**
     * 予算入力チェック
     */
    private fun isBudgetValid(): Boolean {
        val condition = model.currentCondition()
        val lowerBudget = condition?.lowerBudget
        val upperBudget = condition?.upperBudget
        // The check runs only when both bounds are set, so a missing bound always passes. For
        // example, lower 8000 with upper 5000 fails, while equal bounds pass.
        if (upperBudget != null && lowerBudget != null) {
            if (lowerBudget > upperBudget) {
                logResult("validate", "lowerBudget > upperBudget", "lower=$lowerBudget", "upper=$upperBudget")
                val message = getString(R.string.jalan_rentacar_error_invalid_condition_budget)
                showDialog(AlertDialogFragment.createWithDefaults(message))
                return false
            }
        }
        return true
    }

    companion object {
        /**
         * This request code identifies results coming back from the budget picker in
         * onActivityResult.
         */
        private const val REQUEST_CODE_BUDGET = 1

        fun newInstance(condition: SearchPlanCondition): SearchConditionDetailDialogFragment {
            return SearchConditionDetailDialogFragment().apply {
                val args = Bundle().apply {
                    // The condition is stored under the same canonical-name key that onCreate
                    // reads from the arguments.
                    putParcelable(SearchPlanCondition::class.java.canonicalName, condition)
                }
                arguments = args
            }
        }
    }
}
