/*
 * Maps each SmokingType, including UNDECIDED, to a TextProvider for its string resource, listing
 * every case without an else branch.
 */
package app.ui.util

import net.brisavik.android.rentacar.R
import rentacar.model.SmokingType
import text.TextProvider

fun SmokingType.toText(): TextProvider =
    when (this) {
        SmokingType.NON_SMOKING -> TextProvider.of(R.string.smoking_type_non_smoking)
        SmokingType.SMOKING -> TextProvider.of(R.string.smoking_type_smoking)
        SmokingType.UNDECIDED -> TextProvider.of(R.string.smoking_type_undecided)
    }
