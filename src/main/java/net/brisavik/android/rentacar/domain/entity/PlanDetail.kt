/*
 * Holds what one rental plan needs for display and for pricing a booking. The outer class gathers
 * the car, options, compensations, offices and a base fee breakdown. calculateFee reads the
 * checked options and compensations and the chosen return office, then returns a copy of the
 * stored FeeCalculate with new subtotals and closedFee. Car and CarType build code strings and
 * formatted spec text, and no member changes any field.
 */
package net.brisavik.android.rentacar.domain.entity

import java.text.DecimalFormat
import text.TextProvider
import rentacar.model.ExtraOptionType
import rentacar.model.SmokingType
import rentacar.model.TransmissionType
import net.brisavik.android.rentacar.domain.vo.CarCapacity
import net.brisavik.android.rentacar.domain.vo.CarGenreName
import net.brisavik.android.rentacar.domain.vo.CarSizeName
import net.brisavik.android.rentacar.domain.vo.PlanCancelFeeRule

data class PlanDetail(
    val resultErrorList: List<TextProvider>? = null,
    val enterpriseId: Int,
    val enterpriseName: String,
    val airplaneArrivalRequired: AirplaneArrivalRequired?,
    val car: Car,
    val options: List<CarOption>,
    val compensationDescription: String,
    val compensationIcon: ExtraOptionType,
    val compensations: List<Compensation>,
    val plan: Plan,
    val rentOffice: Office,
    val isReturnOfficeSwitchEnabled: Boolean = false,
    val returnOfficeList: List<Office>,
    val feeCalculate: FeeCalculate,
    val feeRuleList: List<FeeRule>,
    val cancelFeeRuleList: List<PlanCancelFeeRule>,
    val cancelLimit: String,
    val cancelFreeTerm: String?,
    val confirmEmailUrl: String,
    val expandableInfo: ExpandableInfo
) {

    data class Plan(
        val id: Int,
        val description: String,
        val name: String,
        val totalPointRate: Int,
        val totalPoint: Int,
        val pointRateMain: Int,
        val pointRateJalan: Int,
        val pointMain: Int,
        val pointJalan: Int,
        val stock: Int
    )

    data class Car(
        val size: CarSizeName,
        val genres: List<CarGenreName>,
        val imageUrl: String,
        val capacity: CarCapacity,
        val modelName: String,
        val carTypeList: List<CarType>,
        val transmissionType: TransmissionType,
        val smokingType: SmokingType
    ) {
        /**
         * Prefixes each genre id with "a" and joins them with commas, so ids 3 and 7 give "a3,a7";
         * an empty list gives "".
         */
        val genreNames: String
            get() = genres.joinToString(",") { "a" + it.id.value }

        val sizeCode: String
            get() = "s" + size.id.value

        data class CarType(
            val modelName: String,
            val makerLabel: String,
            val maker: String,
            val maxCrewCapacityLabel: String,
            val maxCrewCapacity: String,
            val displacementLabel: String,
            val displacement: String,
            val totalSizeLabel: String,
            val totalSize: String,
            val carryingSizeLabel: String,
            val carryingSize: String?,
            val carryingCapacityLabel: String,
            val carryingCapacity: String?,
            val mileageLabel: String,
            val mileage: String,
            val captionLabel: String,
            val caption: String?
        ) {
            companion object {
                /**
                 * "%,d" groups thousands by the default locale before the unit is appended, so
                 * 1500 with "cc" gives "1,500cc" in a comma-grouping locale.
                 */
                fun formatWithUnit(
                    value: Int,
                    unit: String
                ): String =
                    "%s%s".format("%,d".format(value), unit)

                /**
                 * The pattern keeps one or two decimals, so 1.5 gives "1.5" and 1234.567 gives
                 * "1,234.57" before the unit.
                 */
                fun formatDisplacement(value: Double, unit: String): String =
                    "%s%s".format(DecimalFormat(",##0.0#").format(value), unit)

                /**
                 * Joins the three grouped measures with slashes and puts info on a new line, so
                 * 4500, 1700, 1500 with "mm" gives "4,500mm/1,700mm/1,500mm" and then info.
                 */
                fun formatDimensions(
                    length: Int,
                    width: Int,
                    height: Int,
                    unit: String,
                    info: String
                ): String =
                    "%s%s/%s%s/%s%s\n%s".format(
                        "%,d".format(length),
                        unit,
                        "%,d".format(width),
                        unit,
                        "%,d".format(height),
                        unit,
                        info
                    )
            }
        }
    }

    data class FeeRule(val key: String, val value: Int)

    data class ExpandableInfo(
        val rentOffice: Boolean = false,
        val returnOffice: Boolean = false,
        val carType: Boolean = false,
        val fee: Boolean = false,
        val cancel: Boolean = false
    )

    /**
     * With a null returnOffice the midnight fee comes from the stored feeCalculate and no one-way
     * fee applies; otherwise both come from the return office.
     */
    fun calculateFee(returnOffice: Office?): FeeCalculate {
        /**
         * Stays null when nothing is checked, so callers can tell no options apart from options
         * that cost zero.
         */
        var totalOptionFee: Int? = null

        options.forEach {
            if (it.isChecked) {
                // An option costs its fee times its count, while a compensation with a null fee
                // adds 0.
                totalOptionFee = (totalOptionFee ?: 0) + (it.fee * it.count)
            }
        }

        compensations.forEach {
            if (it.isChecked) {
                totalOptionFee = (totalOptionFee ?: 0) + (it.fee ?: 0)
            }
        }

        var midnightFee: Int? = null
        var oneWayFee: Int? = null

        if (returnOffice != null) {
            midnightFee = returnOffice.midnightFee ?: 0
            // A one-way fee applies only when the return office differs from the rent office; a
            // null fee there becomes 0 and stays 0, not null.
            if (returnOffice.id.value != rentOffice.id.value) {
                oneWayFee = returnOffice.oneWayFee ?: 0
            }
        } else {
            midnightFee = feeCalculate.midnightFee ?: 0
        }

        /**
         * A zero midnight fee is returned as null, but every null part counts as 0 in closedFee.
         * Example: planFee 5000, one option of 500 times 2, and another office with oneWayFee 3000
         * and no midnight fee give totalOptionFee 1000, midnightFee null, oneWayFee 3000 and
         * closedFee 9000.
         */
        return feeCalculate.copy(
            totalOptionFee = totalOptionFee,
            midnightFee = midnightFee.takeIf { it != 0 },
            oneWayFee = oneWayFee,
            closedFee = feeCalculate.planFee + (totalOptionFee ?: 0) + (midnightFee ?: 0) + (oneWayFee ?: 0)
        )
    }

    data class FeeCalculate(
        val planFee: Int = 0,
        val totalOptionFee: Int? = null,
        val midnightFee: Int? = null,
        val oneWayFee: Int? = null,
        val closedFee: Int = 0
    )

    /**
     * Joins the ids of all options, checked or not, and gives null instead of a blank string when
     * there are none.
     */
    val optionNames: String?
        get() = options.joinToString(separator = ",") { it.id.value.toString() }.takeUnless { it.orEmpty().isBlank() }

    val compensationNames: String?
        get() = compensations.joinToString(separator = ",") { it.id.value.toString() }.takeUnless { it.orEmpty().isBlank() }

    enum class AirplaneArrivalRequired {
        SELECTION,
        REQUIRED;
    }
}
