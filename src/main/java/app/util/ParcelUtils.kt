/*
 * Kotlin extension functions that read and write flags, nullable boxed values and zoned date-times
 * on an Android Parcel, with ParcelUtils forwarding to them for Java-style calls. A Parcel is read
 * sequentially, so reads must run in the same order as the writes.
 */
package app.util

import android.os.Parcel
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

fun Parcel.readFlag(): Boolean = readBoolean()

fun Parcel.writeFlag(flag: Boolean) = writeBoolean(flag)

/**
 * writeValue stores a type tag with the value, so null round-trips and the cast receives either a
 * Boolean or null.
 */
fun Parcel.readBooleanObject(): Boolean? = readValue(Boolean::class.java.classLoader) as Boolean?

fun Parcel.writeBooleanObject(value: Boolean?) = writeValue(value)

fun Parcel.readIntegerObject(): Int? = readValue(Int::class.java.classLoader) as Int?

fun Parcel.writeIntegerObject(value: Int?) = writeValue(value)

/**
 * Only whole epoch seconds and the zone ID are stored, so the sub-second part is lost: a time at
 * 10.5 seconds reads back at 10 seconds.
 */
fun Parcel.readZonedDateTime(): ZonedDateTime {
    val instant = readLong()
    val zoneId = readString()
    return Instant.ofEpochSecond(instant).atZone(ZoneId.of(zoneId))
}

fun Parcel.writeZonedDateTime(dateTime: ZonedDateTime) {
    writeLong(dateTime.toInstant().epochSecond)
    writeString(dateTime.zone.id)
}

/**
 * A leading flag marks presence; when it is false, no date-time fields follow, matching
 * writeNullableZonedDateTime.
 */
fun Parcel.readNullableZonedDateTime(): ZonedDateTime? {
    return if (readFlag()) readZonedDateTime() else null
}

fun Parcel.writeNullableZonedDateTime(value: ZonedDateTime?) {
    writeFlag(value != null)
    if (value != null) {
        writeZonedDateTime(value)
    }
}

/**
 * The same reads and writes called Java-style, ParcelUtils.readX(parcel) and
 * ParcelUtils.writeX(parcel, value), as the rent-a-car value objects call them.
 */
object ParcelUtils {
    fun readBoolean(parcel: Parcel): Boolean = parcel.readFlag()

    fun writeBoolean(parcel: Parcel, value: Boolean) = parcel.writeFlag(value)

    fun readBooleanObject(parcel: Parcel): Boolean? = parcel.readBooleanObject()

    fun writeBooleanObject(parcel: Parcel, value: Boolean?) = parcel.writeBooleanObject(value)

    /**
     * Same read as readBooleanObject under a second name.
     */
    fun readNullableBoolean(parcel: Parcel): Boolean? = parcel.readBooleanObject()

    fun writeNullableBoolean(parcel: Parcel, value: Boolean?) = parcel.writeBooleanObject(value)

    fun readIntegerObject(parcel: Parcel): Int? = parcel.readIntegerObject()

    fun writeIntegerObject(parcel: Parcel, value: Int?) = parcel.writeIntegerObject(value)

    fun readZonedDateTime(parcel: Parcel): ZonedDateTime = parcel.readZonedDateTime()

    fun writeZonedDateTime(parcel: Parcel, value: ZonedDateTime) = parcel.writeZonedDateTime(value)

    fun readNullableZonedDateTime(parcel: Parcel): ZonedDateTime? = parcel.readNullableZonedDateTime()

    fun writeNullableZonedDateTime(parcel: Parcel, value: ZonedDateTime?) = parcel.writeNullableZonedDateTime(value)
}
