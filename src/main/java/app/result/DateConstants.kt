/*
 * Holds a shared timestamp format with seconds and the Tokyo zone for date handling.
 */
package app.result

import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

object DateConstants {
    val DATE_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
    val TIME_ZONE: ZoneId = ZoneId.of("Asia/Tokyo")
}
