/*
 * Maps each extra option type to its label text; as an expression, the when forces any new
 * constant to be mapped.
 */
package app.ui.util

import rentacar.model.ExtraOptionType

import net.brisavik.android.rentacar.R

import text.TextProvider

fun ExtraOptionType.modeLabel() = when (this) {
    ExtraOptionType.NONE -> TextProvider.fromString("")
    ExtraOptionType.KOMI -> TextProvider.fromResource(R.string.mode_label_komi)
    ExtraOptionType.BETSU -> TextProvider.fromResource(R.string.mode_label_betsu)
    ExtraOptionType.SELECTABLE -> TextProvider.fromResource(R.string.mode_label_selectable)
}
