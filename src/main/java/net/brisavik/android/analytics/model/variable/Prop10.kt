/*
 * Sends its value, which may be null, as the variable prop10.
 */
package net.brisavik.android.analytics.model.variable

class Prop10(value: String?) : BaseVariable("prop10", value)
