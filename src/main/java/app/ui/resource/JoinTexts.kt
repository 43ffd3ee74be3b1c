package app.ui.resource

import text.TextProvider

/** The texts in order with the separator between each two (the search conditions' summaries). */
fun joinTexts(texts: List<TextProvider>, separator: TextProvider): TextProvider =
    TextProvider.concat(*texts.flatMapIndexed { i, text -> if (i == 0) listOf(text) else listOf(separator, text) }.toTypedArray())
