/*
 * Shows the plan page of the office detail screen: a paged plan list with a sort spinner, a
 * loading footer and stub views for no results and network errors. onViewCreated obtains
 * ViewModels scoped to the parent fragment and the activity, builds the adapters, then wires
 * LiveData observers and coroutines on the view lifecycle that route each event to a dispatch
 * method. Load states of the adapter feed the comparator and collector classes, which call back
 * into this fragment to toggle error views, post dialogs and send analytics. Page state tracking
 * runs on resume, on office detail updates while resumed and on explicit requests from the plan
 * ViewModel.
 */
package net.brisavik.android.rentacar.presentation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.coupon.list.BaseFragment
import app.databinding.MainContentBinding as JalanRentacarFragmentOfficeDetailPlanBinding
import app.ui.util.autoCleared
import app.ui.util.navigateIfCurrent
import app.ui.util.openUri
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.analytics.model.variable.Evar28
import net.brisavik.android.analytics.model.variable.Evar29
import net.brisavik.android.analytics.model.variable.Evar55
import net.brisavik.android.analytics.model.variable.Evar65
import net.brisavik.android.analytics.model.variable.Prop10
import net.brisavik.android.analytics.model.variable.Prop12
import net.brisavik.android.analytics.model.variable.Prop13
import net.brisavik.android.analytics.model.variable.Prop22
import net.brisavik.android.analytics.model.variable.Prop24
import net.brisavik.android.analytics.model.variable.Prop33
import net.brisavik.android.analytics.model.variable.Prop34
import net.brisavik.android.analytics.model.variable.Prop51
import net.brisavik.android.analytics.model.variable.Prop59
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.OfficeDetail
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import net.brisavik.android.rentacar.presentation.component.RentacarLinearLayoutManager
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import app.container.ApiKoinComponent
import adapters.LoadStateFooterAdapter as LoadStateProgressAdapter
import adapters.ListFragment as OfficeDetailPlanListAdapter
import app.list.item.PointItem as PlanItem
import app.searchplan.item.MemberPointItem
import app.searchplan.item.SearchPlanDetailItem as PlanDetailItem
import vm.AbTestViewModel
import vm.BasePlanViewModel
import vm.MemberPointViewModel
import vm.OfficeDetailPlanViewModel
import viewmodel2.OfficeDetailViewModel
import vm.SharedEventViewModel

/**
 * 事業所詳細のプランページFragment。
 */
class OfficeDetailPlanFragment : BaseFragment(), ApiKoinComponent {

    companion object {
        /**
         * Creates the fragment without arguments; its data comes from ViewModels of the parent
         * fragment and the activity.
         */
        fun newInstance(): OfficeDetailPlanFragment =
            OfficeDetailPlanFragment()
    }

    /** プランページを取り扱うViewModel */
    internal var viewModel: OfficeDetailPlanViewModel? by autoCleared()

    /** アイテムのクリックイベントを取り扱うViewModel */
    private val sharedViewModel: SharedEventViewModel by viewModels(factoryProducer = SharedFactoryProvider())

    /** 会員ポイント情報を取り扱うViewModel */
    private var memberInfoPointViewModel: MemberPointViewModel? by autoCleared()

    /** アクティビティ単位で AB テスト情報を取り扱うViewModel */
    private val analyticsViewModel: AbTestViewModel by activityViewModels(
        factoryProducer = ActivityFactoryProvider(this, this)
    )

    /** 親画面（事業所詳細）のViewModel */
    internal var parentViewModel: OfficeDetailViewModel? by autoCleared()

    /**
     * Layout binding, set in onCreateView; the collectors and comparators reach the fragment's
     * views through this field.
     */
    internal var binding: JalanRentacarFragmentOfficeDetailPlanBinding? by autoCleared()

    /** プランリストのアダプタ */
    internal var adapter: OfficeDetailPlanListAdapter? by autoCleared()

    /** リストアイテムのプログレス用アダプタ */
    private var progressAdapter: LoadStateProgressAdapter? by autoCleared()

    /** [MemberPointViewModel] 初期化ファクトリ */
    private inner class MemberPointViewModelFactory : ViewModelProvider.Factory {
        // Builds MemberPointViewModel with one Koin-resolved dependency whatever class is
        // requested; being an inner class lets it call the fragment's getKoin.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            MemberPointViewModel(getKoin().get()) as T
    }

    /**
     * Inflates the layout through data binding without attaching it to the container; the fragment
     * manager attaches the returned root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.jalan_rentacar_fragment_office_detail_plan,
            container,
            false
        )

        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground tracks the page state again; trackPageState quietly skips
        // if the data it needs is not loaded yet.
        trackPageState()
    }

    /**
     * Order matters here: the plan ViewModel must exist before the list adapter (viewModel!!), the
     * adapters before observeLoadStates and the RecyclerView setup, and the ViewStub listeners
     * before any load state can inflate a stub.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewModelを取得する
        viewModel = requireParentFragment().let { parent ->
            ViewModelProvider(parent, PlanViewModelFactory(parent, this)).get(OfficeDetailPlanViewModel::class.java)
        }
        // The plan, parent and member point ViewModels all come from the parent fragment's store,
        // so they outlive this fragment's view and are shared with any other child of that parent
        // asking for the same class.
        parentViewModel = requireParentFragment().let { parent ->
            ViewModelProvider(parent, ParentViewModelFactory(parent, this)).get(OfficeDetailViewModel::class.java)
        }
        memberInfoPointViewModel = ViewModelProvider(
            requireParentFragment(),
            MemberPointViewModelFactory()
        ).get(MemberPointViewModel::class.java)

        // Lets data binding expressions observe LiveData only while the view lifecycle is active.
        binding?.setLifecycleOwner(viewLifecycleOwner)

        // 検索条件を準備する
        viewModel?.initCondition()

        // Starts loading member point info; the result arrives through pointInfo, observed further
        // down.
        memberInfoPointViewModel?.loadPointInfo(requireContext())

        // プランリストのアダプタを設定する
        adapter = OfficeDetailPlanListAdapter(this, viewModel!!)

        // プログレス用アダプタを設定する
        progressAdapter = LoadStateProgressAdapter(this, sharedViewModel)

        // Needs the binding and, for the initial selection, the plan ViewModel's
        // searchPlanCondition.
        setupSortSpinner()

        // プラン検索結果なし表示用 ViewStub を設定する
        binding?.noPlanViewStub?.setOnInflateListener { _, inflated -> bindPlanRetryStub(inflated) }

        // ネットワークエラー表示用 ViewStub を設定する
        binding?.networkErrorViewStub?.setOnInflateListener { _, inflated -> bindNetworkRetryStub(inflated) }

        // Must run after adapter is set; with a null adapter both load state coroutines finish
        // without collecting anything.
        observeLoadStates()

        // pullToRefresh は使わない
        binding?.swipeRefreshLayout?.isEnabled = false

        // プランリストの設定をする
        binding?.recyclerView?.run {
            // 固定サイズの場合に設定する
            setHasFixedSize(true)
            // 縦方向のLinearLayoutManager
            layoutManager = RentacarLinearLayoutManager(requireContext())
            // プログレス用アダプタと連結したアダプタを設定する
            adapter = this@OfficeDetailPlanFragment.adapter?.withLoadStateFooter(progressAdapter!!)
        }

        // 絞り込み条件の変更を監視する
        viewModel?.changedConditionEvent?.observe(viewLifecycleOwner) { bool -> dispatchChangedCondition(bool) }

        // ページングデータを監視する
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the previous submitData call when a new PagingData arrives, so
            // only the newest search result is presented.
            viewModel?.pagingDataFlow?.collectLatest { pagingData ->
                SubmitPagingDataCoroutine(this@OfficeDetailPlanFragment, this@OfficeDetailPlanFragment).run(pagingData)
            }
        }

        // 事業所詳細の取得結果を監視する
        parentViewModel?.officeDetail?.observe(viewLifecycleOwner) { officeDetail -> dispatchOfficeDetail(officeDetail) }

        // アイテムのクリックを監視する
        sharedViewModel.trigger.observe(viewLifecycleOwner) { bool -> dispatchClickItem(bool) }

        // 会員ポイント情報を監視する
        memberInfoPointViewModel?.pointInfo?.observe(viewLifecycleOwner) { charSequence -> dispatchSearchText(charSequence) }

        // ブラウザを開く選択を監視する
        viewModel?.showBrowserEvent?.observe(viewLifecycleOwner) { url -> dispatchBrowserUrl(url) }

        // プラン詳細画面の選択を監視する
        viewModel?.clickPlanDetailEvent?.observe(viewLifecycleOwner) { planDetail -> dispatchPlanDetail(planDetail) }

        // 選択したプランを監視する
        viewModel?.clickPlanItemEvent?.observe(viewLifecycleOwner) { resultItem -> dispatchPlanItem(resultItem) }

        // プランのデータ件数を監視する
        viewModel?.total?.observe(viewLifecycleOwner) { total -> dispatchTotal(total) }

        // キャンセル条件の選択を監視する
        viewModel?.cancelFreePeriodEvent?.observe(viewLifecycleOwner) { cancelFreePeriod -> dispatchCancelFreePeriod(cancelFreePeriod) }

        // ページ状態のトラッキング要求を監視する
        viewModel?.trackStateEvent?.observe(viewLifecycleOwner) { bool -> dispatchAvailability(bool) }
    }

    /**
     * ネットワークエラー表示を操作する
     *
     * @param visible 表示状態。 true なら表示、 false なら非表示。
     */
    internal fun setNetworkErrorVisible(visible: Boolean) {
        // The stub is inflated only once: after the first inflation the binding's stub proxy no
        // longer holds the ViewStub, so later calls skip inflate. Hiding before the first show
        // finds root null and only shows the content group.
        if (visible) {
            // ViewStub をインフレートする
            binding?.networkErrorViewStub?.viewStub?.inflate()
            // エラー表示
            binding?.networkErrorViewStub?.root?.visibility = View.VISIBLE
            // プランリスト非表示
            binding?.contentGroup?.visibility = View.GONE
        } else {
            // エラー非表示
            binding?.networkErrorViewStub?.root?.visibility = View.GONE
            // プランリスト表示
            binding?.contentGroup?.visibility = View.VISIBLE
        }
    }

    /**
     * プラン検索結果なし表示を操作する
     *
     * @param visible 表示状態。 true なら表示、 false なら非表示。
     */
    private fun setPlanErrorVisible(visible: Boolean) {
        // Mirrors setNetworkErrorVisible for the no-result stub; both methods set the visibility
        // of the same contentGroup.
        if (visible) {
            // ViewStub をインフレートする
            binding?.noPlanViewStub?.viewStub?.inflate()
            // 検索結果なし表示
            binding?.noPlanViewStub?.root?.visibility = View.VISIBLE
            // プランリスト非表示
            binding?.contentGroup?.visibility = View.GONE
        } else {
            // 検索結果なし非表示
            binding?.noPlanViewStub?.root?.visibility = View.GONE
            // プランリスト表示
            binding?.contentGroup?.visibility = View.VISIBLE
        }
    }

    /**
     * プラン検索結果なし表示のリトライ用ボタンにリスナーを登録する
     *
     * @param view [android.view.ViewStub.OnInflateListener] の呼び出しで渡された [View]
     */
    private fun bindPlanRetryStub(view: View) {
        // Runs from the stub's inflate listener, so the button gets its listener once, on first
        // inflation; button01 must exist in the inflated layout or the !! throws.
        view.findViewById<Button>(R.id.button01)!!.setOnClickListener { onPlanRetryClick() }
    }

    /**
     * プラン検索結果なし表示のリトライ用ボタンのリスナー
     */
    private fun onPlanRetryClick() {
        // 事業所詳細を再読み込みする
        parentViewModel?.refreshOfficeDetail()
    }

    /**
     * ネットワークエラー表示のリトライ用ボタンにリスナーを登録する
     *
     * @param view [android.view.ViewStub.OnInflateListener] の呼び出しで渡された [View]
     */
    private fun bindNetworkRetryStub(view: View) {
        // As with the no-result stub, button01 must be present in the network error layout.
        view.findViewById<Button>(R.id.button01)!!.setOnClickListener { onNetworkRetryClick() }
    }

    /**
     * ネットワークエラー表示のリトライ用ボタンのリスナー
     */
    private fun onNetworkRetryClick() {
        // Hides the error view before retrying, so the list area is visible again while the
        // retried search loads.
        logDebug(this, "onViewCreated", "networkErrorViewStub", "onClick")
        // ネットワークエラー表示を消す
        setNetworkErrorVisible(false)
        // 再検索する
        viewModel?.retrySearch()
    }

    /**
     * アダプタのロード状態（refresh と append）を監視する
     */
    private fun observeLoadStates() {
        // Both coroutines live in the view lifecycle scope and end with the view. The refresh
        // chain filters with OfficeDetailRefreshStateComparator and hands each change to
        // RefreshStateCollector; the append chain filters with OfficeDetailAppendStateComparator,
        // then keeps only append errors through OfficeDetailLoadStateFlow before
        // AppendStateCollector.
        val fragment = this

        // 更新（refresh）のロード状態を監視する
        viewLifecycleOwner.lifecycleScope.launch {
            adapter?.loadStateFlow
                ?.distinctUntilChanged(OfficeDetailRefreshStateComparator(fragment, fragment))
                ?.collectLatest { loadStates -> RefreshStateCollector(fragment, fragment).collect(loadStates) }
        }

        // 追加読み込み（append）のロード状態を監視する
        viewLifecycleOwner.lifecycleScope.launch {
            // The comparator runs before the error filter, so success and failure tracking see
            // every append transition, not just errors.
            adapter?.loadStateFlow
                ?.distinctUntilChanged(OfficeDetailAppendStateComparator(fragment, fragment))
                ?.let { OfficeDetailLoadStateFlow(it) }
                ?.collectLatest { loadStates -> AppendStateCollector(fragment, fragment).collect(loadStates) }
        }
    }

    /**
     * 並び替えスピナーの選択肢を設定する
     */
    private fun setupSortSpinner() {
        // Returns without touching the spinner when the binding is gone.
        val spinner = binding?.sortSpinner ?: return

        // 前の状態をクリアすること
        spinner.onItemSelectedListener = null

        // 距離の昇順は選択肢に含めない
        val excludedIndex = SearchPlanCondition.SortType.DISTANCE_ASCENDING.ordinal

        // Labels follow sortTypeLabels order with the DISTANCE_ASCENDING entry removed; the shift
        // by one used below maps positions to sort indexes correctly only when that entry precedes
        // all shown ones.
        val availableItems = BasePlanViewModel
            .sortTypeLabels
            .filterIndexed { index, _ -> index != excludedIndex }
            .map { it.getString(requireContext()) }

        spinner.adapter = ArrayAdapter(
            requireContext(),
            R.layout.jalan_rentacar_item_spinner,
            availableItems
        )

        // 現在の並び順を選択状態にする
        val condition = viewModel?.searchPlanCondition
        if (condition != null) {
            // Sort ordinal to spinner position, e.g. ordinal 3 selects position 2; onItemSelected
            // adds the one back, so position 2 reports sort index 3.
            val index = condition.sortType.ordinal - 1
            // A position past the last item throws IllegalStateException carrying both numbers
            // instead of selecting nothing.
            if (spinner.count <= index) {
                throw IllegalStateException("spinner.count=${spinner.count}, position=$index")
            }
            spinner.setSelection(index)
        }

        // Attached only after the adapter and initial selection are set up, matching the listener
        // cleared at the start of this method.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // 除外した選択肢の分だけずらして通知する
                viewModel?.selectSortType(position + 1)
            }

            // Clearing the selection leaves the sort type unchanged.
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * 絞り込み条件の変更を受け取る
     *
     * @param bool イベント判定。 true にも false にも反応する。
     */
    private fun dispatchChangedCondition(bool: Boolean?) {
        // Reacts to any emitted value: empties the list asynchronously on the view scope and hides
        // both error views at once, so stale plans and errors are not shown under the new
        // condition.
        logDebug(this, "onViewCreated", "changedCondition", "bool=$bool")
        // プランリストを空にする
        viewLifecycleOwner.lifecycleScope.launch {
            ClearPagingDataCoroutine(this@OfficeDetailPlanFragment).run()
        }
        // 検索結果なし表示を消す
        setPlanErrorVisible(false)
        // ネットワークエラーを消す
        setNetworkErrorVisible(false)
    }

    /**
     * 事業所詳細の取得結果を受け取る
     *
     * @param officeDetail 事業所詳細
     */
    private fun dispatchOfficeDetail(officeDetail: OfficeDetail?) {
        // Tracking is limited to the resumed state because onResume tracks the page itself; an
        // update that arrives while paused is picked up there.
        logDebug(this, "onViewCreated", "officeDetail", "isResumed=$isResumed")

        // 表示中ならページ状態をトラッキングする
        if (isResumed) {
            trackPageState()
        }
    }

    /**
     * アイテムのクリックを受け取る
     *
     * @param bool イベント判定。 true にも false にも反応する。
     */
    private fun dispatchClickItem(bool: Boolean?) {
        // Any trigger from the shared ViewModel, which the footer adapter also receives, retries
        // failed page loads of the list.
        logDebug(this, "onViewCreated", "clickItemEvent", "adapter=${adapter != null}")
        adapter?.retry()
    }

    /**
     * 会員ポイント情報の更新を受け取る
     *
     * @param charSequence 会員ポイント情報
     */
    private fun dispatchSearchText(charSequence: CharSequence?) {
        // The charSequence itself is not used; values are read from memberInfoPointViewModel, and
        // nothing happens while it is null.
        memberInfoPointViewModel?.also {
            viewModel?.updateMemberPoint(it)

            // 会員ポイントのアイテムを更新する
            val position = adapter?.snapshot()?.indexOfFirst { item -> item is MemberPointItem } ?: -1
            // indexOfFirst gives -1 when no MemberPointItem is in the snapshot, and the elvis
            // gives -1 when there is no adapter; either way no row is redrawn. Only the first such
            // item is refreshed.
            if (position >= 0) {
                adapter?.notifyItemChanged(position)
            }

            val memberPointText = it.pointInfoText
            // Blank or null text sends no action; the literal "2" picks the Over100 action and any
            // other text the Under100 action.
            if (!memberPointText.isNullOrBlank()) {
                if ("${it.pointInfoText}" == "2") {
                    JalanAnalytics.trackAction(ActionData.shopTopPlanBannerOver100)
                } else {
                    JalanAnalytics.trackAction(ActionData.shopTopPlanBannerUnder100)
                }
            }
        }
    }

    /**
     * ブラウザを開く選択を受け取る
     *
     * @param url 開く URL
     */
    private fun dispatchBrowserUrl(url: String) {
        logDebug(this, "onViewCreated", "showBrowser", "url=$url")
        openUri(url)
    }

    /**
     * プラン詳細画面の選択を受け取る
     *
     * @param planDetail プラン詳細画面遷移で必要なパラメータ
     */
    private fun dispatchPlanDetail(planDetail: PlanCondition?) {
        logDebug(this, "onViewCreated", "clickPlanDetail")
        val controller = findNavController()
        // 遷移先に渡すパラメータ
        val navOptions = Bundle()
        // The target reads PlanCondition under its canonical class name as the key; a null
        // planDetail is stored as null.
        navOptions.putParcelable(PlanCondition::class.java.canonicalName, planDetail)
        controller.navigateIfCurrent(
            R.id.officeDetailFragment,
            R.id.action_officeDetailFragment_to_planDetailFragment,
            navOptions
        )
    }

    /**
     * 選択したプランを受け取り、直後の詳細アイテムの開閉を切り替える
     *
     * @param resultItem リストにおけるプランの情報
     */
    private fun dispatchPlanItem(resultItem: SearchPlanResultItem?) {
        // すべてのアイテムを取得
        val items = adapter?.snapshot() ?: return
        // 選択したプランの位置を取得
        val position = items.indexOfFirst { it is PlanItem && it.resultItem == resultItem }
        // The plan is matched by equality of resultItem; a plan missing from the current snapshot
        // is ignored.
        if (position < 0) {
            return
        }
        // プランの直後にある詳細アイテム
        val detailPosition = position + 1
        // Example: a plan at position 4 toggles the item at 5 only if that is a PlanDetailItem; a
        // following plan or the end of the list stops here with no change or scroll.
        val detailItem = items.getOrNull(detailPosition) as? PlanDetailItem ?: return
        // 対象アイテムの状態を変更
        detailItem.expanded = !detailItem.expanded
        // 位置を変更せずに更新
        adapter?.notifyItemChanged(detailPosition)

        // アダプタの更新を待ってからスクロールする
        viewLifecycleOwner.lifecycleScope.launch {
            // Scrolls to the plan, not the detail, after the delay in ScrollToItemCoroutine; the
            // job ends if the view is destroyed first.
            ScrollToItemCoroutine(this@OfficeDetailPlanFragment, position).run()
        }
    }

    /**
     * プランのデータ件数を受け取る
     *
     * @param total 現在の検索条件における該当のデータ件数
     */
    private fun dispatchTotal(total: Int?) {
        // A null total keeps the current no-result state; 0 shows it and any other count hides it.
        logDebug(this, "onViewCreated", "total=$total")
        // 0件なら検索結果なしを表示する
        if (total != null) {
            setPlanErrorVisible(total == 0)
        }
    }

    /**
     * キャンセル条件の選択をトラッキングする
     *
     * @param cancelFreePeriod キャンセル可能な期間
     */
    private fun dispatchCancelFreePeriod(cancelFreePeriod: String) {
        // A blank period sends the same plan select action without the Prop51 variable; both
        // variants first apply the AbTestViewModel's abTest to the action.
        if (cancelFreePeriod.isNotBlank()) {
            JalanAnalytics.trackAction(
                analyticsViewModel.abTest.applyToAction(ActionData.shopTopPlanTapPlanSelect).addVariable(Prop51(cancelFreePeriod))
            )
        } else {
            JalanAnalytics.trackAction(analyticsViewModel.abTest.applyToAction(ActionData.shopTopPlanTapPlanSelect))
        }
    }

    /**
     * ページ状態のトラッキング要求を受け取る
     *
     * @param bool イベント判定
     */
    private fun dispatchAvailability(bool: Boolean?) {
        // The event value is ignored; every emission tracks the page state.
        trackPageState()
    }

    /**
     * プラン一覧の読み込み失敗時のアクションをトラッキングする。
     */
    fun trackLoadFailure() {
        // Called by both load state comparators when refresh or append turns from Loading into
        // Error.
        val viewModel = analyticsViewModel.abTest
        JalanAnalytics.trackAction(viewModel.applyToAction(ActionData.shopTopPlanSearchFailure))
    }

    /**
     * プラン一覧の読み込み完了時のアクションをトラッキングする。
     *
     * @param total prop24用の入力値（検索結果の件数）
     */
    fun traceSelectPlanListItemWithProp24(total: Int) {
        // Called by both comparators after a load leaves Loading for NotLoading, with the count
        // from currentTotalCount. Nothing is tracked while the search condition or searched car
        // type is missing; the condition's rentOfficeId must be set, since the !! below throws
        // otherwise.
        val viewModel = analyticsViewModel.abTest
        // nullの場合は処理しない
        val condition = this.viewModel?.searchPlanCondition
        val state = parentViewModel?.currentSearchedCarType

        if (condition == null || state == null)
            return

        val actionData = viewModel.applyToAction(ActionData.shopTopPlanSearchSuccess)

        actionData.addVariable(Prop10(state.genreIdsString))

        // 検索条件の情報を集める
        actionData.addVariable(Prop12(condition.getUpperBudgetText()))
        actionData.addVariable(Prop13(condition.getLowerBudgetText()))
        actionData.addVariable(Prop22(condition.getSortTypeCode()))
        // Example: a total of 25 is sent as the text "25".
        actionData.addVariable(Prop24(total.toString()))
        actionData.addVariable(Prop33(condition.getRentDurationText()))

        actionData.addVariable(Prop34(state.sizeIdsString))
        actionData.addVariable(Prop59(condition.getReturnLocationFlag()))
        actionData.addVariable(Evar65(condition.rentOfficeId!!.value.toString()))

        // トラッキングする
        JalanAnalytics.trackAction(actionData)
    }

    /**
     * プラン一覧ページの状態をトラッキングする。
     */
    fun trackPageState() {

        // nullの場合は処理しない
        val condition = viewModel?.searchPlanCondition
        val state = parentViewModel?.currentSearchedCarType
        val detail = parentViewModel?.currentOfficeDetail

        // If the condition, car type or office detail is missing no state is sent; a later
        // onResume, office detail update or trackStateEvent tries again.
        if (condition == null || state == null || detail == null)
            return

        // 状態を生成
        val d = StateData.RENTA_SHOP_TOP_PLAN.copy()

        d.addVariable(Prop10(state.genreIdsString))

        // 検索条件の情報を集める
        d.addVariable(Prop22(condition.getSortTypeCode()))
        d.addVariable(Prop33(condition.getRentDurationText()))

        d.addVariable(Prop34(state.sizeIdsString))
        d.addVariable(Prop59(condition.getReturnLocationFlag()))
        // The area codes are added only when present, so the state may lack Evar28, Evar29 or
        // both.
        condition.getAnalyticsLargeAreaCode()?.also { d.addVariable(Evar28(it)) }
        condition.getSmallAreaCode()?.also { d.addVariable(Evar29(it)) }

        // 事業所の情報も集める
        d.addVariable(Evar55(detail.enterpriseId.toString()))
        // Unlike the search success action, which takes the office id from the search condition,
        // this takes it from the loaded office detail.
        d.addVariable(Evar65(detail.office.id.value.toString()))

        JalanAnalytics.trackState(d)
    }
}
