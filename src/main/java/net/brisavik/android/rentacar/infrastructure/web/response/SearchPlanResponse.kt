/*
 * Decodes the JSON body of a rental-plan search and turns it into domain search results. The
 * nested data classes mirror the JSON's snake_case keys, and defaults let optional keys be absent.
 * `toResultItemList` first checks every entry in `results` against a success status and returns an
 * error result if any entry fails. Only when all entries pass does it map each `plan_list` entry
 * into a `SearchPlanResultItem`. Each item combines car, coupon, enterprise, plan, rent office and
 * optional return office.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

import net.brisavik.android.rentacar.domain.vo.Car
import net.brisavik.android.rentacar.domain.vo.CarCapacity
import net.brisavik.android.rentacar.domain.vo.CarGenreId
import net.brisavik.android.rentacar.domain.vo.CarGenreName
import net.brisavik.android.rentacar.domain.vo.CarOptionId
import net.brisavik.android.rentacar.domain.vo.CarSizeId
import net.brisavik.android.rentacar.domain.vo.CarSizeName
import net.brisavik.android.rentacar.domain.vo.CompensationId
import net.brisavik.android.rentacar.domain.vo.Enterprise
import net.brisavik.android.rentacar.domain.vo.OfficeId
import net.brisavik.android.rentacar.domain.vo.Plan
import net.brisavik.android.rentacar.domain.vo.PlanId
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import net.brisavik.android.rentacar.domain.vo.SearchedCoupon
import net.brisavik.android.rentacar.domain.vo.SearchedOffice

import rentacar.model.ExtraOptionType
import rentacar.model.SmokingType
import rentacar.model.TransmissionType
import rentacar.model.WebApiError
import rentacar.model.WebApiResult

@Serializable
data class SearchPlanResponse(
    val response: Response
) {

    /**
     * `results` holds status entries checked before any plan is read. `total_plan` and `plan_list`
     * have defaults, so an error body that lacks them still decodes.
     */
    @Serializable
    data class Response(
        val results: List<Result>,
        val total_plan: Int = 0,
        val plan_list: List<PlanItem> = listOf()
    )

    /**
     * Only the first entry of `return_office_list` is used. An absent or empty list yields no
     * return office.
     */
    @Serializable
    data class PlanItem(
        val enterprise_name: String,
        val enterprise_image_sp_url: String,
        val office_info: OfficeInfo,
        val plan_info: PlanInfo,
        val return_office_list: List<OfficeInfo> = emptyList()
    )

    /**
     * `car_genres_code` and `car_genres_name` are parallel lists paired by index.
     * `car_genres_name` must be at least as long as `car_genres_code`, or the mapping throws
     * IndexOutOfBoundsException.
     */
    @Serializable
    data class CarInfo(
        val car_size_code: Int,
        val car_size_name: String,
        val car_genres_code: List<Int>,
        val car_genres_name: List<String>,
        val car_image_pc_url: String,
        val capacity: Int,
        val transmission_type: Int,
        val typical_car_model_name: String,
        val no_smoking: Int
    )

    /**
     * `total_fee` defaults to -1 when the key is missing and is passed to the plan unchanged. A
     * null `plan_view` becomes 0 views.
     */
    @Serializable
    data class PlanInfo(
        val id: Int,
        val name: String,
        val car_info: CarInfo,
        val basic_fee: Int,
        val total_fee: Int = -1,
        val midnight_fee: Int,
        val point_rate: Double,
        val point_rate_jalan: Double,
        val point_add: Int,
        val point_add_jalan: Int,
        val plan_view: Int?,
        val stock_num: Int,
        val coupon_message: String,
        val coupon_url: String,
        val car_option_list: List<CarOption>,
        val client_car_option_list: List<ClientCarOption> = emptyList(),
        val compensation_list: List<Compensation> = emptyList(),
        val compensation_icon: Int,
        val cancel_free_term: String? = null
    ) {
        // An `equip_type` of 1 makes the option standard and pre-checked. Any other value makes it
        // optional and unchecked.
        @Serializable
        data class CarOption(
            val code: Int,
            val name: String,
            val equip_type: Int,
            val price: Int
        )

        // Unlike `CarOption` this has no code, so every mapped client option gets the id -1.
        @Serializable
        data class ClientCarOption(
            val name: String,
            val equip_type: Int,
            val price: Int
        )

        // `initially_selected` defaults to false when absent and is passed through to the domain
        // compensation.
        @Serializable
        data class Compensation(
            val name: String,
            val equip_type: Int,
            val price: Int,
            val initially_selected: Boolean = false
        )
    }

    /**
     * `current_location_distance` arrives as a string and is parsed to Int. The two fee fields
     * default to 0 and are read only for the return office.
     */
    @Serializable
    data class OfficeInfo(
        val id: Int,
        val name: String,
        val access: String,
        val midnight_fee: Int = 0,
        val one_way_fee: Int = 0,
        val current_location_distance: String? = null
    )

    /**
     * Any result whose status differs from `successStatus` counts as a failure. An empty `results`
     * list counts as success.
     */
    fun toResultItemList(
        successStatus: String = "N16000"
    ): WebApiResult<List<SearchPlanResultItem>> {
        // エラーの場合
        response.results
            .filter { it.status != successStatus }
            .map {
                // Each failing entry keeps its own status and message, so several failures produce
                // several ErrorInfo entries.
                WebApiResult.ErrorInfo(
                    status = it.status,
                    message = it.message
                )
            }.let { errors ->
                if (errors.isNotEmpty()) {
                    // This return exits `toResultItemList` itself, not just the `let`, so plan
                    // mapping is skipped. For example, statuses [N16000, E1] give one ErrorInfo
                    // for E1.
                    return WebApiResult.error(
                        webApiError = WebApiError.STATUS_ERROR,
                        errors = errors
                    )
                }
            }

        // プラン情報を作成
        val items = response.plan_list.map { itemInfo ->
            val car = Car(
                capacity = CarCapacity(itemInfo.plan_info.car_info.capacity),
                imageUrl = itemInfo.plan_info.car_info.car_image_pc_url,
                modelName = itemInfo.plan_info.car_info.typical_car_model_name,
                smokingType = when {
                    // Only 0 means smoking. For example, 1 or 2 both give NON_SMOKING.
                    itemInfo.plan_info.car_info.no_smoking == 0 -> SmokingType.SMOKING
                    else -> SmokingType.NON_SMOKING
                },
                transmissionType = when (itemInfo.plan_info.car_info.transmission_type) {
                    // Any code other than 1 or 2, such as 0 or 3, falls to UNDECIDED.
                    1 -> TransmissionType.AT
                    2 -> TransmissionType.MT
                    else -> TransmissionType.UNDECIDED
                },
                size = CarSizeName(
                    id = CarSizeId(itemInfo.plan_info.car_info.car_size_code),
                    name = itemInfo.plan_info.car_info.car_size_name
                ),
                genres = itemInfo.plan_info.car_info.car_genres_code
                    .mapIndexed { idx, code ->
                        CarGenreName(
                            id = CarGenreId(code),
                            name = itemInfo.plan_info.car_info.car_genres_name[idx]
                        )
                    }
            )
            val coupon = SearchedCoupon(
                message = itemInfo.plan_info.coupon_message,
                url = itemInfo.plan_info.coupon_url
            )
            val enterprise = Enterprise(
                name = itemInfo.enterprise_name,
                imageUrl = itemInfo.enterprise_image_sp_url
            )
            // Points from both sources are summed. Each rate is truncated to Int before adding, so
            // rates 1.5 and 1.5 give 2, not 3.
            val plan = Plan(
                id = PlanId(
                    value = itemInfo.plan_info.id,
                    name = itemInfo.plan_info.name
                ),
                pointValue = itemInfo.plan_info.point_add_jalan + itemInfo.plan_info.point_add,
                pointRate = itemInfo.plan_info.point_rate_jalan.toInt() + itemInfo.plan_info.point_rate.toInt(),
                totalFee = itemInfo.plan_info.total_fee,
                basicFee = itemInfo.plan_info.basic_fee,
                midnightFee = itemInfo.plan_info.midnight_fee,
                stock = itemInfo.plan_info.stock_num,
                views = itemInfo.plan_info.plan_view ?: 0,
                carOptions = itemInfo.plan_info.car_option_list.map {
                    // Count and limit are fixed at 1. Both `isChecked` and the STANDARD type
                    // derive from the same `equip_type == 1` test.
                    net.brisavik.android.rentacar.domain.entity.CarOption(
                        id = CarOptionId(it.code),
                        name = it.name,
                        count = 1,
                        fee = it.price,
                        isChecked = (it.equip_type == 1),
                        limit = 1,
                        type = when (it.equip_type) {
                            1 -> net.brisavik.android.rentacar.domain.entity.CarOption.EquipType.STANDARD
                            else -> net.brisavik.android.rentacar.domain.entity.CarOption.EquipType.OPTIONAL
                        }
                    )
                },
                clientCarOptions = itemInfo.plan_info.client_car_option_list.map {
                    // All client options share CarOptionId(-1), so their ids cannot tell them
                    // apart.
                    net.brisavik.android.rentacar.domain.entity.CarOption(
                        id = CarOptionId(-1),
                        name = it.name,
                        count = 1,
                        fee = it.price,
                        isChecked = (it.equip_type == 1),
                        limit = 1,
                        type = when (it.equip_type) {
                            1 -> net.brisavik.android.rentacar.domain.entity.CarOption.EquipType.STANDARD
                            else -> net.brisavik.android.rentacar.domain.entity.CarOption.EquipType.OPTIONAL
                        }
                    )
                },
                compensations = itemInfo.plan_info.compensation_list.map {
                    // The same `equip_type` rule as car options: 1 is STANDARD, anything else
                    // OPTIONAL.
                    val type = when (it.equip_type) {
                        1 -> net.brisavik.android.rentacar.domain.entity.Compensation.EquipType.STANDARD
                        else -> net.brisavik.android.rentacar.domain.entity.Compensation.EquipType.OPTIONAL
                    }
                    // The arguments are positional, so their order must match the constructor's
                    // parameter order. After id -1 and the name come the type, the `equip_type ==
                    // 1` flag, a constant true, the price, `initially_selected` and four nulls.
                    net.brisavik.android.rentacar.domain.entity.Compensation(
                        CompensationId(-1),
                        it.name,
                        type,
                        it.equip_type == 1,
                        true,
                        it.price,
                        it.initially_selected,
                        null,
                        null,
                        null,
                        null
                    )
                },
                compensationIcon = when (itemInfo.plan_info.compensation_icon) {
                    // Codes 1 to 3 map to specific icon types. Any other value, including 0, gives
                    // NONE.
                    1 -> ExtraOptionType.KOMI
                    2 -> ExtraOptionType.BETSU
                    3 -> ExtraOptionType.SELECTABLE
                    else -> ExtraOptionType.NONE
                },
                cancelFreeTerm = itemInfo.plan_info.cancel_free_term
            )
            // The rent office's midnight fee is taken from `plan_info.midnight_fee`, not from
            // `office_info`. `oneWayFee` is not passed here. A distance of "12" gives 12, while a
            // non-integer such as "1.2" gives null.
            val office = SearchedOffice(
                id = OfficeId(
                    value = itemInfo.office_info.id,
                    name = itemInfo.office_info.name
                ),
                access = itemInfo.office_info.access,
                midnightFee = itemInfo.plan_info.midnight_fee,
                currentLocationDistance = itemInfo.office_info.current_location_distance?.toIntOrNull()
            )
            // Unlike the rent office, the return office takes both fees from its own entry, and
            // its distance is always null.
            val returnOffice = itemInfo.return_office_list
                .firstOrNull()
                ?.let {
                    SearchedOffice(
                        id = OfficeId(
                            value = it.id,
                            name = it.name
                        ),
                        access = it.access,
                        midnightFee = it.midnight_fee,
                        oneWayFee = it.one_way_fee,
                        currentLocationDistance = null
                    )
                }

            // Items keep the order of `plan_list`.
            SearchPlanResultItem(
                car = car,
                coupon = coupon,
                enterprise = enterprise,
                plan = plan,
                rentOffice = office,
                returnOffice = returnOffice
            )
        }

        /**
         * Success may wrap an empty list when the body has no plans.
         */
        return WebApiResult.success(items)
    }
}
