/*
 * Maps a car capacity to the car_capacity string resource, formatted with its value.
 */
package app.ui.util

import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.CarCapacity
import text.TextProvider

fun CarCapacity.toText(): TextProvider =
        TextProvider.of(R.string.car_capacity, value)
