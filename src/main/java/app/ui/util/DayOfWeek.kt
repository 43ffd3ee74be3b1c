/*
 * Maps each java.time DayOfWeek to a TextProvider for its day-name string resource; the when lists
 * all seven days, so no fallback branch is needed.
 */
package app.ui.util

import java.time.DayOfWeek
import net.brisavik.android.rentacar.R
import text.TextProvider

fun DayOfWeek.toText(): TextProvider =
    when (this) {
        DayOfWeek.MONDAY -> TextProvider.of(R.string.day_of_week_monday)
        DayOfWeek.TUESDAY -> TextProvider.of(R.string.day_of_week_tuesday)
        DayOfWeek.WEDNESDAY -> TextProvider.of(R.string.day_of_week_wednesday)
        DayOfWeek.THURSDAY -> TextProvider.of(R.string.day_of_week_thursday)
        DayOfWeek.FRIDAY -> TextProvider.of(R.string.day_of_week_friday)
        DayOfWeek.SATURDAY -> TextProvider.of(R.string.day_of_week_saturday)
        DayOfWeek.SUNDAY -> TextProvider.of(R.string.day_of_week_sunday)
    }
