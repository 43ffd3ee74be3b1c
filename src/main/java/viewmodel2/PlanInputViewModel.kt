/*
 * Holds the reservation input screen's state for one rental-car plan and turns the user's input
 * into an updated PlanCondition. Most values live in LiveData obtained from the SavedStateHandle,
 * and the PlanStateViewModel and RentacarItemState holders carry the display state of each text
 * field and of the age checkbox. initialize must run first: it seeds the plan condition, discount,
 * member and selections, then fills the driver fields. After that, the selection setters rewrite
 * planCondition by copying its current value. validate cleans and checks every driver and flight
 * field, writes error messages back to the holders, and copies the cleaned values into
 * planCondition only when all checks pass.
 */
package viewmodel2

import android.content.Context
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.search.livedata.updateValue
import app.util.AppLogger
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.CouponInfo
import net.brisavik.android.rentacar.domain.entity.DiscountInfo
import net.brisavik.android.rentacar.domain.entity.MemberInfo
import net.brisavik.android.rentacar.domain.entity.PlanDetail
import net.brisavik.android.rentacar.domain.entity.ReservationScoreInfo
import net.brisavik.android.rentacar.domain.vo.CarCapacity
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.PlanConditionConfirmInfo
import app.repository.TextTruncator
import app.provider.ResourceProvider
import text.TextProvider

/**
 * 予約動作モデル
 * @param validationRepository 入力値のテストエージェント
 */
class PlanInputViewModel constructor(
        private val savedStateHandle: SavedStateHandle,
        private val validationRepository: TextTruncator
) : ViewModel(), AppLogger {

    /**
     * Central reservation state. Each setter below copies the current value and writes it back, so
     * while this is still null those setters simply write null again.
     */
    val planCondition: MutableLiveData<PlanCondition> = savedStateHandle.getLiveData("PLAN_CONDITION")
    val discountInfo: MutableLiveData<DiscountInfo> = savedStateHandle.getLiveData("DISCOUNT_INFO")
    val memberInfo: MutableLiveData<MemberInfo> = savedStateHandle.getLiveData("MEMBER_INFO")
    /**
     * Emits a combined value only once all three sources have delivered a non-null value. After
     * that, any change in one source re-emits with the latest values of the other two, which are
     * cached in the local variables. In initialize, planCondition and discountInfo are set first,
     * so the first emission happens when memberInfo is set.
     */
    val conditionAndDiscount = MediatorLiveData<ConditionAndDiscountInfo>().also {
        var tempCondition: PlanCondition? = null
        var tempDiscount: DiscountInfo? = null
        var tempMember: MemberInfo? = null
        it.addSource(planCondition) { value ->
            tempCondition = value
            tempDiscount?.let { disc -> tempMember?.let { mem -> it.value = ConditionAndDiscountInfo(value, disc, mem) } }
        }
        it.addSource(discountInfo) { value ->
            tempDiscount = value
            tempCondition?.let { con -> tempMember?.let { mem -> it.value = ConditionAndDiscountInfo(con, value, mem) } }
        }
        it.addSource(memberInfo) { value ->
            tempMember = value
            tempCondition?.let { con -> tempDiscount?.let { disc -> it.value = ConditionAndDiscountInfo(con, disc, value) } }
        }
    }
    val carCapacity: MutableLiveData<CarCapacity> =
            savedStateHandle.getLiveData("CAR_CAPACITY")
    val carStock: MutableLiveData<Int> = savedStateHandle.getLiveData("CAR_STOCK_NUM")
    val airplaneArrivalRequired: MutableLiveData<PlanDetail.AirplaneArrivalRequired> =
            savedStateHandle.getLiveData("AIRPLANE_ARRIVAL_REQUIRED")
    /**
     * validate requires flight numbers when the plan marks arrival as SELECTION and this holds 0.
     * setAirplaneArrivalSelection ignores a value equal to the current one.
     */
    val airplaneArrivalSelection: MutableLiveData<Int> =
            savedStateHandle.getLiveData("AIRPLANE_ARRIVAL_SELECTION")
    val airplanePickupAirport: MutableLiveData<Boolean> =
            savedStateHandle.getLiveData("AIRPLANE_PICKUP_AIRPORT")

    val couponSelection: MutableLiveData<Int> =
            savedStateHandle.getLiveData("COUPON_SELECTION") // クーポン選択位置
    /**
     * Counts units of 100 points: position 25 is written to planCondition as usePoint 2500, and
     * position 0 writes usePoint as null.
     */
    val pointSelection: MutableLiveData<Int> =
            savedStateHandle.getLiveData("POINT_SELECTION") // ポイント選択位置

    /**
     * Each input field gets its own state holder, built on the same SavedStateHandle under a
     * distinct key.
     */
    val airplaneDeparture: PlanStateViewModel =
            PlanStateViewModel(savedStateHandle, "AIRPLANE_DEPARTURE")

    val airplaneArrival: PlanStateViewModel =
            PlanStateViewModel(savedStateHandle, "AIRPLANE_ARRIVAL")

    val driverPhone: PlanStateViewModel =
            PlanStateViewModel(savedStateHandle, "DRIVER_PHONE")

    val driverFirstNameKana: PlanStateViewModel =
            PlanStateViewModel(savedStateHandle, "DRIVER_FIRST_NAME_KANA")

    val driverFamilyNameKana: PlanStateViewModel =
            PlanStateViewModel(savedStateHandle, "DRIVER_FAMILY_NAME_KANA")

    val driverFirstName: PlanStateViewModel =
            PlanStateViewModel(savedStateHandle, "DRIVER_FIRST_NAME")

    val driverFamilyName: PlanStateViewModel =
            PlanStateViewModel(savedStateHandle, "DRIVER_FAMILY_NAME")

    /**
     * Holder for the age-agreement checkbox: its checked state, its error message and its enabled
     * pulse.
     */
    val agesCheckedAgreement: RentacarItemState =
            RentacarItemState(savedStateHandle, "AGES_CHECKED_AGREEMENT")

    /**
     * Not backed by the SavedStateHandle, so only the init block below sets it.
     */
    val headerText = MutableLiveData<TextProvider>()

    /**
     * Sets fixed display properties on each holder. Every count after the first reads the planId
     * of the holder configured just before it, so these blocks depend on that order.
     */
    init {
        airplaneDeparture.let {
            it.detail.value = TextProvider.of(R.string.horizontal_flight_number_detail_text)
            it.location.value = TextProvider.of(R.string.horizontal_flight_number_hint)
            it.enabled.value = false
            it.items.value = ResourceProvider.of(R.color.list_item_state_default)
            it.loading.value = false
            it.endHour.value = 6
            it.endMinute.value = 2
            it.startHour.value = 4
            it.count.value = -1
        }
        airplaneArrival.let {
            it.detail.value = TextProvider.of(R.string.pickup_flight_number_detail_text)
            it.location.value = TextProvider.of(R.string.horizontal_flight_number_hint)
            it.pickupLocation.value = TextProvider.of(R.string.horizontal_message_arrival_guide)
            it.enabled.value = false
            it.items.value = ResourceProvider.of(R.color.list_item_state_default)
            it.loading.value = true
            it.endHour.value = 5
            it.endMinute.value = 2
            it.startHour.value = 4
            it.count.value = airplaneDeparture.planId
        }
        driverPhone.let {
            it.location.value = TextProvider.of(R.string.horizontal_phone_number_hint)
            it.enabled.value = false
            it.items.value = ResourceProvider.of(R.color.list_item_state_masked)
            it.loading.value = true
            it.endHour.value = 5
            it.endMinute.value = 1
            it.options.value = arrayOf("phoneNumber")
            it.startHour.value = 2
            it.count.value = airplaneArrival.planId
        }
        driverFirstNameKana.let {
            it.detail.value = TextProvider.of(R.string.horizontal_kana_name_detail_text)
            it.enabled.value = false
            it.items.value = ResourceProvider.of(R.color.list_item_state_hidden)
            it.loading.value = true
            it.endHour.value = 5
            it.endMinute.value = 2
            it.startHour.value = 1
            it.count.value = driverPhone.planId
        }
        driverFamilyNameKana.let {
            it.detail.value = TextProvider.of(R.string.horizontal_sei_name_detail_text)
            it.enabled.value = false
            it.items.value = ResourceProvider.of(R.color.list_item_state_hidden)
            it.loading.value = true
            it.endHour.value = 5
            it.endMinute.value = 2
            it.startHour.value = 1
            it.count.value = driverFirstNameKana.planId
        }
        driverFirstName.let {
            it.detail.value = TextProvider.of(R.string.horizontal_name_detail_text)
            it.enabled.value = false
            it.items.value = ResourceProvider.of(R.color.list_item_state_input)
            it.loading.value = true
            it.endHour.value = 5
            it.endMinute.value = 1
            it.options.value = arrayOf("personGivenName")
            it.startHour.value = 1
            it.count.value = driverFamilyNameKana.planId
        }
        driverFamilyName.let {
            it.detail.value = TextProvider.of(R.string.horizontal_sei_detail_text)
            it.enabled.value = false
            it.items.value = ResourceProvider.of(R.color.list_item_state_input)
            it.loading.value = true
            it.endHour.value = 5
            it.endMinute.value = 1
            it.options.value = arrayOf("personFamilyName")
            it.startHour.value = 1
            it.count.value = driverFirstName.planId
        }
        // The agreement row is visible from the start; validate decides whether it must be
        // checked.
        agesCheckedAgreement.let {
            it.titleState.value = TextProvider.of(R.string.horizontal_checked_ages_title_warn)
            it.visibleState.value = true
            it.countTitleState.value = TextProvider.of(R.string.horizontal_message_arrival_guide)
        }
        headerText.value = TextProvider.of(R.string.horizontal_plan_title)
    }

    /**
     * データの初期化
     */
    @MainThread
    fun initialize(context: Context?, condition: PlanCondition, detail: PlanDetail, discount: DiscountInfo, member: MemberInfo) {
        // The caller's condition is copied with values from the plan detail. returnOfficeId is
        // dropped when returnMethod is 1, and timestamp records when this initialization ran.
        setPlanCondition(
                condition.copy(
                        confirmedInfo = PlanConditionConfirmInfo.fromPlanDetail(detail),
                        enterpriseId = detail.enterpriseId,
                        carSize = detail.car.size,
                        carGenres = detail.car.genres,
                        returnOfficeId = if (condition.returnMethod == 1) null else condition.returnOfficeId,
                        timestamp = System.currentTimeMillis()
                )
        )
        // Logs the stored condition next to the caller's original, for comparison.
        logWarn(this, "initialize", "planCondition=${planCondition.value} <- $condition")

        setDiscountInfo(discount)

        setMemberInfo(member)

        setCarCapacity(detail.car.capacity.value)

        setCarStock(detail.plan.stock)

        setAirplaneArrivalRequired(detail.airplaneArrivalRequired)

        // These resets run through the setters that copy planCondition, so they must come after
        // setPlanCondition above. setCouponSelection(0) applies the coupon at index 0 of the list,
        // if the list has one.
        setAirplaneArrivalSelection(0)

        // Throws if the rent office has no pickupAirport value.
        setAirplanePickupAirport(detail.rentOffice.pickupAirport!!)

        setCouponSelection(0)

        setPointSelectedPosition(0)

        // Does nothing when driverAge already equals member.ages. Otherwise it stores the age and
        // clears the agreement checkbox and its message.
        setAgesSpinnerPosition(member.ages)

        // With a null context the driver fields are not filled and keep their previous values.
        populateDriverFields(context, member)
    }

    @MainThread
    fun toggleAgesCheckedAgreement() {
        // A null state counts as unchecked, so the first toggle sets it to true.
        agesCheckedAgreement.checkedState.value = agesCheckedAgreement.checkedState.value != true
    }

    @MainThread
    fun onAgesSelected(position: Int) {
        setAgesSpinnerPosition(position)
    }

    @MainThread
    fun setDriverCount(count: Int) {
        val condition = getPlanCondition()
        // Copies through ?. so a null condition stays null.
        setPlanCondition(condition?.copy(crewAdultCount = count))
    }

    @MainThread
    fun setPassengerCount(count: Int) {
        val condition = getPlanCondition()
        setPlanCondition(condition?.copy(crewChildCount = count))
    }

    fun setAgesSpinnerPosition(position: Int) {
        // Returns early when there is no condition or the age is unchanged, so the agreement is
        // reset only on a real change. Example: with driverAge 2, position 2 returns here;
        // position 3 stores 3 and unchecks the agreement.
        val condition = getPlanCondition() ?: return
        if (condition.driverAge?.let { position == it } == true) {
            return
        }
        logDebug(this, "setAgesSpinnerPosition", "position=$position <- ${condition.driverAge}")
        setPlanCondition(condition.copy(driverAge = position))
        agesCheckedAgreement.checkedState.updateValue(false)
        agesCheckedAgreement.selectedTitleEvent.updateValue(null)
    }

    fun setAirplaneArrivalRequired(value: PlanDetail.AirplaneArrivalRequired?) {
        airplaneArrivalRequired.value = value
    }

    fun setAirplanePickupAirport(value: Boolean) {
        airplanePickupAirport.value = value
    }

    /**
     * A repeated value returns before any write. Writing the unchanged condition back makes
     * planCondition emit again, so its observers re-run with the new selection.
     */
    fun setAirplaneArrivalSelection(value: Int) {
        if (airplaneArrivalSelection.value?.let { value == it } == true) {
            return
        }
        airplaneArrivalSelection.value = value
        val condition = getPlanCondition()
        setPlanCondition(condition)
    }

    /**
     * Looks up the coupon by id. When the id is not in the list, the index becomes the list size,
     * which getOrNull in setCouponSelection turns into no coupon. Example: three coupons and no
     * match gives 3. With no discount info or no list, the index falls back to 0.
     */
    fun selectCoupon(couponInfo: CouponInfo) {
        val discount = getDiscountInfo()
        val couponInfoList = discount?.couponInfoList
        val couponSelection = if (discount == null || couponInfoList == null) 0
        else couponInfoList.indexOfFirst { coupon -> coupon.id == couponInfo.id }.takeUnless { index -> index < 0 } ?: (discount.couponInfoList?.size ?: 0)
        setCouponSelection(couponSelection)
    }

    /**
     * Stores the position, lowers the chosen points so the points do not exceed the closed fee
     * minus the coupon price, then writes usePoint and useCoupon together. Example: closedFee
     * 12000, coupon price 2000 and point position 150 give 15000 > 10000, so the position drops to
     * 100 and usePoint becomes 10000.
     */
    fun setCouponSelection(value: Int) {
        couponSelection.value = value
        val discountInfo = getDiscountInfo()
        val coupon = discountInfo?.couponInfoList?.getOrNull(value)
        val pointSelection = getPointSelection()
        if (coupon != null && pointSelection >= 1) { // クーポン使用でかつポイントを1ポイント以上選択
            val condition = getPlanCondition()
            val confirmedInfo = condition?.confirmedInfo
            val totalPrice = confirmedInfo?.closedFee ?: 0
            val needPointSelection = totalPrice - coupon.price
            if (pointSelection * 100 > needPointSelection) {
                // Integer division rounds down: a remaining fee of 9950 gives position 99. Passing
                // false skips the planCondition write, because the copy below writes usePoint
                // anyway.
                setPointSelectedPosition(needPointSelection / 100, false)
            }
        }
        // Read again because the cap above may have lowered the position.
        val point = getPointSelection()
        val condition = getPlanCondition()
        setPlanCondition(condition?.copy(
                usePoint = if (point != 0) point * 100
                else null,
                useCoupon = coupon
        ))
    }

    fun setDiscountInfo(value: DiscountInfo?) {
        discountInfo.value = value
    }

    fun setCarCapacity(value: Int) {
        carCapacity.value = CarCapacity(value)
    }

    fun setMemberInfo(value: MemberInfo?) {
        memberInfo.value = value
    }

    fun setPlanCondition(value: PlanCondition?) {
        planCondition.value = value
    }

    /**
     * With pireCalculation false, only the position changes; the caller is then responsible for
     * writing usePoint into planCondition.
     */
    fun setPointSelectedPosition(value: Int, pireCalculation: Boolean = true) {
        // Logs the previous position, since it runs before the assignment.
        logDebug(this, "setPointSelectedPosition", "pointSelectedPosition=${pointSelection.value}")
        pointSelection.value = value
        if (pireCalculation) {
            val condition = getPlanCondition()
            setPlanCondition(condition?.copy(
                    usePoint = if (value != 0)
                        value * 100
                    else
                        null
            ))
        }
    }

    /**
     * Stores the score info on the current condition; a null condition stays null.
     */
    fun setReservationScore(value: ReservationScoreInfo?) {
        val condition = getPlanCondition()
        setPlanCondition(condition?.copy(scoreInfo = value))
    }

    fun setCarStock(value: Int) {
        carStock.value = value
    }

    /**
     * 予約ユーザー入力チェック
     *
     * @param context アプリの実行環境
     * @return true: 正常終了
     */
    fun validate(context: Context?): Boolean {
        // A null context fails at once, without touching any field state.
        val safeContext = context ?: return false
        var ready = true
        // Single-element arrays act as out-parameters. The validators fill them when a field
        // passes, and a field that never passes leaves its array at "".
        val registrantFamilyName = arrayOf("")
        val registrantFirstName = arrayOf("")
        val registrantFamilyNameKana = arrayOf("")
        val registrantFirstNameKana = arrayOf("")
        val registrantPhoneNumber = arrayOf("")
        val arrivalFlightNumber = arrayOf("")
        val departureFlightNumber = arrayOf("")

        // Removes spaces, tabs, line breaks and the full-width space before any check, so input
        // with spaces between family and given name is checked with the spaces removed.
        val replace = "[ \t\n\r　]".toRegex()
        // Family name is checked first, so it clears ready and pulses enabled (true, then false)
        // whenever it fails. Every later field pulses only if no earlier field failed, so only the
        // first invalid field in this order gets the pulse.
        driverFamilyName.let {
            val validation = validateNameText(safeContext, it.keyText, registrantFamilyName, replace)
            if (validation.isNotBlank()) {
                ready = false
                it.enabled.value = true
                it.enabled.value = false
            }
            // Receives either the error text or "", which clears an earlier error.
            it.title.value = validation
        }
        driverFirstName.let {
            val validation = validateNameText(safeContext, it.keyText, registrantFirstName, replace)
            if (validation.isNotBlank()) {
                if (ready) {
                    ready = false
                    it.enabled.value = true
                    it.enabled.value = false
                }
            }
            it.title.value = validation
        }
        driverFamilyNameKana.let {
            val validation = validateNameKatakana(safeContext, it.keyText, registrantFamilyNameKana, replace)
            if (validation.isNotBlank()) {
                if (ready) {
                    ready = false
                    it.enabled.value = true
                    it.enabled.value = false
                }
            }
            it.title.value = validation
        }
        driverFirstNameKana.let {
            val validation = validateNameKatakana(safeContext, it.keyText, registrantFirstNameKana, replace)
            if (validation.isNotBlank()) {
                if (ready) {
                    ready = false
                    it.enabled.value = true
                    it.enabled.value = false
                }
            }
            it.title.value = validation
        }
        driverPhone.let {
            val validation = validatePhoneNumber(safeContext, it.keyText, registrantPhoneNumber, replace)
            if (validation.isNotBlank()) {
                if (ready) {
                    ready = false
                    it.enabled.value = true
                    it.enabled.value = false
                }
            }
            it.title.value = validation
        }

        // Throws if planCondition is null. When driverAgeIsOne is true, the agreement must be
        // checked or the age message is shown.
        if (planCondition.value!!.driverAgeIsOne) {
            if (agesCheckedAgreement.checkedState.value != true) {
                agesCheckedAgreement.selectedTitleEvent.value = TextProvider.of(R.string.checked_ages_message)
                if (ready) {
                    ready = false
                    agesCheckedAgreement.enabledState.value = true
                    agesCheckedAgreement.enabledState.value = false
                }
            } else {
                // Empty text clears an earlier agreement message.
                agesCheckedAgreement.selectedTitleEvent.value = TextProvider.ofText("")
            }
        } else {
            agesCheckedAgreement.selectedTitleEvent.value = TextProvider.ofText("")
        }

        // 以下、便名の入力が必要な場合のみテストする。

        val required = getAirplaneArrivalRequired()
        val selection = getAirplaneArrivalSelection()
        // REQUIRED always needs flight numbers; SELECTION needs them only when selection is 0.
        // Otherwise both titles are cleared and both flight numbers are later saved as null.
        val isRequired = required == PlanDetail.AirplaneArrivalRequired.REQUIRED || (required == PlanDetail.AirplaneArrivalRequired.SELECTION && selection == 0)
        if (isRequired) {
            airplaneArrival.let {
                // Arrival is checked with termRequired true and departure with false, so a blank
                // departure passes and leaves departureFlightNumber at "".
                val validation = validateFlightNumber(safeContext, it.keyText, true, arrivalFlightNumber, replace)
                if (validation.isNotBlank()) {
                    if (ready) {
                        ready = false
                        it.enabled.value = true
                        it.enabled.value = false
                    }
                }
                it.title.value = validation
            }
            airplaneDeparture.let {
                val validation = validateFlightNumber(safeContext, it.keyText, false, departureFlightNumber, replace)
                if (validation.isNotBlank()) {
                    if (ready) {
                        ready = false
                        it.enabled.value = true
                        it.enabled.value = false
                    }
                }
                it.title.value = validation
            }
        } else {
            airplaneArrival.title.value = null
            airplaneDeparture.title.value = null
        }

        // Runs only when every check passed. Registrant fields come from member info and driver
        // fields from the cleaned values. Throws if memberInfo is null.
        if (ready) {
            val member = getMemberInfo()!!
            val departure = if (isRequired) departureFlightNumber[0] else null
            val arrival = if (isRequired) arrivalFlightNumber[0] else null
            setPlanCondition(
                    getPlanCondition()?.copy(
                            registrantFamilyName = member.simei1Kanji,
                            registrantFirstName = member.simei2Kanji,
                            registrantFamilyNameKana = member.simei1Kana,
                            registrantFirstNameKana = member.simei2Kana,
                            registrantEmail = member.emailAddress,
                            registrantAddress = member.firstAddressLine1,
                            driverFamilyName = registrantFamilyName[0],
                            driverFirstName = registrantFirstName[0],
                            driverFamilyNameKana = registrantFamilyNameKana[0],
                            driverFirstNameKana = registrantFirstNameKana[0],
                            driverPhone = registrantPhoneNumber[0],
                            airplaneDeparture = departure,
                            airplaneArrival = arrival
                    )
            )
        }
        logDebug(this, "validate", "result=$ready")
        return ready
    }

    /**
     * 入力パラメータの有効性をテストする関数
     *
     * `matcher`に一致する文字を除去した文字列に対して、英数字以外の文字が
     * 含まれていないかを検査する。全角英数字は半角に変換される。
     *
     * 表示可否ポリシー:
     * * 除去後の文字列が空白のみで`termRequired`が`true`の場合、エラーとする。
     * * 除去後の文字列が空白のみで`termRequired`が`false`の場合、エラーとしない。
     *
     * @param context アプリの実行環境
     * @param keyText 入力パラメータへのポインタ
     * @param termRequired 未入力をエラーとする場合は`true`、しない場合は`false`とする。
     * @param correctText 文字列クリーンアップ後の文字列を出力するポインタ
     * @param matcher 除去する文字の正規表現
     * @return エラーメッセージ。エラーがなければ空文字列
     */
    fun validateFlightNumber(context: Context, keyText: MutableLiveData<String>, termRequired: Boolean, correctText: Array<String>, matcher: Regex): String {
        // Blank cleaned text gives the required message only when termRequired is true. Otherwise
        // letters and digits are normalized into correctText, and any other leftover character
        // produces the alphanumeric message. Example: "ＪＬ１２３" becomes "JL123" with no error, while
        // "JL-123" fails on the hyphen.
        val escaped = StringBuilder()
        val original = keyText.value
        val sanitized = sanitize(matcher, original)
        if (sanitized.isBlank()) {
            if (termRequired) {
                escaped.append(context.getString(R.string.reservation_input_error_required))
            }
        } else {
            val errorText = normalizeAlphanumeric(context, sanitized, correctText)
            if (errorText.isNotEmpty()) {
                if (escaped.isNotEmpty()) {
                    escaped.append("\n")
                }
                escaped.append(context.getString(R.string.horizontal_flight_number_alphanum))
            }
        }
        return escaped.toString()
    }

    /**
     * 入力パラメータの有効性をテストする関数
     *
     * `matcher`に一致する文字を除去した後、未入力および使用できない文字を検査する。
     *
     * @param context アプリの実行環境
     * @param keyText 入力パラメータへのポインタ
     * @param correctText　文字列クリーンアップ後の文字列を出力するポインタ
     * @param matcher 除去する文字の正規表現
     * @return エラーメッセージ。エラーがなければ空文字列
     */
    fun validateNameText(context: Context, keyText: MutableLiveData<String>, correctText: Array<String>, matcher: Regex): String {
        // Blank cleaned text is the required error. Otherwise the text is passed to
        // validationRepository.truncate with 3 and the length message, and a non-empty result is
        // embedded in the invalid-name message. Only a valid name is written to correctText.
        val original = keyText.value
        return sanitize(matcher, original).let {
            if (it.isBlank())
                context.getString(R.string.reservation_input_error_required)
            else {
                val countExceedText = validationRepository.truncate(it, 3, context.getString(R.string.horizontal_name_length_message))
                if (countExceedText.isNotEmpty()) {
                    context.getString(R.string.horizontal_name_invalid_message, countExceedText)
                } else {
                    correctText[0] = it
                    ""
                }
            }
        }
    }

    /**
     * 入力パラメータの有効性をテストする関数
     *
     * `matcher`に一致する文字を除去した後、カタカナに変換できるかを検査する。
     *
     * @param context アプリの実行環境
     * @param keyText 入力パラメータへのポインタ
     * @param correctText 全角カタカナに変換した文字列を出力するポインタ
     * @param matcher 除去する文字の正規表現
     * @return エラーメッセージ。エラーがなければ空文字列
     */
    fun validateNameKatakana(context: Context, keyText: MutableLiveData<String>, correctText: Array<String>, matcher: Regex): String {
        // Checks in three stages: blank text, characters of four or more UTF-8 bytes, and
        // conversion to full-width katakana. Any failure after the blank check gives the same kana
        // error message.
        val original = keyText.value
        return sanitize(matcher, original).let {
            if (it.isBlank())
                context.getString(R.string.reservation_input_error_required)
            else {
                val errorMessage = validateKanjiLength(context, it)
                if (errorMessage.isNotEmpty()) {
                    context.getString(R.string.horizontal_kana_name_invalid_message)
                } else {
                    // Example: "やまだ" converts to "ヤマダ", nothing is left after stripping, and the
                    // name passes. Kanji stay unconverted, remain after stripping, and fail.
                    val result = KanaConverter.toFullWidthKatakana(it)
                    val nonKatakana = KanaConverter.normalizeKatakana(result)
                    if (nonKatakana.isNotBlank()) {
                        logWarn(this, "validateNameKatakana", "nonKatakana=$nonKatakana")
                        context.getString(R.string.horizontal_kana_name_invalid_message)
                    } else {
                        logDebug(this, "validateNameKatakana", "convert=$result")
                        correctText[0] = result
                        ""
                    }
                }
            }
        }
    }

    /**
     * 入力パラメータの有効性をテストする関数
     *
     * 入力パラメータの必須:
     * * `matcher`に一致する文字を除去した後、空白のみではないこと
     * テスト成功条件:
     * * 除去後の長さが 10桁以上、12桁以下
     * * 数字のみで構成されていること
     *
     * @param context アプリの実行環境
     * @param keyText 入力パラメータへのポインタ
     * @param correctText 数字のみを出力するポインタ（全角は半角に変換される）
     * @param matcher 除去する文字の正規表現
     * @return エラーメッセージ。エラーがなければ空文字列
     */
    fun validatePhoneNumber(context: Context, keyText: MutableLiveData<String>, correctText: Array<String>, matcher: Regex): String {
        // Returns the required message alone for blank input. Otherwise the length and digit
        // errors can both appear, joined by a newline. Example: "12-3456-7890" has length 12 and
        // passes the length check, but the two hyphens fail the digit check.
        val escaped = StringBuilder()
        val original = keyText.value
        val sanitized = sanitize(matcher, original)
        if (sanitized.isBlank()) {
            return context.getString(R.string.reservation_input_error_required)
        }
        // Length is measured on the cleaned text before digits are split, so each full-width digit
        // counts as one character.
        if (sanitized.length !in 10..12) {
            escaped.append(context.getString(R.string.horizontal_phone_number_invalid_message))
        }
        val errorText = splitDigits(context, sanitized, correctText)
        if (errorText.isNotEmpty()) {
            if (escaped.isNotEmpty()) {
                escaped.append("\n")
            }
            escaped.append(context.getString(R.string.horizontal_phone_number_digit_message))
        }
        return escaped.toString()
    }

    /**
     * @param context アプリの実行環境
     * @param member 個人情報
     */
    @MainThread
    fun populateDriverFields(context: Context?, member: MemberInfo) {
        // A null context returns before anything changes, leaving all fields as they were.
        if (context == null) {
            return
        }
        // Each driver field gets the member's value, loses any error title and has enabled set to
        // false.
        driverFamilyName.keyText.value = member.simei1Kanji // 個人情報
        driverFamilyName.title.value = null
        driverFamilyName.enabled.value = false

        driverFirstName.keyText.value = member.simei2Kanji // 個人情報
        driverFirstName.title.value = null
        driverFirstName.enabled.value = false

        driverFamilyNameKana.keyText.value = member.simei1Kana // 個人情報
        driverFamilyNameKana.title.value = null
        driverFamilyNameKana.enabled.value = false

        driverFirstNameKana.keyText.value = member.simei2Kana // 個人情報
        driverFirstNameKana.title.value = null
        driverFirstNameKana.enabled.value = false

        driverPhone.keyText.value = member.firstAddressLine2 // 電話番号
        driverPhone.title.value = null
        driverPhone.enabled.value = false

        // The agreement is unchecked with its message cleared, and both flight fields are emptied.
        agesCheckedAgreement.checkedState.value = false
        agesCheckedAgreement.selectedTitleEvent.value = null

        airplaneArrival.keyText.value = null
        airplaneArrival.title.value = null
        airplaneArrival.enabled.value = false

        airplaneDeparture.keyText.value = null
        airplaneDeparture.title.value = null
        airplaneDeparture.enabled.value = false
    }

    /**
     * The option order sets the selection index. validate treats selection 0 as needing flight
     * numbers when arrival is SELECTION.
     */
    fun getAirplaneArrivalOptions(context: Context): List<String> {
        return listOf(
                context.getString(R.string.airport_only_message),
                context.getString(R.string.airport_hotel_message)
        )
    }

    /**
     * Caps usable points at 100000, at the member's points, and at the closed fee minus the coupon
     * price, never below 0. Example: 5000 points, fee 12000 and coupon 2000 give 5000; a coupon
     * worth more than the fee gives 0.
     */
    fun getMaxPoints(): Int {
        val point = getDiscountInfo()?.pointInfo?.point ?: 0
        val closedFee = getPlanCondition()?.confirmedInfo?.closedFee ?: 0
        val couponPrice = getPlanCondition()?.useCoupon?.price ?: 0
        // 利用ポイントの上限は100000
        return maxOf(0, minOf(100000, point, closedFee - couponPrice))
    }

    /**
     * Selections default to 0 when unset. getCarCapacity and isAirplanePickupAirport throw if
     * their value was never set.
     */
    fun getPointSelection() = pointSelection.value ?: 0
    fun getCouponSelection() = couponSelection.value ?: 0
    fun getDiscountInfo() = discountInfo.value
    fun getCarCapacity() = carCapacity.value?.value!!
    fun getMemberInfo() = memberInfo.value
    fun getPlanCondition() = planCondition.value
    fun getAirplaneArrivalRequired() = airplaneArrivalRequired.value
    fun getAirplaneArrivalSelection() = airplaneArrivalSelection.value ?: 0
    fun isAirplanePickupAirport() = airplanePickupAirport.value!!

    /**
     * Combined value emitted by conditionAndDiscount once all three parts are present.
     */
    data class ConditionAndDiscountInfo(
            val planCondition: PlanCondition,
            val discountInfo: DiscountInfo,
            val memberInfo: MemberInfo
    )

    /**
     * Helpers that read no view-model state and work only on their arguments.
     */
    companion object {
        /**
         * Null text becomes "", so callers treat missing input as blank.
         */
        private fun sanitize(regex: Regex, text: String?) = text?.replace(regex, "") ?: ""

        /**
         * アルファベットの全角半角を揃える
         *
         * @param context アプリケーションの実行環境
         * @param text 検査する文字列
         * @param normalizedText 置き換え後の文字列
         * @return 置き換えられない文字列
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
        fun normalizeAlphanumeric(context: Context, text: String, normalizedText: Array<String>): String {
            // Splits the text into normalized letters and digits, written to normalizedText, and
            // rejected characters, returned. Example: "ＪＬ-１" yields "JL1" and returns "-".
            val errorText = StringBuilder()
            val build = StringBuilder()
            for (c in text) {
                fun fromLowerAlpha() = 'a' <= c && c <= 'z'

                fun fromUpperAlpha() = 'A' <= c && c <= 'Z'

                fun fromWideLowerAlpha() = 'ａ' <= c && c <= 'ｚ'

                fun fromWideUpperAlpha() = 'Ａ' <= c && c <= 'Ｚ'

                when {
                    c.isDigit() -> {
                        // 全角数字は半角に変換する
                        val nextChar = if (c >= '０') c - 65248 else c
                        build.append(nextChar)

                    }
                    fromLowerAlpha() || fromUpperAlpha() -> {
                        build.append(c)
                    }
                    // Example: 'ｂ' becomes 'b'.
                    fromWideLowerAlpha() || fromWideUpperAlpha() -> {
                        // 全角英字は半角に変換する
                        build.append(c - 65248)
                    }
                    else -> {
                        errorText.append(c)
                    }
                }
            }
            // Written even when errors were found, so callers must check the returned text.
            normalizedText[0] = build.toString()
            return errorText.toString()
        }

        /**
         * UTF-8で4バイト以上になる文字を最大3文字まで集める関数
         *
         * @param context アプリケーションの実行環境
         * @param text 検査する文字列
         * @return 該当する文字（3文字を超える場合は省略記号を付加）
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
        fun validateKanjiLength(context: Context, text: String): String {
            // Walks the text by code point and collects characters whose UTF-8 encoding is four or
            // more bytes. Example: with five such characters, the first three are kept and the
            // length message is appended once at the fourth. The fifth adds nothing, because the
            // code-point count is then already over 3.
            val temp = StringBuilder()
            var offset = 0
            for (i in 0 until text.codePointCount(0, text.length)) {
                // offset advances by one char, or by two for a surrogate pair, so it stays on
                // code-point boundaries.
                val letter = String(intArrayOf(text.codePointAt(offset)), 0, 1)
                offset += letter.length
                // Kotlin's toByteArray uses UTF-8 by default. Characters in the Basic Multilingual
                // Plane take at most three bytes, so only supplementary characters reach four.
                val utf8Length = letter.toByteArray().size
                if (utf8Length >= 4) {
                    val count = temp.codePointCount(0, temp.length)
                    if (count < 3) {
                        temp.append(letter)
                    } else if (count == 3) {
                        temp.append(context.getString(R.string.horizontal_name_length_message))
                    }
                }
            }
            return temp.toString()
        }

        /**
         * 数値ではない文字と数値をわける
         *
         * @param context アプリケーションの実行環境
         * @param text 検査する文字列
         * @param normalizedText 置き換え後の文字列
         * @return 置き換えられない文字列
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
        fun splitDigits(context: Context, text: String, normalizedText: Array<String>): String {
            // Example: "０９０-1" yields "0901" in normalizedText and returns "-".
            val errorText = StringBuilder()
            val build = StringBuilder()
            for (c in text) {
                when {
                    c.isDigit() -> {
                        // 全角数字は半角に変換する
                        val digitChar = if (c >= '０') c - 65248 else c
                        build.append(digitChar)
                    }
                    else -> {
                        errorText.append(c)
                    }
                }
            }
            // Written even when non-digits were found, matching normalizeAlphanumeric.
            normalizedText[0] = build.toString()
            return errorText.toString()
        }
    }

    /**
     * Conversion tables whose positions must stay aligned. Index i of HALF_WIDTH_KANA and HIRAGANA
     * maps to index i of FULL_WIDTH_KATAKANA, so inserting a character shifts every mapping after
     * it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    object KanaConverter {
        // 全角カタカナ（半角カナ、ひらがなの変換先と共通の並び）
        private const val FULL_WIDTH_KATAKANA =
                "アイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワヲン" +
                        "ァィゥェォッャュョヮヰヱ" +
                        "ガギグゲゴザジズゼゾダヂヅデドバビブベボパピプペポ" +
                        "ヴヷヺヸヹヵヶー"

        // 半角カナ
        private const val HALF_WIDTH_KANA =
                "ｱｲｳｴｵｶｷｸｹｺｻｼｽｾｿﾀﾁﾂﾃﾄﾅﾆﾇﾈﾉﾊﾋﾌﾍﾎﾏﾐﾑﾒﾓﾔﾕﾖﾗﾘﾙﾚﾛﾜｦﾝ" +
                        "ｧｨｩｪｫｯｬｭｮ"

        // ひらがな
        private const val HIRAGANA =
                "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわをん" +
                        "ぁぃぅぇぉっゃゅょゎゐゑ" +
                        "がぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽ" +
                        "ゔ"

        /**
         * Two-character half-width sequences with voicing marks are replaced before single
         * characters. Otherwise ｶ would become カ first and leave the mark behind.
         */
        private val dakutenMap = mapOf(
                "ｶﾞ" to "ガ", "ｷﾞ" to "ギ", "ｸﾞ" to "グ", "ｹﾞ" to "ゲ", "ｺﾞ" to "ゴ",
                "ｻﾞ" to "ザ", "ｼﾞ" to "ジ", "ｽﾞ" to "ズ", "ｾﾞ" to "ゼ", "ｿﾞ" to "ゾ",
                "ﾀﾞ" to "ダ", "ﾁﾞ" to "ヂ", "ﾂﾞ" to "ヅ", "ﾃﾞ" to "デ", "ﾄﾞ" to "ド",
                "ﾊﾞ" to "バ", "ﾋﾞ" to "ビ", "ﾌﾞ" to "ブ", "ﾍﾞ" to "ベ", "ﾎﾞ" to "ボ",
                "ﾊﾟ" to "パ", "ﾋﾟ" to "ピ", "ﾌﾟ" to "プ", "ﾍﾟ" to "ペ", "ﾎﾟ" to "ポ",
                "ｳﾞ" to "ヴ", "ﾜﾞ" to "ヷ", "ｦﾞ" to "ヺ"
        )

        /**
         * Applied last, which is how the half-width long mark ｰ, absent from HALF_WIDTH_KANA,
         * still becomes ー.
         */
        private val dashMap = mapOf(
                "\uff0d" to "\u30fc", "\uff70" to "\u30fc", "-" to "\u30fc", "\u4e00" to "\u30fc", "\u2212" to "\u30fc" // ハイフン、マイナス記号、漢数字の一などを長音記号に統一
        )

        /**
         * 全角カタカナを除去した残りの文字列を返す
         */
        fun normalizeKatakana(text: String): String {
            // Deletes every full-width katakana character, including ー, so whatever remains is the
            // text that did not convert.
            var normalize = text
            for (key in FULL_WIDTH_KATAKANA) {
                normalize = normalize.replace(key.toString(), "")
            }
            return normalize
        }

        fun toFullWidthKatakana(text: String): String {
            // Trims first, then applies voiced pairs, half-width kana, hiragana and dashes, in
            // that order.
            var normalized = text.trim()
            for ((key, value) in dakutenMap) {
                normalized = normalized.replace(key, value)
            }
            // HALF_WIDTH_KANA is shorter than FULL_WIDTH_KATAKANA, so it maps only onto the
            // leading entries; for example ｧ maps to ァ.
            for (i in HALF_WIDTH_KANA.indices) {
                normalized = normalized.replace(HALF_WIDTH_KANA[i], FULL_WIDTH_KATAKANA[i])
            }
            // HIRAGANA lines up with FULL_WIDTH_KATAKANA through ゔ → ヴ; the later katakana entries
            // have no hiragana source.
            for (i in HIRAGANA.indices) {
                normalized = normalized.replace(HIRAGANA[i], FULL_WIDTH_KATAKANA[i])
            }
            for ((key, value) in dashMap) {
                normalized = normalized.replace(key, value)
            }
            return normalized
        }
    }
}
