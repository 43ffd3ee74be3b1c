/*
 * Shows a coupon-issuing screen as a nested fragment. It binds a coupon view model and a
 * search-condition view model, both kept in the parent fragment's store, and renders a recycler
 * list that is rebuilt on each couponData emission. The list is built by buildRecyclerItems from
 * the coupon info, the expanded flag and the error list, and it ends with a wrapper item that
 * holds the search-condition view model. Search events from either view model are validated and
 * then forwarded to the coupon view model through dispatchSearch. onCreate must create the
 * search-condition view model first, because onViewCreated, onSaveInstanceState and dispatchSearch
 * assert it non-null.
 */
package app.coupon.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.BottomBarBinding4 as JalanRentacarFragmentCouponGetBinding
import app.listitem.ActionButtonItem
import app.listitem.EmptyItem
import app.listitem.ExpandableActionItem
import app.listitem.ViewModelItem
import app.list2.ValueRowItem as CouponErrorItem
import app.list2.DividerItem
import app.list2.FooterItem
import app.list2.HeaderItem
import app.list2.HeaderItem2
import app.list2.IconTitleItem
import app.list2.ListValueItem
import app.list2.BlankItem as NoticeItem
import app.list2.PlaceholderItem
import app.list2.SeparatorItem
import app.list2.SmallSpacerItem
import app.list2.SpacerItem
import app.list2.TitleItem2
import app.list2.ToggleTitleItem
import app.list2.ValueRowAltItem
import text.TextProvider
import formatter.ValueDecoder
import app.ui.util.autoCleared
import app.ui.util.autoClearedWithFlag
import app.ui.util.openUri
import app.repository.RefreshMasterService as SearchConditionDataSource
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import rentacar.model.AppSettings
import rentacar.searchplan.ui.SearchPlanConditionContract
import app.repository.CarGenreRepository
import app.repository.CarSizeRepository
import app.repository.LocationRepository
import app.repository.OptionRepository
import ui.adapter.PlanListAdapter as CouponAcquiredAdapter
import app.list.ListItem as BaseCommonRecyclerAdapterModel
import viewmodel2.CouponViewModel as CouponGetViewModel
import viewmodel2.SearchConditionViewModel as SearchPlanConditionViewModel
import java.time.Clock

/**
 * 割引クーポン発券フラグメント.
 */
open class CouponGetFragment : BaseFragment(),
    SearchPlanConditionContract, org.koin.core.component.KoinComponent {
  /**
   * Obtained in onViewCreated from the parent fragment's ViewModelProvider, so it is stored in the
   * parent's ViewModelStore rather than this fragment's.
   */
  private var viewModel: CouponGetViewModel? by autoClearedWithFlag()
  /**
   * Set in onCreate from the parent fragment's provider; several later methods read it with !!, so
   * they depend on onCreate having run first.
   */
  private var searchConditionViewModel: SearchPlanConditionViewModel? by autoCleared()
  /**
   * Inflated in onCreateView; onViewCreated reads it with safe calls to set the lifecycle owner,
   * header and detail variables and to reach the recycler view.
   */
  private var binding: JalanRentacarFragmentCouponGetBinding? by autoClearedWithFlag()
  /**
   * Created in onViewCreated; it receives a freshly built list from buildRecyclerItems on every
   * couponData change.
   */
  private var adapter: CouponAcquiredAdapter? by autoClearedWithFlag()
  /**
   * Wraps the search-condition view model as a list item; buildRecyclerItems returns an empty list
   * while this is null, and otherwise appends this same instance near the end of every rebuilt
   * list.
   */
  private var conditionModel: BaseCommonRecyclerAdapterModel<CouponGetViewModel>? by autoClearedWithFlag()

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    val searchConditionViewModel = searchConditionViewModel
    // A result is tracked only when the shared search-plan helper returns true; before onCreate
    // has set the view model, only super handles the result.
    if (searchConditionViewModel != null &&
        searchPlanConditionOnActivityResult(requestCode, resultCode, data, this, searchConditionViewModel)) {
      trackStateView()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Using the parent fragment as the ViewModelStoreOwner keeps the view model in the parent's
    // store, so a recreated child with the same parent gets the same instance.
    val parent = requireParentFragment()
    val searchPlanConditionViewModelFactory =
        SearchPlanConditionViewModelFactory(parent, this)
    searchConditionViewModel =
        ViewModelProvider(parent,
            searchPlanConditionViewModelFactory).get(
            SearchPlanConditionViewModel::class.java)

    // Runs after the assignment above because the helper receives the view model; the trailing
    // lambda tracks the screen state whenever the helper invokes it.
    searchPlanConditionOnCreate(savedInstanceState, this, searchConditionViewModel!!,
        isTabletSize = true) {
      trackStateView()
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    // attachToParent is false because the fragment manager adds the returned root view to the
    // container itself.
    binding = DataBindingUtil.inflate<JalanRentacarFragmentCouponGetBinding>(
        inflater, R.layout.jalan_rentacar_fragment_coupon_get, container, false)
    return binding!!.root
  }

  override fun onResume() {
    super.onResume()

    // Screen state is tracked on every resume, so coming back to this screen records it again.
    trackStateView()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)

    // Throws if it runs before onCreate has assigned the search-condition view model, because of
    // the !!.
    saveSearchPlanState(outState, this, searchConditionViewModel!!)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val parentFragment = requireParentFragment()
    val factory = CouponGetViewModelFactory(parentFragment, this)
    // Follows the same pattern as onCreate: the coupon view model lives in the parent's store, and
    // CouponGetViewModelFactory supplies its SavedStateHandle.
    viewModel = ViewModelProvider(parentFragment, factory).get(CouponGetViewModel::class.java)

    // Setting the view lifecycle owner lets LiveData bound in the layout update only while this
    // view exists.
    binding?.lifecycleOwner = viewLifecycleOwner
    binding?.setHeader(viewModel)
    binding?.setDetail(searchConditionViewModel)

    // Passes the tracking constants specific to this coupon screen; the departure and return place
    // lists each hold three entries, for area, station and airport.
    searchPlanConditionOnViewCreated(
        this,
        searchConditionViewModel!!,
        trackStateDepartureDate = StateData.RENTA_COUPON_GET_CONDITION_CHANGE_DEPARTURE_DATE,
        trackStateReturnDate = StateData.RENTA_COUPON_GET_CONDITION_CHANGE_RETURN_DATE,
        trackStateDeparturePlace = arrayListOf(
            StateData.RENTA_COUPON_GET_CONDITION_CHANGE_DEPARTURE_PLACE_AREA,
            StateData.RENTA_COUPON_GET_CONDITION_CHANGE_DEPARTURE_PLACE_STATION,
            StateData.RENTA_COUPON_GET_CONDITION_CHANGE_DEPARTURE_PLACE_AIRPORT
        ),
        trackStateReturnPlace = arrayListOf(
            StateData.RENTA_COUPON_GET_CONDITION_CHANGE_RETURN_PLACE_AREA,
            StateData.RENTA_COUPON_GET_CONDITION_CHANGE_RETURN_PLACE_STATION,
            StateData.RENTA_COUPON_GET_CONDITION_CHANGE_RETURN_PLACE_AIRPORT
        ),
        trackStateCarType = StateData.RENTA_COUPON_GET_CONDITION_CHANGE_CAR_TYPE,
        appContext = StateData.RENTA_COUPON_GET_CONDITION_CHANGE_DETAIL,
        trackActionRentMyLocation = ActionData.couponGetConditionChangeDeparturePlaceTapCurrentLocation,
        trackActionReturnMyLocation = ActionData.couponGetConditionChangeReturnPlaceTapCurrentLocation
    )

    // Created before the observers are registered, so the first couponData emission finds it
    // non-null in buildRecyclerItems.
    conditionModel = ViewModelItem(searchConditionViewModel!!)
    adapter = CouponAcquiredAdapter(this, viewModel!!)

    val list = binding?.recyclerView

    list?.setHasFixedSize(true)

    val context = context
    list?.layoutManager = LinearLayoutManager(context)

    list?.adapter = adapter

    // Each URL the coupon view model emits is logged and then opened with openUri, for as long as
    // the view lifecycle is active.
    viewModel?.urlEvent?.observe(
        viewLifecycleOwner,
        Observer { url ->
          logDebug(this@CouponGetFragment, "onViewCreated", "browserEvent", "url=$url")
          openUri(url)
        }
    )

    // Search events from the coupon screen are tracked as a search tap and validated with the
    // parent view model required.
    viewModel?.searchConditionEvent?.observe(viewLifecycleOwner, Observer {
      logDebug(this@CouponGetFragment, "searchEvent", "start")
      trackSearchAction()
      dispatchSearch(it, true)
    })

    // Events from the search-condition view model skip the tap tracking and are validated with
    // isParentViewModelRequired set to false.
    searchConditionViewModel?.searchConditionEvent?.observe(viewLifecycleOwner, Observer {
      logDebug(this@CouponGetFragment, "searchEvent", "navigateResult")
      dispatchSearch(it, false)
    })

    viewModel?.couponData?.observe(viewLifecycleOwner, Observer {
      logDebug(this@CouponGetFragment, "onViewCreated", "couponList", "list.size=${it.couponInfo.couponList.size}")

      // The whole list is rebuilt from scratch on each emission and handed to the adapter as a new
      // list.
      adapter?.submitList(buildRecyclerItems(it))
    })
  }

  /**
   * リストアダプターに表示する内容を組み立てる.
   *
   * @param data 表示対象となる割引クーポン情報
   * @return 組み立てたリスト
   */
  fun buildRecyclerItems(data: CouponGetViewModel.CouponData): List<BaseCommonRecyclerAdapterModel<CouponGetViewModel>> {
    // If the view model, the condition item or the context is null, the method returns this list
    // empty.
    val list = mutableListOf<BaseCommonRecyclerAdapterModel<CouponGetViewModel>>()

    val viewModel = viewModel ?: return list
    val conditionModel = conditionModel ?: return list
    val context = context ?: return list

    list.add(EmptyItem())

    // 説明セクション
    list.add(
        IconTitleItem(
            title = TextProvider.string(R.string.es_plan_coupon_heading),
            iconId = R.drawable.ic_external_link,
            titleKey = R.string.es_plan_coupon_heading,
            item = viewModel.getBaseUrlString(requireContext()),
            onClick = UrlClickListener(viewModel)
        )
    )
    list.add(SpacerItem())
    list.add(SeparatorItem())
    list.add(SpacerItem())
    // The expandable item carries the current expanded flag; the coupon details below are added
    // only when that flag is true.
    list.add(
        ExpandableActionItem(
            expanded = data.expandedCoupon,
            action = ActionData.couponGetTapContents
        )
    )

    if (data.expandedCoupon) {
      // 発券情報セクション
      data.couponInfo.couponList.forEachIndexed{ index, coupon ->
        if (0 < index) {
          // A divider and placeholder separate one coupon from the next, so with three coupons
          // they are added only before the second and the third.
          list.add(DividerItem())
          list.add(PlaceholderItem())
        }
        list.add(FooterItem())
        list.add(PlaceholderItem())
        list.add(TitleItem2(
            title = TextProvider.htmlString(coupon.name),
            titleKey = coupon.name
        ))
        // The campaign-period row after this passes ten numbers to the date format string: year,
        // month, day, hour and minute of the start, then the same five of the end. Its valueKey
        // joins the two formatted instants with a hyphen.
        list.add(FooterItem())

        // キャンペーン期間
        list.add(
            ValueRowAltItem(
                title = TextProvider.string(R.string.es_plan_coupon_campaign_period),
                value = TextProvider.string(
                    R.string.esarg_coupon_red_date,
                    coupon.usableBeginAt.year,
                    coupon.usableBeginAt.monthValue,
                    coupon.usableBeginAt.dayOfMonth,
                    coupon.usableBeginAt.hour,
                    coupon.usableBeginAt.minute,
                    coupon.usableEndAt.year,
                    coupon.usableEndAt.monthValue,
                    coupon.usableEndAt.dayOfMonth,
                    coupon.usableEndAt.hour,
                    coupon.usableEndAt.minute
                ),
                titleKey = R.string.es_plan_coupon_campaign_period,
                valueKey = "" + ValueDecoder.format(coupon.usableBeginAt) + "-" + ValueDecoder.format(
                    coupon.usableEndAt
                )
            )
        )
        list.add(SmallSpacerItem())

        // 戻り必須期間
        coupon.mustReturnPeriods.forEachIndexed { index, period ->
          if (index == 0) {
            // Only the first must-return period gets the titled row and later periods are added as
            // value-only items, so three periods give one titled row and two untitled ones. An
            // empty list adds no row here, only the spacer that follows.
            list.add(
                ValueRowAltItem(
                    title = TextProvider.string(R.string.es_plan_coupon_return_period),
                    value = TextProvider.string(
                        R.string.esarg_coupon_red_date,
                        period.mustReturnBeginAt.year,
                        period.mustReturnBeginAt.monthValue,
                        period.mustReturnBeginAt.dayOfMonth,
                        period.mustReturnBeginAt.hour,
                        period.mustReturnBeginAt.minute,
                        period.mustReturnEndAt.year,
                        period.mustReturnEndAt.monthValue,
                        period.mustReturnEndAt.dayOfMonth,
                        period.mustReturnEndAt.hour,
                        period.mustReturnEndAt.minute
                    ),
                    titleKey = R.string.es_plan_coupon_return_period,
                    valueKey = "" + ValueDecoder.format(period.mustReturnBeginAt) + " + " + ValueDecoder.format(
                        period.mustReturnEndAt
                    )
                )
            )
          } else {
            list.add(
                ListValueItem(
                    value = TextProvider.string(
                        R.string.esarg_coupon_red_date,
                        period.mustReturnBeginAt.year,
                        period.mustReturnBeginAt.monthValue,
                        period.mustReturnBeginAt.dayOfMonth,
                        period.mustReturnBeginAt.hour,
                        period.mustReturnBeginAt.minute,
                        period.mustReturnEndAt.year,
                        period.mustReturnEndAt.monthValue,
                        period.mustReturnEndAt.dayOfMonth,
                        period.mustReturnEndAt.hour,
                        period.mustReturnEndAt.minute
                    ),
                    valueKey = "" + ValueDecoder.format(period.mustReturnBeginAt) + "-" + ValueDecoder.format(
                        period.mustReturnEndAt
                    )
                )
            )
          }
        }
        // In the car-class row after this spacer, the enterprise wording is used only when
        // enterpriseName is non-null and not blank; otherwise only minCharge is formatted into the
        // text.
        list.add(SmallSpacerItem())

        // 対象車種
        list.add(
            ValueRowAltItem(
                title = TextProvider.string(R.string.es_plan_coupon_car_class),
                value = (coupon.enterpriseName?.isNotBlank() == true).let { enterprisePay ->
                  if (enterprisePay) TextProvider.string(
                      R.string.esarg_coupon_car_class_with_enterprise, coupon.minCharge, coupon.enterpriseName!!
                  )
                  else TextProvider.string(R.string.esarg_coupon_car_class, coupon.minCharge)
                },
                titleKey = R.string.es_plan_coupon_car_class,
                valueKey = coupon.enterpriseName + ", " + coupon.minCharge
            )
        )
        list.add(SmallSpacerItem())

        // 店舗
        var shop = coupon.displayPrefecturesName
        // A blank display name falls back to the prefecture names joined with 、, so ["A", "B"]
        // gives A、B, and to the nationwide string when that list is empty.
        if (shop.isBlank())
          shop = if (coupon.prefectureNames.isEmpty()) context.getString(R.string.text_nationwide) else coupon.prefectureNames.joinToString(
              "、"
          )
        list.add(
            ValueRowAltItem(
                title = TextProvider.string(R.string.es_plan_coupon_shop),
                value = TextProvider.htmlString(shop),
                titleKey = R.string.es_plan_coupon_shop,
                valueKey = shop
            )
        )
      }
      // Added once after the last coupon, and only in the expanded state.
      list.add(FooterItem())
      list.add(PlaceholderItem())
    }

    // Added whether or not the coupon details are expanded.
    list.add(
        ActionButtonItem(
            action = ActionData.couponGetTapMypage
        )
    )
    list.add(SpacerItem())

    // セクションエラー
    if (data.couponInfo.errorCouponList.isNotEmpty()) {
      list.add(SeparatorItem())
      // NoticeItem appears only when the coupon details are expanded.
      if (data.expandedCoupon) {
        list.add(NoticeItem())
      }
      list.add(SpacerItem())
      list.add(DividerItem())
      list.add(
          HeaderItem2(
              title = TextProvider.string(R.string.es_plan_coupon_error),
              titleKey = R.string.es_plan_coupon_error
          )
      )
      list.add(PlaceholderItem())

      // エラー内容を順に追加する。
      // 同一のエラーIDは省略する
      val errorIds = mutableListOf<Int>()
      data.couponInfo.errorCouponList.forEach {
        // Errors that share an id are shown once, in the order first seen: ids 3, 5, 3 produce two
        // rows, one for 3 and one for 5.
        if (errorIds.isEmpty() || !errorIds.contains(it.id)) {
          list.add(FooterItem())
          list.add(PlaceholderItem())
          list.add(
              CouponErrorItem(
                  title = TextProvider.htmlString(it.name),
                  titleKey = it.id,
                  value = TextProvider.htmlString(it.errorMessage),
                  valueKey = it.errorMessage
              )
          )
          errorIds.add(it.id)
        }
      }
      list.add(DividerItem())
      list.add(SpacerItem())
    }

    // The search-condition section is appended last in every case and closes with the
    // conditionModel item and a final header item.
    list.add(HeaderItem())
    list.add(SeparatorItem())
    list.add(SpacerItem())
    list.add(DividerItem())
    list.add(
        ToggleTitleItem(
            title = TextProvider.string(R.string.es_condition_header),
            titleKey = R.string.es_condition_header
        )
    )
    list.add(FooterItem())
    list.add(PlaceholderItem())
    // The same conditionModel instance is reused on every rebuild rather than created again.
    list.add(conditionModel)
    list.add(HeaderItem())

    return list
  }

  /**
   * Called from the coupon view model's searchConditionEvent observer before the search is
   * dispatched.
   */
  fun trackSearchAction() {
    JalanAnalytics.trackAction(ActionData.couponGetTapSearch)
  }

  /**
   * Called from onResume, from the onCreate helper callback and after a handled activity result.
   */
  fun trackStateView() {
    JalanAnalytics.trackState(StateData.RENTA_COUPON_GET)
  }

  /**
   * 検索条件の更新を試みる.
   */
  private fun dispatchSearch(searchCondition: SearchPlanCondition, isParentViewModelRequired: Boolean) {
    // When validation fails the method stops here, so the coupon view model keeps its previous
    // condition; the !! requires onCreate to have run.
    if (!validateSearchPlanCondition(this, searchConditionViewModel!!, searchCondition, isParentViewModelRequired)) return
    viewModel?.setSearchCondition(searchCondition)
  }

  /**
   * 説明リンクのクリック処理用クラスです.
   *
   * @param viewModel 割引クーポンのビューモデル
   */
  class UrlClickListener(private val viewModel: CouponGetViewModel) : Function1<String, Unit> {

    /**
     * リンクをクリックします.
     *
     * @param url ビューモデルを経由する遷移先URL
     */
    fun onUrlClicked(url: String) {
      // Delegates to the view model and passes the description-tap action constant along with the
      // URL.
      viewModel.openUrl(url, ActionData.couponGetTapDescription)
    }

    /**
     * Implementing Function1 lets an instance be passed wherever a (String) -> Unit callback is
     * expected, as with IconTitleItem's onClick.
     */
    override fun invoke(url: String) {
      onUrlClicked(url)
    }
  }

  /**
   *　予約・ご利用条件変更ビューモデル生成用クラスです.
   */
  class SearchPlanConditionViewModelFactory(
      fragment: Fragment,
      private val owner: CouponGetFragment
  ) : AbstractSavedStateViewModelFactory(fragment, null) {

    /**
     * The default args passed to the superclass are null and the SavedStateHandle is not
     * forwarded, so this view model gets no saved-state handle.
     */
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
      // Each dependency is looked up from the owner's Koin container by the constructor's
      // parameter type.
      return SearchPlanConditionViewModel(
          owner.getKoin().get<Clock>(),
          owner.getKoin().get<CarGenreRepository>(),
          owner.getKoin().get<CarSizeRepository>(),
          owner.getKoin().get<LocationRepository>(),
          owner.getKoin().get<OptionRepository>(),
          owner.getKoin().get<SearchConditionDataSource>()
      ) as T
    }
  }

  /**
   *　割引クーポン取得ビューモデル生成用クラスです.
   */
  class CouponGetViewModelFactory(
      fragment: Fragment, private val owner: CouponGetFragment
  ) : AbstractSavedStateViewModelFactory(fragment, null) {

    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
      // The handle comes from the parent fragment's saved-state registry and is passed on, so the
      // coupon view model can read and write saved state; AppSettings comes from Koin.
      return CouponGetViewModel(handle, owner.getKoin().get<AppSettings>()) as T
    }
  }

  /**
   *　インスタンスを生成します.
   */
  companion object Factory {

    fun newInstance(
        searchPlanCondition: SearchPlanCondition,
        carType: SearchedCarType
    ): CouponGetFragment {
      val fragment = CouponGetFragment()
      // Both values are stored under their classes' canonical names, so any code that reads these
      // arguments must use the same keys.
      fragment.arguments = Bundle()
          .apply {
            putParcelable(
                SearchPlanCondition::class.java.canonicalName,
                searchPlanCondition
            )
            putParcelable(SearchedCarType::class.java.canonicalName, carType)
          }
      return fragment
    }
  }
}
