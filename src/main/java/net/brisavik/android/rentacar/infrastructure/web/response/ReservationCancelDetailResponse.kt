/*
 * Turns the JSON body of a reservation cancel-detail call into a domain ReservationCancelDetail
 * wrapped in a WebApiResult. kotlinx.serialization fills the nested Response and its section
 * classes, whose snake_case property names match the JSON keys. toReservationCancelDetail then
 * splits the results entries into errors and a success marker. With no success marker it returns
 * an error result. Otherwise it builds the domain object from the decoded sections, treating most
 * sections as required.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import app.rentacar.api.JapanTime
import com.google.android.gms.maps.model.LatLng
import kotlinx.serialization.Serializable
import net.brisavik.android.rentacar.domain.entity.CarOption
import net.brisavik.android.rentacar.domain.entity.Compensation
import net.brisavik.android.rentacar.domain.entity.ReservationCancelDetail
import net.brisavik.android.rentacar.domain.vo.AirplaneInfo
import net.brisavik.android.rentacar.domain.vo.CarGenreId
import net.brisavik.android.rentacar.domain.vo.CarGenreName
import net.brisavik.android.rentacar.domain.vo.CarOptionId
import net.brisavik.android.rentacar.domain.vo.CarSizeId
import net.brisavik.android.rentacar.domain.vo.CarSizeName
import net.brisavik.android.rentacar.domain.vo.CompensationId
import net.brisavik.android.rentacar.domain.vo.DriverInfo
import net.brisavik.android.rentacar.domain.vo.Enterprise
import net.brisavik.android.rentacar.domain.vo.JsmInfo
import net.brisavik.android.rentacar.domain.vo.OfficeId
import net.brisavik.android.rentacar.domain.vo.OfficeInfo
import net.brisavik.android.rentacar.domain.vo.OfficeInfoArea
import net.brisavik.android.rentacar.domain.vo.PaymentInfo
import net.brisavik.android.rentacar.domain.vo.PlanCancelFeeRule
import net.brisavik.android.rentacar.domain.vo.PlanId
import net.brisavik.android.rentacar.domain.vo.RegistrantInfo
import net.brisavik.android.rentacar.domain.vo.ReservedCancelableInfo
import rentacar.model.SmokingType
import rentacar.model.TransmissionType
import rentacar.model.WebApiError
import rentacar.model.WebApiResult
import java.time.ZonedDateTime

// Web API response holding the details of a reservation to be cancelled.
@Serializable
data class ReservationCancelDetailResponse(
    val response: Response
) {
    /**
     * Every section except results defaults to null, so a body that carries only status entries
     * still decodes. toReservationCancelDetail uses !! on rsv_id_renta, rsv_no_renta, basic_info,
     * registrant_info, driver_info, airplane_info, payment_info and cancel_policy_info, so on the
     * success path all of these must be present or a NullPointerException escapes.
     * rsv_cancelable_info and jsm_info may be absent.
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
        val cancel_policy_info: ApiCancelPolicyInfo? = null,
        val rsv_cancelable_info: ApiRsvCancelableInfo? = null,
        val jsm_info: ApiJsmInfo? = null
    ) {
        /**
         * No field here has a default, so a body whose basic_info lacks any of these keys fails to
         * decode as a whole. Latitude and longitude arrive as strings and are parsed during
         * conversion. car_genres_name and car_genres_code are parallel lists matched by position.
         */
        @Serializable
        data class BasicInfo(
            val enterprise_id: Int,
            val enterprise_name: String,
            val rent_datetime: String,
            val rent_office_id: Int,
            val rent_office_name: String,
            val rent_large_area_code: String,
            val rent_small_area_code: String,
            val rent_address: String,
            val rent_phone: String,
            val rent_latitude: String,
            val rent_longitude: String,
            val rent_access: String,
            val return_datetime: String,
            val return_office_id: Int,
            val return_office_name: String,
            val return_large_area_code: String,
            val return_small_area_code: String,
            val return_address: String,
            val return_phone: String,
            val return_latitude: String,
            val return_longitude: String,
            val return_access: String,
            val plan_id: Int,
            val plan_name: String,
            val point_rate: Int,
            val car_image_pc_url: String,
            val enterprise_image_sp_url: String,
            val current_basic_fee: Int,
            val car_size_code: Int,
            val car_genres_code: List<Int>,
            val car_type_name: String,
            val car_size_name: String,
            val car_genres_name: List<String>,
            val transmission_type: Int,
            val no_smoking: Int,
            val car_option_list: List<ApiCarOption>,
            val compensation_list: List<ApiCompensation>
        ) {
            // Each entry becomes one CarOption, in list order, marked as checked with the STANDARD
            // equip type.
            @Serializable
            data class ApiCarOption(
                val name: String,
                val count: Int,
                val id: Int,
                val fee: Int,
                val url: String
            )

            // Each entry becomes one Compensation, in list order, with name, fee and url copied
            // across and the checked, enabled and initially selected flags all set to true.
            @Serializable
            data class ApiCompensation(
                val name: String,
                val id: Int,
                val fee: Int,
                val url: String
            )
        }

        /**
         * Only registrant_address may be missing; the other three keys are required whenever the
         * section itself is present, and all four are copied unchanged into RegistrantInfo.
         */
        @Serializable
        data class ApiRegistrantInfo(
            val registrant_name: String,
            val registrant_name_kana: String,
            val registrant_email: String,
            val registrant_address: String? = null
        ) {
        }

        /**
         * All five keys are required when the section is present; the crew counts are copied into
         * DriverInfo as they are, with no range check.
         */
        @Serializable
        data class ApiDriverInfo(
            val driver_name: String,
            val driver_name_kana: String,
            val driver_phone: String,
            val crew_adult_count: Int,
            val crew_child_count: Int
        ) {
        }

        /**
         * Every field here may be null, yet the conversion still dereferences airplane_info with
         * !!, so the section object must be in the body even when all of its fields are empty.
         */
        @Serializable
        data class ApiAirplaneInfo (
            val airplane_arrival: String? = null,
            val airplane_departure: String? = null,
            val rent_air_port_code: String? = null,
            val pick_up_message: String? = null
        )

        // 決済情報クラス
        @Serializable
        data class ApiPaymentInfo(
            val payment_method: String,
            val cash_payment: Int,
            val discount_info: ApiDiscountInfo,
        ) {
            // 割引情報クラス
            @Serializable
            data class ApiDiscountInfo(
                val closed_fee: Int? = null,
                val use_point: Int? = null,
                val coupon_name: String? = null,
                val coupon_price: Int? = null,
            )
        }

        /**
         * cancel_limit and cancel_limit_msg are joined with no separator, so "A" and "B" give "AB"
         * as the domain cancelLimit.
         */
        @Serializable
        data class ApiCancelPolicyInfo(
            val cancel_limit: String,
            val cancel_limit_msg: String? = null,
            val cancel_fee_list: List<ApiCancelFee>
        ) {
            /**
             * key and value are copied unchanged, one PlanCancelFeeRule per entry, keeping the
             * order of cancel_fee_list.
             */
            @Serializable
            data class ApiCancelFee(
                val key: String,
                val value: String
            )
        }

        /**
         * Both flags are integers, and only the value 1 counts as true. So 0, 2 or -1 all give
         * false, the same result as an absent section.
         */
        @Serializable
        data class ApiRsvCancelableInfo(
            val rsv_cancelable_flag: Int,
            val point_cancelable_flag: Int,
            val use_point_message: String
        )

        /**
         * Both fields are optional, and the domain JsmInfo is built only when both are present. A
         * score of 0 still counts as present.
         */
        @Serializable
        data class ApiJsmInfo(
            val stage_name: String? = null,
            val score: Int? = null
        )
    }

    /**
     * The result is based only on the status codes. Any entry with the success code selects the
     * success path, and every other entry becomes an ErrorInfo. Problems on the success path are
     * not turned into an error result. A missing required section, an unparsable datetime or
     * mismatched genre lists throw an exception out of this method.
     */
    fun toReservationCancelDetail(): WebApiResult<ReservationCancelDetail> {
        // "N19000" is the status of a successful result
        val errors = response.results.filter { it.status != "N19000" }.map {
            // Every non-success entry is kept, in order and including duplicates, with its status
            // and message copied as they are.
            WebApiResult.ErrorInfo(it.status, it.message)
        }

        // Only the existence of a success entry matters; its message is not read. An empty results
        // list gives an error result with STATUS_ERROR and an empty error list.
        response.results.firstOrNull { it.status == "N19000" } ?: return WebApiResult.error(
            webApiError = WebApiError.STATUS_ERROR, errors = errors
        )
        // Throws a NullPointerException when basic_info is absent despite a success status. The
        // code below reads response.basic_info!! again rather than this local, which refers to the
        // same object.
        val basic_info = response.basic_info!!
        // One Enterprise instance is shared by the rent office, the return office and the
        // reservation itself.
        val enterprise = Enterprise(
            id = basic_info.enterprise_id,
            name = basic_info.enterprise_name,
            imageUrl = basic_info.enterprise_image_sp_url
        )
        /**
         * Both datetimes must match JapanTime.FORMATTER, or parse throws. A location is set only
         * when both its latitude and longitude parse as doubles; "35.68" with "" gives null. Genre
         * names are paired with car_genres_code by index, so a shorter code list throws
         * IndexOutOfBoundsException. Missing discount amounts become 0. A null cancel_limit_msg
         * leaves cancelPolicy as cancel_limit alone. With no rsv_cancelable_info, both cancelable
         * flags are false.
         */
        val reservation = ReservationCancelDetail(
            reserveId = response.rsv_id_renta!!,
            reserveNo = response.rsv_no_renta!!,
            enterprise = enterprise,
            rentDatetime = ZonedDateTime.parse(
                response.basic_info!!.rent_datetime,
                JapanTime.FORMATTER
            ),
            rentOffice = OfficeInfoArea(
                info = OfficeInfo(
                    id = OfficeId(
                        value = response.basic_info!!.rent_office_id,
                        name = response.basic_info!!.rent_office_name
                    ),
                    enterprise = enterprise,
                    address = response.basic_info!!.rent_address,
                    access = response.basic_info!!.rent_access,
                    phone = response.basic_info!!.rent_phone,
                    latLng = response.basic_info!!.rent_latitude.toDoubleOrNull()?.let { lat ->
                        response.basic_info!!.rent_longitude.toDoubleOrNull()?.let { lng ->
                            LatLng(
                                lat.toDouble(),
                                lng.toDouble()
                            )
                        }
                    }
                ),
                largeAreaCode = response.basic_info!!.rent_large_area_code,
                smallAreaCode = response.basic_info!!.rent_small_area_code
            ),
            returnDatetime = ZonedDateTime.parse(
                response.basic_info!!.return_datetime,
                JapanTime.FORMATTER
            ),
            returnOffice = OfficeInfoArea(
                info = OfficeInfo(
                    id = OfficeId(
                        value = response.basic_info!!.return_office_id,
                        name = response.basic_info!!.return_office_name
                    ),
                    enterprise = enterprise,
                    address = response.basic_info!!.return_address,
                    access = response.basic_info!!.return_access,
                    latLng = response.basic_info!!.return_latitude.toDoubleOrNull()?.let { lat ->
                        response.basic_info!!.return_longitude.toDoubleOrNull()?.let { lng ->
                            LatLng(
                                lat.toDouble(),
                                lng.toDouble()
                            )
                        }
                    },
                    phone = response.basic_info!!.return_phone
                ),
                largeAreaCode = response.basic_info!!.return_large_area_code,
                smallAreaCode = response.basic_info!!.return_small_area_code
            ),
            planId = PlanId(
                value = response.basic_info!!.plan_id,
                name = response.basic_info!!.plan_name
            ),
            pointRate = response.basic_info!!.point_rate,
            car = ReservationCancelDetail.Car(
                imageUrl = response.basic_info!!.car_image_pc_url,
                typeName = response.basic_info!!.car_type_name,
                size = response.basic_info!!.car_size_name.let { sizeName ->
                    CarSizeName(id = CarSizeId(response.basic_info!!.car_size_code), name = sizeName)
                },
                genres = response.basic_info!!.car_genres_name.mapIndexed { index, carGenresName ->
                    CarGenreName(
                        id = CarGenreId(response.basic_info!!.car_genres_code[index]),
                        name = carGenresName
                    )
                },
                smokingType = when (response.basic_info!!.no_smoking) {
                    // Only 0 means smoking allowed. Any other number, including unexpected ones
                    // such as 2 or -1, maps to NON_SMOKING.
                    0 -> SmokingType.SMOKING
                    else -> SmokingType.NON_SMOKING
                },
                transmissionType = when (response.basic_info!!.transmission_type) {
                    // 1 and 2 are the only recognised codes. 0, 3 or any other value falls to
                    // UNDECIDED rather than failing.
                    1 -> TransmissionType.AT
                    2 -> TransmissionType.MT
                    else -> TransmissionType.UNDECIDED
                },
                options =
                response.basic_info!!.car_option_list.map { carOptionResponse ->
                    CarOption(
                        id = CarOptionId(carOptionResponse.id),
                        name = carOptionResponse.name,
                        count = carOptionResponse.count,
                        fee = carOptionResponse.fee,
                        isChecked = true,
                        -1,
                        CarOption.EquipType.STANDARD,
                    )
                },
                compensations = response.basic_info!!.compensation_list.map { compensationResponse ->
                    Compensation(
                        id = CompensationId(compensationResponse.id),
                        name = compensationResponse.name,
                        Compensation.EquipType.STANDARD,
                        isChecked = true,
                        isEnabled = true,
                        fee = compensationResponse.fee,
                        initiallySelected = true,
                        null,
                        url = compensationResponse.url,
                        null,
                        null
                    )
                }
            ),
            registrantInfo = RegistrantInfo(
                name = response.registrant_info!!.registrant_name,
                nameKana = response.registrant_info!!.registrant_name_kana,
                email = response.registrant_info!!.registrant_email,
                address = response.registrant_info!!.registrant_address
            ),
            driverInfo = DriverInfo(
                name = response.driver_info!!.driver_name,
                nameKana = response.driver_info!!.driver_name_kana,
                phone = response.driver_info!!.driver_phone,
                crewAdultCount = response.driver_info!!.crew_adult_count,
                crewChildCount = response.driver_info!!.crew_child_count
            ),
            airplaneInfo = AirplaneInfo(
                arrival = response.airplane_info!!.airplane_arrival,
                departure = response.airplane_info!!.airplane_departure,
                rentAirportCode = response.airplane_info!!.rent_air_port_code,
                pickUpMessage = response.airplane_info!!.pick_up_message
            ),
            paymentInfo = PaymentInfo(
                paymentMethod = response.payment_info!!.payment_method,
                cashPayment = response.payment_info!!.cash_payment,
                discountInfo = PaymentInfo.DiscountInfo(
                    currentBasicFee = response.basic_info!!.current_basic_fee,
                    closedFee = response.payment_info!!.discount_info.closed_fee ?: 0,
                    usePoint = response.payment_info!!.discount_info.use_point ?: 0,
                    couponName = response.payment_info!!.discount_info.coupon_name?.let {
                        // A coupon name that is empty or all whitespace becomes null, the same as
                        // a missing one. A non-blank name such as " X " is kept with its spaces.
                        if (it.isBlank()) null else it
                    },
                    couponPrice = response.payment_info!!.discount_info.coupon_price ?: 0
                )
            ),
            null,
            cancelLimit = "${response.cancel_policy_info!!.cancel_limit}${
                if (response.cancel_policy_info!!.cancel_limit_msg == null) "" else response.cancel_policy_info!!.cancel_limit_msg
            }",
            cancelFeeRuleList = response.cancel_policy_info!!.cancel_fee_list.map {
                // One rule per fee entry, with the order of cancel_fee_list kept.
                PlanCancelFeeRule(
                    key = it.key,
                    value = it.value
                )
            },
            cancelableInfo = ReservedCancelableInfo(
                cancelable = response.rsv_cancelable_info?.rsv_cancelable_flag == 1,
                pointCancelable = response.rsv_cancelable_info?.point_cancelable_flag == 1,
                usePointMessage = response.rsv_cancelable_info?.use_point_message,
            ),
            jsmInfo = if (response.jsm_info?.stage_name != null && response.jsm_info?.score != null) {
                // The null checks in the condition let stage_name and score be passed as non-null
                // values here without another safe call.
                JsmInfo(
                    stageName = response.jsm_info.stage_name,
                    score = response.jsm_info.score
                )
            } else {
                // A missing section, or one with only a stage name or only a score, gives no
                // JsmInfo at all rather than a partial one.
                null
            }
        )

        // Any non-success entries ride along with the data. For example, results holding the
        // success code and one other status give a success result carrying one ErrorInfo.
        return WebApiResult.success(
            data = reservation,
            errors = errors
        )
    }
}
