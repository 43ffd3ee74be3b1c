package app.result

import bl.p_2

/**
 * Both values are created once, when this object is first accessed.
 */
object DateConstants {
    val DATE_FORMAT: dl.b_2 = dl.b_2.h("yyyy/MM/dd")
    val TIME_ZONE: p_2 = p_2.u("Asia/Tokyo")
}
