package app.list2

import androidx.lifecycle.ViewModel
import text.TextProvider

/**
 * The cancel screen's terms text with its link labels named in it, shown as a text row.
 */
class TermsItem2<T : ViewModel>(
    item1: TextProvider,
    val isReservationCancel: Boolean,
    val onLinkClick: (String) -> Boolean
) : TextItem<T>(item1)
