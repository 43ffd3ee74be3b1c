/*
 * Holds the date-time validation failures found; the no-argument constructor means none.
 */
package app.search.livedata

internal data class ValidationResult(val failures: List<DateTimeValidationFailure>) {
    constructor() : this(emptyList())
}
