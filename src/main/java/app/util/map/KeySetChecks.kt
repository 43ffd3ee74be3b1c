/*
 * True only for a non-empty set whose elements are all Strings.
 */
package app.util.map

fun Set<*>.isAllStrings(): Boolean {
    return this.isNotEmpty() && this.all { it is String }
}
