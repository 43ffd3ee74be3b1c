package formatter

import app.ui.util.toText
import net.brisavik.android.rentacar.R
import text.TextProvider
import java.time.ZonedDateTime

/** Dates of the rent-a-car screens as text (office detail's period title). */
object ValueDecoder {

    /** Year/month/day(weekday) hour:minute, as the search conditions show a date and time. */
    fun format(dateTime: ZonedDateTime): TextProvider =
        TextProvider.factory.resourceWithArgs(R.string.date_time_format, dateTime.year, dateTime.monthValue,
            dateTime.dayOfMonth, dateTime.dayOfWeek.toText(), dateTime.hour, dateTime.minute)
}
