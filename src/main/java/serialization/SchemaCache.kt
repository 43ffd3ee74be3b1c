/*
 * Exposes e() on Json under the name schemaCache, returning its result.
 */
package serialization

fun Json.schemaCache() = e()
