/*
 * Turns an Android Location into a "longitude,latitude" string, each rounded to five decimal
 * places, as the value for the given key.
 */
package net.brisavik.android.analytics.model.variable

import android.location.Location
import java.math.BigDecimal
import java.math.RoundingMode

class GeoCoordinate(
    override val key: String,
    location: Location,
): BaseVariable(key, toCoordinateString(location)) {
    companion object {
        fun toCoordinateString(location: Location): String {
            // 経度が先
            return "${roundDecimal(location.longitude, 5)}," +
                    "${roundDecimal(location.latitude, 5)}"
        }

        /**
         * Rounds via the Double's decimal text with HALF_UP, so 139.123455 with 5 places gives
         * 139.12346 rather than a binary-expansion result.
         */
        fun roundDecimal(value: Double, decimalPlace: Int): Double {
            return BigDecimal(value.toString()).setScale(decimalPlace, RoundingMode.HALF_UP).toDouble()
        }
    }
}
