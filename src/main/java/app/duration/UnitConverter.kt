/*
 * Converts a Long between DurationUnit values through java.util.concurrent.TimeUnit, which
 * truncates toward zero and saturates on overflow.
 */
package app.duration

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

@SinceKotlin("1.5")
fun convertDuration(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
    targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())

@SinceKotlin("1.5")
fun convertDurationUnits(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long = convertDuration(value, sourceUnit, targetUnit)
