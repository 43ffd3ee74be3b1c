package net.brisavik.android.rentacar.infrastructure.web.response

import rentacar.model.WebApiResult
import rentacar.model.ExtraOptionType
import rentacar.model.SmokingType
import rentacar.model.TransmissionType
import rentacar.model.WebApiError

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import net.brisavik.android.rentacar.domain.entity.CarOption
import net.brisavik.android.rentacar.domain.entity.CarOptionDetail
import net.brisavik.android.rentacar.domain.entity.Compensation
import net.brisavik.android.rentacar.domain.entity.CompensationDetail
import net.brisavik.android.rentacar.domain.entity.Office
import net.brisavik.android.rentacar.domain.entity.PlanDetail
import net.brisavik.android.rentacar.domain.vo.CarCapacity
import net.brisavik.android.rentacar.domain.vo.CarGenreId
import net.brisavik.android.rentacar.domain.vo.CarGenreName
import net.brisavik.android.rentacar.domain.vo.CarOptionId
import net.brisavik.android.rentacar.domain.vo.CarSizeId
import net.brisavik.android.rentacar.domain.vo.CarSizeName
import net.brisavik.android.rentacar.domain.vo.CompensationId
import net.brisavik.android.rentacar.domain.vo.OfficeId
import net.brisavik.android.rentacar.domain.vo.PlanCancelFeeRule

// Serializable wrapper that carries the plan detail's response object.
@Serializable
data class GetPlanDetailResponse(
    val response: GetPlanDetailResponse.Response
) {

    val results get() = response.results // 検索結果
    /**
     * A missing id reads as 0; missing name and URL read as empty strings.
     */
    val enterpriseId get() = response.enterprise_id ?: 0 // 企業コード
    val enterpriseName get() = response.enterprise_name.orEmpty() // 企業名
    /**
     * A missing flag falls back to 1, the same value as an explicit one, so absent data counts as
     * required.
     */
    val airplaneArrivalRequired get() = response.airplane_arrival_required ?: 1 // 到着時刻が必須か
    val officeInfoRent get() = response.office_info_rent // 店舗情報
    val planInfo get() = response.plan_info // プラン紹介
    val loginUrl get() = response.login_url.orEmpty() // ログインに必要なURL


    /**
     * Top-level response. Non-null properties without a default have to be present in the JSON for
     * decoding to succeed. Nullable ones let the server omit values, but toPlanDetail still
     * requires several of them on success.
     */
    @Serializable
    data class Response(
        val status: String?,
        val message: String?,
        val results: List<Result>,
        val enterprise_id: Int?,
        val enterprise_name: String?,
        val enterprise_logo_url: String,
        val enterprise_contact_tel: String?,
        val enterprise_contact_note: String?,
        val enterprise_contact_url: String,
        val enterprise_link_url: ReservationUrl,
        val enterprise_punch_button_disp_setting: Int, // パンチボタン表示設定
        val airplane_arrival_required: Int?,  // 3:様式必須
        val office_info_rent: OfficeInfo?,
        val plan_info: PlanInfo?,
        val login_url: String?
    ) {
        /**
         * True for any of the three OK statuses, and false for a null or other status.
         */
        val available: Boolean
            get() = status == WebApi.API_STATUS_OK_A || status == WebApi.API_STATUS_OK_B || status == WebApi.API_STATUS_OK
    }

    /**
     * One status line per result. warning is the only property in this file with a default, so it
     * alone may be absent from the JSON.
     */
    @Serializable
    data class Result(
        val status: String,
        val message: String,
        val warning: String? = null
    )

    @Serializable
    data class PlanInfo(
        val id: Int,
        val code: String,
        val name: String,
        val description: String,
        val min_rental_days: Int,
        val car_info: CarInfo,
        val insurance_name: String,
        val insurance_desc: String,
        val compensation_desc: String,
        val compensation_url: String?,
        val compensation_icon: Int, // 1:コミコミ 2:別途料金 3:選択にして加入
        val compensation_price_exempt_application_form_sent_icon: Int,
        val car_option_list: List<CarOptionItem>,
        val cancel_fee_rule: List<CancelFeeRule>,
        val cancel_limit: String,
        val cancel_free_term: String,
        val ctrl_cancel_fee: String,
        val signboard: String,
        val stock_num: Int,
        val point_rate: Double,
        val point_rate_jalan: Double,
        val point_add: Int,
        val point_add_jalan: Int,
        val fee_calc: FeeCalc,
        val return_office_list: List<OfficeInfo>,
        val compensation_list: List<CompensationItem>,
        val jalan_fee_rule: List<FeeRule>
    ) {
        /**
         * car_genres_code and car_genres_name are parallel lists that are read by index.
         */
        @Serializable
        data class CarInfo(
            val car_size_code: Int,
            val car_size_name: String,
            val car_genres_code: List<Int>,
            val car_genres_name: List<String>,
            val image_url: String,
            val capacity: Int,
            val typical_car_model_name: String,
            val car_type_detail: List<CarType>,
            val transmission_type: Int,
            val no_smoking: Int
        ) {
            /**
             * A carrying dimension or capacity of 0 is taken to mean the value is not shown.
             */
            @Serializable
            data class CarType(
                val car_model_name: String,
                val maker_name: String,
                val maker: String,
                val max_crew_capacity_name: String,
                val max_crew_capacity: Int,
                val max_crew_capacity_unit: String,
                val displacement_name: String,
                val displacement: Int,
                val displacement_unit: String,
                val total_size_name: String,
                val total_size_name_detail: String,
                val total_length: Int,
                val total_width: Int,
                val total_height: Int,
                val total_size_unit: String,
                val carrying_size_name: String,
                val carrying_size_name_detail: String,
                val carrying_length: Int,
                val carrying_width: Int,
                val carrying_height: Int,
                val carrying_size_unit: String,
                val carrying_capacity_name: String,
                val carrying_capacity: Int,
                val carrying_capacity_unit: String,
                val mileage_name: String,
                val mileage: Int,
                val mileage_unit: String,
                val caption_name: String,
                val caption: String
            )
        }

        /**
         * equip_type follows the codes in its own comment. limit_count and fee are passed through
         * unchanged to the domain option.
         */
        @Serializable
        data class CarOptionItem(
            val id: Int,
            val code: String,
            val brief: String?,
            val name: String,
            val fee: Int,
            val vat: Int,
            val equip_type: Int, // 1:標準装備 2:オプション装備
            val limit_count: Int,
            val url: String,
            val car_option_detail: CarOptionDetail?
        ) {
            @Serializable
            data class CarOptionDetail(
                val name: String,
                val fee_label_name: String,
                val fee_label: String?,
                val description_name: String,
                val description: String?
            )
        }

        @Serializable
        data class CancelFeeRule(
            val key: String,
            val value: String
        )

        @Serializable
        data class FeeRule(
            val key: String,
            val value: Int
        )

        /**
         * fee and vat may be null and are passed through as they are. parent_id links a child
         * compensation to another entry in the same list by id.
         */
        @Serializable
        data class CompensationItem(
            val id: Int,
            val code: String,
            val name: String,
            val desc: String,
            val fee: Int?,
            val vat: Int?,
            val equip_type: Int, // 1:標準補償 2:オプション補償
            val initially_selected: Boolean, // 初期選択状態
            val parent_id: Int?,
            val url: String?,
            val compensation_option_detail: CompensationDetail?,
            val agreement_url: String?
        ) {
            /**
             * Takes the full sibling list because a child's state depends on its parent entry in
             * that same list.
             */
            fun isEnabled(compensationList: List<CompensationItem>): Boolean {
                // A compensation with no parent is always enabled. A child is enabled only when
                // its parent is in the given list and the parent's initially_selected is true; a
                // missing parent makes find return null, and null == true is false. The parent's
                // initial flag decides this, not any later selection.
                return parent_id == null || compensationList.find { compensation ->
                    compensation.id == parent_id
                }?.initially_selected == true
            }

            @Serializable
            data class CompensationDetail(
                val name: String,
                val fee_label_name: String,
                val fee_label: String,
                val description_name: String,
                val description: String?
            )
        }
    }

    /**
     * total_option_fee, midnight_fee and one_way_fee may be null and stay null in the domain fee.
     */
    @Serializable
    data class FeeCalc(
        val plan_fee: Int,
        val total_option_fee: Int?,
        val total_fee: Int,
        val midnight_fee: Int?,
        val one_way_fee: Int?,
        val closed_fee: Int
    )

    /**
     * Used both for the rental office and for each return office, so both go through the same
     * field mapping.
     */
    @Serializable
    data class OfficeInfo(
        val id: Int,
        val code: String,
        val name: String,
        val area_id: Int,
        val area_name: String,
        val station_name: String,
        val station_desc: String,
        val zip_code: String,
        val address: String,
        val tel: String,
        val fax: String,
        val access: String,
        val html: String,
        val latitude: Double,
        val longitude: Double,
        val http_referr: String,
        val open_time: OfficeOpenTime,
        val pickup_airport: Boolean?,
        val air_port_code: String?,
        val fixed_rent_time: Int,
        val midnight_fee: Int?,
        val one_way_fee: Int?,
        val special_calendar_url: String,
        val special_calendar_detail: SpecialCalendarDetail?,
        val remarks_1: String,
        val remarks_2: String,
        val remarks_3: String,
        val remarks_4: String
    )

    @Serializable
    data class SpecialCalendarDetail(
        val title: String,
        val calendar_list: List<Item>
    ) {
        @Serializable
        data class Item(
            val calendar_type: Int,
            val term: String,
            val table: List<Table>
        ) {
            @Serializable
            data class Table(
                val key: String,
                val value: String
            )
        }
    }

    @Serializable
    data class OfficeOpenTime(
        val open_time_weekday: String,
        val open_time_holiday: String,
    )

    @Serializable
    data class ReservationUrl(
        val url: String,
        val target: Int,
        @SerialName("punch_enabled_flag")
        val punchEnabled: Int?
    )

    /**
     * Builds the domain plan detail, or an error result when any non-"N15000" result is present.
     * The error check runs before any field is read, so error responses with null enterprise_id,
     * plan_info, office_info_rent or login_url return normally. On the success path each of those,
     * and enterprise_name, must be non-null, or the !! below throws NullPointerException.
     */
    fun toPlanDetail(): WebApiResult<PlanDetail> {
        /**
         * Every result whose status is not "N15000" becomes an error entry. An empty results list,
         * or one holding only "N15000" entries, falls through to the success path. The available
         * flag is not consulted here.
         */
        val errorInfos = response.results.filterNot { result ->
            result.status == "N15000"
        }.map { result ->
            WebApiResult.ErrorInfo(result.status, result.message)
        }
        if (errorInfos.isNotEmpty()) {
            return WebApiResult.WebApiResultFactory.error(
                webApiError = WebApiError.STATUS_ERROR,
                errors = errorInfos
            )
        }
        /**
         * The point totals in the plan block truncate each Double before adding, so point_rate 1.5
         * and point_rate_jalan 1.5 give jalanPoint 2, not 3. The carrying size is null when any of
         * its three dimensions is 0, and the carrying capacity is null when it is 0. Office name
         * joins enterprise_name and the office name with no separator, while caption puts a single
         * space between them.
         */
        return WebApiResult.WebApiResultFactory.success(
            data = PlanDetail(
                enterpriseId = response.enterprise_id!!,
                enterpriseName = response.enterprise_name!!,
                airplaneArrivalRequired = response.office_info_rent?.run {
                    // No airport code, null or blank, means no arrival requirement at all,
                    // whatever airplane_arrival_required holds. A null office_info_rent also
                    // yields null here, before the later !! on it throws.
                    if (air_port_code.isNullOrBlank()) {
                        return@run null
                    }
                    // Only 3 gives REQUIRED. Every other value, null included, gives SELECTION
                    // once an airport code is present.
                    return@run when (response.airplane_arrival_required) {
                        3 -> PlanDetail.AirplaneArrivalRequired.REQUIRED
                        else -> PlanDetail.AirplaneArrivalRequired.SELECTION
                    }
                },
                car = PlanDetail.Car(
                    size = CarSizeName(
                        id = CarSizeId(response.plan_info!!.car_info.car_size_code),
                        name = response.plan_info.car_info.car_size_name
                    ),
                    genres = response.plan_info.car_info.run {
                        // Codes and names are paired by position. car_genres_name must be at least
                        // as long as car_genres_code, or indexing throws
                        // IndexOutOfBoundsException; extra names are dropped. Two codes and one
                        // name fails on the second code.
                        car_genres_code.mapIndexed { index, id ->
                            CarGenreName(
                                id = CarGenreId(id),
                                name = car_genres_name[index]
                            )
                        }
                    },
                    imageUrl = response.plan_info.car_info.image_url,
                    capacity = CarCapacity(response.plan_info.car_info.capacity),
                    modelName = response.plan_info.car_info.typical_car_model_name,
                    carTypeList = response.plan_info.car_info.car_type_detail.map { detail ->
                        PlanDetail.Car.CarType(
                            modelName = detail.car_model_name,
                            makerLabel = detail.maker_name,
                            maker = detail.maker,
                            maxCrewCapacityLabel = detail.max_crew_capacity_name,
                            maxCrewCapacity = PlanDetail.Car.CarType.formatWithUnit(
                                value = detail.max_crew_capacity,
                                unit = detail.max_crew_capacity_unit,
                            ),
                            displacementLabel = detail.displacement_name,
                            displacement = PlanDetail.Car.CarType.formatWithUnit(
                                value = detail.displacement,
                                unit = detail.displacement_unit,
                            ),
                            totalSizeLabel = detail.total_size_name,
                            totalSize = PlanDetail.Car.CarType.formatDimensions(
                                length = detail.total_length,
                                width = detail.total_width,
                                height = detail.total_height,
                                unit = detail.total_size_unit,
                                info = detail.total_size_name_detail,
                            ),
                            carryingSizeLabel = detail.carrying_size_name,
                            carryingSize = if (detail.carrying_length != 0 && detail.carrying_width != 0 && detail.carrying_height != 0)
                                PlanDetail.Car.CarType.formatDimensions(
                                    length = detail.carrying_length,
                                    width = detail.carrying_width,
                                    height = detail.carrying_height,
                                    unit = detail.carrying_size_unit,
                                    info = detail.carrying_size_name_detail,
                                )
                            else null,
                            carryingCapacityLabel = detail.carrying_capacity_name,
                            carryingCapacity = if (detail.carrying_capacity != 0)
                                PlanDetail.Car.CarType.formatWithUnit(
                                    value = detail.carrying_capacity,
                                    unit = detail.carrying_capacity_unit,
                                )
                            else null,
                            mileageLabel = detail.mileage_name,
                            mileage = PlanDetail.Car.CarType.formatDisplacement(
                                value = detail.mileage.toDouble(),
                                unit = detail.mileage_unit,
                            ),
                            captionLabel = detail.caption_name,
                            caption = detail.caption,
                        )
                    },
                    transmissionType = when (response.plan_info.car_info.transmission_type) {
                        // Codes outside 1 and 2, 0 included, map to UNDECIDED rather than failing.
                        1 -> TransmissionType.AT
                        2 -> TransmissionType.MT
                        else -> TransmissionType.UNDECIDED
                    },
                    smokingType = when (response.plan_info.car_info.no_smoking) {
                        // Only 1 means non-smoking; 0 and any other value are read as smoking.
                        1 -> SmokingType.NON_SMOKING
                        else -> SmokingType.SMOKING
                    },
                ),
                options = response.plan_info.car_option_list.map { option ->
                    CarOption(
                        type = when (option.equip_type) {
                            // Only 1 is standard; 2 and any unknown value are treated as optional.
                            1 -> CarOption.EquipType.STANDARD
                            else -> CarOption.EquipType.OPTIONAL
                        },
                        isChecked = CarOption.EquipType.STANDARD == when (option.equip_type) {
                            // This repeats the equipType mapping above, so isMust is true exactly
                            // when equip_type is 1. The two mappings must change together, or
                            // isMust and equipType will disagree.
                            1 -> CarOption.EquipType.STANDARD
                            else -> CarOption.EquipType.OPTIONAL
                        },
                        id = CarOptionId(option.id),
                        name = option.name,
                        limit = option.limit_count,
                        fee = option.fee,
                        detail = option.car_option_detail?.let {
                            CarOptionDetail(
                                name = it.name,
                                feeLabel = it.fee_label_name,
                                fee = it.fee_label,
                                descriptionLabel = it.description_name,
                                description = it.description,
                            )
                        },
                        count = 1,
                    )
                },
                compensationDescription = response.plan_info.compensation_desc,
                compensationIcon = when (response.plan_info.compensation_icon) {
                    // Follows the icon codes listed on compensation_icon. Any other value maps to
                    // NONE instead of throwing.
                    1 -> ExtraOptionType.KOMI
                    2 -> ExtraOptionType.BETSU
                    3 -> ExtraOptionType.SELECTABLE
                    else -> ExtraOptionType.NONE
                },
                compensations = response.plan_info.compensation_list.map { compensation ->
                    val isEnabled = compensation.isEnabled(response.plan_info.compensation_list)
                    // A compensation is selected only when it is enabled and is either standard
                    // (equip_type 1) or initially selected. Example: a standard child whose parent
                    // has initially_selected false ends up with isEnabled false and selected
                    // false.
                    Compensation(
                        equipType = when (compensation.equip_type) {
                            // Same rule as for car options: only 1 is standard, everything else is
                            // optional.
                            1 -> Compensation.EquipType.STANDARD
                            else -> Compensation.EquipType.OPTIONAL
                        },
                        isEnabled = isEnabled,
                        id = CompensationId(compensation.id),
                        isChecked = isEnabled && (compensation.equip_type == 1 || compensation.initially_selected),
                        name = compensation.name,
                        fee = compensation.fee,
                        initiallySelected = compensation.initially_selected,
                        parentId = compensation.parent_id,
                        url = compensation.url,
                        detail = compensation.compensation_option_detail?.let {
                            CompensationDetail(
                                name = it.name,
                                feeLabel = it.fee_label_name,
                                fee = it.fee_label,
                                descriptionLabel = it.description_name,
                                description = it.description,
                            )
                        },
                        agreementUrl = compensation.agreement_url,
                    )
                },
                plan = PlanDetail.Plan(
                    id = response.plan_info.id,
                    description = response.plan_info.description,
                    name = response.plan_info.name,
                    totalPointRate = response.plan_info.run { point_rate_jalan.toInt() + point_rate.toInt() },
                    totalPoint = response.plan_info.point_add_jalan + response.plan_info.point_add,
                    pointRateMain = response.plan_info.point_rate.toInt(),
                    pointRateJalan = response.plan_info.point_rate_jalan.toInt(),
                    pointMain = response.plan_info.point_add,
                    pointJalan = response.plan_info.point_add_jalan,
                    stock = response.plan_info.stock_num,
                ),
                rentOffice = Office(
                    id = OfficeId(response.office_info_rent!!.id, response.office_info_rent.name),
                    enterpriseOffice = response.enterprise_name + response.office_info_rent.name,
                    enterpriseOffice2 = response.enterprise_name + " " + response.office_info_rent.name,
                    openTimeWeekday = response.office_info_rent.open_time.open_time_weekday,
                    openTimeHoliday = response.office_info_rent.open_time.open_time_holiday,
                    specialCalendarUrl = response.office_info_rent.special_calendar_url,
                    specialCalendarDetail = response.office_info_rent.special_calendar_detail?.let {
                        // The nested calendar is copied item by item into the domain type, keeping
                        // order. A null detail stays null. The same mapping is repeated for return
                        // offices below, so the two must be kept in step.
                        net.brisavik.android.rentacar.domain.vo.SpecialCalendarDetail(
                            title = it.title,
                            calendars = it.calendar_list.map { calendar ->
                                net.brisavik.android.rentacar.domain.vo.SpecialCalendarDetail.Item(
                                    calendarType = calendar.calendar_type,
                                    term = calendar.term,
                                    tables = calendar.table.map { table ->
                                        net.brisavik.android.rentacar.domain.vo.SpecialCalendarDetail.Item.Table(
                                            key = table.key,
                                            value = table.value,
                                        )
                                    },
                                )
                            },
                        )
                    },
                    remarks1 = response.office_info_rent.remarks_1,
                    remarks2 = response.office_info_rent.remarks_2,
                    airPortCode = response.office_info_rent.air_port_code,
                    pickupAirport = response.office_info_rent.pickup_airport,
                    access = response.office_info_rent.access,
                    address = response.office_info_rent.address,
                    latitude = response.office_info_rent.latitude,
                    longitude = response.office_info_rent.longitude,
                    midnightFee = response.office_info_rent.midnight_fee,
                    oneWayFee = response.office_info_rent.one_way_fee,
                    tel = response.office_info_rent.tel,
                    fax = response.office_info_rent.fax,
                ),
                returnOfficeList = response.plan_info.return_office_list.map { office ->
                    Office(
                        id = OfficeId(office.id, office.name),
                        enterpriseOffice = response.enterprise_name + office.name,
                        enterpriseOffice2 = response.enterprise_name + " " + office.name,
                        openTimeWeekday = office.open_time.open_time_weekday,
                        openTimeHoliday = office.open_time.open_time_holiday,
                        specialCalendarUrl = office.special_calendar_url,
                        specialCalendarDetail = office.special_calendar_detail?.let {
                            // Must mirror the rental office calendar mapping above.
                            net.brisavik.android.rentacar.domain.vo.SpecialCalendarDetail(
                                title = it.title,
                                calendars = it.calendar_list.map { calendar ->
                                    net.brisavik.android.rentacar.domain.vo.SpecialCalendarDetail.Item(
                                        calendarType = calendar.calendar_type,
                                        term = calendar.term,
                                        tables = calendar.table.map { table ->
                                            net.brisavik.android.rentacar.domain.vo.SpecialCalendarDetail.Item.Table(
                                                key = table.key,
                                                value = table.value,
                                            )
                                        },
                                    )
                                },
                            )
                        },
                        remarks1 = office.remarks_1,
                        remarks2 = office.remarks_2,
                        airPortCode = office.air_port_code,
                        pickupAirport = office.pickup_airport,
                        access = office.access,
                        address = office.address,
                        latitude = office.latitude,
                        longitude = office.longitude,
                        midnightFee = office.midnight_fee,
                        oneWayFee = office.one_way_fee,
                        tel = office.tel,
                        fax = office.fax,
                    )
                },
                feeCalculate = PlanDetail.FeeCalculate(
                    planFee = response.plan_info.fee_calc.plan_fee,
                    totalOptionFee = response.plan_info.fee_calc.total_option_fee,
                    midnightFee = response.plan_info.fee_calc.midnight_fee,
                    oneWayFee = response.plan_info.fee_calc.one_way_fee,
                    closedFee = response.plan_info.fee_calc.closed_fee,
                ),
                feeRuleList = response.plan_info.jalan_fee_rule.map { rule ->
                    PlanDetail.FeeRule(
                        key = rule.key,
                        value = rule.value,
                    )
                },
                cancelFeeRuleList = response.plan_info.cancel_fee_rule.map { rule ->
                    PlanCancelFeeRule(
                        key = rule.key,
                        value = rule.value,
                    )
                },
                cancelLimit = response.plan_info.cancel_limit,
                cancelFreeTerm = response.plan_info.cancel_free_term,
                confirmEmailUrl = response.login_url!!,
                expandableInfo = PlanDetail.ExpandableInfo(),
            )
        )
    }

}
