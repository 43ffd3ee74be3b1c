/*
 * Turns a cancelled reservation into a list of screen items and turns taps on those items into
 * navigation data. loadItems builds the list and wires each clickable item to one of four handler
 * lambdas. Each handler records an analytics action and then sets one LiveData. The two detail
 * events go straight to the view, while rentClicks and returnClicks pass through location lookups
 * and come out as a SearchPlanCondition and a PlanCondition. Neither lookup chain runs until
 * something observes its result.
 */
package viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import app.list.ListItem
import app.list2.ClickableTitleItem2
import app.list2.DividerItem
import app.list2.GenericClickableTitleItem
import app.list2.HeaderItem
import app.list2.ListActionItem
import app.list2.PlanCardItem
import app.list2.SeparatorItem
import app.list2.TextItem
import app.list2.TitleItem
import app.repository.LocationRepository
import app.search.livedata.ClickThrottledLiveData
import text.TextProvider
import app.util.AppLogger
import java.time.Clock
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.entity.ReservationCancelDetail
import net.brisavik.android.rentacar.domain.vo.CarTypeId
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData

class ReservationCancelViewModel(
  private val clock: Clock,
  private val locationRepository: LocationRepository
) : AppLogger, ViewModel() {
  private val rentClicks = ClickThrottledLiveData<ReservationCancelDetail>()

  private val returnClicks = ClickThrottledLiveData<ReservationCancelDetail>()

  /**
   * Replaced as a whole on every loadItems call, and the item order set there is the order shown.
   */
  val itemList = MutableLiveData<List<ListItem<ReservationCancelViewModel>>>()

  val rentDetailEvents = ClickThrottledLiveData<ReservationCancelDetail>()

  val returnDetailEvents = ClickThrottledLiveData<ReservationCancelDetail>()

  /**
   * switchMap drops the previous lookup chain when a new detail arrives, so only the latest tap's
   * condition is emitted. This chain is fed by the list action item through rentPlanHandler.
   */
  val rentSearchCondition = rentClicks.switchMap(::searchRentPlans)

  val returnPlanCondition = returnClicks.switchMap(::searchReturnPlans)

  /**
   * Resolves both offices to Location objects, then emits a condition that keeps the default dates
   * and limits car types to this reservation's car.
   */
  private fun searchRentPlans(detail: ReservationCancelDetail): LiveData<SearchPlanCondition> {
    val rentId =
      LocationId(LocationId.Code(detail.rentOffice.smallAreaCode), LocationId.LocationType.SMALL_AREA)
    // A separate return location is only looked up when it lies in another prefecture
    val returnId =
      if (detail.rentOffice.largeAreaCode == detail.returnOffice.largeAreaCode) {
        null
      } else {
        LocationId(LocationId.Code(detail.returnOffice.smallAreaCode), LocationId.LocationType.SMALL_AREA)
      }

    // The return lookup is nested inside the rent lookup, so a new rent emission restarts it. When
    // there is no return id, a LiveData that already holds null is used, so the map still emits
    // once with returnLocation null.
    return locationRepository.getLocationByCode(rentId.code.value, rentId.type.name, null).switchMap { rentLocation ->
      val returnLocations =
        returnId?.let { locationRepository.getLocationByCode(it.code.value, it.type.name, null) }
          ?: MutableLiveData<Location?>(null)
      returnLocations.map { returnLocation ->
        logDebug(
          this,
          "searchListEvent",
          "rentLocation=$rentLocation",
          "returnLocation=$returnLocation",
          "rentId=$rentId",
          "returnId=$returnId"
        )

        // A null lookup still yields a condition: rent falls back to a Location built from rentId,
        // and return falls back to one built from returnId, or stays null when both offices share
        // a large area code.
        SearchPlanCondition.createDefaultCondition(clock)
          .copy(
            rentLocation = rentLocation ?: Location(rentId, ""),
            returnLocation = returnLocation ?: returnId?.let { Location(it, "") },
            carTypeIds =
              ArrayList<CarTypeId>().apply {
                // The size id comes first, then each genre id in order, with no filtering, so a
                // car with one size and two genres gives three ids.
                add(detail.car.size.id)
                addAll(detail.car.genres.map { it.id })
              }
          )
      }
    }
  }

  /**
   * Uses the same location resolution as searchRentPlans, but the condition carries the
   * reservation's rent and return times and is wrapped by PlanCondition.fromCancelDetail with the
   * detail. Car types stay as the default condition sets them.
   */
  private fun searchReturnPlans(detail: ReservationCancelDetail): LiveData<PlanCondition> {
    val rentId =
      LocationId(LocationId.Code(detail.rentOffice.smallAreaCode), LocationId.LocationType.SMALL_AREA)
    val returnId =
      if (detail.rentOffice.largeAreaCode == detail.returnOffice.largeAreaCode) {
        null
      } else {
        LocationId(LocationId.Code(detail.returnOffice.smallAreaCode), LocationId.LocationType.SMALL_AREA)
      }

    return locationRepository.getLocationByCode(rentId.code.value, rentId.type.name, null).switchMap { rentLocation ->
      val returnLocations =
        returnId?.let { locationRepository.getLocationByCode(it.code.value, it.type.name, null) }
          ?: MutableLiveData<Location?>(null)
      returnLocations.map { returnLocation ->
        logDebug(
          this,
          "searchListEvent",
          "rentLocation=$rentLocation",
          "returnLocation=$returnLocation",
          "rentId=$rentId",
          "returnId=$returnId"
        )

        PlanCondition.fromCancelDetail(
          SearchPlanCondition.createDefaultCondition(clock)
            .copy(
              rentLocation = rentLocation ?: Location(rentId, ""),
              returnLocation = returnLocation ?: returnId?.let { Location(it, "") },
              rentDateTime = detail.rentDatetime,
              returnDateTime = detail.returnDatetime
            ),
          detail
        )
      }
    }
  }

  /**
   * Each handler tracks an action first and then sets its LiveData. Holding them as fields lets
   * loadItems pass the same function objects into the items it builds.
   */
  private val returnPlanHandler: (ReservationCancelDetail) -> Unit = { item ->
    JalanAnalytics.trackAction(ActionData.shopTopPlanTapPlanSelect)
    returnClicks.value = item
  }

  private val rentPlanHandler: (ReservationCancelDetail) -> Unit = { item ->
    JalanAnalytics.trackAction(ActionData.shopTopPlanSearchFailure)
    rentClicks.value = item
  }

  private val rentalDetailHandler: (ReservationCancelDetail) -> Unit = { item ->
    JalanAnalytics.trackAction(ActionData.shopTopPlanSearchSuccess)
    rentDetailEvents.value = item
  }

  private val returnDetailHandler: (ReservationCancelDetail) -> Unit = { item ->
    JalanAnalytics.trackAction(ActionData.rsvAfterCancelCompleteTapTop)
    returnDetailEvents.value = item
  }

  /**
   * setValue must run on the main thread, so this must be called from it. The same detail goes
   * into every clickable item, so each tap hands it back to its handler.
   */
  fun loadItems(item: ReservationCancelDetail) {
    itemList.setValue(
      ArrayList<ListItem<ReservationCancelViewModel>>().apply {
        add(HeaderItem())
        add(HeaderItem())
        val texts = TextProvider
        add(TextItem(texts.resource(R.string.cancel_lead_text)))
        add(HeaderItem())
        add(HeaderItem())
        add(SeparatorItem())
        add(TitleItem(texts.resource(R.string.cancel_section_title), R.string.cancel_section_title))
        add(SeparatorItem())
        add(DividerItem())
        // The card button goes to returnPlanHandler, which feeds returnPlanCondition, not the rent
        // search.
        add(
          PlanCardItem(
            planName = texts.text(item.planId.name),
            officeName =
              texts.resource(
                R.string.enterprise_area_format,
                item.enterprise.name,
                item.rentOffice.info.id.name
              ),
            price = texts.resource(R.string.format_amount, item.paymentInfo.cashPayment),
            carImageUrl = item.car.imageUrl,
            enterpriseImageUrl = item.enterprise.imageUrl,
            buttonTitle = texts.resource(R.string.cancel_plan_button),
            item = item,
            onClick = returnPlanHandler,
            itemKey = R.string.cancel_plan_button
          )
        )
        add(SeparatorItem())
        add(DividerItem())
        // This action feeds rentSearchCondition through rentPlanHandler.
        add(
          ListActionItem(
            texts.resource(R.string.cancel_search_plans),
            R.string.cancel_search_plans,
            item,
            rentPlanHandler
          )
        )
        add(SeparatorItem())
        add(DividerItem())
        // The two title items only emit detail events to the view and start no lookup.
        add(
          ClickableTitleItem2(
            texts.resource(R.string.cancel_rent_detail),
            R.string.cancel_rent_detail,
            item,
            rentalDetailHandler
          )
        )
        add(HeaderItem())
        add(SeparatorItem())
        add(
          GenericClickableTitleItem(
            texts.resource(R.string.cancel_return_detail),
            R.string.cancel_return_detail,
            item,
            returnDetailHandler
          )
        )
        add(HeaderItem())
      }
    )
  }
}
