/*
 * Drives a reservation cancel screen. initialize turns one ReservationCancelDetail into a flat
 * list of row items and publishes it in items. reserveCancel sends the cancel request for a
 * reservation number and reports the outcome through the event LiveData fields. Clickable rows
 * carry the lambdas defined on this class, so each tap comes back here, records an analytics
 * action and sets one event field for the screen to observe. The reservation waiting to be
 * cancelled lives in the SavedStateHandle under LOGIN_DATA. reserveCancel reads it by default,
 * clears it before the request and restores it only for an E10004 status error.
 */
package viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.list.ListItem
import app.list2.*
import app.list2.TitleValueItem
import app.list2.TitleValueItem as CancelFeeRuleItem
import app.util.AppLogger
import app.repository.ReservationRepository
import app.search.livedata.ClickThrottledLiveData
import app.search.livedata.SingleLiveEvent2
import app.ui.util.toText
import app.util.TextListFactory
import text.TextProvider
import java.time.ZonedDateTime
import kotlinx.coroutines.launch
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.ReservationCancelDetail
import net.brisavik.android.rentacar.domain.vo.OfficeInfo
import net.brisavik.android.rentacar.domain.vo.ScoreInfo
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import rentacar.model.WebApiError
import rentacar.model.WebApiResult

/**
 * savedStateHandle is public and also backs loginData. planRepository is used only for
 * getReservationCancel. Implementing AppLogger is what makes the logDebug and logError calls in
 * this class available.
 */
class ReservationCancelViewModel2(
    val savedStateHandle: SavedStateHandle,
    private val planRepository: ReservationRepository
) : ViewModel(), AppLogger {

    /**
     * Set by initialize to the scoreInfo it receives. Building the item list does not read it; it
     * is public, so other code can read it after initialize has run.
     */
    var selectedScoreInfo: ScoreInfo? = null

    /**
     * This LiveData is tied to the SavedStateHandle entry "LOGIN_DATA", so writing its value also
     * updates that saved entry. reserveCancel uses its current value as the default argument.
     * Within this class it is set to a reservation only after a cancel request fails with status
     * error E10004.
     */
    private val loginData = savedStateHandle.getLiveData<ReservationCancelDetail>("LOGIN_DATA")
    /**
     * Once the value is null, a call to reserveCancel() with no argument returns at its null check
     * without sending anything.
     */
    fun clearLoginData() {
        loginData.value = null
    }

    /**
     * Set to true from the start of a cancel request until the response has been handled. It is
     * also the guard in reserveCancel against starting a second request. The initial value is
     * null, and the `== true` check treats null as not loading.
     */
    val loadingState = MutableLiveData<Boolean>()

    /**
     * The event fields are grouped by who writes them. cancelDetailEvent, networkErrorEvent,
     * generalErrorEvent and errorMessageEvent are set only by reserveCancel. showOfficeMapEvent,
     * showDialogEvent, officeDetailEvent and navigateDetailEvent are each set by one click lambda
     * below.
     */
    val cancelDetailEvent = ClickThrottledLiveData<ReservationCancelDetail>()
    val networkErrorEvent = ClickThrottledLiveData<Boolean>()
    val generalErrorEvent = ClickThrottledLiveData<Boolean>()
    val errorMessageEvent = ClickThrottledLiveData<TextProvider>()
    val showOfficeMapEvent = ClickThrottledLiveData<OfficeInfo>()

    val showDialogEvent = ClickThrottledLiveData<Boolean>()
    val officeDetailEvent = ClickThrottledLiveData<OfficeInfo>()
    val navigateDetailEvent = ClickThrottledLiveData<ReservationCancelDetail>()
    /**
     * Set only when the cancel request returns SUCCESS; it carries the reservation that was
     * cancelled.
     */
    val cancelSuccessEvent = SingleLiveEvent2<ReservationCancelDetail>()

    /**
     * The complete row list built by initialize. Each call replaces it as a whole; no method here
     * changes it row by row.
     */
    val items = MutableLiveData<List<ListItem<ReservationCancelViewModel2>>>()

    /**
     * buildOfficeSection wires this handler to the office phone text row, so tapping the phone
     * number sends the OfficeInfo to showOfficeMapEvent. The trailing Unit gives the lambda the
     * type (OfficeInfo) -> Unit.
     */
    val onOfficeMapClick = { officeInfo: OfficeInfo ->
        JalanAnalytics.trackAction(ActionData.rsvAfterCancelCompleteTapSameArea)
        showOfficeMapEvent.value = officeInfo
        Unit
    }

    /**
     * Ignores the reservation it receives. It only tracks the inquiry tap and sets showDialogEvent
     * to true. It is attached to the inquiry row in the points section.
     */
    val onCancelDetailClick = {
        item: ReservationCancelDetail ->
        JalanAnalytics.trackAction(ActionData.rsvAfterCancelCompleteTapReservationInquiry)
        showDialogEvent.value = true
        Unit
    }

    /**
     * Attached to the office access row. buildOfficeSection adds that row only when access is
     * enabled and the office has a latLng.
     */
    val onOfficeAccessClick = { officeInfo: OfficeInfo ->
        JalanAnalytics.trackAction(ActionData.rsvAfterCancelConfirmTapMap)
        officeDetailEvent.value = officeInfo
        Unit
    }

    /**
     * Attached to the cancel detail row, which initialize adds only when both cancelable flags are
     * true. It forwards the whole reservation to navigateDetailEvent.
     */
    val onDetailAccessClick = {
            item: ReservationCancelDetail ->
        JalanAnalytics.trackAction(ActionData.shopTopPlanBannerOver100)
        navigateDetailEvent.value = item
        Unit
    }

    /**
     * Passed to TermsItem2 as onLinkClick. It logs the URL and tracks an action, then returns
     * false for every URL; the Boolean goes back to TermsItem2.
     */
    val onTermsLinkClick = { url: String ->
        logDebug(this,"onClickLinkTerms", "url=$url")
        JalanAnalytics.trackAction(ActionData.shopTopPlanBannerUnder100)
        false
    }

    /////////////////////////////////////////////////////////////////////////////
    // UI構築
    /////////////////////////////////////////////////////////////////////////////
    private fun buildOfficeSection(
        datetime: ZonedDateTime,
        officeInfo: OfficeInfo,
        enableOfficeAccess: Boolean,
        rent: Boolean
    ): MutableList<ListItem<ReservationCancelViewModel2>> {
        // This local list shadows the items LiveData property inside this method. The caller
        // appends the returned list to its own list.
        val items = mutableListOf<ListItem<ReservationCancelViewModel2>>()

        items += HeaderItem()

        // rent selects the section title: true gives the rent office title and false gives the
        // return office title. The resource id also serves as the row's titleKey.
        val officeStringRes = if(rent) {
                R.string.title_rent_office
            } else {
                R.string.title_return_office
            }

        val officeTitle =
                TextProvider.factory.fromResource(officeStringRes)
        items +=
                ToggleTitleItem(
                    title = officeTitle,
                    titleKey = officeStringRes
                )
        items += PlaceholderItem()
        items += FooterItem()

        // Arguments follow the order format_cancel_datetime expects: year, month number 1 to 12, day of
        // month, weekday text, hour 0 to 23, minute. The time is read in the zone datetime already
        // carries; nothing is converted.
        items +=
            TextItem(TextProvider.factory.fromResource(
                R.string.format_cancel_datetime,
                datetime.year,
                datetime.monthValue,
                datetime.dayOfMonth,
                datetime.dayOfWeek.toText(),
                datetime.hour,
                datetime.minute
            ))
        items += HeaderItem()

        items += PlaceholderItem()
        items +=
                TextItem(
                        text =
                                TextProvider.factory.fromString(
                                        officeInfo.id.name,
                                ))
        items += FooterItem()
        items +=
                SelectableCaptionItem(
                        text = TextProvider.factory.fromString(officeInfo.address),
                        textIsSelectable = true
                )
        // The visible text is the contact_phone format filled with the office phone. The row key
        // is the phone string's hashCode, so the key changes only when the phone changes.
        items +=
                ClickableTextItem(
                    text = TextProvider.factory.fromResource(
                        R.string.contact_phone,
                        officeInfo.phone
                    ),
                    textKey = officeInfo.phone.hashCode(),
                    item = officeInfo,
                    onClick = onOfficeMapClick)
        // Both conditions must hold. With the flag off, or with a null latLng, the else branch
        // appends a FooterItem in place of the access row.
        if (enableOfficeAccess && officeInfo.latLng != null) {
            items +=
                ClickableTitleItem(
                    title = TextProvider.factory.fromResource(R.string.label_office_access),
                    titleKey = R.string.label_office_access,
                    item = officeInfo,
                    onClick = onOfficeAccessClick
                )
        } else {
            items += FooterItem()
        }
        return items
    }

    /**
     * Builds the sections in a fixed order: cancel summary, reservation detail (enterprise, rent
     * office, return office, car, then options and compensations when present), registrant,
     * driver, payment, given points, cancel policy, terms, and an optional cancel detail link.
     * Optional blocks are skipped whole, header and spacer items included. The list is published
     * once at the end, and the items.value setter requires the main thread. The code expects
     * item.givePointInfo to be non-null; see the points section.
     */
    fun initialize(item: ReservationCancelDetail, scoreInfo: ScoreInfo) {
        logDebug(this,"initialize", "start")

        selectedScoreInfo = scoreInfo

        // Rows are collected here first, so observers never see a partly built list.
        val list = mutableListOf<ListItem<ReservationCancelViewModel2>>()

        list += SectionGapItem()
        list +=
                TitleItem(
                        title =
                                TextProvider.factory.fromResource(
                                        R.string.title_reservation_cancel,
                                ),
                        titleKey = R.string.title_reservation_cancel,
                )
        list += TitleSpacerItem()
        list += SeparatorItem()
        list += SpacerItem()
        list += HeaderItem()
        list +=
                TextItem(
                        TextProvider.factory.fromResource(
                                R.string.message_reservation_cancel,
                        )
                )
        list += HeaderItem()
        // Each summary row uses its string resource id as titleKey and the raw displayed string as
        // valueKey.
        list += ListThreeLineItem(TextProvider.factory.fromResource(R.string.label_reserve_no),
                TextProvider.factory.fromString(item.reserveNo), titleKey = R.string.label_reserve_no, valueKey = item.reserveNo)
        list += FooterItem()
        list += ListThreeLineItem(TextProvider.factory.fromResource(R.string.label_summary_registrant),
            TextProvider.factory.fromString(item.registrantInfo.name), titleKey = R.string.label_summary_registrant, valueKey = item.registrantInfo.name)
        list += FooterItem()
        list += ListThreeLineItem(TextProvider.factory.fromResource(R.string.label_plan_name),
            TextProvider.factory.fromString(item.planId.name), titleKey = R.string.label_plan_name, valueKey = item.planId.name)
        list += FooterItem()

        // pointRate goes to ListIntValueItem unformatted; this class does no conversion.
        list += ListIntValueItem(item.pointRate)

        // A null, empty or whitespace-only usePointMessage skips all three items. For example, "
        // " is blank, so no message row is added.
        val cacellableInfo = item.cancelableInfo.usePointMessage
        if (!cacellableInfo.isNullOrBlank()) {
            list += FooterItem()
            list += PlaceholderItem()
            list += SelectableTextItem(
                    TextProvider.factory.fromString(cacellableInfo)
            )
        }

        list += HeaderItem()
        list += SpacerItem()

        list += SectionGapItem()
        list += TitleItem(
                title =
                        TextProvider.factory.fromResource(
                                R.string.title_reservation_detail,
                        ),
                titleKey = R.string.title_reservation_detail,
        )
        list += TitleSpacerItem()
        list += SeparatorItem()
        list += SpacerItem()
        list += HeaderItem()
        list += ToggleTitleItem(
                title =
                        TextProvider.factory.fromResource(
                                R.string.label_enterprise,
                        ),
                titleKey = R.string.label_enterprise,
        )
        list += PlaceholderItem()
        list += FooterItem()
        list +=
                TextItem(TextProvider.factory.fromString(
                    item.enterprise.name),
                )
        list += HeaderItem()
        list += SpacerItem()

        // The rent office always allows the access row. It still appears only when the rent office
        // has a latLng.
        list +=
                buildOfficeSection(
                        item.rentDatetime,
                        item.rentOffice.info,
                        true,
                        true
                )

        list += SpacerItem()
        // The return office gets the access row only when its id value differs from the rent
        // office's. For example, with rent id 12 and return id 12 the flag is false, so the return
        // section ends with a FooterItem and only the rent section can show access.
        list +=
                buildOfficeSection(
                        item.returnDatetime,
                        item.returnOffice.info,
                        (item.rentOffice.info.id.value != item.returnOffice.info.id.value
                        ),
                        false
                )

        list += SpacerItem()
        list += HeaderItem()
        list += ToggleTitleItem(
                title =
                        TextProvider.factory.fromResource(
                                R.string.label_car,
                        ),
                titleKey = R.string.label_car,
        )
        list += PlaceholderItem()
        list += FooterItem()

        // A non-blank typeName is shown alone. When it is blank, the text is built from the size
        // name followed by each genre name in list order, and TextListFactory.join is called with
        // no delimiter argument. For example, size "S" with genres A and B gives the three
        // elements S, A, B.
        val carTypeName =
            if (item.car.typeName.isBlank()) {
                TextListFactory.join(
                    elements = mutableListOf<TextProvider>().apply {
                        add(TextProvider.factory.fromString(item.car.size.name))
                        addAll(item.car.genres.map { TextProvider.factory.fromString(it.name) })
                    },
               )
            } else {
                TextProvider.factory.fromString(item.car.typeName)
            }
        list +=
            TextItem(
                TextProvider.factory.fromResource(
                        R.string.format_car_info,
                        carTypeName,
                        item.car.transmissionType.toText(),
                        item.car.smokingType.toText(),
                )
        )
        list += HeaderItem()
        list += SpacerItem()

        // With an empty options list, the whole options block (header, title, text, spacer) is
        // left out.
        if (item.car.options.isNotEmpty()) {
            list += HeaderItem()
            list += ToggleTitleItem(
                    title =
                        TextProvider.factory.fromResource(
                                R.string.label_car_options,
                        ),
                    titleKey = R.string.label_car_options,
            )
            list += PlaceholderItem()
            list += FooterItem()
            list +=
                    TextItem(
                            TextListFactory.join(
                                elements =
                                        item.car.options.map {
                                            // A count of 2 or more uses format_option_with_count
                                            // with the name and the count. For example, a count of
                                            // 3 passes (name, 3). A count of 1, 0 or less shows
                                            // the name alone.
                                            if (it.count >= 2) {
                                                TextProvider.factory.fromResource(
                                                        R.string.format_option_with_count,
                                                    it.name,
                                                    it.count
                                                )
                                            } else {
                                                TextProvider.factory.fromString(it.name)
                                            }
                                        },
                                delimiter = TextProvider.factory.fromResource(R.string.delimiter_list),
                            )
                    )
            list += HeaderItem()
            list += SpacerItem()
        }

        // Compensations follow the same rule as options: an empty list adds nothing. Each name is
        // joined with delimiter_list and no count is shown.
        if (item.car.compensations.isNotEmpty()) {
            list += HeaderItem()
            list += ToggleTitleItem(
                    title =
                            TextProvider.factory.fromResource(
                                    R.string.label_compensations,
                            ),
                    titleKey = R.string.label_compensations,
            )
            list += PlaceholderItem()
            list += FooterItem()
            list +=
                    TextItem(
                            TextListFactory.join(
                                    elements = item.car.compensations.map { TextProvider.factory.fromString(it.name) },
                                    delimiter = TextProvider.factory.fromResource(R.string.delimiter_list),
                            )
                    )
            list += HeaderItem()
            list += SpacerItem()
        }

        list += SectionGapItem()
        list += TitleItem(
                title =
                        TextProvider.factory.fromResource(
                                R.string.title_registrant,
                        ),
                titleKey = R.string.title_registrant,
        )
        list += TitleSpacerItem()
        list += SeparatorItem()
        list += SpacerItem()
        list += HeaderItem()
        list += ToggleTitleItem(
                title =
                    TextProvider.factory.fromResource(
                                R.string.label_registrant_name,
                ),
                titleKey = R.string.label_registrant_name,
        )
        list += PlaceholderItem()
        list += FooterItem()
        list +=
                TextItem(
                        TextListFactory.join(
                                elements =
                                        mutableListOf<TextProvider>().apply {
                                            add(TextProvider.factory.fromString(item.registrantInfo.name))
                                        },
                                delimiter = TextProvider.factory.fromString("")
                        )
                )
        list += HeaderItem()
        list += SpacerItem()

        list += HeaderItem()
        list += ToggleTitleItem(
                title =
                    TextProvider.factory.fromResource(
                                R.string.label_registrant_display_name,
                ),
                titleKey = R.string.label_registrant_display_name,
        )
        list += PlaceholderItem()
        list += FooterItem()
        list +=
                TextItem(
                        TextProvider.factory.fromString(item.registrantInfo.nameKana)
                )
        list += HeaderItem()
        list += SpacerItem()

        val corporateName = item.registrantInfo.address
        // Same rule as the cancelable message: a null or blank registrant address drops the whole
        // block, header and spacer included.
        if (!corporateName.isNullOrBlank()) {
            list += HeaderItem()
            list += ToggleTitleItem(
                    title =
                            TextProvider.factory.fromResource(
                                    R.string.label_registrant_corporate_name,
                                ),
                    titleKey = R.string.label_registrant_corporate_name,
            )
            list += PlaceholderItem()
            list += FooterItem()
            list +=
                    TextItem(
                            TextProvider.factory.fromString(corporateName)
                    )
            list += HeaderItem()
            list += SpacerItem()
        }

        list += SectionGapItem()
        list += TitleItem(
                title =
                        TextProvider.factory.fromResource(
                                R.string.title_driver,
                        ),
                titleKey = R.string.title_driver,
        )
        list += TitleSpacerItem()
        list += SeparatorItem()
        list += SpacerItem()
        list += HeaderItem()
        list += ToggleTitleItem(
                title =
                        TextProvider.factory.fromResource(
                                R.string.label_driver_name,
                        ),
                titleKey = R.string.label_driver_name,
        )
        list += PlaceholderItem()
        list += FooterItem()
        list +=
                TextItem(
                        TextListFactory.join(
                                elements =
                                        mutableListOf<TextProvider>().apply {
                                            add(TextProvider.factory.fromString(item.driverInfo.name))
                                        },
                                delimiter = TextProvider.factory.fromString("")
                        )
                )
        list += HeaderItem()
        list += SpacerItem()

        list += HeaderItem()
        list += ToggleTitleItem(
                title =
                        TextProvider.factory.fromResource(
                                R.string.label_driver_phone,
                        ),
                titleKey = R.string.label_driver_phone,
        )
        list += PlaceholderItem()
        list += FooterItem()
        list +=
                TextItem(
                        TextProvider.factory.fromString(item.driverInfo.phone)
                )
        list += HeaderItem()
        list += SpacerItem()

        list += HeaderItem()
        list += ToggleTitleItem(
                title =
                    TextProvider.factory.fromResource(
                                R.string.label_passenger_count,
                ),
                titleKey = R.string.label_passenger_count,
        )
        list += PlaceholderItem()
        list += FooterItem()
        list +=
                TextItem(
                        TextProvider.factory.fromResource(
                                R.string.format_passenger_count,
                                item.driverInfo.crewAdultCount,
                                item.driverInfo.crewChildCount
                        )
                )
        list += HeaderItem()
        list += SpacerItem()

        list += SectionGapItem()
        list +=
                TitleItem(
                        title =
                                TextProvider.factory.fromResource(
                                        R.string.title_payment,
                                ),
                        titleKey = R.string.title_payment,
                )
        list += TitleSpacerItem()
        list += SeparatorItem()
        list += SpacerItem()
        list += HeaderItem()
        list += ToggleTitleItem(
                title =
                    TextProvider.factory.fromResource(
                                R.string.label_payment_method,
                ),
                titleKey = R.string.label_payment_method,
        )
        list += PlaceholderItem()
        list += FooterItem()
        list +=
                TextItem(
                        TextProvider.factory.fromString(item.paymentInfo.paymentMethod)
                )
        list += HeaderItem()
        list += SpacerItem()

        // Only null skips this block. An empty or blank coupon name still adds the coupon title,
        // the name row and the discount row.
        val couponName = item.paymentInfo.discountInfo.couponName
        if (couponName != null) {
            list += HeaderItem()
            list += ToggleTitleItem(
                    title =
                            TextProvider.factory.fromResource(
                                    R.string.label_coupon,
                            ),
                    titleKey = R.string.label_coupon,
            )
            list += PlaceholderItem()
            list += FooterItem()
            list +=
                    TextItem(
                            TextProvider.factory.fromString(couponName)
                    )
            list += FooterItem()
            list +=
                    TextItem(
                            TextProvider.factory.fromResource(
                                    R.string.format_coupon_discount,
                                    item.paymentInfo.discountInfo.couponPrice,
                            )
                    )
            list += HeaderItem()
            list += SpacerItem()
        }

        list += HeaderItem()
        list += ToggleTitleItem(
                title =
                    TextProvider.factory.fromResource(
                                R.string.label_price_breakdown,
                ),
                titleKey = R.string.label_price_breakdown,
        )
        list += PlaceholderItem()
        list += FooterItem()
        // The basic fee is shown as given. The row key is the raw currentBasicFee, and
        // format_amount is followed by unit_yen.
        list +=
                FourLineItem(
                        title =
                            TextProvider.factory.fromResource(
                                R.string.label_basic_fee,
                                ),
                        value =
                            TextProvider.factory.fromResource(
                                        R.string.format_amount,
                                        item.paymentInfo.discountInfo.currentBasicFee
                                    ),
                        subValue =
                            TextProvider.factory.fromResource(
                                        R.string.unit_yen,
                                ),
                        titleKey =  R.string.label_basic_fee,
                        valueKey = item.paymentInfo.discountInfo.currentBasicFee
                )
        list += FooterItem()
        // Deductions are shown as negative amounts
        list +=
                FourLineItem(
                        title =
                                TextProvider.factory.fromResource(
                                        R.string.label_coupon_discount,
                                ),
                        value =
                                TextProvider.factory.fromResource(
                                        R.string.format_amount,
                                        item.paymentInfo.discountInfo.couponPrice * -1,
                                ),
                        subValue =
                                TextProvider.factory.fromResource(
                                        R.string.unit_yen,
                                ),
                        titleKey =  R.string.label_coupon_discount,
                        valueKey =  item.paymentInfo.discountInfo.couponPrice,
                )
        list += FooterItem()
        // Points are negated like the coupon above. For example, usePoint 300 passes -300 to
        // format_amount while valueKey stays 300. The unit is unit_point, not unit_yen.
        list +=
                FourLineItem(
                        title =
                                TextProvider.factory.fromResource(
                                        R.string.label_used_point,
                                ),
                        value =
                                TextProvider.factory.fromResource(
                                        R.string.format_amount,
                                        item.paymentInfo.discountInfo.usePoint * -1,
                                ),
                        subValue =
                                TextProvider.factory.fromResource(
                                        R.string.unit_point,
                                ),
                        titleKey =  R.string.label_used_point,
                        valueKey =  item.paymentInfo.discountInfo.usePoint,
                )
        list += FooterItem()
        list += PlaceholderItem()
        list += BottomSpacerItem()
        list += PaddingItem()
        list += FooterItem()
        list += PlaceholderItem()
        list += BottomSpacerItem()
        // The total shows paymentInfo.cashPayment through template_yen. It is not computed from
        // the fee, coupon and point rows above.
        list +=
                ValueRowItem(
                        title =
                                TextProvider.factory.fromResource(
                                        R.string.label_total_amount,
                                ),
                        value =
                                TextProvider.factory.fromResource(
                                        R.string.template_yen,
                                        item.paymentInfo.cashPayment,
                                ),
                        titleKey = R.string.label_total_amount,
                        valueKey = item.paymentInfo.cashPayment,
                )
        list += FooterItem()
        list += PlaceholderItem()
        list += BottomSpacerItem()
        list += SpacerItem()

        list += SectionGapItem()
        list +=
                TitleItem(
                        title =
                                TextProvider.factory.fromResource(
                                        R.string.title_give_point,
                                ),
                titleKey = R.string.title_give_point,
        )
        list += TitleSpacerItem()
        list += SeparatorItem()
        list += SpacerItem()
        list += HeaderItem()
        // The !! makes a null givePointInfo throw NullPointerException here, which stops
        // initialize before items is set. Because of this check, the later plain accesses to
        // givePointInfo in this section compile as non-null.
        list += ThreeLineValueItem(
                title =
                        TextProvider.factory.fromResource(
                                R.string.label_give_point_total,
                        ),
                value =
                        TextProvider.factory.fromResource(
                                R.string.format_amount,
                                item.givePointInfo!!.totalPoint,
                        ),
                subValue =
                        TextProvider.factory.fromResource(
                                R.string.unit_point,
                        ),
                titleKey = R.string.label_give_point_total,
                valueKey = item.givePointInfo.totalPoint
        )
        list += PlaceholderItem()
        list += FooterItem()
        list +=
                TitleWithKeyItem(
                        title =
                                TextProvider.factory.fromResource(
                                        R.string.label_give_point_breakdown,
                                ),
                        titleKey = R.string.label_give_point_breakdown,
                )
        list += PlaceholderItem()
        // The breakdown rows use format_point, while the total above uses format_amount with
        // unit_point. mainPoint is shown under the basic label and jalanPoint under the bonus
        // label.
        list += TitleValueItem(
                title = TextProvider.factory.fromResource(R.string.label_give_point_basic),
                value = TextProvider.factory.fromResource(
                        R.string.format_point,
                        item.givePointInfo.mainPoint
                ),
                titleKey = R.string.label_give_point_basic,
                valueKey = item.givePointInfo.mainPoint
        )
        list += PlaceholderItem()
        list += TitleValueItem(
                title = TextProvider.factory.fromResource(R.string.label_give_point_bonus),
                value = TextProvider.factory.fromResource(
                        R.string.format_point,
                        item.givePointInfo.jalanPoint
                ),
                titleKey = R.string.label_give_point_bonus,
                valueKey = item.givePointInfo.jalanPoint
        )
        list += BottomSpacerItem()
        // Tapping this row calls onCancelDetailClick, which only raises showDialogEvent. The
        // reservation passed as item is not used by that handler.
        list += IconTitleItem(
                        title =
                                TextProvider.factory.fromResource(
                                        R.string.label_reservation_inquiry,
                                ),
                        iconId = R.drawable.ic_info_outline_black_18,
                        titleKey = R.string.label_reservation_inquiry,
                        item = item,
                        onClick = onCancelDetailClick
        )
        list += SpacerItem()

        list += SectionGapItem()
        list += TitleItem(
                title =
                    TextProvider.factory.fromResource(
                                R.string.title_cancel_policy,
                ),
                titleKey = R.string.title_cancel_policy,
        )
        list += TitleSpacerItem()
        list += SeparatorItem()
        list += SpacerItem()
        list += HeaderItem()
        list += ToggleTitleItem(
                title =
                    TextProvider.factory.fromResource(
                                R.string.label_cancel_limit,
                ),
                titleKey = R.string.label_cancel_limit,
        )
        list += FooterItem()
        list += PlaceholderItem()
        // cancelLimit is shown as the string supplied; it is not parsed or formatted here.
        list +=
                TextItem(
                        TextProvider.factory.fromString(item.cancelLimit)
                )
        list += HeaderItem()
        list += SpacerItem()

        list += HeaderItem()
        list += ToggleTitleItem(
                title =
                    TextProvider.factory.fromResource(
                                R.string.label_cancel_fee,
                ),
                titleKey = R.string.label_cancel_fee,
        )
        list += FooterItem()
        list += BottomSpacerItem()
        // Adds one placeholder and one row per rule, in list order; an empty list adds no rule
        // rows. CancelFeeRuleItem is an import alias for TitleValueItem, so these rows have the
        // same type as the point breakdown rows. Their keys are the hashCodes of the rule key and
        // value strings.
        for (rule in item.cancelFeeRuleList) {
            list += PlaceholderItem()
            list += CancelFeeRuleItem(
                    TextProvider.factory.fromString(rule.key),
                    TextProvider.factory.fromString(rule.value),
                    rule.key.hashCode(),
                    rule.value.hashCode()
            )
        }
        list += HeaderItem()
        list += BottomSpacerItem()
        list += SpacerItem()

        // Link taps inside the terms item below go to onTermsLinkClick. isReservationCancel is
        // passed as true for this screen.
        list += SectionGapItem()
        // Terms text with its embedded link labels
        list +=TermsItem2(
                item1 =  TextProvider.factory.fromResource(
                        R.string.format_terms,
                        TextProvider.factory.fromResource(
                                R.string.terms_link_first,
                        ),
                        TextProvider.factory.fromResource(
                                R.string.terms_link_second,
                        ),
                        TextProvider.factory.fromResource(
                                R.string.terms_link_third,
                        ),
                        TextProvider.factory.fromResource(
                                R.string.terms_link_fourth,
                        ),
                        TextProvider.factory.fromResource(
                                R.string.terms_link_fifth,
                        ),
                ),
                isReservationCancel = true,
                onLinkClick = onTermsLinkClick,
        )
        list += SectionGapItem()

        // The link and its trailing gap appear only when both flags are true. For example,
        // cancelable true with pointCancelable false adds neither.
        if (item.cancelableInfo.cancelable && item.cancelableInfo.pointCancelable) {
            list +=
                ClickableItem(
                    TextProvider.factory.fromResource(
                                R.string.label_cancel_detail,
                                ),
                    titleKey = R.string.label_cancel_detail,
                    item = item,
                    onClick = onDetailAccessClick
                )
            list += SectionGapItem()
        }

        // The only write to items in this method, so observers receive the finished list in one
        // update.
        items.value = list
    }

    /**
     * The argument defaults to the saved LOGIN_DATA value. A null reservation, or a request
     * already in flight, makes the call return at once. A successful call sets loading, clears the
     * saved data and starts one coroutine that sends the cancel request and sets exactly one
     * result event, or none for an unlisted status.
     */
    fun reserveCancel(data: ReservationCancelDetail? = loginData.value) {
        // The log runs before the guards, so calls that get ignored are logged too.
        logDebug(this,"reserveCancel", "data=${data.toString()}", "loading=${loadingState.value}")

        // ログインデータが必要 ない場合は早期リターン
        data ?: return

        // Drops overlapping calls. Only an explicit true blocks; false or null lets the request go
        // ahead.
        if (loadingState.value == true) return

        // Loading is set and the saved data is cleared before launch. A second call that comes
        // before the response is therefore refused by the guard, and a later no-argument call
        // finds no data unless the E10004 branch has restored it.
        loadingState.value = true

        // ログインデータを消す
        clearLoginData()

        // viewModelScope is cancelled when the ViewModel is cleared and dispatches on the main
        // thread, so the LiveData .value writes in this block are allowed.
        viewModelScope.launch {
            // Only the reservation number is sent; the rest of data is used for the result events.
            val result =planRepository.getReservationCancel(data.reserveNo)

            // Statuses other than SUCCESS and ERROR fall into the empty branch, which sets no
            // event; loading is still reset after the when.
            when (result.status) {
                WebApiResult.ResultStatus.SUCCESS -> {
                    cancelSuccessEvent.value=data
                }

                WebApiResult.ResultStatus.ERROR -> {
                    logError(this@ReservationCancelViewModel2,"reserveCancel", result.throwable, "ERROR", "webApiError=${result.webApiError}")
                        when (result.webApiError) {
                        WebApiError.STATUS_ERROR -> {
                            // E10004 is checked first, so it wins even if the errors list also has
                            // E20003 or E20004. The reservation goes back into saved state so that
                            // a no-argument reserveCancel can send it again, and cancelDetailEvent
                            // fires. Loading is reset here because return@launch skips the reset
                            // at the end of the block.
                            if (result.errors?.find { it.status == "E10004" } != null) {
                                loginData.value = data
                                cancelDetailEvent.value = data
                                loadingState.value= false
                                return@launch
                            }
                            // These error codes come with a message for the user
                            val errorInfo = result.errors?.find { it.status == "E20003" || it.status == "E20004" }
                            if (errorInfo != null) {
                                // The first error with E20003 or E20004 is used. A null message
                                // becomes an empty text instead of being skipped.
                                errorMessageEvent.value = TextProvider.factory.fromString(errorInfo.message ?: "")
                            } else {
                                // Reached for a status error whose errors list is null or has none
                                // of the three handled codes.
                                generalErrorEvent.value = true
                            }
                        }

                        else -> {
                            // Any webApiError other than STATUS_ERROR is reported as a network
                            // error, with no further check of the error codes.
                            networkErrorEvent.value = true
                        }
                    }
                }

                else -> { }
            }
            // Reached on every path through the coroutine except the E10004 early return, which
            // resets loading itself.
            loadingState.value = false
        }
    }
}
