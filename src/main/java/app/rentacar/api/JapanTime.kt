/*
 * Shared Tokyo time zone plus a yyyyMMddHHmm formatter pinned to it, so formatting an Instant
 * gives Tokyo wall-clock minutes.
 */
package app.rentacar.api

import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * 日本時間(GMT+9:00)
 */
object JapanTime {
    val TIMEZONE_JAPAN: ZoneId = ZoneId.of("Asia/Tokyo")
    val FORMATTER: DateTimeFormatter = DateTimeFormatter
            .ofPattern("yyyyMMddHHmm")
            .withZone(TIMEZONE_JAPAN)
}
