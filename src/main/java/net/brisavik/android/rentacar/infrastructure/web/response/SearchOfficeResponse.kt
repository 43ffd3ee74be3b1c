/*
 * Converts a decoded office-search reply into the app's domain result. The nested serializable
 * classes mirror the reply's snake_case JSON. toResultItem first checks every status in results
 * and returns an error as soon as any status differs from the success code. Otherwise it maps each
 * listed office and its plans into SearchOfficeResultItem values, copying the office and plan
 * totals unchanged.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable
import net.brisavik.android.rentacar.domain.entity.Office
import net.brisavik.android.rentacar.domain.vo.Car
import net.brisavik.android.rentacar.domain.vo.CarCapacity
import net.brisavik.android.rentacar.domain.vo.CarGenreId
import net.brisavik.android.rentacar.domain.vo.CarGenreName
import net.brisavik.android.rentacar.domain.vo.CarSizeId
import net.brisavik.android.rentacar.domain.vo.CarSizeName
import net.brisavik.android.rentacar.domain.vo.Enterprise
import net.brisavik.android.rentacar.domain.vo.OfficeId
import net.brisavik.android.rentacar.domain.vo.Plan
import net.brisavik.android.rentacar.domain.vo.PlanId
import net.brisavik.android.rentacar.domain.vo.SearchOfficeResult
import net.brisavik.android.rentacar.domain.vo.SearchOfficeResultItem
import net.brisavik.android.rentacar.domain.vo.SearchedCoupon
import net.brisavik.android.rentacar.domain.vo.SearchedOffice
import rentacar.model.SmokingType
import rentacar.model.TransmissionType
import rentacar.model.WebApiError
import rentacar.model.WebApiResult

/**
 * Root of the reply. All data sits under the single response field.
 */
@Serializable
data class SearchOfficeResponse(
    val response: Response,
) {
    /**
     * The totals and office_list have defaults, so a reply without them still decodes as zero
     * counts and no offices. A reply without results fails to decode.
     */
    @Serializable
    data class Response(
        val results: List<Result>,
        val total_office: Int = 0,
        val total_plan: Int = 0,
        val office_list: List<Office> = emptyList(),
    ) {

        /**
         * One office with its enterprise branding and its bookable plans. The plans are reached
         * only through this office.
         */
        @Serializable
        data class Office(
            val enterprise_name: String,
            val enterprise_image_sp_url: String,
            val office_info: OfficeInfo,
            val plan_list: List<Plan>,
        ) {
            /**
             * current_location_distance is kept as text and parsed later. tel and fax become empty
             * strings when the reply leaves them out.
             */
            @Serializable
            data class OfficeInfo(
                val id: Int,
                val name: String,
                val access: String,
                val open_time: OfficeOpenTime,
                val latitude: Double,
                val longitude: Double,
                val current_location_distance: String? = null,
                val tel: String = "",
                val fax: String = "",
            ) {
                /**
                 * Weekday and holiday hours are plain strings and are passed on to the domain
                 * office without parsing.
                 */
                @Serializable
                data class OfficeOpenTime(
                    val open_time_weekday: String,
                    val open_time_holiday: String,
                )
            }

            /**
             * return_office_list defaults to empty, which later yields a null return office for
             * the plan.
             */
            @Serializable
            data class Plan(
                val plan_info: PlanInfo,
                val return_office_list: List<OfficeInfo> = emptyList(),
            ) {
                /**
                 * plan_view must appear in the reply but may be null. The conversion below turns a
                 * null into zero views. The point fields come in pairs and are summed during
                 * mapping.
                 */
                @Serializable
                data class PlanInfo(
                    val id: Int,
                    val name: String,
                    val car_info: CarInfo,
                    val basic_fee: Int,
                    val total_fee: Int,
                    val point_rate: Double,
                    val point_rate_jalan: Double,
                    val point_add: Int,
                    val point_add_jalan: Int,
                    val plan_view: Int?,
                    val stock_num: Int,
                    val coupon_message: String,
                    val coupon_url: String,
                ) {
                    /**
                     * car_genres_code and car_genres_name are paired by position. The names list
                     * needs at least as many entries as the codes list, because indexing it past
                     * its end throws, and any extra names are ignored. transmission_type and
                     * no_smoking are numeric flags that are decoded into enums during mapping.
                     */
                    @Serializable
                    data class CarInfo(
                        val car_size_code: Int,
                        val car_size_name: String,
                        val car_genres_code: List<Int>,
                        val car_genres_name: List<String>,
                        val car_image_pc_url: String,
                        val capacity: Int,
                        val typical_car_model_name: String,
                        val transmission_type: Int,
                        val no_smoking: Int,
                    )
                }

                /**
                 * A smaller office shape with only id, name and access, used for the plan's return
                 * offices.
                 */
                @Serializable
                data class OfficeInfo(
                    val id: Int,
                    val name: String,
                    val access: String,
                )
            }
        }
    }

    /**
     * The Office and Plan built here are the imported domain types, because the nested classes
     * with those names are only in scope inside Response. An empty results list gives no errors,
     * so the mapping goes ahead.
     */
    fun toResultItem(successStatus: String = "N26000"): WebApiResult<SearchOfficeResult> {
        // Every result whose status is not the success status is reported as an error
        val errors = response.results
            .filter { it.status != successStatus }
            .map { WebApiResult.ErrorInfo(status = it.status, message = it.message) }

        // A single failed status is enough to stop the mapping. The office list is then ignored
        // completely, even if it has entries.
        if (errors.isNotEmpty()) {
            // Every failed status is passed on, each with its own message, under one STATUS_ERROR.
            return WebApiResult.error(webApiError = WebApiError.STATUS_ERROR, errors = errors)
        }
        // enterpriseOffice joins enterprise and office names with no separator, while enterpriseOffice2 puts a
        // space between them. Of the return offices, only the first is used, and an empty list
        // gives a null returnOffice.
        val resultItem = response.office_list.map { office ->
            SearchOfficeResultItem(
                enterprise = Enterprise(
                    name = office.enterprise_name,
                    imageUrl = office.enterprise_image_sp_url,
                ),
                officePlan = SearchOfficeResultItem.OfficePlan(
                    officeInfo = Office(
                        id = OfficeId(value = office.office_info.id, name = office.office_info.name),
                        enterpriseOffice = office.enterprise_name + office.office_info.name,
                        enterpriseOffice2 = "${office.enterprise_name} ${office.office_info.name}",
                        openTimeWeekday = office.office_info.open_time.open_time_weekday,
                        openTimeHoliday = office.office_info.open_time.open_time_holiday,
                        specialCalendarUrl = null,
                        remarks1 = null,
                        remarks2 = "",
                        airPortCode = null,
                        access = office.office_info.access,
                        address = "",
                        latitude = office.office_info.latitude,
                        longitude = office.office_info.longitude,
                        midnightFee = null,
                        oneWayFee = null,
                        currentLocationDistance = office.office_info.current_location_distance?.let {
                            // Only whole-number text parses. For example "850" gives 850, while
                            // "0.85" or "850m" gives null, just as a missing distance does.
                            it.toIntOrNull()
                        },
                        tel = office.office_info.tel,
                        fax = office.office_info.fax,
                    ),
                    planList = office.plan_list.map {
                        // Point values are added as is. The rates are cut to Int before being
                        // added, so rates of 1.5 and 2.9 give 1 + 2 = 3, not 4. A no_smoking value
                        // of 0 means smoking, and any other value means non-smoking.
                        SearchOfficeResultItem.OfficePlan.PlanInfo(
                            plan = Plan(
                                id = PlanId(value = it.plan_info.id, name = it.plan_info.name),
                                pointValue = it.plan_info.point_add_jalan + it.plan_info.point_add,
                                pointRate = it.plan_info.point_rate_jalan.toInt() + it.plan_info.point_rate.toInt(),
                                totalFee = it.plan_info.total_fee,
                                basicFee = it.plan_info.basic_fee,
                                stock = it.plan_info.stock_num,
                                views = it.plan_info.plan_view ?: 0,
                            ),
                            coupon = SearchedCoupon(
                                message = it.plan_info.coupon_message,
                                url = it.plan_info.coupon_url,
                            ),
                            car = Car(
                                capacity = CarCapacity(it.plan_info.car_info.capacity),
                                imageUrl = it.plan_info.car_info.car_image_pc_url,
                                modelName = it.plan_info.car_info.typical_car_model_name,
                                smokingType = if (it.plan_info.car_info.no_smoking == 0) SmokingType.SMOKING else SmokingType.NON_SMOKING,
                                transmissionType = when (it.plan_info.car_info.transmission_type) {
                                    // Only codes 1 and 2 are recognised. Any other code, including
                                    // 0, maps to UNDECIDED.
                                    1 -> TransmissionType.AT
                                    2 -> TransmissionType.MT
                                    else -> TransmissionType.UNDECIDED
                                },
                                size = CarSizeName(
                                    id = CarSizeId(it.plan_info.car_info.car_size_code),
                                    name = it.plan_info.car_info.car_size_name,
                                ),
                                genres = it.plan_info.car_info.car_genres_code
                                    .mapIndexed { index, code ->
                                        CarGenreName(
                                            id = CarGenreId(code),
                                            name = it.plan_info.car_info.car_genres_name[index],
                                        )
                                    },
                            ),
                            returnOffice = it.return_office_list.firstOrNull()?.let { returnOffice ->
                                SearchedOffice(
                                    id = OfficeId(value = returnOffice.id, name = returnOffice.name),
                                    access = returnOffice.access,
                                    currentLocationDistance = null,
                                )
                            },
                        )
                    }
                ),
            )
        }
        // The totals come straight from the reply and are not recounted. So totalOffice can differ
        // from the size of officeList, and it is 0 whenever the reply leaves it out.
        return WebApiResult.success(
            SearchOfficeResult(
                totalOffice = response.total_office,
                totalPlan = response.total_plan,
                officeList = resultItem,
            )
        )
    }
}
