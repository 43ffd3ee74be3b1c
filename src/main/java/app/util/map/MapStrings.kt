package app.util.map

import java.net.URLEncoder

/** 32-bit FNV-1a hash of the string's UTF-8 bytes, as an unsigned value. */
fun String.fnv1a32(): Long {
    var hash = 0x811c9dc5L
    for (b in toByteArray(Charsets.UTF_8)) {
        hash = ((hash xor (b.toLong() and 0xff)) * 0x01000193L) and 0xffffffffL
    }
    return hash
}

/** URL-encodes the string as UTF-8 for a query; null stays null. */
fun String?.encode(): String? = this?.let { URLEncoder.encode(it, "UTF-8") }
