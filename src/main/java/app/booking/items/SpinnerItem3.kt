/*
 * Adds no behavior; forwards title, list and position to SpinnerItem.
 */
package app.booking.items

class SpinnerItem3(title: String?, spinnerList: List<String>, spinnerPosition: Int) : SpinnerItem(title, spinnerList, spinnerPosition)
