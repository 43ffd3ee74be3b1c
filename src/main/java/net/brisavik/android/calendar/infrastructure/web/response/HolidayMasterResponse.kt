/*
 * Holds the deserialized holiday master payload and turns it into a successful HolidayData result,
 * flattening nested year, month and day lists into one entry per date and parsing upDatedAt into a
 * zoned timestamp.
 */
package net.brisavik.android.calendar.infrastructure.web.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.result.DateConstants
import app.result.HolidayData
import app.result.WebApiResult
import org.threeten.bp.LocalDateTime

@Serializable
data class HolidayMasterResponse(
    val upDatedAt: String,
    val yadoReserveStart: String,
    val yadoReserveFinish: String,
    @SerialName("holiday") val holidays: List<Holiday>,
    @SerialName("TO_JAL_MSG_YEAR") val toJalMsgYear: String,
    @SerialName("TO_JAL_MSG_MONTH") val toJalMsgMonth: String,
    @SerialName("TO_JAL_MSG_DATE") val toJalMsgDate: String,
    @SerialName("TO_ANA_MSG_YEAR") val toAnaMsgYear: String,
    @SerialName("TO_ANA_MSG_MONTH") val toAnaMsgMonth: String,
    @SerialName("TO_ANA_MSG_DATE") val toAnaMsgDate: String
) {

    @Serializable
    data class Holiday(
        val year: Int,
        val list: List<MonthDay>
    ) {
        /**
         * The JSON key "date" maps to days, so each MonthDay lists the holiday days of one month.
         */
        @Serializable
        data class MonthDay(
            val month: Int,
            @SerialName("date") val days: List<Int>
        )
    }

    fun toHolidayData(): WebApiResult<HolidayData> {
        // Input order and duplicates are kept; e.g. year 2024, month 1, days [1, 8] yields
        // (2024,1,1) then (2024,1,8).
        val dataList =
            holidays.fold(arrayListOf<HolidayData.Holiday>()) { acc, holiday ->
                holiday.list.forEach { monthDay ->
                    monthDay.days.forEach { date ->
                        acc.add(HolidayData.Holiday(holiday.year, monthDay.month, date))
                    }
                }
                return@fold acc
            }
        // If upDatedAt does not match DateConstants.DATE_FORMAT, parse throws instead of returning
        // a failure result.
        return WebApiResult.success(
            HolidayData(
                LocalDateTime.parse(upDatedAt, DateConstants.DATE_FORMAT)
                    .atZone(DateConstants.TIME_ZONE),
                dataList
            )
        )
    }
}
