/*
 * Wraps a device variable in a command variable whose key is an empty string.
 */
package net.brisavik.android.analytics.model.variable

data class ReplacingVariableIfNonEmptyValue(override val variable: BaseDeviceVariable) : BaseCommandVariable("", variable)
