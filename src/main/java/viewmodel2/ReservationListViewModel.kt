/*
 * Shared base for reservation-list screens. It turns one ReservationItem into a flat list of row
 * models, and it turns user taps into LiveData signals plus an analytics action. Subclasses supply
 * the footer model and reload(), and may override buildItems. Each tap handler picks its analytics
 * action by checking whether the instance is a ReservationListCurrentViewModel, then sets its
 * matching LiveData for the observing screen. The footer is shared state: updateFooter rewrites it
 * in place and fires footerChanged only when its watch-plan flag changes.
 */
package viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.list2.DividerItem
import app.list2.DoubleValueItem
import app.list2.DoubleValueRowItem
import app.list2.FooterItem
import app.list2.HeaderItem
import app.list2.PaddingItem
import app.list2.PlaceholderItem
import app.list2.SpacerItem
import app.list2.ThreeLineItem
import app.rentacar.list.ReservationItemModel
import app.rentacar.list.ServiceLinksItemModel
import app.rentacar.list.ValueItemModel
import app.search.livedata.ClickThrottledLiveData
import app.search.livedata.SingleLiveEvent2
import app.ui.util.toText
import app.util.AppLogger
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.ReservationItem
import net.brisavik.android.rentacar.domain.vo.ReservationListExtras
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.vm.ReservationListCurrentViewModel
import app.list.ListItem
import text.TextProvider

/**
 * The AppLogger members below are overridden only to delegate to super, so logging behaves exactly
 * as the interface defines it.
 */
abstract class ReservationListViewModel : ViewModel(),
    AppLogger {

    val loading: MutableLiveData<Boolean?> = MutableLiveData()
    /**
     * Receives the tapped reservation from itemClickHandler.
     */
    val selectedItem: ClickThrottledLiveData<ReservationItem?> = ClickThrottledLiveData()
    val detailRequested: ClickThrottledLiveData<Boolean?> = ClickThrottledLiveData()
    val extras: ClickThrottledLiveData<ReservationListExtras?> = ClickThrottledLiveData()
    val cancelRequested: ClickThrottledLiveData<Boolean?> = ClickThrottledLiveData()
    val changeRequested: ClickThrottledLiveData<Boolean?> = ClickThrottledLiveData()
    val infoRequested: ClickThrottledLiveData<Boolean?> = ClickThrottledLiveData()
    val dialogRequested: ClickThrottledLiveData<Boolean?> = ClickThrottledLiveData()
    /**
     * Receives the footer link text from onLinkClick, only for link indices 0 to 2.
     */
    val urlRequested: ClickThrottledLiveData<TextProvider?> = ClickThrottledLiveData()

    /**
     * One-shot event set by updateFooter only when the footer's watch-plan flag really changes, so
     * observers can refresh the footer.
     */
    val footerChanged: SingleLiveEvent2<Boolean?> = SingleLiveEvent2()

    /**
     * Mutated in place by updateFooter (favoriteTitle and hasWatchPlan), so every holder of this
     * instance sees the change.
     */
    abstract val footer: ServiceLinksItemModel

    abstract fun reload()

    /**
     * Builds the rows in display order for one reservation. currentPlan adds the plan-id row. The
     * jsmInfo stage name and score add their rows only when non-null. Sections are closed by
     * FooterItem entries and separated by spacing items. Example: with currentPlan false and
     * jsmInfo null the list has 34 entries; with currentPlan true and both jsmInfo values present
     * it has 44 (2 + 2 + 6 more). The list is returned mutable, so overrides can adjust it.
     */
    open fun buildItems(
        item: ReservationItem,
        currentPlan: Boolean,
    ): MutableList<ListItem<ReservationListViewModel>> {
        val result: MutableList<ListItem<ReservationListViewModel>> = ArrayList()
        result.add(HeaderItem())
        result.add(SpacerItem())
        result.add(DividerItem())
        result.add(ReservationItemModel(item))
        result.add(PlaceholderItem())
        result.add(FooterItem())
        result.add(
            ThreeLineItem(
                TextProvider.factory.fromResource(R.string.label_reserve_no),
                TextProvider.factory.fromString(item.reserveNo),
                titleKey = R.string.label_reserve_no,
                valueKey = item.reserveNo
            )
        )
        result.add(FooterItem())
        // The date text is filled field by field into R.string.date_time_format: year, month
        // number, day of month, day-of-week text, hour, minute. The valueKey is the date-time's
        // hashCode rather than the object itself.
        result.add(
            ThreeLineItem(
                TextProvider.factory.fromResource(R.string.H6),
                with(item.rentDatetime) {
                    TextProvider.factory.fromResource(
                        R.string.date_time_format,
                        year,
                        monthValue,
                        dayOfMonth,
                        dayOfWeek.toText(),
                        hour,
                        minute
                    )
                },
                titleKey = R.string.H6,
                valueKey = item.rentDatetime.hashCode()
            )
        )
        result.add(FooterItem())
        // The plan-id row and its footer appear only when currentPlan is true. The id is displayed
        // through toString and keyed by its raw value.
        if (currentPlan) {
            result.add(
                ThreeLineItem(
                    TextProvider.factory.fromResource(R.string.E6),
                    TextProvider.factory.fromString(item.planId.value.toString()),
                    titleKey = R.string.E6,
                    valueKey = item.planId.value
                )
            )
            result.add(FooterItem())
        }
        // Added only when both jsmInfo and its stageName are non-null. The same string is used as
        // the displayed text and as the value key.
        item.jsmInfo?.stageName?.let {
            result.add(
                ValueItemModel(
                    TextProvider.factory.fromString(it),
                    it
                )
            )
            result.add(FooterItem())
        }
        result.add(PlaceholderItem())
        result.add(PaddingItem())
        result.add(PlaceholderItem())
        result.add(FooterItem())
        // The total row shows the cash payment in yen with a tax-included sub-label. The three
        // following rows show basic fee, coupon discount and used points, each formatted with
        // R.string.format_amount.
        result.add(
            DoubleValueRowItem(
                TextProvider.factory.fromResource(R.string.label_total_amount),
                TextProvider.factory.fromResource(R.string.tax_included),
                TextProvider.factory.fromResource(
                    R.string.format_amount,
                    item.paymentInfo.cashPayment
                ),
                TextProvider.factory.fromResource(R.string.unit_yen),
                titleKey = R.string.label_total_amount, valueKey = item.paymentInfo.cashPayment
            )
        )
        result.add(FooterItem())
        result.add(
            DoubleValueItem(
                TextProvider.factory.fromResource(R.string.label_basic_fee),
                null,
                TextProvider.factory.fromResource(
                    R.string.format_amount,
                    item.paymentInfo.discountInfo.closedFee
                ),
                TextProvider.factory.fromResource(R.string.unit_yen),
                titleKey = R.string.label_basic_fee,
                valueKey = item.paymentInfo.discountInfo.closedFee
            )
        )
        result.add(PlaceholderItem())
        result.add(
            DoubleValueItem(
                TextProvider.factory.fromResource(R.string.label_coupon_discount),
                null,
                TextProvider.factory.fromResource(
                    R.string.format_amount,
                    item.paymentInfo.discountInfo.couponPrice
                ),
                TextProvider.factory.fromResource(R.string.unit_yen),
                titleKey = R.string.label_coupon_discount, valueKey = item.paymentInfo.discountInfo.couponPrice
            )
        )
        result.add(PlaceholderItem())
        result.add(
            DoubleValueItem(
                TextProvider.factory.fromResource(R.string.label_used_point),
                null,
                TextProvider.factory.fromResource(
                    R.string.format_amount,
                    item.paymentInfo.discountInfo.usePoint
                ),
                TextProvider.factory.fromResource(R.string.unit_point),
                titleKey = R.string.label_used_point, valueKey = item.paymentInfo.discountInfo.usePoint
            )
        )
        result.add(FooterItem())
        result.add(PlaceholderItem())
        result.add(PaddingItem())
        result.add(PlaceholderItem())
        result.add(FooterItem())
        // Point section: the total given points, followed by basic and bonus point rows, all with
        // the point unit.
        result.add(
            ThreeLineItem(
                TextProvider.factory.fromResource(R.string.label_give_point_total),
                TextProvider.factory.fromResource(
                    R.string.format_amount,
                    item.givePointInfo.totalPoint
                ),
                TextProvider.factory.fromResource(R.string.unit_point),
                titleKey = R.string.label_give_point_total, valueKey = item.givePointInfo.totalPoint
            )
        )
        result.add(FooterItem())
        result.add(
            DoubleValueItem(
                TextProvider.factory.fromResource(R.string.label_give_point_basic),
                null,
                TextProvider.factory.fromResource(
                    R.string.format_amount,
                    item.givePointInfo.mainPoint
                ),
                TextProvider.factory.fromResource(R.string.unit_point),
                titleKey = R.string.label_give_point_basic, valueKey = item.givePointInfo.mainPoint
            )
        )
        result.add(PlaceholderItem())
        result.add(
            DoubleValueItem(
                TextProvider.factory.fromResource(R.string.label_give_point_bonus),
                null,
                TextProvider.factory.fromResource(
                    R.string.format_amount,
                    item.givePointInfo.jalanPoint
                ),
                TextProvider.factory.fromResource(R.string.unit_point),
                titleKey = R.string.label_give_point_bonus, valueKey = item.givePointInfo.jalanPoint
            )
        )
        result.add(FooterItem())
        result.add(PlaceholderItem())
        // This six-entry score block is added only when jsmInfo and its score are non-null;
        // otherwise the list goes straight to the final FooterItem.
        item.jsmInfo?.score?.let {
            result.add(PaddingItem())
            result.add(FooterItem())
            result.add(PlaceholderItem())
            result.add(
                ThreeLineItem(
                    TextProvider.factory.fromResource(R.string.J6),
                    TextProvider.factory.fromResource(R.string.format_amount, it),
                    TextProvider.factory.fromResource(R.string.f0),
                    titleKey = R.string.J6, valueKey = it
                )
            )
            result.add(FooterItem())
            result.add(PlaceholderItem())
        }
        result.add(FooterItem())

        return result
    }


    override fun logError(clazz: Any, method: String, e: Throwable?, vararg args: String) {
        super.logError(clazz, method, e, *args)
    }

    override fun logDebug(clazz: Any, method: String, vararg args: String) {
        super.logDebug(clazz, method, *args)
    }

    override fun logWarn(clazz: Any, method: String, vararg args: String) {
        super.logWarn(clazz, method, *args)
    }

    override fun toHexString(bytes: ByteArray?): String {
        return super.toHexString(bytes)
    }

    /**
     * Combines the enterprise name and the rental office name through R.string.enterprise_office_format, in that order.
     */
    fun formatDescription(item: ReservationItem): TextProvider {
        return TextProvider.factory.fromResource(
            R.string.enterprise_office_format,
            item.enterprise.name,
            item.rentOffice.name
        )
    }

    /**
     * Records the analytics action for the concrete subclass before setting cancelRequested;
     * onDetailClick and onChangeClick follow the same pattern.
     */
    fun onCancelClick() {
        JalanAnalytics.trackAction(
            if (this is ReservationListCurrentViewModel) {
                ActionData.searchResultMapTapShopCassette
            } else {
                ActionData.rsvAfterHistoryTapPoint
            }
        )
        cancelRequested.value = true
    }

    /**
     * @param index フッターのリンクの順番。0から割り当てている
     */
    fun onLinkClick(url: TextProvider, index: Int) {
        JalanAnalytics.trackAction(
            when (index) {
                0 -> {
                    if (this is ReservationListCurrentViewModel) {
                        ActionData.rsvConfirmStockErrorNippon
                    } else {
                        ActionData.searchResultMapTapSearchAgainButton
                    }
                }
                1 -> {
                    if (this is ReservationListCurrentViewModel) {
                        ActionData.rsvAfterDetailTapCancel
                    } else {
                        ActionData.searchResultMapTapAutomaticSearchButton
                    }
                }
                2 -> {
                    if (this is ReservationListCurrentViewModel) {
                        ActionData.rsvAfterDetailTapMap
                    } else {
                        ActionData.rsvAfterHistoryTapCoupon
                    }
                }
                else ->
                    throw IllegalStateException("index=$index")
            }
        )
        urlRequested.value = url
    }

    fun onDetailClick() {
        JalanAnalytics.trackAction(
            if (this is ReservationListCurrentViewModel) {
                ActionData.rsvAfterDetailTapTelephone
            } else {
                ActionData.rsvAfterNowTapFavoriteStore
            }
        )
        detailRequested.value = true
    }

    fun onChangeClick() {
        JalanAnalytics.trackAction(
            if (this is ReservationListCurrentViewModel) {
                ActionData.rsvAfterNowTapPoint
            } else {
                ActionData.rsvConfirmTapChangeReservation
            }
        )
        changeRequested.value = true
    }

    /**
     * Inside with(footer), this.hasWatchPlan is the footer's flag and the bare name is the
     * parameter. Example: footer flag false, call with true. The title becomes R.string.x6, the
     * flag becomes true, and footerChanged fires once. A second call with true changes nothing and
     * emits no event.
     */
    fun updateFooter(hasWatchPlan: Boolean) {
        logDebug(this, "updateFooter", "hasWatchPlan=$hasWatchPlan")
        with(footer) {
            if (this.hasWatchPlan != hasWatchPlan) {
                favoriteTitle = TextProvider.factory.fromResource(
                    if (hasWatchPlan) {
                        R.string.x6
                    } else {
                        R.string.w6
                    }
                )
                this.hasWatchPlan = hasWatchPlan
                footerChanged.value = true
            }
        }
    }

    /**
     * A property holding a function, so it can be passed to a row as is. Inside the lambda, this
     * is the view model, whose type picks the analytics action before selectedItem receives the
     * tapped reservation.
     */
    val itemClickHandler: (reservationItem: ReservationItem) -> Unit =
        { item: ReservationItem ->
            JalanAnalytics.trackAction(
                when (this) {
                    is ReservationListCurrentViewModel -> {
                        ActionData.rsvConfirmStockErrorToyota
                    }

                    else -> {
                        ActionData.rsvAfterNowTapCoupon
                    }
                }
            )
            selectedItem.value = item
        }

}
