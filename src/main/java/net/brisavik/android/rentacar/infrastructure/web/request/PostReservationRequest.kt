/*
 * Builds the JSON body for posting a reservation from a PlanCondition and the ApiHeaders. The
 * companion `from` reads the condition once, formats both times with JapanTime.FORMATTER and works
 * out the return office, option list, coupon and minors flag. It then copies the confirmed plan
 * details into the nested ConfirmedInfo, turning the transmission and smoking enums into integers.
 * The condition must already hold its confirmed info and every registrant and driver field that is
 * read with `!!`, or the build throws a NullPointerException.
 */
package net.brisavik.android.rentacar.infrastructure.web.request

import app.rentacar.api.ApiHeaders
import app.rentacar.api.JapanTime
import kotlinx.serialization.Serializable
import rentacar.model.SmokingType
import rentacar.model.TransmissionType
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.PlanOptionId

/**
 * Property names are the wire keys, so renaming one changes the JSON. Whether fields left at their
 * `= null` default are written out depends on the Json configuration used to encode this class.
 */
@Serializable
data class PostReservationRequest(
    val api_key: String,
    val req_type: Int,
    val rent_datetime: String,
    val return_datetime: String,
    val rent_office_id: Int,
    val return_office_id: Int,
    val plan_id: Int,
    val option_list: List<Option>?,
    val registrant_family_name: String,
    val registrant_first_name: String,
    val registrant_family_name_kana: String,
    val registrant_first_name_kana: String,
    val registrant_email: String,
    val registrant_address: String? = null,
    val driver_family_name: String,
    val driver_first_name: String,
    val driver_family_name_kana: String,
    val driver_first_name_kana: String,
    val driver_phone: String,
    val driver_age: Int,
    val driver_age_minors: Int,
    val crew_adult_count: Int,
    val crew_child_count: Int,
    val airplane_arrival: String? = null,
    val airplane_departure: String? = null,
    val use_point: Int? = null,
    val use_coupon_id: Int? = null,
    val stage_confirmed_datetime: String?,
    val reservation_token: String,
    val confirmed_info: ConfirmedInfo,
) {
    companion object {
        /**
         * Reads every value straight from the condition and does no validation beyond the `!!`
         * null checks.
         */
        fun from(condition: PlanCondition, environment: ApiHeaders): PostReservationRequest {
            val apiKey = environment.appId
            val rentDateTime = condition.rentDateTime.format(JapanTime.FORMATTER)
            val returnDateTime = condition.returnDateTime.format(JapanTime.FORMATTER)
            val rentOfficeId = condition.rentOfficeId.value
            val returnOfficeId = if (condition.returnMethod == 1) {
                // 返却方法が 1 の場合は貸出営業所に返却
                condition.rentOfficeId.value
            } else {
                // When returnMethod is not 1, a missing returnOfficeId falls back to the rent
                // office. For example, with rent office 10 and return office 20, method 1 gives
                // 10, method 2 gives 20, and method 2 with no return office gives 10.
                condition.returnOfficeId?.value ?: condition.rentOfficeId.value
            }
            // A null option list stays null rather than becoming empty, and an empty list stays
            // empty.
            val optionList = condition.optionList?.map {
                Option(option_id = it.optionId.value, count = it.count)
            }
            // Coupon id and name both come from the same useCoupon, so they are either both null
            // or both taken from it.
            val couponId = condition.useCoupon?.id
            val couponName = condition.useCoupon?.name
            val stageConfirmedDateTime = condition.scoreInfo?.stageConfirmedDateTime
            // The minors flag is 1 only when driverAge equals 1; a null driverAge gives 0 here but
            // then fails at `driverAge!!` below.
            val driverAgeMinors = if (condition.driverAge == 1) 1 else 0
            // This throws before any registrant or driver check runs, so a missing confirmedInfo
            // is the first failure reported.
            val confirmed = condition.confirmedInfo!!
            // Options are split by optionType. An option of any other type is still sent in
            // option_list but appears in neither names list.
            val carOptionNames = condition.optionList
                ?.filter {
                    it.optionId.optionType == PlanOptionId.OptionType.CAR_OPTION
                }
                ?.map {
                    ConfirmedInfo.OptionName(id = it.optionId.value, name = it.name)
                }
            val compensationNames = condition.optionList
                ?.filter {
                    it.optionId.optionType == PlanOptionId.OptionType.COMPENSATION
                }
                ?.map {
                    ConfirmedInfo.OptionName(id = it.optionId.value, name = it.name)
                }
            // Each cancel fee rule is copied as a key and value pair in the order the source
            // gives.
            val cancelFeeRules = confirmed.cancelFeeRule.map {
                ConfirmedInfo.CancelFeeRule(key = it.key, value = it.value)
            }
            val info = ConfirmedInfo(
                enterprise_name = confirmed.enterpriseName,
                plan_name = confirmed.planName,
                point_rate = confirmed.pointRateMain,
                jalan_point_rate = confirmed.pointRateJalan,
                car_size_name = confirmed.carSizeName,
                car_genres_name = confirmed.carGenreNames,
                transmission_type = transformToRequestValue(confirmed.transmissionType),
                no_smoking = transformToRequestValue(confirmed.smokingType),
                cancel_limit = confirmed.cancelLimit,
                plan_fee = confirmed.planFee,
                total_option_fee = confirmed.totalOptionFee,
                midnight_fee = confirmed.midnightFee,
                one_way_fee = confirmed.oneWayFee,
                closed_fee = confirmed.closedFee,
                cancel_fee_rule = cancelFeeRules,
                car_option_names = carOptionNames,
                compensation_names = compensationNames,
                coupon_name = couponName,
            )

            // req_type is always 3. The reservation token is the condition's timestamp rendered
            // with toString, so two builds from the same condition carry the same token.
            return PostReservationRequest(
                api_key = apiKey,
                req_type = 3,
                rent_datetime = rentDateTime,
                return_datetime = returnDateTime,
                rent_office_id = rentOfficeId,
                return_office_id = returnOfficeId,
                plan_id = condition.planId.value,
                option_list = optionList,
                registrant_family_name = condition.registrantFamilyName!!,
                registrant_first_name = condition.registrantFirstName!!,
                registrant_family_name_kana = condition.registrantFamilyNameKana!!,
                registrant_first_name_kana = condition.registrantFirstNameKana!!,
                registrant_email = condition.registrantEmail!!,
                registrant_address = condition.registrantAddress,
                driver_family_name = condition.driverFamilyName!!,
                driver_first_name = condition.driverFirstName!!,
                driver_family_name_kana = condition.driverFamilyNameKana!!,
                driver_first_name_kana = condition.driverFirstNameKana!!,
                driver_phone = condition.driverPhone!!,
                driver_age = condition.driverAge!!,
                driver_age_minors = driverAgeMinors,
                crew_adult_count = condition.crewAdultCount,
                crew_child_count = condition.crewChildCount,
                airplane_arrival = condition.airplaneArrival,
                airplane_departure = condition.airplaneDeparture,
                use_point = condition.usePoint,
                use_coupon_id = couponId,
                stage_confirmed_datetime = stageConfirmedDateTime,
                reservation_token = condition.timestamp.toString(),
                confirmed_info = info,
            )
        }

        /**
         * The `when` has no else branch, so a new TransmissionType constant will not compile until
         * it is given a code here.
         */
        private fun transformToRequestValue(type: TransmissionType): Int {
            return when (type) {
                TransmissionType.UNDECIDED -> 0
                TransmissionType.AT -> 1
                TransmissionType.MT -> 2
            }
        }

        /**
         * Only NON_SMOKING maps to 1, and every other smoking type is sent as 0.
         */
        private fun transformToRequestValue(type: SmokingType): Int {
            return when (type) {
                SmokingType.NON_SMOKING -> 1
                else -> 0
            }
        }
    }

    /**
     * Snapshot of what the user confirmed, sent with the reservation. Option names and coupon name
     * may be null, while fees and cancel rules are always present.
     */
    @Serializable
    data class ConfirmedInfo(
        val enterprise_name: String,
        val plan_name: String,
        val point_rate: Int,
        val jalan_point_rate: Int,
        val coupon_name: String? = null,
        val car_size_name: String,
        val car_genres_name: List<String>,
        val transmission_type: Int,
        val no_smoking: Int,
        val car_option_names: List<OptionName>? = null,
        val compensation_names: List<OptionName>? = null,
        val cancel_fee_rule: List<CancelFeeRule>,
        val cancel_limit: String,
        val plan_fee: Int,
        val total_option_fee: Int,
        val midnight_fee: Int,
        val one_way_fee: Int,
        val closed_fee: Int,
    ) {
        /**
         * A single cancel fee rule, sent as the same key and value strings it was read with.
         */
        @Serializable
        data class CancelFeeRule(
            val key: String,
            val value: String,
        )

        /**
         * Pairs an option id with its display name, so the id matches an option_id in option_list.
         */
        @Serializable
        data class OptionName(
            val id: Int,
            val name: String,
        )
    }
}
