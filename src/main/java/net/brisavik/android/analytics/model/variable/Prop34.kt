/*
 * Sends its value, which may be null, as the variable prop34.
 */
package net.brisavik.android.analytics.model.variable

class Prop34(value: String?) : BaseVariable("prop34", value)
