/*
 * Deep-merges two string-keyed maps into a new HashMap, starting from the target's entries and
 * folding in each source entry. merge supplies the conflict rule to mergeEntries, which recurses
 * through mergeChecked for nested maps. Nested maps that have any non-String key keep the target
 * value. A source-only key containing "[*]" merges its map value into each map element of a list
 * stored under a derived key.
 */
package app.util.map

object MapMerger {
    /**
     * On a shared key, two maps merge recursively. If overwrite is false the target value wins.
     * Otherwise two collections are concatenated source-first, and any other pair takes the source
     * value. Example: with overwrite true, a source of [1] and a target of [2] give [1, 2].
     */
    @JvmStatic
    fun merge(from: Map<String, Any>?, to: Map<String, Any>?, overwrite: Boolean): Map<String, Any> {
        return mergeEntries(from, to, overwrite) { fromVal, toVal ->
            when {
                fromVal is Map<*, *> && toVal is Map<*, *> ->
                    mergeChecked(fromVal, toVal, overwrite)
                // Checked before the collection case, so non-overwriting merges keep the target
                // collection instead of concatenating.
                !overwrite -> toVal
                fromVal is Collection<*> && toVal is Collection<*> ->
                    combine(fromVal, toVal)
                else -> fromVal
            }
        }
    }

    // Merges the source map into every map element of the collection stored under the key minus its first three characters.
    private fun mergeInList(map: HashMap<String, Any>, key: String, source: Map<*, *>, overwrite: Boolean) {
        val targetKey = key.drop(3)
        (map[targetKey] as? Collection<*>)?.let {
            val newList = ArrayList<Any?>()
            for (listItem in it) {
                (listItem as? Map<*, *>)?.let { mapItem ->
                    newList.add(mergeChecked(source, mapItem, overwrite))
                } ?: newList.add(listItem)
            }
            // Stores a new ArrayList that keeps non-map elements in place and order. A missing or
            // non-collection value leaves the map untouched.
            map[targetKey] = newList
        }
    }

    private fun combine(from: Collection<*>?, to: Collection<*>?): Collection<Any?> {
        return CombinedList(from, to)
    }

    /**
     * Returns the target when either map has a non-String key or an empty key set, since
     * isAllStrings is false when empty. So merging into an empty nested map returns that empty
     * map. Exceptions from the recursive merge also yield the target.
     */
    private fun mergeChecked(from: Map<*, *>?, to: Map<*, *>?, overwrite: Boolean): Map<*, *>? {
        if (from != null && !from.keys.isAllStrings())
            return to
        if (to != null && !to.keys.isAllStrings())
            return to
        return try {
            @Suppress("UNCHECKED_CAST")
            merge(from as? Map<String, Any>, to as? Map<String, Any>, overwrite)
        } catch (ignored: Exception) {
            to
        }
    }

    /**
     * An ArrayList filled at construction with the source elements followed by the target
     * elements; a null side adds nothing.
     */
    private class CombinedList(
        val from: Collection<*>?,
        val to: Collection<*>?
    ) : ArrayList<Any?>() {
        init {
            from?.let { this.addAll(it) }
            to?.let { this.addAll(it) }
        }
    }

    private fun mergeEntries(
        from: Map<String, Any>?,
        to: Map<String, Any>?,
        overwrite: Boolean,
        combiner: (Any?, Any?) -> Any?
    ): Map<String, Any> {
        val mergedMap = HashMap<String, Any>()
        // Copying the target first means target-only keys survive unchanged, and each source key
        // is resolved against it.
        to?.let { mergedMap.putAll(it) }
        from?.let {
            for ((key, fromVal) in it) {
                if (mergedMap.containsKey(key)) {
                    val toVal = mergedMap[key]
                    val merged = combiner(fromVal, toVal)
                    // A null combiner result deletes the key, because mergedMap's value type is
                    // non-null.
                    if (merged == null)
                        mergedMap.remove(key)
                    else
                        mergedMap[key] = merged
                } else {
                    // The "[*]" key itself is never stored. Its map value is pushed into the list,
                    // and a non-map value is dropped.
                    if (key.contains("[*]")) {
                        (fromVal as? Map<*, *>)?.let { map ->
                            mergeInList(mergedMap, key, map, overwrite)
                        }
                    } else {
                        mergedMap[key] = fromVal
                    }
                }
            }
        }
        return mergedMap
    }
}
