/*
 * Builds Duration values from a single packed Long. The magnitude is shifted left one bit, and the
 * low bit marks the unit: 1 for milliseconds, 0 for nanoseconds. Values that fit the nanosecond
 * range are stored as nanoseconds; larger ones fall back to clamped milliseconds.
 */
package app.duration

import kotlin.time.ExperimentalTime

@Suppress("NOTHING_TO_INLINE")
public inline fun durationOf(normalValue: Long, unitDiscriminator: Int): Duration =
    rawDurationOf(normalValue, unitDiscriminator)

@PublishedApi
internal inline fun durationOfMillis(normalMillis: Long): Duration =
    rawDurationOfMillis(normalMillis)

@PublishedApi
internal inline fun nanosOfMillis(millis: Long): Long =
    millisToNanos(millis)

@PublishedApi
internal inline fun rawDurationOf(normalValue: Long, unitDiscriminator: Int): Duration {
    // For example, normalValue 5 with discriminator 1 packs to 11. The caller must keep
    // normalValue small enough that the shift does not overflow.
    val value = (normalValue shl 1) + unitDiscriminator
    return Duration(value)
}

@PublishedApi
internal inline fun rawDurationOfMillis(normalMillis: Long): Duration =
    Duration((normalMillis shl 1) + 1L)

@PublishedApi
internal inline fun rawDurationOfNanos(normalNanos: Long): Duration =
    Duration((normalNanos shl 1) + 0L)

@Suppress("NOTHING_TO_INLINE")
inline fun millisToNanos(millis: Long): Long = millis * 1000000

/**
 * Converts this [Int] number of given [unit] to a [Duration] value.
 */
@SinceKotlin("1.6")
@WasExperimental(ExperimentalTime::class)
public fun Int.toDurationInt(unit: DurationUnit): Duration =
    if (unit <= DurationUnit.SECONDS) rawDurationOfNanos(convertDurationUnits(toLong(), unit, DurationUnit.NANOSECONDS))
    else toLong().toDurationLong(unit)

/**
 * Converts this [Long] number of given [unit] to a [Duration] value.
 */
@SinceKotlin("1.6")
@WasExperimental(ExperimentalTime::class)
public fun Long.toDurationLong(unit: DurationUnit): Duration {
    // Gives the largest value of this unit that still fits as nanoseconds. For SECONDS the
    // conversion truncates 4611686018426999999 ns to 4611686018 s.
    val maxNsInUnit = convertDurationUnits(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
    if (this in -maxNsInUnit..maxNsInUnit) {
        return rawDurationOfNanos(convertDurationUnits(this, unit, DurationUnit.NANOSECONDS))
    } else {
        // TimeUnit conversion saturates at Long.MIN_VALUE or Long.MAX_VALUE instead of wrapping
        // when the result overflows.
        val valueInMs = convertDuration(this, unit, DurationUnit.MILLISECONDS)
        // 4611686018427387903 is Long.MAX_VALUE shr 1, so clamping to it keeps the left shift in
        // rawDurationOfMillis from overflowing.
        return rawDurationOfMillis(valueInMs.coerceIn(-4611686018427387903L, 4611686018427387903L))
    }
}
