/*
 * Flattens nested string-keyed maps into dot-separated keys, hashes the flattened form, and
 * renders maps as indented JSON or a query string. computeHash uses flatten to build sorted
 * "key:value" text, then passes it to fnv1a32. toQueryString builds each pair through toQueryPair
 * and join.
 */
package app.util.map

import org.json.JSONObject

/**
 * Nested maps with only String keys expand recursively under the parent key as prefix, e.g. {a:
 * {b: 1}} becomes {a.b: 1}. Empty nested maps, or maps with other keys, stay as leaf values. If
 * flattened keys collide, the last one is kept.
 */
fun Map<String, Any?>.flatten(
    prefix: String = ""
): Map<String, Any?> {
    val normalizedPrefix = if (prefix.isNotEmpty()) "$prefix." else prefix

    return this.flatMap { (key, value) ->
        val fullKey = "$normalizedPrefix$key"
        if (value is Map<*, *> && value.keys.isAllStrings()) {
            (value as Map<String, Any?>).flatten(fullKey).toList()
        } else {
            listOf(fullKey to value)
        }
    }.associate { it }
}

fun Map<String, Any?>.computeHash(masks: Array<String>?): Long {
    val flatMap = this.flatten()
    val builder = StringBuilder()
    // An empty mask array is treated like null, so every flattened key is hashed instead of none.
    val usedMasks = if (masks != null && masks.isEmpty()) null else masks
    if (usedMasks != null) {
        // Masks name flattened key paths and are sorted so their order never changes the hash.
        // Null or empty-string values are skipped.
        for (mask in usedMasks.sortedArray()) {
            if (mask.isNotEmpty() && !flatMap[mask].isEmptyValue()) {
                builder.append(mask)
                builder.append(":")
                builder.append(flatMap[mask].toString())
            }
        }
    } else {
        // Sorting makes the hash independent of map iteration order, e.g. {b:2, a:1} hashes the
        // text "a:1b:2".
        for ((key, value) in flatMap.toSortedMap()) {
            if (!value.isEmptyValue()) {
                builder.append(key)
                builder.append(":")
                builder.append(value.toString())
            }
        }
    }
    return builder.toString().fnv1a32()
}

fun Any?.isEmptyValue() = (this == null || (this is String && isEmpty()))

fun join(elements: Iterable<*>, delimiter: String): String {
    val sBuilder = StringBuilder()
    val iterator = elements.iterator()
    while (iterator.hasNext()) {
        sBuilder.append(iterator.next())
        if (iterator.hasNext()) {
            sBuilder.append(delimiter)
        }
    }
    return sBuilder.toString()
}

/**
 * Falls back to the map's toString when building or serializing the JSONObject throws.
 */
fun Map<String, Any?>.toPrettyJson(): String =
    try {
        JSONObject(this).toString(4)
    } catch (e: Exception) {
        this.toString()
    }

/**
 * Yields null for a null or blank key or a null value, which the caller skips; otherwise it yields
 * an "&key=value" fragment.
 */
fun toQueryPair(key: String?, value: String?) =
    key.takeIf { !it.isNullOrBlank() }?.let {
        value?.let {
            "&${key}=${value}"
        }
    }

fun Map<String, Any?>.toQueryString(): String {
    val builder = StringBuilder()
    for ((key, value) in this) {
        // Keys whose encoding is null are skipped. List values are comma-joined before encoding.
        val encodedKey = key.encode() ?: continue
        toQueryPair(
            key = encodedKey,
            value = when (value) {
                is List<*> -> join(value, ",").encode()
                else -> value?.toString().encode()
            }
        )?.let {
            builder.append(it)
        }
    }
    // Drops the leading "&" of the first pair
    return if (builder.isNotEmpty()) builder.substring(1) else builder.toString()
}
