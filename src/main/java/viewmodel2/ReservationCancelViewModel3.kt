/*
 * Backs a reservation-cancel screen by turning one ReservationDetail into a flat list of display
 * rows and by fetching that reservation's cancel detail from the repository. initialize builds the
 * whole row list in one pass and posts it to listItemsProperty. Rows that can be tapped carry one
 * of the private handler lambdas, and each handler records an analytics action and then posts to
 * one of the ClickThrottledLiveData events the screen observes. loadCancelDetail takes its
 * reservation from the argument or from the saved-state entry under "LOGIN_DATA". It uses the
 * loading flag as a guard and publishes CancelData on success, or one of the error, timeout or
 * reservation-detail events on failure, while cancel() abandons a running fetch and clears the
 * saved reservation.
 */
package viewmodel2

import app.list.ListItem
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.list2.ClickableItem
import app.list2.ClickableTextItem
import app.list2.ClickableTitleItem
import app.list2.CaptionItem
import app.list2.DividerItem
import app.list2.FooterItem
import app.list2.FourLineItem
import app.list2.HeaderItem
import app.list2.IconTitleItem
import app.list2.ListIntValueItem
import app.list2.ListThreeLineItem
import app.list2.TitleSpacerItem as MarginItem
import app.list2.SelectableTextItem as NoteItem
import app.list2.PaddingItem
import app.list2.PlaceholderItem
import app.list2.SelectableCaptionItem
import app.list2.SeparatorItem
import app.list2.SpacerItem as SpaceItem
import app.list2.BlankItem
import app.list2.TextItem
import app.list2.ThreeLineValueItem
import app.list2.TitleItem
import app.list2.TitleValueItem
import app.list2.ValueRowAltItem as TitleValueRowItem
import app.list2.TitleWithKeyItem
import app.list2.ToggleTitleItem
import app.list2.ValueRowItem
import app.repository.ReservationRepository
import app.search.livedata.ClickThrottledLiveData
import app.search.livedata.SingleLiveEvent2
import app.ui.util.toText
import app.util.AppLogger
import java.time.ZonedDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.ReservationCancelDetail
import net.brisavik.android.rentacar.domain.entity.ReservationDetail
import net.brisavik.android.rentacar.domain.vo.OfficeInfo
import net.brisavik.android.rentacar.domain.vo.ScoreInfo
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import rentacar.model.WebApiError
import rentacar.model.WebApiResult
import app.util.TextListFactory as TextJoiner
import text.TextProvider

/**
 * The repository supplies the cancel-detail request, and the SavedStateHandle holds the
 * reservation waiting to be fetched, so that value is kept in saved state with the handle rather
 * than only in memory.
 */
class ReservationCancelViewModel3(
    private val savedStateHandle: SavedStateHandle,
    private val planRepository: ReservationRepository
) : ViewModel(), AppLogger {

    /**
     * Carries the result of a successful fetch: the fetched cancel detail, with its point info
     * replaced by the reservation's own givePointInfo, together with the reservation's scoreInfo.
     */
    data class CancelData(
        val data: ReservationCancelDetail,
        val scoreInfo: ScoreInfo
    )

    /**
     * Refers to the coroutine started by loadCancelDetail and is null while no fetch is running;
     * it is reset at the end of that coroutine and in cancel().
     */
    private var cancelJob: Job? = null

    // ログイン関係
    private val loginData = savedStateHandle.getLiveData<ReservationDetail?>("LOGIN_DATA")

    /**
     * True from the start of a fetch until its coroutine finishes or cancel() runs;
     * loadCancelDetail returns early while it is true, so only one fetch runs at a time.
     */
    private val _loading = MutableLiveData<Boolean>()
    val loading: MutableLiveData<Boolean> get() = _loading

    /**
     * Set only on the SUCCESS branch of loadCancelDetail.
     */
    val cancelData = SingleLiveEvent2<CancelData>()

    /**
     * Set to true when the request fails with any webApiError other than STATUS_ERROR.
     */
    private val _error = ClickThrottledLiveData<Boolean>()
    val errorEvent: ClickThrottledLiveData<Boolean> get() = _error

    /**
     * Posted by the access row that buildOfficeSection adds when the office has coordinates.
     */
    private val _returnOffice = ClickThrottledLiveData<OfficeInfo>()
    val returnOfficeEvent: ClickThrottledLiveData<OfficeInfo> get() = _returnOffice

    /**
     * Posted by the phone row of each office section, for the rental office and for the return
     * office alike.
     */
    private val _pickupOffice = ClickThrottledLiveData<OfficeInfo>()
    val pickupOfficeEvent: ClickThrottledLiveData<OfficeInfo> get() = _pickupOffice

    /**
     * Posted with true by the info row in the points section; no value of the reservation goes
     * with it.
     */
    private val _cancelComplete = ClickThrottledLiveData<Boolean>()
    val cancelCompleteEvent: ClickThrottledLiveData<Boolean> get() = _cancelComplete

    /**
     * Posted by the info row in the rank section, which exists only when jsmInfo is non-null.
     */
    private val _score = ClickThrottledLiveData<ScoreInfo>()
    val scoreEvent: ClickThrottledLiveData<ScoreInfo> get() = _score

    /**
     * Set to true when the request fails with STATUS_ERROR and none of the returned errors has
     * status "E10004", which includes the case of a null errors list.
     */
    private val _timeout = ClickThrottledLiveData<Boolean>()
    val timeoutEvent: ClickThrottledLiveData<Boolean> get() = _timeout

    /**
     * Posted only on the E10004 branch, together with putting the reservation back into loginData.
     */
    private val _reservationDetail = ClickThrottledLiveData<ReservationDetail>()
    val reservationDetailEvent: ClickThrottledLiveData<ReservationDetail> get() = _reservationDetail

    // キャンセル
    private val _cancelReservation = ClickThrottledLiveData<ReservationDetail>()
    /**
     * Posted by the cancel button, which initialize adds only when both cancelable flags of the
     * reservation are true.
     */
    val cancelReservationEvent: ClickThrottledLiveData<ReservationDetail> get() = _cancelReservation

    // リスト
    private val _listItems = MutableLiveData<List<ListItem<ReservationCancelViewModel3>>>()
    /**
     * Replaced as a whole on each initialize call; rows are never patched in place.
     */
    val listItemsProperty: MutableLiveData<List<ListItem<ReservationCancelViewModel3>>> get() = _listItems

    /**
     * Clearing loginData first means that a later loadCancelDetail() with no argument returns at
     * its null check. Loading is reset here because the cancelled coroutine may never reach its
     * own lines that set loading back to false, and without this reset every later fetch would be
     * refused.
     */
    fun cancel() {
        clearLoginData()
        cancelJob?.cancel()
        cancelJob = null
        _loading.value = false
    }

    // ログインデータをクリア
    fun clearLoginData() {
        // After this, the default argument of loadCancelDetail is null, so a call without an
        // argument does nothing.
        loginData.value = null
    }

    /**
     * The handlers are stored as values so that each row item gets the same function instance.
     * Every handler first records its analytics action and then sets its event value.
     */
    private val onPickupOfficeSelected = { officeInfo: OfficeInfo ->
        JalanAnalytics.trackAction(ActionData.rsvCompleteTapBackToTop)
        _pickupOffice.value = officeInfo
    }

    /**
     * The ReservationDetail passed by the row is ignored, and only true is posted.
     */
    private val onCompleteSelected = { _: ReservationDetail ->
        JalanAnalytics.trackAction(ActionData.rsvCompleteTapReservationDetail)
        _cancelComplete.value = true
    }

    // ランクと付与ポイント
    private val onScoreSelected = { scoreInfo: ScoreInfo ->
        JalanAnalytics.trackAction(ActionData.rsvAfterDetailTapScore)
        _score.value = scoreInfo
    }

    /**
     * Attached only to the access row, which exists only when access is enabled and latLng is
     * non-null.
     */
    private val onReturnOfficeSelected = { officeInfo: OfficeInfo ->
        JalanAnalytics.trackAction(ActionData.rsvConfirmScoreExplainOpen)
        _returnOffice.value = officeInfo
    }

    /**
     * The explicit function type matches the callback parameter of ClickableItem, which receives
     * the whole reservation.
     */
    private val onCancelSelected: (ReservationDetail) -> Unit = { it: ReservationDetail ->
        JalanAnalytics.trackAction(ActionData.rsvAfterCancelConfirmTapPoint)
        _cancelReservation.value = it
    }

    // 事業所リスト作成
    fun buildOfficeSection(datetime: ZonedDateTime, officeInfo: OfficeInfo, enableOfficeAccess: Boolean, rent: Boolean): List<ListItem<ReservationCancelViewModel3>> {
        // Builds a new list for one office each time it is called. Rent selects resource b5 for
        // the section title, and false selects f5. The rows follow this order: title, date and
        // time caption, office name, address, phone, then either an access row or a closing
        // footer.
        val section = ArrayList<ListItem<ReservationCancelViewModel3>>()
        section += DividerItem()
        // The same resource id serves as both the displayed text and the titleKey, so the rental
        // section and the return section get different keys.
        section += ToggleTitleItem(TextProvider.fromResource(if (rent) R.string.b5 else R.string.f5), titleKey = if (rent) R.string.b5 else R.string.f5)
        section += PlaceholderItem()
        section += FooterItem()
        // The format receives year, month (1–12), day, the day of week converted through toText,
        // hour (0–23) and minute, as separate arguments in that order.
        section += CaptionItem(
            TextProvider.fromResource(
                R.string.D, datetime.year, datetime.monthValue, datetime.dayOfMonth, datetime.dayOfWeek.toText(), datetime.hour, datetime.minute
            )
        )
        section += DividerItem()
        section += PlaceholderItem()
        section += TextItem(TextProvider.fromText(officeInfo.id.name))
        section += FooterItem()
        section += SelectableCaptionItem(TextProvider.fromText(officeInfo.address), true)
        // The row id is phone.hashCode(), so two offices with the same phone string get the same
        // id. The tap goes to onPickupOfficeSelected whatever the value of rent is.
        section += ClickableTextItem(TextProvider.fromResource(R.string.m0, officeInfo.phone), officeInfo.phone.hashCode(), officeInfo, onPickupOfficeSelected)

        // A null latLng hides the access row even when enableOfficeAccess is true; the FooterItem
        // then takes its place, so the section still ends with a footer.
        if (enableOfficeAccess && officeInfo.latLng != null) {
            section += ClickableTitleItem(TextProvider.fromResource(R.string.L), R.string.L, officeInfo, onReturnOfficeSelected)
        } else {
            section += FooterItem()
        }
        return section
    }

    /**
     * The default argument is read from loginData at each call, so callers without an argument
     * fetch whatever reservation saved state holds at that moment. The inputs are logged before
     * the guards run.
     */
    fun loadCancelDetail(item: ReservationDetail? = loginData.value) {
        logDebug(this, "getCancelDetail", "data=$item", "loading=${loading.value}")
        // A null reservation ends the call without touching loading; this happens, for example,
        // after cancel() or after an earlier fetch cleared loginData.
        item ?: return
        // Refuses to start a second fetch while one is running; the caller gets no signal that the
        // call was ignored.
        if (_loading.value == true) {
            return
        }

        // Loading is set before launch so that calls made in the meantime hit the guard. loginData
        // is cleared so that no-argument calls do not fetch this reservation again, and any
        // leftover job is cancelled before a new one is stored.
        _loading.value = true
        clearLoginData()
        cancelJob?.cancel()
        cancelJob = viewModelScope.launch {
            // Runs in viewModelScope, so this request is cancelled when the ViewModel is cleared.
            val result1 = planRepository.getReservationCancelDetail(item.reserveNo)
            when (result1.status) {
                WebApiResult.ResultStatus.SUCCESS -> {
                    // On SUCCESS the result is expected to carry data; the !! throws if data is
                    // null.
                    val data = result1.data!!
                    // Only givePointInfo is replaced; every other field comes from the response.
                    // The scoreInfo in CancelData comes from the reservation.
                    val info = data.copy(givePointInfo = item.givePointInfo)
                    cancelData.value = CancelData(info, item.scoreInfo)
                }

                WebApiResult.ResultStatus.ERROR -> {
                    // Logs the throwable and the error kind, then picks exactly one event.
                    // STATUS_ERROR with an "E10004" entry restores the reservation; STATUS_ERROR
                    // without one posts timeout; any other error kind posts error.
                    logError(this@ReservationCancelViewModel3, "getCancelDetail", result1.throwable, "ERROR", "webApiError=${result1.webApiError}")
                    if (result1.webApiError == WebApiError.STATUS_ERROR) {
                        // Only the first matching entry matters; a null errors list or a list
                        // without "E10004" gives null here.
                        val eObject = result1.errors?.firstOrNull { it.status == "E10004" }
                        if (eObject != null) {
                            // E10004 の場合は予約データを戻して通知する
                            loginData.value = item
                            // Because loginData now holds the reservation again, a later
                            // loadCancelDetail() with no argument retries it.
                            _reservationDetail.value = item
                        } else {
                            _timeout.value = true
                        }
                    } else {
                        _error.value = true
                    }
                }

                else -> {}
            }
            // This runs after every status branch, but only if the coroutine was not cancelled
            // first; cancel() covers that case by resetting loading itself.
            _loading.value = false
            cancelJob = null
        }
    }

    /**
     * Builds the complete screen from the reservation alone, with no network call and no change to
     * loading. Most detail blocks follow the pattern Divider, ToggleTitle, Placeholder, Footer,
     * content, Divider, Space. Group headings use Header, Title, Margin, Separator. The list is
     * posted once at the end.
     */
    fun initialize(item: ReservationDetail) {
        logDebug(this, "initialize", "start")

        // 予約番号
        val list = ArrayList<ListItem<ReservationCancelViewModel3>>()
        // The summary block has four entries: reservation number, registrant, plan and point rate.
        // Each uses its resource id or value as the key.
        list.add(DividerItem())
        list.add(
            ListThreeLineItem(
                TextProvider.fromResource(R.string.e5), TextProvider.fromText(item.reserveNo),
                titleKey = R.string.e5, valueKey = item.reserveNo
            )
        )
        list.add(FooterItem())
        // 予約者
        list.add(
            ListThreeLineItem(
                TextProvider.fromResource(R.string.c5), TextProvider.fromText(item.registrantInfo.name),
                titleKey = R.string.c5, valueKey = item.registrantInfo.name
            )
        )
        list.add(FooterItem())
        // プラン
        list.add(
            ListThreeLineItem(
                TextProvider.fromResource(R.string.V4), TextProvider.fromText(item.plan.name),
                titleKey = R.string.V4, valueKey = item.plan.name
            )
        )
        list.add(FooterItem())
        // 通常付与率
        list.add(ListIntValueItem(item.pointRate))
        list.add(DividerItem())

        // This is the first group-heading pattern; the same four rows start the later groups as
        // well.
        list.add(SpaceItem())
        list.add(HeaderItem())
        list.add(TitleItem(TextProvider.fromResource(R.string.d5), R.string.d5))
        list.add(MarginItem())
        list.add(SeparatorItem())
        
        // レンタカー会社
        list.add(SpaceItem())
        // The company name sits between dividers in the usual detail-block pattern.
        list.add(DividerItem())
        list.add(ToggleTitleItem(TextProvider.fromResource(R.string.J4), titleKey = R.string.J4))
        list.add(PlaceholderItem())
        list.add(FooterItem())
        list.add(CaptionItem(TextProvider.fromText(item.enterprise.name)))
        list.add(DividerItem())
        list.add(SpaceItem())

        // 貸出店舗
        list.addAll(
            buildOfficeSection(item.rentDatetime, item.rentOffice, true, true)
        )

        // 返却店舗
        list.add(SpaceItem())
        // The rental office always gets its access row. The return office gets one only when its
        // id value differs from the rental office's id. When both ids are equal, the return
        // section ends with a FooterItem instead of a second access link.
        list.addAll(
            buildOfficeSection(item.returnDatetime, item.returnOffice, item.rentOffice.id.value != item.returnOffice.id.value, false)
        )
        list.add(SpaceItem())

        list.add(DividerItem())
        list.add(ToggleTitleItem(TextProvider.fromResource(R.string.A4), titleKey = R.string.A4))
        list.add(PlaceholderItem())
        list.add(FooterItem())
        // A blank typeName, including one made only of whitespace, makes the car description the
        // size name followed by each genre name, joined into one text. Otherwise typeName is used.
        // Transmission and smoking type are appended as further format arguments.
        list.add(
            CaptionItem(
                TextProvider.fromResource(
                    R.string.g, if (item.car.typeName.isBlank()) TextJoiner.join(
                        ArrayList<TextProvider>().apply {
                            this += TextProvider.fromText(item.car.size.name)
                            this += item.car.genres.map { TextProvider.fromText(it.name) }
                        }
                    ) else TextProvider.fromText(item.car.typeName), item.car.transmissionType.toText(), item.car.smokingType.toText()
                )
            )
        )
        list.add(DividerItem())
        list.add(SpaceItem())

        // オプション登録はある場合
        if (item.car.options.isNotEmpty()) {
            // The options block appears only when at least one option exists.
            list.add(DividerItem())
            list.add(ToggleTitleItem(TextProvider.fromResource(R.string.B4), titleKey = R.string.B4))
            list.add(PlaceholderItem())
            list.add(FooterItem())

            list.add(
                CaptionItem(TextJoiner.join(item.car.options.map {
                    // An option with count 2 or more uses format c with its name and count; a
                    // count of 1 or less shows the bare name. The entries are joined with the i0
                    // text as separator.
                    if (it.count >= 2) TextProvider.fromResource(R.string.c, it.name, it.count) else TextProvider.fromText(it.name)
                }, TextProvider.fromResource(R.string.i0)))
            )
            list.add(DividerItem())
            list.add(SpaceItem())
        }

        // 運転者補償を登録はある場合
        if (item.car.compensations.isNotEmpty()) {
            // The compensations block appears only when the list is non-empty; it shows names only
            // and uses the same i0 separator as the options.
            list.add(DividerItem())
            list.add(ToggleTitleItem(TextProvider.fromResource(R.string.C4), titleKey = R.string.C4))
            list.add(PlaceholderItem())
            list.add(FooterItem())

            list.add(
                CaptionItem(TextJoiner.join(item.car.compensations.map { TextProvider.fromText(it.name) }, TextProvider.fromResource(R.string.i0)))
            )
            list.add(DividerItem())
            list.add(SpaceItem())
        }

        list.add(HeaderItem())
        list.add(TitleItem(TextProvider.fromResource(R.string.Y4), R.string.Y4))
        list.add(MarginItem())
        list.add(SeparatorItem())

        list.add(SpaceItem())
        list.add(DividerItem())
        list.add(ToggleTitleItem(TextProvider.fromResource(R.string.Z4), titleKey = R.string.Z4))
        list.add(PlaceholderItem())
        list.add(FooterItem())
        // The name is built as last name then first name.
        list.add(
            CaptionItem(
                TextJoiner.join(
                    listOf(
                        TextProvider.fromText(item.registrantInfo.lastName),
                        TextProvider.fromText(item.registrantInfo.firstName)
                    ), TextProvider.fromText("")
                )
            )
        )
        list.add(DividerItem())
        list.add(SpaceItem())

        // A non-null jsmInfo adds this message block and also, further down, the rank group with
        // its score button.
        val info = item.jsmInfo
        if (info != null) {
            list.add(DividerItem())
            list.add(ToggleTitleItem(TextProvider.fromResource(R.string.a5), titleKey = R.string.a5))
            list.add(PlaceholderItem())
            list.add(FooterItem())
            list.add(NoteItem(TextProvider.fromText(info.message)))
            list.add(DividerItem())
            list.add(SpaceItem())
        }

        // 予約者
        list.add(DividerItem())
        list.add(ToggleTitleItem(TextProvider.fromResource(R.string.X4), titleKey = R.string.X4))
        list.add(PlaceholderItem())
        list.add(FooterItem())
        list.add(CaptionItem(TextProvider.fromText(item.registrantInfo.name)))
        list.add(DividerItem())
        list.add(SpaceItem())

        // 予約者備考
        val remarks = item.registrantInfo.remarks
        // Remarks that are null, empty or whitespace-only leave out the whole block.
        if (remarks != null && remarks.isNotBlank()) {
            list.add(DividerItem())
            list.add(ToggleTitleItem(TextProvider.fromResource(R.string.W4), titleKey = R.string.W4))
            list.add(PlaceholderItem())
            list.add(FooterItem())
            list.add(CaptionItem(TextProvider.fromText(remarks)))
            list.add(DividerItem())
            list.add(SpaceItem())
        }

        list.add(HeaderItem())
        list.add(TitleItem(TextProvider.fromResource(R.string.G4), R.string.G4))
        list.add(MarginItem())
        list.add(SeparatorItem())

        // 運転者
        list.add(SpaceItem())
        list.add(DividerItem())
        list.add(ToggleTitleItem(TextProvider.fromResource(R.string.H4), titleKey = R.string.H4))
        list.add(PlaceholderItem())
        list.add(FooterItem())
        // The driver's name uses the same last-then-first join as the registrant's name above.
        list.add(
            CaptionItem(
                TextJoiner.join(
                    listOf(
                        TextProvider.fromText(item.driverInfo.lastName),
                        TextProvider.fromText(item.driverInfo.firstName)
                    ), TextProvider.fromText("")
                )
            )
        )
        list.add(DividerItem())
        list.add(SpaceItem())

        // 運転者フリガナ
        list.add(DividerItem())
        list.add(ToggleTitleItem(TextProvider.fromResource(R.string.I4), titleKey = R.string.I4))
        list.add(PlaceholderItem())
        list.add(FooterItem())
        list.add(CaptionItem(TextProvider.fromText(item.driverInfo.nameKana)))
        list.add(DividerItem())
        list.add(SpaceItem())

        // 運転者年齢
        list.add(DividerItem())
        list.add(ToggleTitleItem(TextProvider.fromResource(R.string.D4), titleKey = R.string.D4))
        list.add(PlaceholderItem())
        list.add(FooterItem())
        // The age text is chosen by plural quantity from driverInfo.ages; the !! throws if ages is
        // null.
        list.add(CaptionItem(TextProvider.fromQuantity(R.plurals.c, item.driverInfo.ages!!)))
        // When hasAgeNote is true, a footer and a fixed E4 caption follow the age inside the same
        // block.
        if (item.driverInfo.hasAgeNote) {
            list.add(FooterItem())
            list.add(CaptionItem(TextProvider.fromResource(R.string.E4)))
        }
        list.add(DividerItem())
        list.add(SpaceItem())

        // 運転者生年月日
        list.add(DividerItem())
        list.add(ToggleTitleItem(TextProvider.fromResource(R.string.F4), titleKey = R.string.F4))
        list.add(PlaceholderItem())
        list.add(FooterItem())
        // Only the birth year and month go into the format; no day is shown.
        list.add(CaptionItem(TextProvider.fromResource(R.string.q, item.driverInfo.birthYear, item.driverInfo.birthMonth)))
        list.add(DividerItem())
        list.add(SpaceItem())

        list.add(HeaderItem())
        list.add(TitleItem(TextProvider.fromResource(R.string.Q4), R.string.Q4))
        list.add(MarginItem())
        list.add(SeparatorItem())

        // 支払い者
        list.add(SpaceItem())
        list.add(DividerItem())
        list.add(ToggleTitleItem(TextProvider.fromResource(R.string.R4), titleKey = R.string.R4))
        list.add(PlaceholderItem())
        list.add(FooterItem())
        list.add(CaptionItem(TextProvider.fromText(item.paymentInfo.payerName)))
        list.add(DividerItem())
        list.add(SpaceItem())
        // 支払い
        item.paymentInfo.detail.title?.let { title: String ->
            list.add(DividerItem())
            list.add(ToggleTitleItem(TextProvider.fromResource(R.string.O4), titleKey = R.string.O4))
            list.add(PlaceholderItem())

            list.add(FooterItem())
            list.add(CaptionItem(TextProvider.fromText(title)))
            list.add(FooterItem())
            list.add((CaptionItem(TextProvider.fromResource(R.string.C, item.paymentInfo.detail.cancelFee))))
            list.add(DividerItem())
            list.add(SpaceItem())
        }
        list.add(DividerItem())
        list.add(ToggleTitleItem(TextProvider.fromResource(R.string.T4), titleKey = R.string.T4))
        list.add(PlaceholderItem())
        // 通常レンタル(予約金額)
        list.add(FooterItem())
        // The reservation amount is shown as it is. The two rows after it pass the negated value
        // to the display format, but keep the unsigned value as valueKey.
        list.add(
            FourLineItem(
                TextProvider.fromResource(R.string.N4), TextProvider.fromResource(R.string.reservation_row_value_format, item.paymentInfo.detail.reservationAmount),
                TextProvider.fromResource(R.string.Z),
                titleKey = R.string.N4,
                valueKey = item.paymentInfo.detail.reservationAmount
            )
        )
        // キャンセル料
        list.add(FooterItem())
        // For example, a cancelFee of 3000 is formatted with -3000, while its valueKey stays 3000.
        list.add(
            FourLineItem(
                TextProvider.fromResource(R.string.P4), TextProvider.fromResource(R.string.reservation_row_value_format, -(item.paymentInfo.detail.cancelFee)),
                TextProvider.fromResource(R.string.Z),
                titleKey = R.string.P4,
                valueKey = item.paymentInfo.detail.cancelFee
            )
        )
        // 差引金額
        list.add(FooterItem())
        // deductedAmount is negated for display in the same way as the cancel fee.
        list.add(
            FourLineItem(
                TextProvider.fromResource(R.string.S4), TextProvider.fromResource(R.string.reservation_row_value_format, -(item.paymentInfo.detail.deductedAmount)),
                TextProvider.fromResource(R.string.Z),
                titleKey = R.string.S4,
                valueKey = item.paymentInfo.detail.deductedAmount
            )
        )

        // These rows add spacing only; they carry no data and no keys.
        list.add(FooterItem())
        list.add(PlaceholderItem())
        list.add(BlankItem())
        list.add(PaddingItem())
        list.add(FooterItem())
        list.add(PlaceholderItem())
        list.add(BlankItem())
        // 返金金額
        list.add(
            ValueRowItem(
                TextProvider.fromResource(R.string.U4),
                TextProvider.fromResource(R.string.template_yen, item.paymentInfo.refundAmount),
                R.string.U4,
                item.paymentInfo.refundAmount
            )
        )
        // This closes the refund row, whose value is formatted with template_yen and whose key is
        // the refund amount.
        list.add(FooterItem())
        list.add(PlaceholderItem())
        list.add(BlankItem())
        list.add(SpaceItem())
        list.add(HeaderItem())
        list.add(TitleItem(TextProvider.fromResource(R.string.L4), R.string.L4))
        list.add(MarginItem())
        list.add(SeparatorItem())

        // ポイント(確定付与予定ポイント)
        list.add(SpaceItem())
        list.add(DividerItem())
        // Shows the total points with p0, a fixed U sub-value, and the total as key.
        list.add(
            ThreeLineValueItem(
                TextProvider.fromResource(R.string.M4),
                TextProvider.fromResource(
                    R.string.p0,
                    item.givePointInfo.totalPoint
                ),
                subValue = TextProvider.fromResource(R.string.U),
                titleKey = R.string.M4, valueKey = item.givePointInfo.totalPoint
            )
        )
        list.add(PlaceholderItem())
        list.add(FooterItem())
        list.add(TitleWithKeyItem(TextProvider.fromResource(R.string.K4), R.string.K4))
        list.add(PlaceholderItem())
        // 付与(ポイント対象額)
        list.add(BlankItem())
        // The target amount and the rate below both use format V and pass the raw number as their
        // key.
        list.add(
            TitleValueRowItem(
                TextProvider.fromResource(R.string.T),
                TextProvider.fromResource(
                    R.string.V,
                    item.givePointInfo.targetAmount
                ),
                R.string.T, item.givePointInfo.targetAmount
            )
        )
        list.add(PlaceholderItem())
        // 付与率
        list.add(
            TitleValueRowItem(
                TextProvider.fromResource(R.string.S),
                TextProvider.fromResource(
                    R.string.V,
                    item.givePointInfo.rate
                ),
                R.string.S, item.givePointInfo.rate
            )
        )
        // 確定付与予定ポイント(ボタン)
        list.add(BlankItem())
        // The reservation is passed as the row's item, but onCompleteSelected only posts true to
        // cancelCompleteEvent.
        list.add(
            IconTitleItem(
                TextProvider.fromResource(R.string.F),
                iconId = R.drawable.ic_info_outline_black_18, titleKey = R.string.F, item = item, onClick = onCompleteSelected
            )
        )
        list.add(SpaceItem())

        val jsmInfo = item.jsmInfo
        // Read again from item.jsmInfo, so this rank group appears under the same condition as the
        // message block above. Here stageName is formatted with p0.
        if (jsmInfo != null) {
            list.add(HeaderItem())
            list.add(TitleItem(TextProvider.fromResource(R.string.g5), R.string.g5))
            list.add(MarginItem())
            list.add(SeparatorItem())

            list.add(SpaceItem())
            list.add(DividerItem())
            list.add(
                ThreeLineValueItem(
                    TextProvider.fromResource(R.string.h5),
                    TextProvider.fromResource(R.string.p0, jsmInfo.stageName),
                    subValue = TextProvider.fromResource(
                        R.string.f0
                    ),
                    titleKey = R.string.h5, valueKey = jsmInfo.stageName
                )
            )
            // ランクと付与ポイントについて(ボタン)
            list.add(
                IconTitleItem(
                    TextProvider.fromResource(R.string.G),
                    iconId = R.drawable.ic_info_outline_black_18, titleKey = R.string.G, item = item.scoreInfo, onClick = onScoreSelected
                )
            )
            // The rank group ends here; without jsmInfo the list goes straight to the
            // cancel-policy heading.
            list.add(SpaceItem())
        }

        list.add(HeaderItem())
        list.add(TitleItem(TextProvider.fromResource(R.string.y4), R.string.y4))
        list.add(MarginItem())
        list.add(SeparatorItem())

        list.add(SpaceItem())
        list.add(DividerItem())
        // 予約キャンセル可能日時
        list.add(ToggleTitleItem(TextProvider.fromResource(R.string.z4), titleKey = R.string.z4))
        // In this block the footer comes before the placeholder, and cancelLimit is shown as plain
        // text.
        list.add(FooterItem())
        list.add(PlaceholderItem())
        list.add(CaptionItem(TextProvider.fromText(item.cancelLimit)))
        list.add(DividerItem())
        list.add(SpaceItem())
        // 取消料率
        list.add(DividerItem())
        list.add(ToggleTitleItem(TextProvider.fromResource(R.string.x4), titleKey = R.string.x4))
        list.add(FooterItem())
        list.add(BlankItem())
        // Each rule entry adds one placeholder and one key/value row, with ids taken from the
        // hashCodes of the key and value strings. Equal strings therefore give equal ids. An empty
        // rule list leaves the block with its title and closing rows only.
        item.cancelFeeRuleList.forEach {
            list.add(PlaceholderItem())
            list.add(TitleValueItem(TextProvider.fromText(it.key), TextProvider.fromText(it.value), it.key.hashCode(), it.value.hashCode()))
        }
        list.add(DividerItem())
        list.add(BlankItem())
        list.add(SpaceItem())

        // 予約キャンセルボタン
        list.add(HeaderItem())
        // The button and its trailing header appear only when both cancelable and pointCancelable
        // are true; otherwise the list ends with the single HeaderItem above.
        if (item.cancelableInfo.cancelable && item.cancelableInfo.pointCancelable) {
            list.add(
                ClickableItem(
                    TextProvider.fromResource(R.string.w4),
                    R.string.w4,
                    item,
                    onCancelSelected
                )
            )
            list.add(HeaderItem())
        }
        // Assigning value replaces the whole list at once; LiveData setValue must run on the main
        // thread.
        _listItems.value = list
    }
}
