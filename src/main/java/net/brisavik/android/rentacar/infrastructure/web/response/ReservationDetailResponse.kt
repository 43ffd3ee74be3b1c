/*
 * Decodes a reservation-detail payload into nested serializable classes and converts it into a
 * domain ReservationDetail wrapped in a WebApiResult. The JSON object has one key, "response",
 * which holds a results list and a set of named sections. toReservationDetail first splits the
 * results into one success entry and a list of errors. When a success entry exists, it reads every
 * section into domain objects, and the caller's baseUrl is passed through to ScoreInfo. Sections
 * that are missing or values that cannot be parsed surface as exceptions from this conversion, not
 * as error results.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import com.google.android.gms.maps.model.LatLng
import app.rentacar.api.JapanTime
import java.time.ZonedDateTime
import kotlinx.serialization.Serializable
import rentacar.model.SmokingType
import rentacar.model.TransmissionType
import rentacar.model.WebApiError
import rentacar.model.WebApiResult
import net.brisavik.android.rentacar.domain.entity.CarOption
import net.brisavik.android.rentacar.domain.entity.Compensation
import net.brisavik.android.rentacar.domain.entity.ReservationDetail
import net.brisavik.android.rentacar.domain.vo.AirplaneInfo
import net.brisavik.android.rentacar.domain.vo.CarGenreId
import net.brisavik.android.rentacar.domain.vo.CarGenreName
import net.brisavik.android.rentacar.domain.vo.CarOptionId
import net.brisavik.android.rentacar.domain.vo.CarSizeId
import net.brisavik.android.rentacar.domain.vo.CarSizeName
import net.brisavik.android.rentacar.domain.vo.CompensationId
import net.brisavik.android.rentacar.domain.vo.DriverInfo
import net.brisavik.android.rentacar.domain.vo.Enterprise
import net.brisavik.android.rentacar.domain.vo.GivePointInfo
import net.brisavik.android.rentacar.domain.vo.JsmInfo
import net.brisavik.android.rentacar.domain.vo.OfficeId
import net.brisavik.android.rentacar.domain.vo.OfficeInfo
import net.brisavik.android.rentacar.domain.vo.PaymentInfo
import net.brisavik.android.rentacar.domain.vo.PlanCancelFeeRule
import net.brisavik.android.rentacar.domain.vo.PlanId
import net.brisavik.android.rentacar.domain.vo.RegistrantInfo
import net.brisavik.android.rentacar.domain.vo.ReservedCancelableInfo
import net.brisavik.android.rentacar.domain.vo.ScoreInfo

/**
 * Top-level wrapper for the payload. Its only member is the "response" object, so every field is
 * reached through response.
 */
@Serializable
data class ReservationDetailResponse(
    val response: Response,
) {
    /**
     * Builds either an error result or a success result, and both carry the same errors list. Once
     * a success status is found, a null in any section read through !! throws
     * NullPointerException: rsv_id_renta, rsv_no_renta, basic_info, registrant_info, driver_info,
     * airplane_info, payment_info, give_point_info, cancel_policy_info and score_rate.
     * ZonedDateTime.parse throws DateTimeParseException when rent_datetime or return_datetime does
     * not match JapanTime.FORMATTER.
     */
    fun toReservationDetail(baseUrl: String): WebApiResult<ReservationDetail> {
        // A result with status N17000 marks success; every other result is passed on as an error.
        val errors = response.results
            .filterNot { it?.status == "N17000" }
            .map {
                // Each entry that survives the filter keeps its own status and message. The order
                // of the errors list matches the order of results.
                WebApiResult.ErrorInfo(
                    status = it.status,
                    message = it.message,
                )
            }
        // find takes the first matching entry, so a second success entry is ignored. An empty
        // results list, or one with no success status, returns STATUS_ERROR together with whatever
        // errors were collected, which may be an empty list.
        val result = response.results.find { it?.status == "N17000" }
            ?: return WebApiResult.error(
                webApiError = WebApiError.STATUS_ERROR,
                errors = errors,
            )

        // One Enterprise instance is built here and reused in both rentOffice and returnOffice.
        // This is also the first point at which a missing basic_info throws.
        val enterprise = Enterprise(
            id = response.basic_info!!.enterprise_id,
            name = response.basic_info.enterprise_name,
        )

        // The success result still carries errors, so any non-success entries that came alongside
        // the success entry reach the caller.
        return WebApiResult.success(
            data = ReservationDetail(
                reserveId = response.rsv_id_renta!!,
                reserveNo = response.rsv_no_renta!!,
                enterprise = enterprise,
                rentDatetime = ZonedDateTime.parse(response.basic_info.rent_datetime, JapanTime.FORMATTER),
                rentOffice = OfficeInfo(
                    id = OfficeId(response.basic_info.rent_office_id, response.basic_info.rent_office_name),
                    enterprise = enterprise,
                    address = response.basic_info.rent_address,
                    access = response.basic_info.rent_access,
                    phone = response.basic_info.rent_phone,
                    latLng = run {
                        val lat = response.basic_info!!.rent_latitude.toDoubleOrNull()
                        val lng = response.basic_info!!.rent_longitude.toDoubleOrNull()
                        // LatLng is built only when both parts parse. If one part fails, latLng
                        // becomes null for the whole office, so no position is built from a single
                        // coordinate.
                        if (lat != null && lng != null) {
                            LatLng(lat, lng)
                        } else {
                            null
                        }
                    },
                ),
                returnDatetime = ZonedDateTime.parse(response.basic_info.return_datetime, JapanTime.FORMATTER),
                returnOffice = OfficeInfo(
                    id = OfficeId(response.basic_info.return_office_id, response.basic_info.return_office_name),
                    enterprise = enterprise,
                    address = response.basic_info.return_address,
                    access = response.basic_info.return_access,
                    phone = response.basic_info.return_phone,
                    latLng = run {
                        // The same parsing applies to the return office, independently of the rent
                        // office. One office can have a position while the other has none.
                        val lat = response.basic_info!!.return_latitude.toDoubleOrNull()
                        val lng = response.basic_info!!.return_longitude.toDoubleOrNull()
                        if (lat != null && lng != null) {
                            LatLng(lat, lng)
                        } else {
                            null
                        }
                    },
                ),
                plan = PlanId(response.basic_info.plan_id, response.basic_info.plan_name),
                pointRate = response.basic_info.point_rate,
                car = ReservationDetail.Car(
                    typeName = response.basic_info.car_type_name,
                    size = CarSizeName(CarSizeId(-1), response.basic_info.car_size_name),
                    genres = response.basic_info.car_genres_name.map { CarGenreName(CarGenreId(-1), it) },
                    smokingType = if (response.basic_info.no_smoking == 0) {
                        // Only the value 0 means smoking is allowed. Any other no_smoking value,
                        // such as 1 or 2, maps to NON_SMOKING.
                        SmokingType.SMOKING
                    } else {
                        SmokingType.NON_SMOKING
                    },
                    transmissionType = when (response.basic_info.transmission_type) {
                        // Transmission codes are mapped here. 1 means AT and 2 means MT. Any other
                        // value, such as 0, 3 or a negative number, becomes UNDECIDED.
                        1 -> TransmissionType.AT
                        2 -> TransmissionType.MT
                        else -> TransmissionType.UNDECIDED
                    },
                    options = response.basic_info.car_option_list.map {
                        // These options are already attached to the reservation, so each one is
                        // marked checked, typed STANDARD and given limit -1. Name, count and fee
                        // are copied from the payload.
                        CarOption(
                            id = CarOptionId(it.id),
                            name = it.name,
                            count = it.count,
                            fee = it.fee,
                            isChecked = true,
                            limit = -1,
                            type = CarOption.EquipType.STANDARD,
                        )
                    },
                    compensations = response.basic_info.compensation_list.map { compensation ->
                        Compensation(
                            id = CompensationId(value = compensation.id),
                            name = compensation.name,
                            equipType = Compensation.EquipType.STANDARD,
                            isChecked = true,
                            isEnabled = true,
                            fee = compensation.fee,
                            initiallySelected = true,
                            parentId = null,
                            url = compensation.url,
                            detail = null,
                            agreementUrl = null,
                        )
                    },
                ),
                registrantInfo = RegistrantInfo(
                    name = response.registrant_info!!.registrant_name,
                    nameKana = response.registrant_info.registrant_name_kana,
                    email = response.registrant_info.registrant_email,
                    address = response.registrant_info.registrant_address,
                    lastName = response.registrant_info.registrant_last_name,
                    firstName = response.registrant_info.registrant_first_name,
                    remarks = response.registrant_info.registrant_remarks,
                ),
                driverInfo = DriverInfo(
                    name = response.driver_info!!.driver_name,
                    nameKana = response.driver_info.driver_name_kana,
                    phone = response.driver_info.driver_phone,
                    ages = response.driver_info.driver_age,
                    crewAdultCount = response.driver_info.crew_adult_count,
                    crewChildCount = response.driver_info.crew_child_count,
                    lastName = response.driver_info.driver_last_name,
                    firstName = response.driver_info.driver_first_name,
                    hasAgeNote = response.driver_info.driver_age_note_flag == 1,
                    birthYear = response.driver_info.driver_birth_year,
                    birthMonth = response.driver_info.driver_birth_month,
                ),
                airplaneInfo = AirplaneInfo(
                    arrival = response.airplane_info!!.airplane_arrival,
                    departure = response.airplane_info.airplane_departure,
                    rentAirportCode = response.airplane_info.rent_air_port_code,
                    pickUpMessage = response.airplane_info.pick_up_message,
                ),
                paymentInfo = PaymentInfo(
                    paymentMethod = response.payment_info!!.payment_method,
                    cashPayment = response.payment_info.cash_payment,
                    discountInfo = PaymentInfo.DiscountInfo(
                        closedFee = response.payment_info.discount_info.closed_fee ?: 0,
                        usePoint = response.payment_info.discount_info.use_point ?: 0,
                        couponName = run {
                            // A blank coupon name, such as "" or one made only of spaces, becomes
                            // null, the same as a missing one. The numeric discount fields next to
                            // it turn null into 0 instead.
                            if (response.payment_info!!.discount_info.coupon_name.isNullOrBlank()) {
                                null
                            } else {
                                response.payment_info!!.discount_info.coupon_name
                            }
                        },
                        couponPrice = response.payment_info.discount_info.coupon_price ?: 0,
                    ),
                    payerName = response.payment_info.payer_name,
                    detail = PaymentInfo.Detail(
                        title = response.payment_info.payment_detail?.title,
                        reservationAmount = response.payment_info.payment_detail?.reservation_amount ?: 0,
                        cancelFee = response.payment_info.payment_detail?.cancel_fee ?: 0,
                        deductedAmount = response.payment_info.payment_detail?.deducted_amount ?: 0,
                    ),
                    refundAmount = response.payment_info.refund_amount,
                ),
                givePointInfo = GivePointInfo(
                    totalPoint = response.give_point_info!!.total_point,
                    mainPoint = response.give_point_info.main_point,
                    jalanPoint = response.give_point_info.jalan_point,
                    targetAmount = response.give_point_info.target_amount,
                    rate = response.give_point_info.rate,
                ),
                cancelLimit = run {
                    // When cancel_limit_msg is present, it is joined to cancel_limit with no
                    // separator. For example, limit "X" and message "Y" give "XY". When the
                    // message is null, only the limit is kept.
                    val cancellationLimit = response.cancel_policy_info!!.cancel_limit
                    val cancellationLimitMessage = response.cancel_policy_info.cancel_limit_msg
                    if (cancellationLimitMessage == null) {
                        cancellationLimit
                    } else {
                        cancellationLimit + cancellationLimitMessage
                    }
                },
                cancelFeeRuleList = response.cancel_policy_info!!.cancel_fee_list.map { item ->
                    PlanCancelFeeRule(
                        key = item.key,
                        value = item.value,
                    )
                },
                cancelableInfo = run {
                    // rsv_cancelable_info is optional. If it is missing, both flags become false
                    // through the safe call. Only the exact value 1 counts as true, so 0 or 2
                    // gives false.
                    val cancelable = response.rsv_cancelable_info?.rsv_cancelable_flag == 1
                    val pointCancelable = response.rsv_cancelable_info?.point_cancelable_flag == 1
                    ReservedCancelableInfo(
                        cancelable = cancelable,
                        pointCancelable = pointCancelable,
                        usePointMessage = null,
                    )
                },
                jsmInfo = run {
                    // JsmInfo is built only when jsm_info exists and both stage_name and score are
                    // non-null. If either is null, the whole value is null, even when message is
                    // present.
                    if (response.jsm_info?.stage_name == null) {
                        null
                    } else if (response.jsm_info.score == null) {
                        null
                    } else {
                        // Reaching this branch means stage_name and score were both checked
                        // against null. message defaults to "" when the key is absent.
                        JsmInfo(
                            stageName = response.jsm_info.stage_name,
                            score = response.jsm_info.score,
                            message = response.jsm_info.message,
                        )
                    }
                },
                scoreInfo = ScoreInfo(
                    baseUrl = baseUrl,
                    scoreRate = response.score_rate!!,
                )
            ),
            errors = errors,
        )
    }

    /**
     * Only results is required, so a payload that reports just a failure still decodes. Every
     * section is nullable with a null default. toReservationDetail treats most sections as
     * mandatory after success, and only rsv_cancelable_info and jsm_info may be absent.
     */
    @Serializable
    data class Response(
        val results: List<Result>,
        val rsv_id_renta: Int? = null,
        val rsv_no_renta: String? = null,
        val basic_info: BasicInfo? = null,
        val registrant_info: ApiRegistrantInfo? = null,
        val driver_info: ApiDriverInfo? = null,
        val airplane_info: ApiAirplaneInfo? = null,
        val payment_info: ApiPaymentInfo? = null,
        val give_point_info: ApiGivePointInfo? = null,
        val cancel_policy_info: ApiCancelPolicyInfo? = null,
        val rsv_cancelable_info: ApiRsvCancelableInfo? = null,
        val jsm_info: ApiJsmInfo? = null,
        val score_rate: String? = null,
    ) {
        /**
         * 予約基本情報
         */
        @Serializable
        data class BasicInfo(
            val enterprise_id: Int,
            val enterprise_name: String,
            val rent_datetime: String,
            val rent_office_id: Int,
            val rent_office_name: String,
            val rent_address: String,
            val rent_phone: String,
            val rent_latitude: String,
            val rent_longitude: String,
            val rent_access: String,
            val return_datetime: String,
            val return_office_id: Int,
            val return_office_name: String,
            val return_address: String,
            val return_phone: String,
            val return_latitude: String,
            val return_longitude: String,
            val return_access: String,
            val plan_id: Int,
            val plan_name: String,
            val point_rate: Int,
            val car_type_name: String,
            val car_size_name: String,
            val car_genres_name: List<String>,
            val transmission_type: Int,
            val no_smoking: Int,
            val car_option_list: List<ApiCarOption>,
            val compensation_list: List<ApiCompensation>
        ) {
            /**
             * All five keys are required for each option entry. An entry missing any of them makes
             * decoding of the whole payload fail.
             */
            @Serializable
            data class ApiCarOption(
                val name: String,
                val count: Int,
                val id: Int,
                val fee: Int,
                val url: String
            )

            /**
             * All four keys are required. Each entry becomes a checked, enabled, initially
             * selected STANDARD Compensation whose url is carried over and whose parentId, detail
             * and agreementUrl are null.
             */
            @Serializable
            data class ApiCompensation(
                val name: String,
                val id: Int,
                val fee: Int,
                val url: String
            )
        }

        /**
         * registrant_address and the names and remarks after it have defaults, so a payload that
         * lacks them still decodes; any other missing key makes decoding fail.
         */
        @kotlinx.serialization.Serializable
        data class ApiRegistrantInfo(
            val registrant_name: String,
            val registrant_name_kana: String,
            val registrant_email: String,
            val registrant_address: String? = null,
            val registrant_last_name: String = "",
            val registrant_first_name: String = "",
            val registrant_remarks: String? = null
        )

        /**
         * The first six fields lack a default, so decoding fails when any of them is absent;
         * snake_case names are the JSON keys.
         */
        @Serializable
        data class ApiDriverInfo constructor(
            val driver_name: String,
            val driver_name_kana: String,
            val driver_phone: String,
            val driver_age: Int,
            val crew_adult_count: Int,
            val crew_child_count: Int,
            val driver_last_name: String = "",
            val driver_first_name: String = "",
            val driver_age_note_flag: Int = 0,
            val driver_birth_year: Int = 0,
            val driver_birth_month: Int = 0
        )

        /**
         * Every field is optional, so an empty object decodes to all nulls. The section itself
         * must still be present, because the conversion reads it through !!.
         */
        @Serializable
        data class ApiAirplaneInfo constructor(
            val airplane_arrival: String? = null,
            val airplane_departure: String? = null,
            val rent_air_port_code: String? = null,
            val pick_up_message: String? = null
        )

        /**
         * payment_method, cash_payment and discount_info are required. payment_detail may be
         * absent, and in that case the conversion builds a Detail with a null title and zero
         * amounts.
         */
        @Serializable
        data class ApiPaymentInfo(
                val payment_method: String,
                val cash_payment: Int,
                val discount_info: ApiDiscountInfo,
                val payer_name: String = "",
                val payment_detail: ApiPaymentDetail? = null,
                val refund_amount: Int = 0,
        ) {
            // Each amount defaults to 0 when its key is missing. The conversion also falls back to
            // 0 when the whole payment_detail object is null, so both cases read as zero.
            @Serializable
            data class ApiPaymentDetail(
                val title: String? = null,
                val reservation_amount: Int = 0,
                val cancel_fee: Int = 0,
                val deducted_amount: Int = 0,
            )

            // All four fields are nullable and default to null. The conversion turns the three
            // numbers into 0 when they are null, and it keeps coupon_name only when it is not
            // blank.
            @Serializable
            data class ApiDiscountInfo(
                val closed_fee: Int? = null,
                val use_point: Int? = null,
                val coupon_name: String? = null,
                val coupon_price: Int? = null,
            )
        }

        /**
         * total_point, main_point and jalan_point are required. target_amount and rate default to
         * 0 when absent, and all five values are copied into GivePointInfo unchanged.
         */
        @Serializable
        data class ApiGivePointInfo(
            // 総ポイント
            val total_point: Int,
            val main_point: Int,
            val jalan_point: Int,
            val target_amount: Int = 0,
            val rate: Int = 0
        )

        /**
         * cancel_limit and cancel_fee_list are required. cancel_limit_msg is optional and is
         * appended to the limit only when present.
         */
        @Serializable
        data class ApiCancelPolicyInfo(
            val cancel_limit: String,
            val cancel_limit_msg: String? = null,
            val cancel_fee_list: List<ApiCancelFee>
        ) {
            /**
             * Each key and value pair becomes one PlanCancelFeeRule, keeping the order of the
             * list. An empty list gives an empty rule list.
             */
            @Serializable
            data class ApiCancelFee(
                val key: String,
                val value: String
            )
        }

        /**
         * Both flags are required whenever the section is present. The section as a whole is
         * optional and reads as not cancelable when missing.
         */
        @Serializable
        data class ApiRsvCancelableInfo(
            val rsv_cancelable_flag: Int,
            val point_cancelable_flag: Int
        )

        /**
         * stage_name and score must both be non-null for the conversion to produce a JsmInfo.
         * Otherwise the decoded object is dropped and jsmInfo is null.
         */
        @Serializable
        data class ApiJsmInfo(
                val stage_name: String? = null,
                val score: Int? = null,
                val message: String = ""
        )
    }

}
