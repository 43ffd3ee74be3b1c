package app.result

import org.threeten.bp.ZoneId

/**
 * Both values are created once, when this object is first accessed.
 */
object DateConstants {
    val DATE_FORMAT: dl.b_2 = dl.b_2.h("yyyy/MM/dd")
    val TIME_ZONE: ZoneId = ZoneId.u("Asia/Tokyo")
}
