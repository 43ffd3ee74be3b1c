/*
 * Device variable under a caller-given key, with labels defaulting to "New" and "Repeat";
 * @JvmOverloads gives Java callers the shorter constructors.
 */
package net.brisavik.android.analytics.model.variable

data class RepeatType @JvmOverloads constructor(
    override val key: String,
    val newValue: String? = "New",
    val repeatValue: String? = "Repeat"
) : BaseDeviceVariable(key = key)
