/*
 * Hashes a map through computeHash, returning -1 for a null map.
 */
package app.util.map

fun hash(map: Map<String, Any?>?, masks: Array<String>?): Long {
    return map?.computeHash(masks) ?: -1
}
