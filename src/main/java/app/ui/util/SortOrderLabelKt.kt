/*
 * Maps each search sort type to the text provider for its label. Being an expression, the when
 * makes the compiler reject any new SortType constant left unmapped.
 */
package app.ui.util

import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition

import text.TextProvider

internal fun SearchPlanCondition.SortType.sortOrderLabel() = when (this) {
    SearchPlanCondition.SortType.DISTANCE_ASCENDING -> TextProvider.fromResource(R.string.sort_distance_ascending)
    SearchPlanCondition.SortType.PRICE_ASCENDING -> TextProvider.fromResource(R.string.sort_price_ascending)
    SearchPlanCondition.SortType.PRICE_DESCENDING -> TextProvider.fromResource(R.string.sort_price_descending)
    SearchPlanCondition.SortType.POPULARITY -> TextProvider.fromResource(R.string.sort_popularity)
}
