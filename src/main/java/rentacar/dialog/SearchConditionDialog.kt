/*
 * Lets the user edit a rental car search condition in a full-screen dialog and hands the edited
 * SearchPlanCondition back as a fragment result. The condition starts from the saved state or the
 * arguments and is fed to SearchConditionViewModel, which exposes it as conditionData. Each change
 * is rebuilt into list rows by buildItems and submitted to the adapter. Two view model events
 * drive the flow: crewDialogEvent opens a budget picker whose OK result replaces the condition,
 * and datePickerEvent logs analytics, checks the budget range and, if valid, returns RESULT_OK
 * with the current condition and closes. The close button returns RESULT_CANCELED instead.
 */
package rentacar.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.container.ApiKoinComponent
import app.list.ListItem
import app.list2.CheckableOptionItem
import app.list2.ClearableTitleItem
import app.list2.HeaderItem
import app.list2.ListCheckableItem
import app.list2.SeparatorItem
import app.search.row.ActionButtonsItem
import app.search.row.CounterItem
import app.search.row.RadioGroupItem
import text.TextProvider
import app.ui.util.autoClearedWithFlag
import app.ui.util.listenChildFragmentResult
import app.ui.util.setFragmentResult
import app.ui.util.showOnce
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.ListBottomBarBinding as JalanRentacarDialogSearchConditionDetailBinding
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import ui.adapter.MapListAdapter as SearchConditionDetailAdapter
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import rentacar.model.DisplayMode
import viewmodel2.SearchConditionViewModel

/**
 * レンタカー検索条件設定画面
 */
class SearchConditionDialog : BaseFullScreenDialogFragment(), ApiKoinComponent {

    // ViewModel
    private val viewModel: SearchConditionViewModel by lazy {
        // Created on first access, which happens in onCreate. The provider keeps one instance per
        // dialog, so the factory runs only when none is stored yet.
        ViewModelProvider(this, SearchConditionViewModelFactory(this)).get(SearchConditionViewModel::class.java)
    }


    // バインディング
    private var binding: JalanRentacarDialogSearchConditionDetailBinding? by autoClearedWithFlag()

    // アダプタ
    private var adapter: SearchConditionDetailAdapter? by autoClearedWithFlag()

    // 画面ステータス
    private var trackState: StateData? by autoClearedWithFlag()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SavedInstanceState からパラメータを取得して初回は引数から取得
        val condition = savedInstanceState?.getParcelable<SearchPlanCondition?>(SearchPlanCondition::class.java.canonicalName) ?:
                arguments?.getParcelable(SearchPlanCondition::class.java.canonicalName)
        // The saved state wins over the arguments, so after recreation the edits stored by
        // onSaveInstanceState are restored instead of the initial condition. The condition is null
        // if neither source holds one.
        viewModel.applySearchHistory(condition)

        // ダイアログの結果で検索条件を更新する
        listenChildFragmentResult { requestCode, resultCode, bundle ->
            if (requestCode == REQUEST_CODE_CREW && resultCode == Activity.RESULT_OK) {
                // Only an OK result for REQUEST_CODE_CREW is applied, and that result must carry a
                // SearchPlanCondition or the !! throws.
                viewModel.setSearchCondition(
                        bundle?.getParcelable(SearchPlanCondition::class.java.canonicalName)!!
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate<JalanRentacarDialogSearchConditionDetailBinding>(
                inflater, R.layout.jalan_rentacar_dialog_search_condition_detail, parent, false
        )
        return this.binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // trackState is optional: newInstance stores it only when it is non-null, and otherwise
        // nothing is tracked.
        trackState?.run {
            // 画面ステータス
            JalanAnalytics.trackState(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // パラメータを引き継ぐ
        val condition = viewModel.currentCondition
        outState.putParcelable(SearchPlanCondition::class.java.canonicalName, condition)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        binding?.lifecycleOwner = viewLifecycleOwner

        // 引数から画面ステータスを取得
        trackState = requireArguments().getParcelable(StateData::class.java.canonicalName)

        binding?.toolbar?.setNavigationOnClickListener { onCloseClick(it) }
        binding?.actionButton?.setOnClickListener { onSearchClick(it) }

        // アダプタ設定
        adapter = SearchConditionDetailAdapter(this, viewModel)
        binding?.itemList?.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@SearchConditionDialog.context)
            adapter = this@SearchConditionDialog.adapter
        }

        // The budget picker is started with REQUEST_CODE_CREW so that its result is matched by the
        // listener registered in onCreate. currentCondition must be non-null here or the !!
        // throws.
        viewModel.crewDialogEvent.observe(viewLifecycleOwner) {
            // ダイアログを表示
            val condition = viewModel.currentCondition!!
            showOnce(BudgetPickerDialogFragment.newInstance(condition), REQUEST_CODE_CREW)
        }

        viewModel.datePickerEvent.observe(viewLifecycleOwner) {
            // 検索リクエストされたら画面を閉じる
            val condition = viewModel.currentCondition ?: return@observe
            // The action is tracked before validation, so a tap is recorded even when an invalid
            // budget keeps the dialog open. Other display modes track nothing.
            when (condition.compensation) {
                DisplayMode.MAIN -> JalanAnalytics.trackAction(ActionData.rsvAfterHistoryTapTop)
                DisplayMode.MAIN_NOC -> JalanAnalytics.trackAction(ActionData.rsvAfterHistoryTapBrowsingHistory)
                else -> Unit
            }

            if (!validateBudget()) {
                return@observe
            }
            // currentCondition is read again for the result after validateBudget has accepted it.
            val result = Bundle().apply {
                putParcelable(SearchPlanCondition::class.java.canonicalName, viewModel.currentCondition)
            }
            setFragmentResult(Activity.RESULT_OK, result)
            // Allowing state loss lets the dialog close even if the observer fires after the state
            // was saved.
            dismissAllowingStateLoss()
        }

        viewModel.conditionData.observe(viewLifecycleOwner) {
            // Every emission rebuilds the whole row list, and the adapter receives it through
            // submitList.
            adapter?.submitList(buildItems(it))
        }
    }

    /**
     * クローズ
     */
    private fun onCloseClick(view: View) {
        // Cancel carries no bundle, unlike the OK result sent from the datePickerEvent observer.
        setFragmentResult(Activity.RESULT_CANCELED)
        dismissAllowingStateLoss()
    }

    private fun onSearchClick(view: View) {
        // The search button only asks the view model to show the date picker. This dialog closes
        // only from the datePickerEvent observer or from onCloseClick.
        viewModel.showDatePicker()
    }

    // 条件アイテムを生成
    private fun buildItems(conditionData: SearchConditionViewModel.ConditionData): List<ListItem<SearchConditionViewModel>> {
        // Returns an empty list when the fragment is detached, since the strings need a context.
        // Rows come in a fixed order: the transmission and smoking radio groups, action buttons,
        // the counter, the options block and the compensations block, with separators between them
        // and a trailing header item. For example, 2 options and 3 compensations, one of which is
        // neither MAIN nor MAIN_NOC, give 8 leading rows, 3 option rows, a separator, 3
        // compensation rows and the header, for 16 rows in all.
        val context = context ?: return emptyList()
        val items = mutableListOf<ListItem<SearchConditionViewModel>>()

        // トランスミッション選択
        items.add(RadioGroupItem(
            context.getString(R.string.jalan_rentacar_search_condition_detail_transmission_type),
            context.getString(R.string.jalan_rentacar_common_transmission_type_automatic),
            context.getString(R.string.jalan_rentacar_common_transmission_type_manual),
            context.getString(R.string.jalan_rentacar_search_condition_detail_transmission_type_undecided),
            viewModel.transmissionTypeResource
        ))
        items.add(SeparatorItem())

        // 禁煙選択
        items.add(RadioGroupItem(
            context.getString(R.string.jalan_rentacar_search_condition_detail_smoking_type),
            context.getString(R.string.jalan_rentacar_common_smoking_type_smoking),
            context.getString(R.string.jalan_rentacar_common_smoking_type_non_smoking),
            context.getString(R.string.jalan_rentacar_search_condition_detail_smoking_type_undecided),
            viewModel.smokingTypeResource
        ))
        items.add(SeparatorItem())


        items.add(ActionButtonsItem())
        items.add(SeparatorItem())

        items.add(CounterItem())

        items.add(SeparatorItem())

        // オプション選択
        val itemCarOptionTitle = R.string.rentacar_fillter_main_choice_options
        items.add(ClearableTitleItem(
            title = TextProvider.fromResource(itemCarOptionTitle),
            clearTitle = TextProvider.fromResource(R.string.rentacar_fillter_clear_options),
            onClick = { viewModel.clearOptions() },
            titleKey = itemCarOptionTitle
        ))
        // Adds one checkable row per option, titled by the option id's name and keyed by its
        // value.
        conditionData.options.forEach { option ->
            items.add(CheckableOptionItem(
                title = TextProvider.fromText(option.id.name),
                checked = option.checked,
                id = option.id.value,
                data = option
            ))
        }
        items.add(SeparatorItem())

        // 補償選択
        val itemCompensationTitle = R.string.rentacar_fillter_main_condition
        items.add(ClearableTitleItem(
            title = TextProvider.fromResource(itemCompensationTitle),
            clearTitle = TextProvider.fromResource(R.string.btn_clear),
            onClick = { viewModel.clearCompensation() },
            titleKey = itemCompensationTitle
        ))
        // Only MAIN and MAIN_NOC compensations get a title string; any other id is skipped and
        // produces no row.
        conditionData.compensations.forEach { compensation ->
            val title = when (compensation.id) {
                DisplayMode.MAIN -> R.string.rentacar_fillter_compensation_all_option
                DisplayMode.MAIN_NOC -> R.string.rentacar_fillter_compensation_all_species_option
                else -> null
            }
            if (title != null) {
                items.add(ListCheckableItem(
                    title = TextProvider.fromResource(title),
                    checkedEvent = compensation.checked,
                    titleKey = title,
                    item = compensation
                ))
            }
        }

        items.add(HeaderItem())

        return items
    }

    /**
     * 予算金額入力チェック
     */
    private fun validateBudget(): Boolean {
        // Returns false and shows a message only when both bounds are set and the lower one
        // exceeds the upper one. For example, lower 5000 with upper 3000 fails, while equal bounds
        // or a missing bound pass.
        val condition = viewModel.currentCondition
        val lowerBudget = condition?.lowerBudget
        val upperBudget = condition?.upperBudget
        if (upperBudget != null && lowerBudget != null && lowerBudget > upperBudget) {
            logWarn(this@SearchConditionDialog, "validate", "lowerBudget > upperBudget", "lower=$lowerBudget", "upper=$upperBudget")
            showOnce(SimpleDialogFragment.newInstance(
                    title = getString(R.string.jalan_rentacar_message_invalid_condition_budget)
            ))
            return false
        }
        return true
    }

    companion object {
        /**
         * Request code for the budget picker, checked when its result comes back to the listener
         * in onCreate.
         */
        private const val REQUEST_CODE_CREW = 1

        fun newInstance(condition: SearchPlanCondition, trackState: StateData?): SearchConditionDialog {
            return SearchConditionDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(SearchPlanCondition::class.java.canonicalName, condition)
                    // The StateData entry is left out when trackState is null, so trackState stays
                    // null after onViewCreated.
                    trackState?.run {
                        putParcelable(StateData::class.java.canonicalName, this)
                    }
                }
            }
        }
    }
}
