/*
 * Maps each TransmissionType (AT, MT, UNDECIDED) to a TextProvider for its string resource,
 * listing every case without an else branch.
 */
package app.ui.util

import net.brisavik.android.rentacar.R
import rentacar.model.TransmissionType
import text.TextProvider

fun TransmissionType.toText(): TextProvider =
    when (this) {
        TransmissionType.AT -> TextProvider.of(R.string.transmission_type_at)
        TransmissionType.MT -> TextProvider.of(R.string.transmission_type_mt)
        TransmissionType.UNDECIDED -> TextProvider.of(R.string.transmission_type_undecided)
    }
