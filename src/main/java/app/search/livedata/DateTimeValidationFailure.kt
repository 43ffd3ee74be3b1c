/*
 * Enumerates the date-time failures that a ValidationResult can list.
 */
package app.search.livedata

internal enum class DateTimeValidationFailure {
    RENT_DATE_TIME_IS_PAST,
    RETURN_DATE_TIME_IS_BEFORE_RENT_DATE_TIME;
}
