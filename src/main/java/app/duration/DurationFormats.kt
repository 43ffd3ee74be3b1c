/*
 * Holds a debug flag fixed to false, a getter for it, and four per-thread DecimalFormat slots that
 * start empty.
 */
package app.duration

import java.text.DecimalFormat

@JvmField
val debug: Boolean = false

@JvmField
val formatters: Array<ThreadLocal<DecimalFormat>> = Array(4) { ThreadLocal<DecimalFormat>() }

fun isDebug(): Boolean = debug
