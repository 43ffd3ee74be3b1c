/*
 * Bundle helpers: a debug-only text dump of every key and value, and a pair of functions that
 * store a ZonedDateTime as two entries under a shared key prefix and read them back.
 */
package app.ui.util

import android.os.Bundle
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import rentacar.model.AppSettings

fun Bundle?.toDebugString(): String {
    // Outside debug mode the result is the empty string, so no contents are rendered.
    return if (AppSettings.isDebugMode()) {
        if (this == null) {
            "null"
        } else {
            StringBuilder()
                .append("{")
                .apply {
                    keySet().forEach { key ->
                        if (this.length > 1) {
                            this.append(", ")
                        }
                        this
                            .append(key)
                            .append("=")
                            .also {
                                // Strings are wrapped in quotes; other values, including null, are
                                // appended through their string form.
                                when (val value = get(key)) {
                                    is String -> this.append("\"").append(value).append("\"")
                                    else -> this.append(value)
                                }
                            }
                    }
                }
                .append("}")
                .toString()
        }
    } else {
        ""
    }
}

fun Bundle?.getZonedDateTime(key: String = ZonedDateTime::class.java.canonicalName): ZonedDateTime? =
    this?.run {
        // The value -1 marks absence, so a stored epoch second of exactly -1, or a missing zone
        // id, reads back as null.
        getLong("$key.epochSecond", -1L)
            .takeIf { it != -1L }
            ?.let { epochSecond -> getString("$key.zoneId")?.let { zoneId -> epochSecond to zoneId } }
            ?.let { (epochSecond, zoneId) -> Instant.ofEpochSecond(epochSecond).atZone(ZoneId.of(zoneId)) }
    }

fun Bundle?.putZonedDateTime(key: String = ZonedDateTime::class.java.canonicalName, time: ZonedDateTime?) {
    this?.run {
        // For key k this writes k.epochSecond and k.zoneId; a null time writes -1 and a null id,
        // which reads back as null.
        putLong("$key.epochSecond", time?.toInstant()?.epochSecond ?: -1L)
        putString("$key.zoneId", time?.zone?.id)
    }
}
