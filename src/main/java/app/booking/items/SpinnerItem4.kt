/*
 * Passes title, list and position to SpinnerItem, fixing the last argument to false.
 */
package app.booking.items

class SpinnerItem4(
    title: String?,
    spinnerList: List<String>, spinnerPosition: Int
) : SpinnerItem(title, spinnerList, spinnerPosition, false)
