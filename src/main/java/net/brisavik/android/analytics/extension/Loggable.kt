/*
 * Debug-only logging helpers are mixed into classes through an interface, and each one returns at
 * once, or yields an empty string, unless AnalyticsConfig.DEBUG is on. dumpMap renders a map on
 * one line with its keys ordered by the shared propertyComparator. formatMessage builds a
 * bracketed class-and-method line, strips the package prefixes and escapes newlines.
 */
package net.brisavik.android.analytics.extension

import net.brisavik.android.analytics.domain.helper.AnalyticsConfig

interface Loggable {
    private fun getLogTag(): String {
        return "net.brisavik.analytics"
    }

    /**
     * With DEBUG on, {eVar1=3, prop10="a", b=2} prints as {b=2, prop10="a", eVar1=3}; only String
     * values get quotes, and a null key prints as null and sorts first.
     */
    fun dumpMap(map: Map<String?, Any?>?): String {
        if (!AnalyticsConfig.DEBUG) {
            return ""
        }
        if (map == null) {
            return "null"
        }
        val buf = StringBuilder("{")
        var isFirst = true
        for ((key, value) in map.toSortedMap(propertyComparator)) {
            if (isFirst) {
                isFirst = false
            } else {
                buf.append(", ")
            }
            buf.append(key).append("=")
            if (value is String) {
                buf.append("\"" + value + "\"")
            } else {
                buf.append(value)
            }
        }
        return buf.append("}").toString()
    }

    /**
     * Result shape is [class][method] a, b, this=obj; with no args the separator is skipped, so it
     * reads [class][method] this=obj.
     */
    private fun formatMessage(clazz: Any?, method: String, vararg args: String): String {
        if (!AnalyticsConfig.DEBUG) {
            return ""
        }
        val baseMessage = StringBuilder()
            .append("[").append(clazz?.javaClass.toString()).append("]")
            .append("[").append(method).append("] ")
            .append(args.joinToString(", "))
            .apply {
                if (args.isNotEmpty()) {
                    append(", ")
                }
            }
            .append("this=").append(clazz?.toString())
        // Strip the long package prefixes from the message
        val longPackageNames = arrayOf(
            "class net.brisavik.android.analytics",
            "net.brisavik.android.analytics"
        )
        // Order matters: the prefix that includes class is removed first, otherwise the shorter
        // one would match inside it and leave a stray class word behind.
        var shortPackageMessage: String = baseMessage.toString()
        for (name in longPackageNames) {
            shortPackageMessage = shortPackageMessage.replace(name, "")
        }
        return shortPackageMessage
            .replace("\n", "\\n")
    }

    fun logDebug(clazz: Any, method: String, vararg args: String) {
        if (!AnalyticsConfig.DEBUG) {
            return
        }
        getLogTag()
        formatMessage(clazz, method, *args)
    }

    fun logWarn(clazz: Any, method: String, vararg args: String) {
        if (!AnalyticsConfig.DEBUG) {
            return
        }
        getLogTag()
        formatMessage(clazz, method, *args)
    }

    fun logExp(clazz: Any, method: String, t: Throwable?, vararg args: String) {
        if (!AnalyticsConfig.DEBUG) {
            return
        }
        this.logWarn(clazz, method, "########################################")
        if (t != null) {
            getLogTag()
            formatMessage(clazz, method, *args)
        } else {
            getLogTag()
            formatMessage(clazz, method, *args)
        }
    }

    companion object {
        private val propertyComparator = Comparator<String?> { key1, key2 -> compareProperties(key1, key2) }

        /**
         * Ranks null keys first, then keys with neither prop nor eVar in plain string order, then
         * prop keys, then eVar keys. Inside the prop or eVar group a shorter key wins and equal
         * lengths compare as strings, so prop2 precedes prop10.
         */
        private fun compareProperties(key1: String?, key2: String?): Int {
            return if (key1 == null || key2 == null) {
                if (key1 == null && key2 == null) {
                    0
                } else if (key2 != null) {
                    -1
                } else {
                    1
                }
            } else {
                val len1 = key1.length
                val len2 = key2.length
                if (key1.contains("prop")) {
                    if (!key2.contains("prop")) {
                        return if (key2.contains("eVar")) {
                            -1
                        } else {
                            1
                        }
                    } else if (len1 == len2) {
                        return key1.compareTo(key2)
                    }
                } else if (key1.contains("eVar") && key2.contains("eVar")) {
                    if (len1 == len2) {
                        return key1.compareTo(key2)
                    }
                } else if (key1.contains("eVar")) {
                    return 1
                } else if (key2.contains("prop") || key2.contains("eVar")) {
                    return -1
                } else {
                    return key1.compareTo(key2)
                }
                (len1 - len2)
            }
        }
    }
}
