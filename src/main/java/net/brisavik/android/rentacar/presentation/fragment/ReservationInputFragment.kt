/*
 * Builds and runs the rentacar reservation input screen. It pairs a ReservationInputViewModel
 * scoped to the navigation graph, which holds the plan condition and the input fields, with a
 * ReservationInputSharedViewModel scoped to this fragment, which carries loading, URL, refresh,
 * score and error events. Each conditionAndDiscount emission rebuilds the whole RecyclerView row
 * list in buildItemList, and row clicks and spinner selections go back into the two view models.
 * The next button triggers validation and then a score fetch, and the score observer navigates
 * onward. The view model's field flags scroll the NestedScrollView to a field, and dialog answers
 * return through onActivityResult by request code.
 */
package net.brisavik.android.rentacar.presentation.fragment

import ui.adapter.CampaignListAdapter as ReservationInputAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import app.coupon.list.BaseFragment
import app.list2.BottomSpacerItem as ButtonBottomSpaceItem
import app.list2.SectionGapItem as ButtonTopSpaceItem
import app.list2.DividerItem
import app.list2.SeparatorItem as FeeDividerItem
import app.booking.items.TitleValueItem as FeeItem
import app.list2.SectionGapItem as LargeSpaceItem
import app.list2.PaddingItem as MediumSpaceItem
import app.list2.SpacerItem as SectionBottomSpaceItem
import app.list2.TitleSpacerItem as SmallSpaceItem
import app.booking.items.ActionItem as StepIndicatorItem
import app.booking.items.TitleValueSecondaryItem as TotalFeeItem
import net.brisavik.android.rentacar.presentation.dialog.AlertDialogFragment
import net.brisavik.android.rentacar.presentation.dialog.CouponPickerDialogFragment as CouponSelectDialogFragment
import rentacar.dialog.ProgressDialogFragment
import app.ui.util.autoClearedWithFlag
import app.ui.util.hideKeyboard
import app.ui.util.listenChildFragmentResult
import app.ui.util.navigateIfCurrent
import app.ui.util.openUri
import app.ui.util.showDialog
import app.booking.items.SpinnerItem3 as AirplaneSelectionItem
import app.booking.items.TitleValueItem as CancelFeeRuleItem
import app.booking.items.CouponSelectItem as CouponSelectionItem
import app.booking.items.GuestCountItem as CrewNumberItem
import app.booking.items.MarginTextItem as DescriptionItem
import app.booking.items.ConditionSpinnerItem as DriverAgeItem
import app.booking.items.LabeledTextItem as HeadingItem
import app.booking.items.ViewModelItem as InputFieldItem
import app.booking.items.LinkItem as LinkTextItem
import app.booking.items.ButtonItem as NextButtonItem
import app.booking.items.NoteTextItem as PointNoteItem
import app.booking.items.SpinnerItem4 as PointSelectionItem
import app.booking.items.SubTextItem as PointUnavailableItem
import app.booking.items.SectionHeaderItem as SectionTitleItem
import app.booking.items.TextItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.list.ListItem
import adapter.DiffItem as ListItemAdapter
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.analytics.model.variable.Evar28
import net.brisavik.android.analytics.model.variable.Evar29
import net.brisavik.android.analytics.model.variable.Evar55
import net.brisavik.android.analytics.model.variable.Evar65
import net.brisavik.android.analytics.model.variable.Prop36
import net.brisavik.android.analytics.model.variable.Prop45
import net.brisavik.android.analytics.model.variable.Prop53
import net.brisavik.android.analytics.model.variable.Prop59
import net.brisavik.android.analytics.model.variable.Prop65
import net.brisavik.android.rentacar.R
import app.databinding.RecyclerToolbarBinding as JalanRentacarFragmentReservationInputBinding
import net.brisavik.android.rentacar.domain.entity.PlanDetail
import net.brisavik.android.rentacar.domain.entity.CouponInfo
import net.brisavik.android.rentacar.domain.entity.DiscountInfo
import net.brisavik.android.rentacar.domain.entity.MemberInfo
import net.brisavik.android.rentacar.domain.entity.PointInfo
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.presentation.component.RentacarLinearLayoutManager
import net.brisavik.android.rentacar.presentation.component.ValidationEditText
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import app.container.ApiKoinComponent
import text.TextProvider
import viewmodel.ReservationInputSharedViewModel
import viewmodel.ReservationInputViewModel

/**
 * rentacar予約入力
 */
class ReservationInputFragment : BaseFragment(), ApiKoinComponent {

    /**
     * Scoped to the reservation navigation graph, so fragments in that graph that ask for it the
     * same way share one instance. The factory gets that graph's back stack entry, so the
     * SavedStateHandle handed to the view model belongs to the graph entry and not to this
     * fragment.
     */
    private val viewModel: ReservationInputViewModel by navGraphViewModels(R.id.jalan_rentacar_nav_reservation) {
        InputViewModelFactory(findNavController().getBackStackEntry(R.id.jalan_rentacar_nav_reservation))
    }
    /**
     * Lives in this fragment's own ViewModelStore, so its loading flag, URL, refresh, score and
     * error events are not shared with other screens of the graph.
     */
    private val sharedViewModel: ReservationInputSharedViewModel by viewModels { SharedViewModelFactory() }
    /**
     * Nullable delegate; every use below goes through ?., so a null binding turns each call into a
     * no-op instead of a crash.
     */
    private var binding: JalanRentacarFragmentReservationInputBinding? by autoClearedWithFlag()
    /**
     * Keeps the progress dialog that was shown while dialogLoading is true, so the false branch
     * can dismiss that same instance.
     */
    private var progressDialog: DialogFragment? by autoClearedWithFlag()

    /**
     * 運転者年齢
     */
    private val driverAges by lazy {
        // DriverAgeItem indexes into this list with condition.driverAge.
        resources.getStringArray(R.array.jalan_rentacar_reservation_input_driver_ages_text).toList()
    }

    /**
     * ナビゲーショングラフ単位のViewModelのFactory
     */
    private inner class InputViewModelFactory(owner: NavBackStackEntry) : AbstractSavedStateViewModelFactory(owner, null) {
        /**
         * Ignores modelClass and always builds a ReservationInputViewModel, so it only works for
         * that type; the second constructor argument is resolved from Koin by type.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
            ReservationInputViewModel(handle, getKoin().get()) as T
    }

    /**
     * 画面ごとのViewModelのFactory
     */
    private inner class SharedViewModelFactory : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds a ReservationInputSharedViewModel from two Koin
         * lookups resolved by their parameter types.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ReservationInputSharedViewModel(getKoin().get(), getKoin().get()) as T
    }

    /**
     * フォーカス対象からバリデーションフィールドを探す
     *
     * @param view フォーカス対象のView
     * @return バリデーションフィールドのView or null
     */
    private fun findValidationField(view: View?): View? =
        if (view == null) { null } else if (view is ValidationEditText) { view } else { findValidationField(view.parent as? View) }

    /**
     * ScrollViewの先頭からViewまでのオフセットを探す
     *
     * @param view フォーカス対象のView
     * @return ScrollViewの先頭からのオフセット
     */
    private fun getScrollOffset(view: View?): Int =
        if (view == null) { 0 } else if (view is NestedScrollView) { 0 } else { view.top + ((view.parent as? ViewGroup)?.let { getScrollOffset(it) + it.paddingTop } ?: 0) }

    /**
     * Dispatches dialog answers by request code: 1 is the coupon picker, 2 the token-expired
     * alert, 3 the server-error alert. Besides the platform callback, it is also called from the
     * child fragment result listener in onViewCreated, which wraps the result Bundle into a new
     * Intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            // A cancelled or empty coupon answer leaves the current selection unchanged. The
            // coupon extra is read under the canonical class name of CouponInfo.
            if (resultCode != Activity.RESULT_OK || data == null) return
            val couponInfo = data.getParcelableExtra<CouponInfo>(CouponInfo::class.java.canonicalName) ?: return
            viewModel.selectCoupon(couponInfo)
        } else if (requestCode == 2) {
            // Only an OK press on the token-expired alert moves to the error destination.
            if (resultCode != Activity.RESULT_OK) return
            findNavController().navigateIfCurrent(R.id.jalan_rentacar_reservation_input_fragment, R.id.jalan_rentacar_action_reservation_input_error)
        } else if (requestCode == 3) {
            // The server-error alert is not cancellable, and here the result code is not checked,
            // so any answer moves to the error destination.
            findNavController().navigateIfCurrent(R.id.jalan_rentacar_reservation_input_fragment, R.id.jalan_rentacar_action_reservation_input_error)
        }
    }

    /**
     * Inflates with attachToRoot false; the fragment machinery attaches the returned root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate<JalanRentacarFragmentReservationInputBinding>(
            inflater,
            R.layout.jalan_rentacar_fragment_reservation_input,
            container,
            false
        )
        // binding was assigned on the line above, so root is present when this returns.
        return binding?.root!!
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back to this screen sends the state again.
        // sendStateAnalytics sends nothing while planCondition has no value.
        sendStateAnalytics()
    }

    /**
     * Wires the binding, the adapter and all observers. Each observer uses viewLifecycleOwner, so
     * it is removed with the view and registered again when a new view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewModelをセット
        binding?.lifecycleOwner = viewLifecycleOwner
        // The lifecycle owner is set first so that LiveData used in layout expressions can update
        // the bound views.
        binding?.setViewModel(viewModel)

        // RecyclerViewのリスナを設定する
        val itemClickListenerList = object : ListItemAdapter.ItemClickListener<ListItem<ReservationInputViewModel>> {
            override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean, item: ListItem<ReservationInputViewModel>) {
                // no-op
            }

            // Dispatches taps by row type; taps on rows of any other type are ignored.
            override fun onItemClick(view: View?, item: ListItem<ReservationInputViewModel>) {
                when (item) {
                    is CrewNumberItem -> {
                        // The row has already stepped its own adult and child counts.
                        viewModel.setDriverCount(item.adultCount)
                        viewModel.setPassengerCount(item.childCount)
                    }
                    is LinkTextItem -> {
                        // The URL is not opened here; it goes through navigateUrl, whose observer
                        // below calls openUri.
                        sharedViewModel.setNavigateUrl(item.url)
                    }
                    is CouponSelectionItem -> {
                        // This list already ends with the "unused" entry added in buildItemList,
                        // so selectedPosition can point at that entry.
                        val couponList = item.couponInfoList
                        // The dialog gets a copy of the list and the entry at the row's selected
                        // position; its answer returns as request code 1 in onActivityResult.
                        this@ReservationInputFragment.showDialog(
                            CouponSelectDialogFragment.newInstance(ArrayList(couponList), couponList[item.selectedPosition]),
                            requestCode = 1
                        )  // クーポン選択画面へ
                    }
                    is NextButtonItem -> {
                        // No validation here: the refreshSignal observer below does the validation
                        // and the score fetch.
                        sharedViewModel.triggerRefresh()
                    }
                }
            }

            // Spinner selections are forwarded only as indexes; selections on any other row type
            // are ignored.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long, item: ListItem<ReservationInputViewModel>) {
                if (item is AirplaneSelectionItem) {
                    // The position is passed through as-is and must match the order of
                    // getAirplaneArrivalOptions.
                    viewModel.setAirplaneArrivalSelection(position)
                } else if (item is PointSelectionItem) {
                    // The index matches the point list built in buildItemList: 0 is unused and
                    // index k stands for k × 100 points.
                    viewModel.setPointSelectedPosition(position)
                }
            }
        }
        // The adapter gets the fragment, the view model and the listener above; its rows come only
        // from submitList in the conditionAndDiscount observer.
        val adapter = ReservationInputAdapter(this, viewModel, itemClickListenerList)
        binding?.recyclerView?.apply {
            // Nested scrolling is off so that the outer NestedScrollView, which scrollToAndFocus
            // and scrollToViewTop move, does the scrolling.
            isNestedScrollingEnabled = false
            layoutManager = RentacarLinearLayoutManager(this@ReservationInputFragment.context)
            setAdapter(adapter)
        }

        // The dialogs shown with showDialog answer through this fragment's child results.
        listenChildFragmentResult { requestCode, resultCode, data -> onActivityResult(requestCode, resultCode, data?.let { Intent().putExtras(it) }) }

        // 以下、ViewModelのイベント受信処理

        // プログレス表示
        sharedViewModel.dialogLoading.observe(viewLifecycleOwner) { state ->
            if (state) {
                // The shown instance is kept so that a later false can dismiss it.
                progressDialog = showDialog(ProgressDialogFragment.newInstance())
            } else {
                // dismissAllowingStateLoss still dismisses after the state has been saved; the
                // field is then cleared so that a second false does nothing.
                progressDialog?.dismissAllowingStateLoss()
                progressDialog = null
            }
        }

        // 入力・選択データを読み込む
        viewModel
            .conditionAndDiscount
            .observe(viewLifecycleOwner) {
                logDebug(this, "conditionAndDiscountInfo")
                // Every emission rebuilds the full row list from the new plan condition, discount
                // and member info, and the adapter receives the whole new list.
                adapter.submitList(
                    buildItemList(
                        condition = it.planCondition,
                        discountInfo = it.discountInfo,
                        memberInfo = it.memberInfo
                    )
                )
                binding?.recyclerView?.let { it.isSelected = true }
            }
        // URLを開く
        sharedViewModel
            .navigateUrl
            .observe(viewLifecycleOwner) {
                // A null URL is ignored.
                openUri(it ?: return@observe)
            }
        // 入力内容を検証する
        sharedViewModel
            .refreshSignal
            .observe(viewLifecycleOwner) {
                // The tap is tracked before validation, so it is recorded even when validation
                // fails.
                JalanAnalytics.trackAction(ActionData.rsvInputPersonalInfoTapConfirm)
                // Focus is cleared first, so the edited field loses focus before validate reads
                // the inputs.
                activity?.currentFocus?.let {
                    logDebug("reservationInputViewModel", "focus=(${it.isFocused})$it")
                    it.clearFocus()
                }
                // validate receives a context that may be null. Only on success is the keyboard
                // hidden and the score fetched with the current planCondition value, which may
                // itself be null.
                if (viewModel.validate(context)) {
                    hideKeyboard()
                    sharedViewModel.fetchScoreInfo(viewModel.planCondition.value)
                }
            }
        // 予約スコア情報を受け取り次画面へ遷移する
        sharedViewModel
            .scoreInfo
            .observe(viewLifecycleOwner) { reservationScoreInfo ->
                viewModel.setReservationScore(reservationScoreInfo)
                // The score is stored in the graph-scoped view model before navigating, so a later
                // screen in the same graph can read it.
                findNavController().navigateIfCurrent(R.id.jalan_rentacar_reservation_input_fragment, R.id.jalan_rentacar_action_reservation_input_next)
            }
        // 運転者・航空機フィールドへのフォーカスを遷移する
        viewModel
            .driverFamilyName
            .enabled
            .observe(viewLifecycleOwner) {
                // For each text field, a true enabled flag scrolls to the view whose id is that
                // field's planId and focuses it. False or null does nothing. The same pattern
                // repeats for the name, kana, phone and flight fields below.
                scrollToAndFocus(it, viewModel.driverFamilyName.planId)
            }
        viewModel
            .driverFirstName
            .enabled
            .observe(viewLifecycleOwner) {
                scrollToAndFocus(it, viewModel.driverFirstName.planId)
            }
        viewModel
            .driverFamilyNameKana
            .enabled
            .observe(viewLifecycleOwner) {
                scrollToAndFocus(it, viewModel.driverFamilyNameKana.planId)
            }
        viewModel
            .driverFirstNameKana
            .enabled
            .observe(viewLifecycleOwner) {
                scrollToAndFocus(it, viewModel.driverFirstNameKana.planId)
            }
        viewModel
            .driverPhone
            .enabled
            .observe(viewLifecycleOwner) {
                scrollToAndFocus(it, viewModel.driverPhone.planId)
            }
        viewModel
            .agesCheckedAgreement
            .enabledState
            .observe(viewLifecycleOwner) {
                // The age agreement uses scrollToViewTop with its id instead: it scrolls to the
                // row's top without looking for an edit field and requests no focus.
                scrollToViewTop(it, viewModel.agesCheckedAgreement.id)
            }
        viewModel
            .airplaneArrival
            .enabled
            .observe(viewLifecycleOwner) {
                scrollToAndFocus(it, viewModel.airplaneArrival.planId)
            }
        viewModel
            .airplaneDeparture
            .enabled
            .observe(viewLifecycleOwner) {
                scrollToAndFocus(it, viewModel.airplaneDeparture.planId)
            }
        // ネットワークエラー発生
        sharedViewModel
            .networkError
            .observe(viewLifecycleOwner) {
                // No request code is passed here, unlike the token and server alerts below, so
                // this alert is not tied to any branch in onActivityResult.
                showDialog(
                    AlertDialogFragment.create(getString(R.string.jalan_rentacar_error_network_required))
                )
            }
        // tokenエラー発生
        sharedViewModel
            .planNotFound
            .observe(viewLifecycleOwner) {
                // Request code 2 ties this alert to the branch in onActivityResult that navigates
                // to the error screen on an OK press.
                showDialog(
                    AlertDialogFragment.create(getString(R.string.jalan_rentacar_error_token_expired)),
                    requestCode = 2
                )
            }
        // その他のエラー発生
        sharedViewModel
            .serverError
            .observe(viewLifecycleOwner) {
                // The two messages are joined with a newline into one non-cancellable alert;
                // request code 3 leads to the error screen whatever the answer.
                showDialog(
                    AlertDialogFragment.create(getString(R.string.jalan_rentacar_error_reservation_other) + "\n" + getString(R.string.jalan_rentacar_error_reservation_other_detail), isCancelable = false),
                    requestCode = 3
                )
            }
    }

    /**
     * 画面構成項目リストを構築する
     *
     * @return 項目リスト
     */
    private fun buildItemList(condition: PlanCondition, discountInfo: DiscountInfo, memberInfo: MemberInfo): List<ListItem<ReservationInputViewModel>> =
        ArrayList<ListItem<ReservationInputViewModel>>().apply {
            // Without a context the list stays empty, and an empty list is submitted. Rows are
            // added in display order, top to bottom. The input rows receive the view model's own
            // field objects, the same ones the focus observers in onViewCreated watch.
            context?.let { context ->  // contextの参照を安全に取得する
                add(StepIndicatorItem())
                add(SectionTitleItem(getString(R.string.jalan_rentacar_reservation_input_member_info)))
                add(HeadingItem(getString(R.string.jalan_rentacar_reservation_input_member_name)))
                // Both name parts are formatted into a single string resource.
                add(TextItem(getString(R.string.jalan_rentacar_reservation_input_member_name_value, memberInfo.simei1Kanji, memberInfo.simei2Kanji)))
                add(SectionBottomSpaceItem())
                add(DividerItem())
                add(HeadingItem(getString(R.string.jalan_rentacar_reservation_input_member_email)))
                add(TextItem(memberInfo.emailAddress))
                add(SectionBottomSpaceItem())
                add(DividerItem())
                // The address heading, text, spacer and divider appear only when firstAddressLine1
                // is not null.
                memberInfo.firstAddressLine1?.let {  // あれば追加する
                    add(HeadingItem(getString(R.string.jalan_rentacar_reservation_input_member_address)))
                    add(TextItem(it))
                    add(SectionBottomSpaceItem())
                    add(DividerItem())
                }
                add(SectionTitleItem(getString(R.string.jalan_rentacar_reservation_input_driver_info)))
                add(DescriptionItem(text = getString(R.string.jalan_rentacar_reservation_input_driver_info_description), hasBottomBorder = false))
                // Required headings take a second string, the required label; optional headings
                // such as the ages heading pass only the title.
                add(HeadingItem(getString(R.string.jalan_rentacar_reservation_input_driver_name), getString(R.string.jalan_rentacar_reservation_input_required)))
                // Family and given name are separate input rows. Their planId values are the ids
                // that scrollToAndFocus searches for.
                add(InputFieldItem(viewModel.driverFamilyName))
                add(SmallSpaceItem())
                add(InputFieldItem(viewModel.driverFirstName))
                add(SectionBottomSpaceItem())
                add(DividerItem())
                add(HeadingItem(getString(R.string.jalan_rentacar_reservation_input_driver_name_kana), getString(R.string.jalan_rentacar_reservation_input_required)))
                add(InputFieldItem(viewModel.driverFamilyNameKana))
                add(SmallSpaceItem())
                add(InputFieldItem(viewModel.driverFirstNameKana))
                add(SectionBottomSpaceItem())
                add(DividerItem())
                add(HeadingItem(getString(R.string.jalan_rentacar_reservation_input_driver_phone), getString(R.string.jalan_rentacar_reservation_input_required)))
                add(InputFieldItem(viewModel.driverPhone))
                add(SectionBottomSpaceItem())
                add(DividerItem())
                add(HeadingItem(getString(R.string.jalan_rentacar_reservation_input_driver_ages)))
                // Throws if driverAge is null.
                add(DriverAgeItem(viewModel.agesCheckedAgreement, driverAges, condition.driverAge!!, condition.driverAgeIsOne))
                add(SectionBottomSpaceItem())
                add(DividerItem())
                add(HeadingItem(getString(R.string.jalan_rentacar_reservation_input_driver_crew_number)))
                // The counts come from the plan condition and the upper limit from getCarCapacity;
                // the click handler reads the counts back from the row.
                add(CrewNumberItem(condition.crewAdultCount, condition.crewChildCount, viewModel.getCarCapacity()))
                // The whole airplane section is left out when airplaneArrivalRequired is null.
                viewModel.getAirplaneArrivalRequired()?.let { airplaneSelection ->  // あれば追加する
                    add(SectionTitleItem(getString(R.string.jalan_rentacar_reservation_input_airplane_info)))
                    // A stored selection of 0 is the case that shows the flight-number fields.
                    // With SELECTION the spinner lets the user change it; with any other required
                    // value, only the stored selection decides which branch below runs.
                    val airplaneUseIndex = viewModel.getAirplaneArrivalSelection()
                    if (airplaneSelection == PlanDetail.AirplaneArrivalRequired.SELECTION) {  // 選択式の場合
                        add(AirplaneSelectionItem(getString(R.string.jalan_rentacar_reservation_input_airplane_selection), viewModel.getAirplaneArrivalOptions(context), airplaneUseIndex))
                    }
                    if (airplaneUseIndex == 0) {
                        add(HeadingItem(getString(R.string.jalan_rentacar_reservation_input_airplane_name)))
                        add(TextItem(getString(R.string.jalan_rentacar_reservation_input_airplane_number)))
                        add(SmallSpaceItem())
                        add(InputFieldItem(viewModel.airplaneArrival))
                        add(SmallSpaceItem())
                        add(InputFieldItem(viewModel.airplaneDeparture))
                        add(SectionBottomSpaceItem())
                        add(DividerItem())
                    } else if (!viewModel.isAirplanePickupAirport()) {
                        // Reached when the selection is not 0 and the pickup is not an airport.
                        // For example, SELECTION with stored index 1 at a non-airport pickup shows
                        // the spinner and then this description. At an airport, the else branch
                        // adds only spacing and a divider.
                        add(DescriptionItem(getString(R.string.jalan_rentacar_reservation_input_airplane_unused_description), DescriptionItem.MarginType.MARGIN_12DP))
                    } else {
                        add(SectionBottomSpaceItem())
                        add(DividerItem())
                    }
                }
                add(SectionTitleItem(getString(R.string.jalan_rentacar_reservation_input_payment_info)))
                add(HeadingItem(getString(R.string.jalan_rentacar_reservation_input_payment_method)))
                add(TextItem(getString(R.string.jalan_rentacar_reservation_input_payment_value)))
                add(SectionBottomSpaceItem())
                add(DividerItem())
                // The coupon heading, selector and note appear only when coupons exist; the same
                // check later decides whether the coupon discount row is shown.
                if (discountInfo.couponInfoList.isNotEmpty()) {  // あれば追加する
                    add(HeadingItem(getString(R.string.jalan_rentacar_reservation_input_coupon_info)))
                    ArrayList<CouponInfo>().apply {
                        addAll(discountInfo.couponInfoList)
                        // The unused placeholder goes last, so its position equals
                        // couponInfoList.size. With two coupons, positions 0 and 1 are coupons and
                        // position 2 is unused.
                        add(CouponInfo.createPlaceholder(getString(R.string.jalan_rentacar_reservation_input_coupon_unused)))
                    }.let { couponList ->
                        add(CouponSelectionItem(getString(R.string.jalan_rentacar_reservation_input_coupon_select), couponList, viewModel.getCouponSelection(), false))
                    }
                    add(MediumSpaceItem())
                    // The note is parsed as HTML with flag 0, the legacy mode, and is linked to
                    // the base URL built by sharedViewModel.
                    HtmlCompat.fromHtml(getString(R.string.jalan_rentacar_reservation_input_coupon_note), 0).let { message ->
                        add(LinkTextItem(message, sharedViewModel.buildBaseUrl(requireContext())))
                    }
                }
                add(HeadingItem(getString(R.string.jalan_rentacar_reservation_input_point_info)))
                // Only status 0 can show a point selector or point-specific text; any other status
                // shows the disabled text followed by a spacer.
                if (discountInfo.pointInfo.status == 0) {
                    // Applies only to D_POINT with docomoResignedFlag; it adds a note under the selector or
                    // replaces the "none" text.
                    val isPointUnused = discountInfo.pointInfo.mainPointType == PointInfo.MainPointType.D_POINT && discountInfo.pointInfo.docomoResignedFlag
                    // The selector needs a balance of at least 100. Options step by 100 up to
                    // getMaxPoints(): for example, getMaxPoints() 350 gives unused, 100, 200, 300. If
                    // getMaxPoints() is below 100, the range 1..0 is empty and only "unused" appears.
                    if (discountInfo.pointInfo.point >= 100) {  // ポイント利用可の場合
                        // Index 0 is the unused label and index k is k × 100, which is the mapping
                        // that onItemSelected relies on when it forwards the position.
                        val pointList = ArrayList<String>().apply {
                            add(getString(R.string.jalan_rentacar_reservation_input_point_value_unused))
                            (1..(viewModel.getMaxPoints() / 100)).forEach { quantity ->
                                add(getString(R.string.jalan_rentacar_reservation_input_point_value, (100 * quantity)))
                            }
                        }
                        // The label shows the full balance, but the options come from
                        // getMaxPoints, not from the balance.
                        add(PointSelectionItem(getString(R.string.jalan_rentacar_reservation_input_point_use, discountInfo.pointInfo.point), pointList, viewModel.getPointSelection()))
                        if (isPointUnused) {
                            add(SmallSpaceItem())
                            add(PointNoteItem(getString(R.string.jalan_rentacar_reservation_input_point_note)))
                        } else {
                            add(MediumSpaceItem())
                        }
                    } else if (isPointUnused) {
                        // A balance below 100 with the D_POINT resigned flag shows the unavailable
                        // text in place of the none text, with no spacer after it.
                        add(PointUnavailableItem(getString(R.string.jalan_rentacar_reservation_input_point_unused)))
                    } else {
                        add(TextItem(getString(R.string.jalan_rentacar_reservation_input_point_none)))
                        add(MediumSpaceItem())
                    }
                } else {
                    add(TextItem(getString(R.string.jalan_rentacar_reservation_input_point_disabled)))
                    add(MediumSpaceItem())
                }
                // This point description link is added whatever the point status.
                HtmlCompat.fromHtml(getString(R.string.jalan_rentacar_reservation_input_point_description), 0).let { message ->
                    add(LinkTextItem(message, getString(R.string.jalan_rentacar_url_point_detail)))
                }
                add(HeadingItem(getString(R.string.jalan_rentacar_reservation_input_fee_info)))
                val planCancelFeeInfo = condition.confirmedInfo
                // With no confirmedInfo, the total and all derived amounts start from 0.
                val totalFee = planCancelFeeInfo?.closedFee ?: 0
                // Label and amount are built as TextProvider values and resolved against the same
                // context right away.
                val totalFeeLabel = TextProvider.of(R.string.jalan_rentacar_reservation_input_total_fee)
                val totalFeeValue = TextProvider.of(R.string.jalan_rentacar_reservation_input_yen, totalFee)
                add(FeeItem(totalFeeLabel.resolve(context), totalFeeValue.resolve(context)))
                add(SmallSpaceItem())
                // couponFee is taken from useCoupon even when no coupon row is shown, and it is
                // still subtracted in the final total.
                val couponFee = condition.useCoupon?.price ?: 0
                if (discountInfo.couponInfoList.isNotEmpty()) {  // あれば追加する
                    val couponFeeLabel = TextProvider.of(R.string.jalan_rentacar_reservation_input_coupon_discount)
                    // Discounts are formatted negated: a coupon price of 500 is shown from -500.
                    val couponFeeValue = TextProvider.of(R.string.jalan_rentacar_reservation_input_yen, -1 * couponFee)
                    add(FeeItem(couponFeeLabel.resolve(context), couponFeeValue.resolve(context)))
                    add(SmallSpaceItem())
                }
                // A null usePoint counts as 0, and the point discount row is shown in every case,
                // unlike the coupon row.
                val pointFee = condition.usePoint ?: 0
                val pointFeeLabel = TextProvider.of(R.string.jalan_rentacar_reservation_input_point_discount)
                val pointFeeValue = TextProvider.of(R.string.jalan_rentacar_reservation_input_yen, -1 * pointFee)
                add(FeeItem(pointFeeLabel.resolve(context), pointFeeValue.resolve(context)))
                add(SmallSpaceItem())
                // Small, medium and large spacers are stacked on both sides of the divider to set
                // the gap around the total.
                add(MediumSpaceItem())
                add(LargeSpaceItem())
                add(FeeDividerItem())
                add(SmallSpaceItem())
                add(MediumSpaceItem())
                add(LargeSpaceItem())
                val totalLabel = TextProvider.of(R.string.jalan_rentacar_reservation_input_total)
                // Total is closedFee minus coupon price minus points: for example 12000 − 500 −
                // 300 gives 11200.
                val totalValue = TextProvider.of(R.string.jalan_rentacar_reservation_input_yen, totalFee - couponFee - pointFee)
                add(TotalFeeItem(totalLabel.resolve(context), totalValue.resolve(context)))
                add(SmallSpaceItem())
                add(MediumSpaceItem())
                add(LargeSpaceItem())
                add(DividerItem())
                add(SectionTitleItem(getString(R.string.jalan_rentacar_reservation_input_cancel_info)))
                add(HeadingItem(getString(R.string.jalan_rentacar_reservation_input_cancel_fee)))
                // Each rule's key and value become the label and value of one cancel fee row.
                val cancelFeeList = planCancelFeeInfo?.cancelFeeRule
                // Only the last rule gets a bottom border. A null list adds no rules, and an
                // empty list has lastIndex -1, so no rule is marked.
                val cancelFeeListLastIndex = cancelFeeList?.lastIndex ?: 0
                cancelFeeList
                    ?.forEachIndexed { index, cancelFeeInfo ->
                        add(CancelFeeRuleItem(cancelFeeInfo.key, cancelFeeInfo.value, hasBottomBorder = index == cancelFeeListLastIndex))
                    }
                add(HeadingItem(getString(R.string.jalan_rentacar_reservation_input_cancel_limit)))
                // cancelLimit is passed as-is, even when null.
                add(TextItem(condition.confirmedInfo?.cancelLimit))
                add(SectionBottomSpaceItem())
                add(DividerItem())
                add(ButtonTopSpaceItem())
                // This is the only button row; its click emits the refresh signal that runs
                // validation and the score fetch.
                add(NextButtonItem(getString(R.string.jalan_rentacar_reservation_input_button_next)))
                add(ButtonBottomSpaceItem())
                add(StepIndicatorItem())
            }
        }

    /**
     * フィールドの位置に移動しフォーカスを当てる
     *
     * @param fieldFlag フォーカス要求フラグ
     * @param fieldDestId フィールドの項目ID
     */
    private fun scrollToAndFocus(fieldFlag: Boolean?, fieldDestId: Int) {
        // Only true acts. Null and false are ignored, so observers receiving false do nothing.
        if (fieldFlag != true) return

        // The id is searched among the views now in the RecyclerView hierarchy; if no view has
        // that id, nothing happens.
        val destView = binding?.recyclerView?.findViewById<View>(fieldDestId) ?: return

        // findValidationField checks the view itself, then each parent, for the first
        // ValidationEditText; if none is found, there is no scroll and no focus. getScrollOffset
        // adds each view's top plus its parent's top padding up to the NestedScrollView. A field
        // with top 20 in a row with top 300 and padding 8, inside a RecyclerView with top 0 and
        // padding 0, gives 328.
        findValidationField(destView)?.let { field ->
            binding?.nestedScrollView?.smoothScrollTo(0, getScrollOffset(field))
            // Focus is requested on the row view, not the edit field, after 200 ms so the smooth
            // scroll can start first; lifecycleScope cancels the wait if the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                delay(200)
                destView.requestFocus()
            }
        }
    }

    /**
     * 項目の位置にスクロールする
     *
     * @param showFlag フラグ
     * @param destId 項目ID
     */
    private fun scrollToViewTop(showFlag: Boolean?, destId: Int) {
        // Only true acts; null and false are ignored.
        if (showFlag != true) return

        val destView = binding?.recyclerView?.findViewById<View>(destId) ?: return
        // Scrolls to the row's top relative to the RecyclerView only: unlike scrollToAndFocus, it
        // adds no parent offsets and requests no focus.
        binding?.nestedScrollView?.smoothScrollTo(0, destView.top)
    }

    /**
     * Analyticsの画面表示を行う
     */
    private fun sendStateAnalytics() {
        // Nothing is sent until planCondition has a value, for example on a resume before the
        // condition is loaded.
        val conditionInfo = viewModel.planCondition.value ?: return

        // Variables are added to a copy of the predefined state, not to the constant itself.
        val state = StateData.RENTA_RSV_INPUT_PERSONAL_INFO.copy()

        // Optional codes are added only when they are not null; dropOffFlag, planId and
        // rentOfficeId are always sent.
        conditionInfo.expressStationCode?.let {
            state.addVariable(Prop36(it))
        }

        conditionInfo.carOptionCodes?.let {
            state.addVariable(Prop45(it))
        }

        conditionInfo.compensationOptionCodes?.let {
            state.addVariable(Prop53(it))
        }

        state.addVariable(Prop59(conditionInfo.dropOffFlag))

        state.addVariable(Prop65(conditionInfo.planId.value.toString()))

        conditionInfo.analyticsLargeAreaCode?.let {
            state.addVariable(Evar28(it))
        }

        conditionInfo.analyticsSmallAreaCode?.let {
            state.addVariable(Evar29(it))
        }

        conditionInfo.enterpriseId?.let {
            // enterpriseId goes through toInt() before it is turned into the string that is sent.
            state.addVariable(Evar55(it.toInt().toString()))
        }

        state.addVariable(Evar65(conditionInfo.rentOfficeId.value.toString()))

        // The state is sent once with every variable collected above.
        JalanAnalytics.trackState(state)
    }

    companion object
}
