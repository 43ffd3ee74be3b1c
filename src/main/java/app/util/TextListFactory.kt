package app.util

import net.brisavik.android.rentacar.R
import text.TextProvider

/**
 * Joins texts into one, with a delimiter between each two (by default the list delimiter "、").
 */
object TextListFactory {
    fun join(
        elements: List<TextProvider>,
        delimiter: TextProvider = TextProvider.resource(R.string.delimiter_list),
    ): TextProvider {
        val parts = mutableListOf<TextProvider>()
        elements.forEachIndexed { index, element ->
            if (index > 0) parts.add(delimiter)
            parts.add(element)
        }
        return TextProvider.concat(*parts.toTypedArray())
    }
}
